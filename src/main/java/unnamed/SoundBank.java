/*
 * Holds a named sound bank with a path, a length and three short arrays kept by reference, plus a
 * position that starts at zero.
 */
package unnamed;

public final class SoundBank {
	public String name = null;
	public String path = null;
	public int position = 0;
	public int length = 0;
	public short[] samples = null;
	public short[] indices = null;
	public short[] weights = null;

	public SoundBank(String name, String path, int length, short[] samples,
			short[] indices, short[] weights) {
		this.name = name;
		this.path = path;
		position = 0;
		this.length = length;
		this.samples = samples;
		this.indices = indices;
		this.weights = weights;
	}
}
