/*
 * Stand-in for the MMAPI interface javax.microedition.media.control.VideoControl, which
 * MicroEmulator 2.0.4 lacks and no served package holds. Only the members MediaPlayer calls.
 */
package javax.microedition.media.control;

import javax.microedition.media.Control;
import javax.microedition.media.MediaException;

public interface VideoControl extends Control {

	int USE_DIRECT_VIDEO = 1;

	Object initDisplayMode(int mode, Object arg);

	void setDisplayLocation(int x, int y);

	int getDisplayWidth();

	int getDisplayHeight();

	void setVisible(boolean visible);
}
