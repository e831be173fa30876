/*
 * Starts one game run for every test, leaves the title intro with the 5 key and reads the menu's
 * private state to check the cursor's wrapping and drawing, the music choice, the help and about
 * pages, and the pause while the canvas is hidden.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The title menu played with the keys, one game run for all of them.
 */
public class MenuTest {

	static GameScreen canvas;
	static MenuScreen menu;

	@BeforeClass
	public static void start() throws Exception {
		canvas = GameRun.start();
		menu = (MenuScreen) canvas.scene;
		GameRun.waitUntil(() -> GameRun.menuAction() == 1);
		// The 5 key maps to KEY_SELECT, which isSelectPressed accepts along with fire.
		GameRun.press('5');
		GameRun.waitUntil(() -> GameRun.menuAction() == 2);
	}

	static int selected() {
		return ((Byte) GameRun.field(menu, "selectedIndex")).intValue();
	}

	/**
	 * Moves down to the item and fires.
	 */
	static void choose(int index) throws InterruptedException {
		// Down wraps past the last item, so any listed index is reached.
		while (selected() != index) {
			GameRun.press(-2);
		}
		GameRun.press(-5);
	}

	/**
	 * The lines of the canvas text box, joined.
	 */
	static String pageText() {
		// Joining the wrapped lines of showText undoes the wrapping, so the whole page compares as
		// one string.
		java.util.Vector lines = (java.util.Vector) GameRun.field(canvas.menu, "lines");
		StringBuffer text = new StringBuffer();
		for (int i = 0; i < lines.size(); i++) {
			text.append(lines.elementAt(i));
		}
		return text.toString();
	}

	@Test
	public void upAndDownWrapAndTheCursorRowSitsOnTheItemsPoint() throws Exception {
		while (selected() != 0) {
			GameRun.press(-2);
		}
		GameRun.press(-1);
		// Up from item 0 wraps to the last item, 6, and right steps forward like down.
		assertEquals(6, selected());
		GameRun.press(-4);
		assertEquals(0, selected());
		GameRun.press(-2);
		assertEquals(1, selected());

		Image screen = Image.createImage(240, 320);
		menu.draw(screen.getGraphics());
		Sprite sprite = (Sprite) GameRun.field(menu, "sprite");
		// The sprite's points are relative to the screen centre, (120, 160) on this 240 by 320
		// screen.
		int x = 120 + sprite.getPointX(2, 1);
		int y = 160 + sprite.getPointY(2, 1);
		int[] pixel = new int[2];
		screen.getRGB(pixel, 0, 1, x, y, 1, 1);
		screen.getRGB(pixel, 1, 1, x, y - 1, 1, 1);
		// the cursor sheet's colour at the point of item 1, and not above it
		assertEquals(0x606060, pixel[0] & 0xffffff);
		assertTrue((pixel[1] & 0xffffff) != 0x606060);
	}

	@Test
	public void musicItemTurnsMusicOffAndOn() throws Exception {
		choose(3);
		GameRun.waitUntil(() -> GameRun.menuAction() == 3);
		// In the music choice the right soft key mutes and the left soft key turns the music back
		// on; both return to the menu.
		GameRun.press(-7);
		assertTrue(canvas.music.muted);
		assertEquals(2, GameRun.menuAction());
		GameRun.press(-5);
		GameRun.waitUntil(() -> GameRun.menuAction() == 3);
		GameRun.press(-6);
		assertFalse(canvas.music.muted);
		assertEquals(0, canvas.music.resourceId);
		assertEquals(2, GameRun.menuAction());
	}

	@Test
	public void helpAndAboutShowTheirTextUntilAKeyCloses() throws Exception {
		choose(4);
		assertNotNull(GameRun.field(menu, "popup"));
		assertEquals("方向键移动光标，确认键或5键选择，右软键返回。任意键关闭本页。", pageText());
		Thread.sleep(300);
		assertNotNull("the key that opened it does not close it", GameRun.field(menu, "popup"));
		// '1' maps to KEY_OTHER, so a key the game does not name also closes the page.
		GameRun.press('1');
		assertNull(GameRun.field(menu, "popup"));

		choose(5);
		assertEquals("240×320 MIDP 2.0 游戏。", pageText());
		GameRun.press(-5);
		assertNull(GameRun.field(menu, "popup"));
		// Down from item 5 lands on 6, so closing a page keeps the selection where it was.
		GameRun.press(-2);
		assertEquals(6, selected());
	}

	@Test
	public void hiddenCanvasWaitsForAKeyThenResumes() throws Exception {
		// Hiding the canvas turns sound off and leaves the game in state 6 until a key press after
		// showNotify.
		canvas.hideNotify();
		GameRun.waitUntil(() -> canvas.state == 6);
		assertFalse(Settings.soundEnabled);
		canvas.showNotify();
		GameRun.press(-1);
		GameRun.waitUntil(() -> canvas.state == 4);
		assertTrue(Settings.soundEnabled);
	}
}
