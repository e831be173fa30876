/*
 * Scene callbacks; canvas is a constant read from Midlet.instance when the interface initialises.
 */
package unnamed;

import Engine.Midlet;

import javax.microedition.lcdui.Graphics;

public interface Scene {
    
    GameScreen canvas = Midlet.instance.canvas;

    void onEnter();

    void onExit();

    void draw(Graphics g);

    void update();

    void handleKeys();
}
