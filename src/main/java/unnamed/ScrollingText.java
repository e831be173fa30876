/*
 * Keeps centred text lines that rise from the bottom of the screen. addLine queues a line, scroll
 * moves each line up 2 pixels per call and drops those past the cutoff, and render draws every
 * line with a shadow.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class ScrollingText {

    private Vector lines = new Vector();

    public final void addLine(String message) {
        if (lines.size() == 0) {
            lines.addElement(new TextLine(message, GameConfig.screenWidth / 2, GameConfig.screenHeight));
            return;
        }

        int lastY = 0;

        // A new line starts at the bottom edge once the last line has risen more than one line
        // height; otherwise it goes one line height below the last line, so lines never overlap.
        if ((lastY = ((TextLine)lines.lastElement()).y) < GameConfig.screenHeight
                - GameConfig.lineHeight) {
            lines.addElement(new TextLine(message, GameConfig.screenWidth / 2,
                    GameConfig.screenHeight));

        }
        else {
            lines.addElement(new TextLine(message, GameConfig.screenWidth / 2, lastY
                                                                          + GameConfig.lineHeight));
        }
    }
    public final boolean isEmpty() {
        return lines.size() == 0;
    }

    /**
     * A black copy 1 px down and right gives each line a shadow. Lines are centred on their x.
     */
    public final void render(Graphics g) {
        if (lines.size() == 0) {
            return;
        }
        // Sets the clip to the whole screen so the lines are drawn whatever clip earlier drawing
        // left.
        g.setClip(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);

        String line = null;
        int x = 0;
        int y = 0;
        
        for (int i = 0; i < lines.size(); i++) {
            line = ((TextLine) lines.elementAt(i)).text;
            x = ((TextLine) lines.elementAt(i)).x;
            y = ((TextLine) lines.elementAt(i)).y;

            g.setColor(0x000000);

            g.drawString(line, x + 1, y + 1, Graphics.HCENTER | Graphics.TOP);
            
            g.setColor(0xffffff);
            g.drawString(line, x, y, Graphics.HCENTER | Graphics.TOP);
        }
    }
    public final void scroll() {
        if (lines.size() == 0) {
            return;
        }

        for (int i = 0; i < lines.size(); i++) {
            ((TextLine) lines.elementAt(i)).y -= 2;
            // Example: a line entering at y = 320 is removed on the 31st call, when it reaches
            // 258, which is below the 260 cutoff.
            if (((TextLine) lines.elementAt(i)).y < GameConfig.screenHeight - 60) {
                lines.removeElementAt(i);
                // Steps back so the element that shifted into slot i is still checked.
                i--;
            }
        }
    }
}
