package unnamed;

import java.util.function.BooleanSupplier;

import org.microemu.EmulatorContext;
import org.microemu.app.Headless;
import org.microemu.app.ui.DisplayRepaintListener;
import org.microemu.app.ui.noui.NoUiDisplayComponent;
import org.microemu.device.DeviceFactory;

import Engine.Midlet;

/**
 * Starts the game as a player does, in MicroEmulator's headless host on the system class
 * loader, and plays it through the canvas's own key handlers.
 */
final class GameRun {

	static GameScreen canvas;

	/**
	 * Starts the MIDlet, takes the sound choice with a tap of the left soft key and waits for the
	 * title menu in state 4.
	 */
	static GameScreen start(String... options) throws Exception {
		// The caller's options go first, then the host flags, with the MIDlet class last.
		String[] args = new String[options.length + 5];
		System.arraycopy(options, 0, args, 0, options.length);
		System.arraycopy(new String[] {"--usesystemclassloader", "--resizableDevice", "240", "320", "Engine.HostedMidlet"}, 0, args, options.length, 5);
		Headless.main(args);
		// The canvas waits for the sound choice once it reaches state 1.
		waitUntil(() -> Midlet.instance != null && Midlet.instance.canvas.state == 1);
		canvas = Midlet.instance.canvas;
		// a tap quicker than a frame counts
		canvas.keyPressed(-6);
		canvas.keyReleased(-6);
		// The left soft key turns the music on, so waiting for that shows the tap was taken.
		waitUntil(() -> !canvas.music.muted);
		waitUntil(() -> canvas.state == 4 && canvas.scene instanceof MenuScreen);
		return canvas;
	}

	/**
	 * From the title menu's intro, fire opens the menu.
	 */
	static void openMenu() throws InterruptedException {
		waitUntil(() -> menuAction() == 1);
		press(-5);
		waitUntil(() -> menuAction() == 2);
	}

	/**
	 * A key held for a few frames, then let go.
	 */
	static void press(int key) throws InterruptedException {
		canvas.keyPressed(key);
		// 150 ms spans a few frames, so the game polls both the key going down and its release.
		Thread.sleep(150);
		canvas.keyReleased(key);
		Thread.sleep(150);
	}

	/**
	 * A private field of one of the game's objects.
	 */
	static Object field(Object owner, String name) {
		try {
			// getDeclaredField looks only at the object's own class, not its superclasses.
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
		Sprite sprite = (Sprite) field(canvas.scene, "sprite");
		// Gives -1 while the scene has no sprite yet.
		return sprite == null ? -1 : sprite.actionIndex;
	}

	/**
	 * A screen the game paints from now on, 240 by 320 pixels as 0xAARRGGBB: the second one, as
	 * the first may have begun before. It is read as it is painted, since the host paints every
	 * screen into one image.
	 */
	static int[] screen() throws InterruptedException {
		// The display component is reached through the device display's private context field.
		EmulatorContext context = (EmulatorContext) field(DeviceFactory.getDevice().getDeviceDisplay(), "context");
		NoUiDisplayComponent display = (NoUiDisplayComponent) context.getDisplayComponent();
		final int[] pixels = new int[240 * 320];
		final int[] paints = new int[1];
		DisplayRepaintListener listener = image -> {
			synchronized (pixels) {
				// The first paint may have started before the listener was added, so the second
				// one is the first whole paint.
				if (++paints[0] == 2) {
					// The pixels are copied inside the listener because the host paints every
					// screen into one image.
					image.getRGB(pixels, 0, 240, 0, 0, 240, 320);
					pixels.notifyAll();
				}
			}
		};
		// The lock is held from adding the listener until wait, so the listener cannot count or
		// notify before the wait begins.
		synchronized (pixels) {
			display.addDisplayRepaintListener(listener);
			while (paints[0] < 2) {
				// The 5-second timeout only rechecks the count; with no second paint, this loop
				// keeps waiting.
				pixels.wait(5000);
			}
		}
		display.removeDisplayRepaintListener(listener);
		return pixels;
	}

	/**
	 * Waits up to a minute; a timeout names the game's state and where its thread is.
	 */
	static void waitUntil(BooleanSupplier condition) throws InterruptedException {
		// A minute in all, checked every 20 ms.
		long end = System.currentTimeMillis() + 60000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				GameScreen game = Midlet.instance == null ? null : Midlet.instance.canvas;
				if (game == null) {
					throw new AssertionError("timed out before the game started");
				}
				// The game thread's stack trace shows where it is stuck.
				Thread thread = (Thread) field(game, "mainThread");
				throw new AssertionError("timed out in state " + game.state + ", logo step " + field(game, "logoStep")
						+ ", load " + game.loadPercent + "%, game thread " + thread.getState() + " at "
						+ java.util.Arrays.toString(thread.getStackTrace()));
			}
			Thread.sleep(20);
		}
	}
}
