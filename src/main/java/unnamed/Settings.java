package unnamed;

/**
 * Game-wide switches.
 */
public final class Settings {

	/**
	 * The chosen slot's save is loaded when the stage opens. A new game clears it, and the stage
	 * then writes the new game to the slot instead.
	 */
	public static boolean saveEnabled = true;
	/**
	 * Off while the canvas is hidden; the countdown timer only runs while it is on.
	 */
	public static boolean soundEnabled = true;
}
