package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import org.junit.Test;

public class StartTest {

	@Test
	public void logoSoundChoiceAndDataLoadReachTheTitleMenu() throws Exception {
		GameScreen canvas = GameRun.start();
		// the left soft key chose sound on, so the music may play
		assertFalse(canvas.music.muted);
		// The tip lines, the background image and the three UI scenes are all loaded before the
		// title menu.
		assertEquals(2, GameScreen.tipLines.length);
		assertNotNull(CollisionChecker.bgImage);
		assertEquals(3, canvas.uiManager.scenes.size());
		// the menu answers keys: select opens it once the intro has played
		GameRun.waitUntil(() -> GameRun.menuAction() == 1);
		GameRun.press(-5);
		GameRun.waitUntil(() -> GameRun.menuAction() == 2);
	}
}
