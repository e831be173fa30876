package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * What the game loop paints over the title menu, whose intro shows a grey panel (0x404040) at
 * 60,40 120x40 on black.
 */
public class ScreenTest {

	static final int PANEL = 0x404040;
	static GameScreen canvas;

	@BeforeClass
	public static void start() throws Exception {
		canvas = GameRun.start();
	}

	static int at(int[] screen, int x, int y) {
		// The screen is 240 wide, and alpha is masked off before comparing.
		return screen[y * 240 + x] & 0xffffff;
	}

	@Test
	public void transitionsCoverAndUncoverTheScreenAndFinish() throws Exception {
		// start(false) begins covered, so the panel at 120,60 stays black until the transition
		// finishes.
		Pointer.start(false);
		assertEquals(0, at(GameRun.screen(), 120, 60));
		GameRun.waitUntil(() -> Pointer.finished);
		assertEquals(PANEL, at(GameRun.screen(), 120, 60));
		Pointer.start(true);
		GameRun.waitUntil(() -> Pointer.finished);
	}

	@Test
	public void shakeMovesThePaintedFramesAndStopsAfterItsRepeat() throws Exception {
		canvas.setShake(true, 2);
		// A repeat of 2 ends by itself, while -1 keeps shaking until setShake(false).
		GameRun.waitUntil(() -> !(Boolean) GameRun.field(canvas, "shaking"));
		canvas.setShake(true, -1);
		// the panel's rows 40 to 79 move 2 down or 1 up
		boolean moved = false;
		// A single frame may not be offset, so six are sampled and any moved frame counts.
		for (int i = 0; i < 6; i++) {
			int[] screen = GameRun.screen();
			moved |= at(screen, 120, 81) == PANEL || at(screen, 120, 39) == PANEL;
		}
		assertTrue((Boolean) GameRun.field(canvas, "shaking"));
		assertTrue(moved);
		canvas.setShake(false, -1);
		int[] screen = GameRun.screen();
		assertEquals(0, at(screen, 120, 81));
		assertEquals(0, at(screen, 120, 39));
	}

	@Test
	public void countdownIsDrawnAsMinutesAndSecondsAndRuns() throws Exception {
		// a digit strip of eleven 8x12 frames, frame k in grey level 10 + 20k; frame 10 is ':'
		int[] strip = new int[88 * 12];
		for (int i = 0; i < strip.length; i++) {
			// Pixel i lies in column i % 88, so its frame is that column / 8, with grey 10 + 20k
			// on all channels.
			strip[i] = 0xff000000 | (0x010101 * (10 + 20 * (i % 88 / 8)));
		}
		Field digits = GameScreen.class.getDeclaredField("digitImage");
		digits.setAccessible(true);
		digits.set(canvas, Image.createRGBImage(strip, 88, 12, false));
		// This is false while fixed timer values are drawn, and true again for the countdown to
		// run.
		Settings.soundEnabled = false;
		GameManager.timers[0] = 605;
		int[] screen = GameRun.screen();
		// 605 seconds is drawn as 10:05, in five 8-wide frames from x 200.
		int[] expected = {1, 0, 10, 0, 5};
		for (int i = 0; i < 5; i++) {
			assertEquals("frame " + i, 0x010101 * (10 + 20 * expected[i]), at(screen, 200 + 8 * i, 8));
		}
		GameManager.timers[0] = 65;
		screen = GameRun.screen();
		// 65 is drawn as 1:05: x 208 shows the 1, and the leading zero at x 200 is left blank.
		assertEquals(0x010101 * 30, at(screen, 208, 8));
		assertEquals(0, at(screen, 200, 8));
		Settings.soundEnabled = true;
		GameRun.waitUntil(() -> GameManager.timers[0] < 65);
		// The timers are static, so this state outlives the test.
		GameManager.timers[0] = 0;
	}

	@Test
	public void fadeCoversTheSceneUntilItsTimerRunsOut() throws Exception {
		canvas.backgroundRgb = new int[] {255, 0, 0};
		// At full alpha the background colour covers the whole screen, bottom corner included.
		canvas.game.fadeAlpha = 255;
		GameManager.fadeTimer = 1000;
		int[] screen = GameRun.screen();
		assertEquals(0xff0000, at(screen, 120, 60));
		assertEquals(0xff0000, at(screen, 5, 300));
		// a lighter fade goes through fadeScreen; the host's drawRGB does not blend, so it too
		// shows the full colour here
		canvas.game.fadeAlpha = 128;
		assertEquals(0xff0000, at(GameRun.screen(), 120, 60));
		GameManager.fadeTimer = 3;
		GameRun.waitUntil(() -> GameManager.fadeTimer == 0);
		assertEquals(0, at(GameRun.screen(), 5, 300));
	}
}
