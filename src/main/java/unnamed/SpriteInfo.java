/*
 * Plain record for one sprite: an id, title and text, a position and size in shorts, frame and
 * hitbox tables, a duration, and a flags byte starting at 0.
 */
package unnamed;

final class SpriteInfo {
	public byte flags = 0x0;
	public int id;
	public String title;
	public String text;
	public short x;
	public short y;
	public short width;
	public short height;
	public int[][] frames;
	public int[][] hitboxes;
	public int duration;
	
	public SpriteInfo(int id, String title, String text, short x, short y, short width, short height, int[][] frames, int[][] hitboxes, int duration) {
		this.id = id;
		this.title = title;
		this.text = text;
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
		this.frames = frames;
		this.hitboxes = hitboxes;
		this.duration = duration;
	}
}
