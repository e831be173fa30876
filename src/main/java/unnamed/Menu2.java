package unnamed;

import java.io.DataInputStream;
import java.io.InputStream;

/**
 * Reads the game's binary resources: a stream of bytes and UTF strings (open, readByte,
 * readString, close), or a table (load, getEntries) stored as a short row count, then for each
 * row a byte cell count and that many UTF strings.
 */
public final class Menu2 {

	private DataInputStream input = null;
	private String[][] entries = null;

	/**
	 * False when the resource is missing.
	 */
	public final boolean open(String path) {
		// A path starting with / is looked up from the root; other paths are looked up beside this
		// class.
		InputStream in = getClass().getResourceAsStream(path);
		if (in == null) {
			return false;
		}
		input = new DataInputStream(in);
		return true;
	}

	public final byte readByte() {
		try {
			return input.readByte();
		} catch (Exception e) {
			// A read past the end, or with nothing open, gives 0.
			return 0;
		}
	}

	public final String readString() {
		try {
			return input.readUTF();
		} catch (Exception e) {
			// A read past the end, or with nothing open, gives null.
			return null;
		}
	}

	public final void close() {
		try {
			if (input != null) {
				input.close();
			}
		} catch (Exception e) {
		}
		// input is cleared even when close fails, so later reads give their fallback values.
		input = null;
	}

	/**
	 * Reads the table at path; false when it is missing or cut short.
	 */
	public final boolean load(String path) {
		if (!open(path)) {
			return false;
		}
		try {
			// Counts are signed, so a negative row or cell count makes the array throw and load
			// return false.
			String[][] rows = new String[input.readShort()][];
			for (int i = 0; i < rows.length; i++) {
				rows[i] = new String[input.readByte()];
				for (int j = 0; j < rows[i].length; j++) {
					rows[i][j] = input.readUTF();
				}
			}
			// entries changes only after the whole table is read, so a failed load keeps the
			// previous table.
			entries = rows;
			return true;
		} catch (Exception e) {
			return false;
		} finally {
			// The stream is closed after success and failure alike.
			close();
		}
	}

	public final String[][] getEntries() {
		return entries;
	}
}
