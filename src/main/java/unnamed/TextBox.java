/*
 * Wraps a single string in a mutable object.
 */
package unnamed;

final class TextBox {
	public String text;
	
	public TextBox(String text) {
		this.text = text;
	}
}
