/*
 * Bundles grid settings as boxed Integer values: width, height, column and row counts and depth,
 * plus a title, a subtitle and a table of labels.
 */
package unnamed;

final class GridSpec {
	public boolean active = false;
	public boolean visible;
	public Integer width = null;
	public String title = null;
	public String subtitle = null;
	public Integer height = null;
	public Integer columns = null;
	public Integer rows = null;
	public String[][] labels = null;
	public Integer depth = null;

	/**
	 * Each int argument is boxed. The labels array is kept by reference, and active and visible
	 * both stay false.
	 */
	public GridSpec(int _width, String _title, String _subtitle, int _height,
			int _columns, int _rows, String[][] _labels, int _depth) {
		width = new Integer(_width);
		title = _title;
		subtitle = _subtitle;
		height = new Integer(_height);
		columns = new Integer(_columns);
		rows = new Integer(_rows);
		labels = _labels;
		depth = new Integer(_depth);
	}
}
