/*
 * Runs a scripted event stored in a numbered resource, once only unless it is marked continuous.
 * Bit 0 of flags holds the enabled state and bit 1 allows repeating. Each allowed trigger toggles
 * bit 0, loads /bin/event<id>.bin through a Menu2 set on the owner, and passes its entries to
 * owner.runEvent.
 */
package unnamed;

final class EventTrigger {
	public byte flags;
	public int eventId;
	private final GameManager owner;
	
	public EventTrigger(final GameManager game, final int eventId, final byte enabled, final byte continuous) {
		owner = game;
		flags = 0;
		this.eventId = eventId;
		if (enabled != 0) flags |= 0x1;
		if (continuous != 0) flags |= 0x2;
	}
	
	public final void trigger() {
		// Once set, bit 0 only flips back when bit 1 allows repeating
		if ((flags & 0x1) != 0 && (flags & 0x2) == 0) return;
		if ((flags & 0x1) == 0)
			flags |= 0x1;
		else flags &= ~0x1;

		String entries[][] = null;
		final String path = "/bin/event" + eventId + ".bin";
		owner.eventReader = new Menu2();
		// When loading fails, owner.eventReader keeps the new reader and no event runs.
		if (owner.eventReader.load(path)) {
			entries = owner.eventReader.getEntries();
			owner.eventReader.close();
			owner.eventReader = null;
		}
		if (entries != null) {
			owner.runEvent(entries, true);
			for (int i = 0; i < entries.length; i++) {
				entries[i] = null;
			}
		}
	}
	
	public final boolean isEnabled() {
		if ((flags & 0x1) != 0) return true;
		else return false;
	}
}
