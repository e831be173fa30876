package unnamed;

/**
 * Keys and taps of the canvas. The key and pointer handlers record what happens between frames;
 * poll() turns it into this frame's presses. A press is taken once: isPressed and the other
 * press checks clear what they report.
 */
public final class InputHandler {

	/**
	 * Each key is one bit, so several keys combine in one int.
	 */
	public static final int KEY_UP = 1;
	public static final int KEY_DOWN = 2;
	public static final int KEY_LEFT = 4;
	public static final int KEY_RIGHT = 8;
	public static final int KEY_FIRE = 16;
	public static final int KEY_SELECT = 32;
	public static final int KEY_SOFT_LEFT = 64;
	public static final int KEY_BACK = 128;
	/**
	 * Any other key.
	 */
	private static final int KEY_OTHER = 256;

	/**
	 * The soft keys, -6 and -7.
	 */
	public static final int LEFT_BUTTON = KEY_SOFT_LEFT;
	public static final int RIGHT_BUTTON = KEY_BACK;

	/**
	 * The code of the last key pressed.
	 */
	public static int keyCode = 0;

	private static int pending = 0;
	private static int pressed = 0;
	private static int held = 0;
	private static boolean released = false;

	private static boolean tapPending = false;
	private static boolean tapped = false;
	private static boolean pointerHeld = false;
	private static int pointerX = 0;
	private static int pointerY = 0;

	/**
	 * -1 to -7 map to the arrows, fire and the soft keys, and '5' is the character code of the 5
	 * key. Every other key shares KEY_OTHER.
	 */
	private static int maskOf(int key) {
		switch (key) {
			case -1: return KEY_UP;
			case -2: return KEY_DOWN;
			case -3: return KEY_LEFT;
			case -4: return KEY_RIGHT;
			case -5: return KEY_FIRE;
			case -6: return KEY_SOFT_LEFT;
			case -7: return KEY_BACK;
			case '5': return KEY_SELECT;
			default: return KEY_OTHER;
		}
	}

	public static void keyDown(int key) {
		keyCode = key;
		// pending collects every press between polls, so a key that goes down and up within one
		// frame still counts.
		pending |= maskOf(key);
		held |= maskOf(key);
	}

	public static void keyUp(int key) {
		// released is set only when a held key goes up. Keys that share a bit, such as KEY_OTHER,
		// also share it in held, so letting go of one clears the rest.
		if ((held & maskOf(key)) != 0) {
			released = true;
		}
		held &= ~maskOf(key);
	}

	public static void pointerDown(int x, int y) {
		pointerX = x;
		pointerY = y;
		pointerHeld = true;
		tapPending = true;
	}

	public static void pointerUp() {
		pointerHeld = false;
	}

	/**
	 * Once a frame: the presses and the tap since the last poll become this frame's.
	 */
	public static void poll() {
		// Each press since the last poll appears in exactly one frame.
		pressed = pending;
		pending = 0;
		tapped = tapPending;
		tapPending = false;
	}

	public static void reset() {
		pending = pressed = held = 0;
		released = tapPending = tapped = pointerHeld = false;
	}

	public static boolean isPressed(int mask) {
		boolean result = (pressed & mask) != 0;
		// Only the bits asked for are cleared, so a second check of the same key in this frame
		// reads false.
		pressed &= ~mask;
		return result;
	}

	/**
	 * The key is down, or went down since the last frame.
	 */
	public static boolean isHeld(int mask) {
		// pressed is included, so a key let go before the poll still reads as held for that frame.
		return ((held | pressed) & mask) != 0;
	}

	public static boolean isSelectPressed() {
		// Fire, 5 and the left soft key all select; one call takes all three.
		return isPressed(KEY_FIRE | KEY_SELECT | KEY_SOFT_LEFT);
	}

	public static boolean isKeyPressed(int key) {
		// Only the last key pressed can match, which tells apart keys that share KEY_OTHER.
		return key == keyCode && isPressed(maskOf(key));
	}

	/**
	 * A tap this frame inside rect {x, y, w, h}.
	 */
	public static boolean isTapped(int[] rect) {
		// The pointer is treated as a 1 by 1 rectangle. A miss leaves the tap for another area to
		// take.
		boolean result = tapped && CollisionChecker.intersects(pointerX, pointerY, 1, 1, rect[0], rect[1], rect[2], rect[3]);
		if (result) {
			tapped = false;
		}
		return result;
	}

	/**
	 * The pointer is down inside the area, or was tapped there since the last frame.
	 */
	public static boolean isInside(int x, int y, int w, int h) {
		// Unlike isTapped, this does not take the tap.
		return (pointerHeld || tapped) && CollisionChecker.intersects(pointerX, pointerY, 1, 1, x, y, w, h);
	}

	/**
	 * A key was pressed and let go since the last reset.
	 */
	public static boolean isFinished() {
		return released;
	}
}
