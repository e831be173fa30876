/*
 * Opens the exit item's page, closes it with a tap on the first status-bar rectangle, then reopens
 * it and leaves the MIDlet with the right soft key.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import org.junit.Test;

import Engine.Midlet;

public class MenuExitTest {

	@Test
	public void exitPageClosesWithATapAndLeavesWithTheRightSoftKey() throws Exception {
		GameScreen canvas = GameRun.start();
		GameRun.openMenu();
		GameRun.press(-1);
		GameRun.press(-5);
		assertEquals(1, ((Byte) GameRun.field(canvas.scene, "dialogMode")).intValue());
		int[] left = GameConfig.statusBarRects[0];
		canvas.pointerPressed(left[0] + 1, left[1] + 1);
		canvas.pointerReleased(left[0] + 1, left[1] + 1);
		Thread.sleep(150);
		assertEquals(0, ((Byte) GameRun.field(canvas.scene, "dialogMode")).intValue());
		// Fire reopens the page; the MIDlet stays up until the right soft key.
		GameRun.press(-5);
		assertNotNull(Midlet.instance);
		GameRun.press(-7);
		GameRun.waitUntil(() -> Midlet.instance == null);
	}
}
