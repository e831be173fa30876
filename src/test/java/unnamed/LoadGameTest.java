/*
 * Plays the title menu's load item end to end: slot 1 gets a saved game through the stage's own
 * new-game write, the empty slot 2 is refused with a drifting message, and the saved slot then
 * opens the stage and loads its flags.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class LoadGameTest {

	@Test
	public void loadGameRefusesAnEmptySlotAndOpensTheStageFromASavedOne() throws Exception {
		GameScreen canvas = GameRun.start();
		StageScene stage = (StageScene) canvas.uiManager.scenes.get("UI_1");
		// slot 1 holds a game, written by the stage as a new game writes it
		GameManager.flags[3] = 9;
		Settings.saveEnabled = false;
		stage.selectedSlot = 1;
		stage.onEnter();
		// Cleared so that only a read of the record can bring 9 back; onEnter set saveEnabled to
		// true again, so its next call loads.
		GameManager.flags[3] = 0;

		GameRun.openMenu();
		GameRun.press(-2);
		GameRun.press(-5);
		GameRun.waitUntil(() -> GameRun.menuAction() == 4);
		assertEquals("存档1", stage.recordNames[0]);
		assertEquals("空存档", stage.recordNames[1]);
		GameRun.press(-1);
		assertEquals(1, ((Byte) GameRun.field(canvas.scene, "recordIndex")).intValue());
		GameRun.press(-5);
		assertFalse("the message drifts over the slot choice", canvas.menu.isIdle());
		assertEquals(4, GameRun.menuAction());
		GameRun.waitUntil(() -> canvas.menu.isIdle());
		GameRun.press(-7);
		assertEquals(2, GameRun.menuAction());

		GameRun.press(-5);
		GameRun.press(-5);
		GameRun.waitUntil(() -> canvas.state == 4 && canvas.scene == stage);
		assertEquals(9, GameManager.flags[3]);
		assertTrue(canvas.uiManager.scenes.get("UI_0") instanceof MenuScreen);
	}
}
