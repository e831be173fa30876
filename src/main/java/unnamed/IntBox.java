/*
 * Wraps an int array by reference in a single object.
 */
package unnamed;

final class IntBox {
	public int[] values;
	
	public IntBox(int[] values) {
		this.values = values;
	}
}
