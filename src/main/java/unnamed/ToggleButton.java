/*
 * Works like EventTrigger, but its event entries are held in memory. Bit 0 of flags toggles on
 * each allowed toggle and bit 1 permits repeating; each allowed toggle runs the entries through
 * the owner.
 */
package unnamed;

final class ToggleButton {
	private byte flags;
	public int id;
	public String[][] entries;
	private final GameManager owner;
	
	public ToggleButton(final GameManager game, final int eventId, final byte enabled, final byte continuous, final String[][] entries) {
		owner = game;
		flags = 0;
		id = eventId;
		if (enabled != 0) flags |= 0x1;
		if (continuous != 0) flags |= 0x2;
		this.entries = entries;
	}
	
	public final void toggle() {
		// Once set, bit 0 only flips back when bit 1 allows repeating
		if ((flags & 0x1) != 0 && (flags & 0x2) == 0) return;
		if ((flags & 0x1) == 0)
			flags |= 0x1;
		else flags &= ~0x1;
		owner.runEvent(entries, true);
	}
}
