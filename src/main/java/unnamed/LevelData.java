/*
 * Holds a level name and five short arrays, stored as given, without copying or length checks.
 */
package unnamed;

public final class LevelData {
	public String name;
	public short[] tileIds;
	public short[] tileX;
	public short[] tileY;
	public short[] tileW;
	public short[] tileH;
	
	public LevelData(String name, short[] tileIds, short[] tileX, short[] tileY, short[] tileW, short[] tileH) {
		this.name = name;
		this.tileIds = tileIds;
		this.tileX = tileX;
		this.tileY = tileY;
		this.tileW = tileW;
		this.tileH = tileH;
	}
}
