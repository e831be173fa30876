package unnamed;

/**
 * A fighter on the stage: its place, action, stats, equipment and the boxes that can be hit.
 */
public final class Player2 {

	/**
	 * Frames the current action keeps the fighter busy.
	 */
	public int actionTime = 0;
	public int state = 0;
	public int[] keyBuffer = new int[4];
	public boolean bufferReset = false;
	/**
	 * One row per effect; [10][0] non-zero lets the fighter guard.
	 */
	public int[][] effects = new int[11][1];
	/**
	 * Item ids by slot, -1 for none; [4] is the slot whose effects count in a hit.
	 */
	public int[] equipment = {-1, -1, -1, -1, -1};
	/**
	 * The last hit taken: [1] the attacker's attack (stat 2) with its weapon, [2] the attacker's
	 * defence (stat 3), [3] own attack, [4] own defence with armour, [5] the skill's power, [6] its
	 * attack type; [0] is unused.
	 */
	public int[] hitParams = new int[7];

	private short x;
	private short y;
	private int actionId = 0;
	/**
	 * Each stat as {current, maximum}.
	 */
	private int[][] stats;
	/**
	 * Boxes {x, y, w, h} relative to the place.
	 */
	private int[][] boxes;

	public Player2(int x, int y, int[][] stats, int[][] boxes) {
		// Coordinates are kept as shorts, so values outside -32768 to 32767 wrap.
		this.x = (short) x;
		this.y = (short) y;
		// The arrays are kept, not copied, so changes made by the caller show here.
		this.stats = stats;
		this.boxes = boxes;
	}

	public final int getActionId() {
		return actionId;
	}

	public final void setAction(int action, int time) {
		actionId = action;
		actionTime = time;
	}

	public final int getStat(int index, boolean maximum) {
		return stats[index][maximum ? 1 : 0];
	}

	/**
	 * Box index placed at the fighter, as {x, y, w, h}.
	 */
	public final int[] getHitBox(int index) {
		// A new array is built on each call. For example, place (10, 20) with box {-4, -8, 8, 16}
		// gives {6, 12, 8, 16}.
		return new int[] {x + boxes[index][0], y + boxes[index][1], boxes[index][2], boxes[index][3]};
	}

	public final short getX() {
		return x;
	}

	public final short getY() {
		return y;
	}
}
