/*
 * Keeps a list of string arrays that can be drained from the front with poll, or cycled with next.
 * next returns the item at cursor and then moves the cursor one way, wrapping around at either
 * end.
 */
package unnamed;

import java.util.Vector;

public final class Playlist {
	public Vector items;
	int cursor = 0;
	
	public Playlist() {
		items = new Vector();
	}
	
	public final void insert(final String[] item, final int index) {
		items.insertElementAt(item, index);
	}
	
	public final void clear() {
		items.removeAllElements();
		cursor = 0;
	}
	
	public final String[] poll() {
		String[] retval;
		if (items.size() > 0) {
			retval = (String[])items.elementAt(0);
			items.removeElementAt(0);
			return retval;
		}
		return null;
	}
	
	/**
	 * Stepping back from 0 on an empty list leaves cursor at -1.
	 */
	public final void step(final boolean direction) {
		if (direction == false) {
			cursor--;
			if (cursor < 0) {
				cursor = items.size() - 1;
				return;
			}
		} else {
			cursor++;
			if (cursor >= items.size()) {
				cursor = 0;
			}
		}
	}
	
	public final String[] next(final boolean increment) {
		String[] retval = (String[])items.elementAt(cursor);
		step(increment);
		return retval;
	}
}
