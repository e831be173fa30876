package unnamed;

/**
 * The view's offset in the level; sprites are drawn relative to it.
 */
public final class Camera {

	public int viewX = 0;
	public int viewY = 0;

	/**
	 * Puts the view back at offset (0, 0), so sprites are drawn unshifted.
	 */
	public final void reset() {
		viewX = 0;
		viewY = 0;
	}
}
