/*
 * Holds a text label with a version number that starts at one.
 */
package unnamed;

final class Badge {
	public int version = 1;
	public String label = null;

	Badge(String label) {
		this.label = label;
	}
}
