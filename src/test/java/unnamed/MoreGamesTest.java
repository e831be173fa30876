/*
 * Drives the title menu from a game started with attributes read from a JAD. Two -2 presses then
 * -5 open a dialog in mode 2, and -7 returns it to 0. A second -5 and then -6 end the MIDlet.
 * While that runs, System.out is captured so the test can check that the portal URL was printed.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

import Engine.Midlet;

public class MoreGamesTest {

	@Test
	public void morePageOpensTheWapUrlAndLeavesTheGame() throws Exception {
		// the MIDlet's attributes, as a JAD gives them
		GameScreen canvas = GameRun.start("--propertiesjad", "src/test/resources/more.jad");
		GameRun.openMenu();
		GameRun.press(-2);
		GameRun.press(-2);
		GameRun.press(-5);
		assertEquals(2, ((Byte) GameRun.field(canvas.scene, "dialogMode")).intValue());
		GameRun.press(-7);
		assertEquals(0, ((Byte) GameRun.field(canvas.scene, "dialogMode")).intValue());
		GameRun.press(-5);

		// The captured text is all the assertion at the end checks.
		ByteArrayOutputStream said = new ByteArrayOutputStream();
		PrintStream out = System.out;
		System.setOut(new PrintStream(said, true));
		try {
			GameRun.press(-6);
			GameRun.waitUntil(() -> Midlet.instance == null);
			// This short pause lets output written just after the instance is cleared reach the
			// buffer before System.out is restored.
			Thread.sleep(300);
		} finally {
			// Restored in finally so a failed wait does not leave the console redirected for later
			// tests.
			System.setOut(out);
		}
		assertTrue(said.toString(), said.toString().contains("http://wap.portal.example/"));
	}
}
