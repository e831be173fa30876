package unnamed;

/**
 * Game state shared by the scenes: flags, timers, the fade, and the event rows. An event row is
 * a command ("`20": a message line) and its arguments; rows of other commands have no effect.
 */
public final class GameManager {

	/**
	 * Story flags; a save slot holds them.
	 */
	public static int[] flags = new int[100];
	/**
	 * [0] counts down in seconds and is drawn as m:ss while not zero.
	 */
	public static int[] timers = new int[1];
	/**
	 * Frames the fade still covers the screen with fadeAlpha.
	 */
	public static int fadeTimer = 0;
	public static boolean restart = false;
	public static boolean paused = false;

	public int fadeAlpha = 0;
	public Menu2 eventReader = null;
	/**
	 * The message lines drifting over the scene.
	 */
	ScrollingText messages = new ScrollingText();

	private final Playlist queue = new Playlist();
	private Settings settings = null;

	public GameManager(GameScreen screen) {
	}

	public final void setSettings(Settings settings) {
		this.settings = settings;
	}

	/**
	 * No queued event rows are waiting.
	 */
	public final boolean isReady() {
		return queue.items.size() == 0;
	}

	/**
	 * One frame: the fade counts down and the next queued row runs.
	 */
	public final void update() {
		// The fade stops at zero and never goes negative.
		if (fadeTimer > 0) {
			fadeTimer--;
		}
		// At most one queued row runs per frame.
		String[] row = queue.poll();
		if (row != null) {
			run(row);
		}
	}

	/**
	 * Runs the rows now, or queued, one a frame from the next frame on.
	 */
	public final void runEvent(String[][] rows, boolean queued) {
		for (int i = 0; i < rows.length; i++) {
			if (queued) {
				// Rows are added at the end, so they run in the order given.
				queue.insert(rows[i], queue.items.size());
			} else {
				run(rows[i]);
			}
		}
	}

	private void run(String[] row) {
		// row[0] must be present. Only the message command acts, and a message row needs row[1].
		if (row[0].equals("`20")) {
			messages.addLine(row[1]);
		}
	}
}
