/*
 * Stand-in for the phone maker's com.nokia.mid.ui.FullCanvas, which no served package holds:
 * a Canvas that fills the whole screen. Only what GameScreen uses of it.
 */
package com.nokia.mid.ui;

import javax.microedition.lcdui.Canvas;

/**
 * Unlike the phone maker's class, addCommand does not throw here.
 */
public abstract class FullCanvas extends Canvas {

	protected FullCanvas() {
		setFullScreenMode(true);
	}
}
