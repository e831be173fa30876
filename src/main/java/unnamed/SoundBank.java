package unnamed;

public final class SoundBank {
	public String name = null;
	public String path = null;
	public int position = 0;
	public int length = 0;
	public short[] samples = null;
	public short[] indices = null;
	public short[] weights = null;

	public SoundBank(String caption, String filepath, int size, short[] bank,
			short[] chars, short[] rowHeight) {
		name = caption;
		path = filepath;
		// Reading always starts at position zero. The three short arrays are kept by reference, so
		// changes made by the caller show through.
		position = 0;
		length = size;
		samples = bank;
		indices = chars;
		weights = rowHeight;
	}
}
