package unnamed;

import Engine.Midlet;

/**
 * Engine.Midlet as the tests start it. MicroEmulator resolves Image.createImage through its
 * current MIDlet, which it sets only in startApp, while the game loads its logo from a thread
 * its constructor starts; on the system class loader that thread has no MIDlet before then. The
 * emulator builds this class after dropping the previous MIDlet, so its static block sets a host
 * MIDlet that stands in until startApp.
 */
public class HostedMidlet extends Midlet {

	static {
		GameRun.hostMidlet();
	}
}
