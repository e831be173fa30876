/*
 * Host glue for MicroEmulator 2.0.4 on Java 17, no game code: the MIDlet that the play command
 * and the tests start. MicroEmulator resolves Image.createImage through its current MIDlet, which
 * it sets only in startApp, while the game loads its logo from a thread its constructor starts;
 * with no current MIDlet the lookup finds nothing on Java 17. The emulator builds this class
 * after dropping the previous MIDlet, so its static block sets a host MIDlet of the same class
 * loader that stands in until startApp. On a phone the MIDlet's resources are there from its
 * constructor on, and Engine.Midlet is started as it is.
 */
package Engine;

import javax.microedition.midlet.MIDlet;

public class HostedMidlet extends Midlet {

	static {
		// a thread of its own, so the host MIDlet does not take the context of the one being built
		Thread host = new Thread() {
			public void run() {
				try {
					// the emulator's own bridge: the MIDlet class loader would load a copy of it
					Class bridge = MIDlet.class.getClassLoader().loadClass("org.microemu.MIDletBridge");
					bridge.getMethod("setCurrentMIDlet", MIDlet.class).invoke(null, new MIDlet() {
						protected void startApp() {}
						protected void pauseApp() {}
						protected void destroyApp(boolean unconditional) {}
					});
				} catch (Exception e) {
					throw new Error(e.toString());
				}
			}
		};
		host.start();
		try {
			host.join();
		} catch (InterruptedException e) {
			throw new Error(e.toString());
		}
	}
}
