/*
 * Draws the shared StageScene.sprite at a stored position, first overwriting its frame with frame
 * >> 2 (frame 9 shows sprite frame 2) and its offset.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class PositionedSprite {
    
    private int x;
    private int y;

    public int frame;

    public PositionedSprite(int x, int y) {
        this.x = x;
        this.y = y;
        this.frame = 0;
    }

    public final void draw(Graphics g, int xx, int yy) {
        StageScene.sprite.setFrame(frame >> 2);
        StageScene.sprite.setOffset(this.x, this.y);
        StageScene.sprite.draw(g, xx, yy);
    }
}
