/*
 * Holds a text label with a version number that starts at one.
 */
package unnamed;

final class Tag {
	public int version = 1;
	public String label = null;

	Tag(String label) {
		this.label = label;
	}
}
