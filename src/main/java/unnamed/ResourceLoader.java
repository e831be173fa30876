package unnamed;

import java.util.Hashtable;
import java.util.Vector;

/**
 * Caches of parsed animations and images with their reference counts, and the game's data
 * tables from /bin (see Menu2 for their format).
 */
public final class ResourceLoader {

	public static Hashtable animations = new Hashtable();
	public static Hashtable images = new Hashtable();

	private static Hashtable dataRefs = new Hashtable();
	private static Hashtable imageRefs = new Hashtable();

	static String[][] properties = null;
	/**
	 * Rows {item id, kind, ...}; getTable gives the rest of an item's rows of one kind.
	 */
	static String[][] items = null;
	/**
	 * Rows {formula id, formula}.
	 */
	static String[][] magic = null;
	static String[][] quests = null;
	static String[][] achievements = null;

	private static void count(Hashtable refs, int delta, String key) {
		Integer n = (Integer) refs.get(key);
		// A missing key counts as 0. A count that falls to 0 or below removes the key, so no entry
		// ever holds 0.
		int value = (n == null ? 0 : n.intValue()) + delta;
		if (value <= 0) {
			refs.remove(key);
		} else {
			refs.put(key, new Integer(value));
		}
	}

	private static int countOf(Hashtable refs, String key) {
		Integer n = (Integer) refs.get(key);
		return n == null ? 0 : n.intValue();
	}

	public static void addRef(int delta, String key) {
		count(dataRefs, delta, key);
	}

	public static void addImageRef(int delta, String key) {
		count(imageRefs, delta, key);
	}

	public static int dataRefCount(String key) {
		return countOf(dataRefs, key);
	}

	public static int imageRefCount(String key) {
		return countOf(imageRefs, key);
	}

	/**
	 * The first reference to parsed animation data.
	 */
	public final void loadData(String key) {
		// This sets the count to 1 even when the key already has references.
		dataRefs.put(key, new Integer(1));
	}

	/**
	 * The first reference to an image or a frame set.
	 */
	public final void loadImages(String key) {
		imageRefs.put(key, new Integer(1));
	}

	private static String[][] readTable(String path) {
		Menu2 reader = new Menu2();
		// A missing or cut-short table becomes an empty one, so loops over it run zero times.
		return reader.load(path) ? reader.getEntries() : new String[0][];
	}

	public final void loadProperties(String path) {
		properties = readTable(path);
	}

	public final void loadItems(String path) {
		items = readTable(path);
	}

	public final void loadMagic(String path) {
		magic = readTable(path);
	}

	public final void loadQuests(String path) {
		quests = readTable(path);
	}

	public final void loadAchievements(String path) {
		achievements = readTable(path);
	}

	/**
	 * Each row's first cell is one tip.
	 */
	public final void loadTips(String path) {
		String[][] rows = readTable(path);
		GameScreen.tipLines = new String[rows.length];
		for (int i = 0; i < rows.length; i++) {
			// Each row needs at least one cell, or this throws.
			GameScreen.tipLines[i] = rows[i][0];
		}
	}

	/**
	 * The rows of item id that are of this kind, each without its id and kind cells.
	 */
	public static Object getTable(int id, int kind) {
		Vector found = new Vector();
		for (int i = 0; i < items.length; i++) {
			// Cells 0 and 1 of every row must parse as integers, or parseInt throws.
			if (Integer.parseInt(items[i][0]) == id && Integer.parseInt(items[i][1]) == kind) {
				String[] row = new String[items[i].length - 2];
				// For example, {"7", "2", "a", "b"} becomes {"a", "b"}.
				System.arraycopy(items[i], 2, row, 0, row.length);
				found.addElement(row);
			}
		}
		// The result is a String[][], so callers can cast the Object to it. No match gives an
		// empty array.
		String[][] rows = new String[found.size()][];
		found.copyInto(rows);
		return rows;
	}

	/**
	 * The formula with this id, or null.
	 */
	public static String getFormula(int id) {
		for (int i = 0; i < magic.length; i++) {
			// The first row with the id wins.
			if (Integer.parseInt(magic[i][0]) == id) {
				return magic[i][1];
			}
		}
		return null;
	}

	/**
	 * A new game starts from the tables as the game ships them.
	 */
	public static void loadAll() {
		// The loaders fill static fields, so any instance will do.
		ResourceLoader loader = new ResourceLoader();
		loader.loadProperties("/bin/property.bin");
		loader.loadItems("/bin/item.bin");
		loader.loadMagic("/bin/magic.bin");
		loader.loadQuests("/bin/quest.bin");
		loader.loadAchievements("/bin/achievement.bin");
	}

	/**
	 * Drops both caches and every count, whatever their values.
	 */
	public static void clearCache() {
		animations.clear();
		images.clear();
		dataRefs.clear();
		imageRefs.clear();
	}
}
