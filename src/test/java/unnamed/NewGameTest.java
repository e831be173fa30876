/*
 * Starts a new game from the title menu and follows it through the loading screen into the stage
 * scene. Along the way it checks slot bookkeeping, that the menu scene released its sprite, and a
 * pixel of the stage's drawing.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Image;

import org.junit.Test;

public class NewGameTest {

	@Test
	public void newGameRecordsTheSlotAndOpensTheStage() throws Exception {
		GameScreen canvas = GameRun.start();
		GameRun.openMenu();
		GameRun.press(-5);
		// Waits for menu action 4 before reading the stage scene, so that the scene is registered
		// under "UI_1".
		GameRun.waitUntil(() -> GameRun.menuAction() == 4);
		StageScene stage = (StageScene) canvas.uiManager.scenes.get("UI_1");
		assertFalse(stage.slotValid(2));
		GameRun.press(-2);
		// These are the lines the loading screen prints once -5 confirms the new game.
		canvas.setTextLines(new String[] {"新的旅程"});
		GameRun.press(-5);
		// the loading screen draws the lines from y 50, where nothing else is drawn
		int[] loading = GameRun.screen();
		assertEquals(3, canvas.state);
		boolean drawn = false;
		// The loop scans one text line's height of full 240-pixel rows from y 50; any non-black
		// pixel means text was drawn.
		for (int i = 50 * 240; i < (50 + GameConfig.lineHeight) * 240; i++) {
			drawn |= (loading[i] & 0xffffff) != 0;
		}
		assertTrue(drawn);
		// State 3 is the loading screen and state 4 with the stage as scene means loading
		// finished.
		GameRun.waitUntil(() -> canvas.state == 4 && canvas.scene == stage);
		assertEquals(2, stage.selectedSlot);
		assertTrue(stage.slotValid(2));
		assertFalse(stage.slotValid(1));
		// the menu's sprite was released once, by its onExit
		assertEquals(null, GameRun.field(canvas.uiManager.scenes.get("UI_0"), "sprite"));

		Image screen = Image.createImage(240, 320);
		stage.draw(screen.getGraphics());
		int[] pixel = new int[1];
		screen.getRGB(pixel, 0, 1, 200, 300, 1, 1);
		// Samples a corner pixel of the stage at 200,300 against a fixed grey.
		assertEquals(0x202020, pixel[0] & 0xffffff);
	}
}
