package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.rms.RecordStore;

/**
 * The stage, registered as "UI_1", and the two save slots: records 1 and 2 of RecordStore
 * "record", each empty or holding GameManager.flags.
 */
public final class StageScene implements Scene {

	/**
	 * The sprite every PositionedSprite draws through.
	 */
	public static Sprite sprite = null;

	public String[] recordNames = new String[2];
	/**
	 * The record the stage plays from, 1 or 2.
	 */
	public int selectedSlot = 1;

	/**
	 * Names the two slots from their records.
	 */
	public final void refresh() {
		for (int i = 0; i < 2; i++) {
			// Slot i + 1 is record i + 1; a zero-length record reads as empty.
			recordNames[i] = slotValid(i + 1) ? "存档" + (i + 1) : "空存档";
		}
	}

	/**
	 * The record holds a saved game.
	 */
	public final boolean slotValid(int id) {
		try {
			// false means the store is not created, so a missing store reads as empty. A missing
			// record throws and also reads as empty.
			RecordStore store = RecordStore.openRecordStore("record", false);
			int size = store.getRecordSize(id);
			store.closeRecordStore();
			return size > 0;
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * A new game is written to the slot; otherwise the slot's flags are loaded.
	 */
	public final void onEnter() {
		try {
			RecordStore store = RecordStore.openRecordStore("record", false);
			// saveEnabled false marks a new game: the flags are written to the slot, and loading
			// is then turned back on.
			if (!Settings.saveEnabled) {
				ByteArrayOutputStream bytes = new ByteArrayOutputStream();
				DataOutputStream out = new DataOutputStream(bytes);
				for (int i = 0; i < GameManager.flags.length; i++) {
					// Four bytes per flag, so 100 flags take 400 bytes.
					out.writeInt(GameManager.flags[i]);
				}
				// setRecord only replaces an existing record. If the slot has no record, it throws
				// and nothing is written.
				store.setRecord(selectedSlot, bytes.toByteArray(), 0, bytes.size());
				Settings.saveEnabled = true;
			} else {
				// An empty or short record stops the read early, leaving only the flags read so
				// far.
				DataInputStream in = new DataInputStream(new ByteArrayInputStream(store.getRecord(selectedSlot)));
				for (int i = 0; i < GameManager.flags.length; i++) {
					GameManager.flags[i] = in.readInt();
				}
			}
			store.closeRecordStore();
		} catch (Exception e) {
		}
	}

	public final void onExit() {
	}

	public final void draw(Graphics g) {
		g.drawImage(CollisionChecker.bgImage, 0, 0, Graphics.TOP | Graphics.LEFT);
	}

	/**
	 * The stage has no steps of its own yet.
	 */
	public final void update() {
	}

	public final void handleKeys() {
	}
}
