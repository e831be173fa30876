/*
 * A Scene whose five callbacks are all empty; Bootstrap registers it under the key UI_2.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class EmptyScene implements Scene {

    public final void onEnter() {}

    
    public final void onExit() {}

    public final void draw(Graphics g) {}

    public final void update() {}

    public final void handleKeys() {}
}
