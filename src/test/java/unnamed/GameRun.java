package unnamed;

import java.util.function.BooleanSupplier;

import javax.microedition.midlet.MIDlet;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

import Engine.Midlet;

/**
 * Starts the game as a player does, in MicroEmulator's headless host on the system class
 * loader, and plays it through the canvas's own key handlers.
 */
final class GameRun {

	static GameScreen canvas;

	/**
	 * Starts the MIDlet, takes the sound choice with the left soft key and waits for the title
	 * menu in state 4.
	 */
	static GameScreen start(String... options) throws Exception {
		String[] args = new String[options.length + 5];
		System.arraycopy(options, 0, args, 0, options.length);
		System.arraycopy(new String[] {"--usesystemclassloader", "--resizableDevice", "240", "320", "unnamed.HostedMidlet"}, 0, args, options.length, 5);
		Headless.main(args);
		waitUntil(() -> Midlet.instance != null && Midlet.instance.canvas.state == 1);
		canvas = Midlet.instance.canvas;
		canvas.keyPressed(-6);
		waitUntil(() -> !canvas.music.enabled);
		canvas.keyReleased(-6);
		waitUntil(() -> canvas.state == 4 && canvas.scene instanceof MenuScreen);
		return canvas;
	}

	/**
	 * Sets a MIDlet of the tests' own as MicroEmulator's current one (see HostedMidlet).
	 */
	static void hostMidlet() {
		Thread host = new Thread() {
			public void run() {
				MIDletBridge.setCurrentMIDlet(new MIDlet() {
					protected void startApp() {}
					protected void pauseApp() {}
					protected void destroyApp(boolean unconditional) {}
				});
			}
		};
		host.start();
		try {
			host.join();
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		}
	}

	/**
	 * A key held for a few frames, then let go.
	 */
	static void press(int key) throws InterruptedException {
		canvas.keyPressed(key);
		Thread.sleep(150);
		canvas.keyReleased(key);
		Thread.sleep(150);
	}

	/**
	 * A private field of one of the game's objects.
	 */
	static Object field(Object owner, String name) {
		try {
			java.lang.reflect.Field f = owner.getClass().getDeclaredField(name);
			f.setAccessible(true);
			return f.get(owner);
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	/**
	 * The action of the title menu's sprite: 0 intro, 1 wait, 2 menu, 3 music, 4 slots.
	 */
	static int menuAction() {
		Sprite sprite = (Sprite) field(canvas.scene, "scene");
		return sprite == null ? -1 : sprite.actionIndex;
	}

	static void waitUntil(BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 20000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			Thread.sleep(20);
		}
	}
}
