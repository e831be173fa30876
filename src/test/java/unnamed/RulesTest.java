/*
 * Exercises the game rules against a live GameScreen shared by every test of the class. Event and
 * toggle tests count message lines added, through linesAdded, because a triggered script queues
 * work and only shows up once the game reports ready again. The other tests use standalone
 * objects: scrolling text, the playlist, formula and collision maths, table loading and the media
 * player.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Events, lists, messages and the rules under them, with the game running. /bin/event7.bin (a
 * test file) holds the rows {"`20", "宝箱"} and {"`1", "3"}.
 */
public class RulesTest {

	/**
	 * Set once in start and shared, so the message log grows across tests and only differences are
	 * compared.
	 */
	static GameScreen canvas;

	@BeforeClass
	public static void start() throws Exception {
		canvas = GameRun.start();
	}

	/**
	 * Reads the private lines vector of the message log by reflection.
	 */
	static int messages() {
		return ((Vector) GameRun.field(canvas.game.messages, "lines")).size();
	}

	/**
	 * Triggers, then waits for the game to run what it queued.
	 */
	static int linesAdded(Runnable action) throws InterruptedException {
		// Waiting first keeps work queued by an earlier test out of the before count.
		GameRun.waitUntil(() -> canvas.game.isReady());
		int before = messages();
		action.run();
		GameRun.waitUntil(() -> canvas.game.isReady());
		return messages() - before;
	}

	@Test
	public void eventTriggerRunsItsScriptOnceUnlessContinuous() throws Exception {
		// Event 7 reads /bin/event7.bin; with flags 0,0 it runs once and stays enabled, and a
		// second trigger adds nothing.
		EventTrigger once = new EventTrigger(canvas.game, 7, (byte) 0, (byte) 0);
		assertEquals(1, linesAdded(once::trigger));
		assertTrue(once.isEnabled());
		assertFalse("the message is drawn over the scene", canvas.menu.isIdle());
		assertEquals(0, linesAdded(once::trigger));

		// With flags 1,1 every trigger runs, and the enabled state flips each time: false, then
		// true.
		EventTrigger repeating = new EventTrigger(canvas.game, 7, (byte) 1, (byte) 1);
		assertEquals(1, linesAdded(repeating::trigger));
		assertFalse(repeating.isEnabled());
		assertEquals(1, linesAdded(repeating::trigger));
		assertTrue(repeating.isEnabled());

		// No event file 8 exists, so nothing is queued, yet the game's event reader is still set
		// afterwards.
		EventTrigger missing = new EventTrigger(canvas.game, 8, (byte) 0, (byte) 0);
		assertEquals(0, linesAdded(missing::trigger));
		assertNotNull(canvas.game.eventReader);
	}

	@Test
	public void toggleButtonRunsItsRowsOnEachAcceptedToggle() throws Exception {
		String[][] rows = {{"`20", "开关"}};
		ToggleButton once = new ToggleButton(canvas.game, 1, (byte) 0, (byte) 0, rows);
		assertEquals(1, linesAdded(once::toggle));
		// A second toggle with the last flag 0 adds no line; with flag 1 each toggle runs the
		// rows.
		assertEquals(0, linesAdded(once::toggle));
		ToggleButton both = new ToggleButton(canvas.game, 2, (byte) 0, (byte) 1, rows);
		assertEquals(1, linesAdded(both::toggle));
		assertEquals(1, linesAdded(both::toggle));
	}

	@Test
	public void messageLinesStackAtTheBottomAndDriftAway() {
		ScrollingText text = new ScrollingText();
		text.addLine("a");
		text.addLine("b");
		Vector lines = (Vector) GameRun.field(text, "lines");
		// New lines start at y 320, each one lineHeight below the previous.
		assertEquals(320, ((TextLine) lines.elementAt(0)).y);
		assertEquals(320 + GameConfig.lineHeight, ((TextLine) lines.elementAt(1)).y);
		for (int i = 0; i < 30; i++) {
			text.scroll();
		}
		assertEquals(2, lines.size());
		text.scroll();
		// Thirty scrolls keep both lines and the thirty-first drops the first.
		assertEquals(1, lines.size());
		// the last line is high enough now: a new one starts at the bottom again
		text.addLine("c");
		assertEquals(320, ((TextLine) lines.lastElement()).y);
		for (int i = 0; i < 40; i++) {
			text.scroll();
		}
		assertTrue(text.isEmpty());
	}

	@Test
	public void playlistPollsFromTheFrontAndItsCursorWraps() {
		Playlist list = new Playlist();
		// Stepping an empty list leaves the cursor at -1.
		list.step(false);
		assertEquals(-1, list.cursor);
		list.clear();
		list.insert(new String[] {"a"}, 0);
		list.insert(new String[] {"c"}, 1);
		// Inserting at index 1 before "c" gives the order a, b, c.
		list.insert(new String[] {"b"}, 1);
		assertEquals("a", list.next(false)[0]);
		assertEquals("c", list.next(true)[0]);
		assertEquals("a", list.next(true)[0]);
		// Poll takes from the front whatever the cursor is, and returns null once empty.
		assertEquals("a", list.poll()[0]);
		assertEquals("b", list.poll()[0]);
		assertEquals(1, list.items.size());
		list.poll();
		assertNull(list.poll());
	}

	@Test
	public void formulasFollowPrecedenceAndBrackets() {
		// Index k holds pk, e.g. (p1+p5)*2/p3 = (60+30)*2/9 = 20, and p1/p2 = 60/7 = 8 with
		// integer division.
		int[] params = {0, 60, 7, 9, 40, 30, 2};
		assertEquals(14, CollisionChecker.computeDamage("2+3*4", params));
		assertEquals(20, CollisionChecker.computeDamage("(2+3)*4", params));
		assertEquals(20, CollisionChecker.computeDamage("(p1+p5)*2/p3", params));
		assertEquals(-20, CollisionChecker.computeDamage("-p1+p4", params));
		assertEquals(8, CollisionChecker.computeDamage("p1/p2", params));
		assertEquals(0, CollisionChecker.computeDamage(null, params));
		// Boxes that only touch at x 10 do not intersect, while an overlap of one pixel does.
		assertFalse(CollisionChecker.intersects(0, 0, 10, 10, 10, 0, 5, 5));
		assertTrue(CollisionChecker.intersects(0, 0, 10, 10, 9, 9, 5, 5));
		assertEquals(50, MathUtil.toInt(MathUtil.sqrt(MathUtil.toFixed(2500))));
		// 362 fits a fixed-point value with 8 fractional bits: √2 × 256 ≈ 362.
		assertEquals(362, MathUtil.sqrt(MathUtil.toFixed(2)));
		assertEquals(0, MathUtil.sqrt(0));
	}

	@Test
	public void tablesAreReadWholeOrNotAtAll() {
		Menu2 reader = new Menu2();
		assertTrue(reader.load("/items.bin"));
		assertEquals(4, reader.getEntries().length);
		// Rows come back as strings; the first row of items.bin is 3, 6, 1, 50.
		assertArrayEquals(new String[] {"3", "6", "1", "50"}, reader.getEntries()[0]);
		assertFalse(new Menu2().load("/bin/none.bin"));
		// a stream that ends early: the sprite file is no table
		Menu2 wrong = new Menu2();
		// A failed load leaves getEntries null rather than a partial table.
		assertFalse(wrong.load("/animation/1.png"));
		assertNull(wrong.getEntries());
		assertFalse(new Menu2().open("/bin/none.bin"));
	}

	@Test
	public void mediaPlayerRecordsEachRequestAndPlaysNoTypeTheHostLacks() throws Exception {
		MediaPlayer player = new MediaPlayer();
		// while muted it refuses, but keeps what was asked
		assertFalse(player.play(6, "audio/midi", null, 2));
		assertEquals(6, player.resourceId);
		assertEquals(2, player.loopCount);
		player.setMuted(false);
		// Id -1 and the absent resource 9 are both refused once unmuted.
		assertFalse(player.play(-1, "audio/midi", null, -1));
		assertFalse(player.play(9, "audio/midi", null, 1));
		// the file is there, but MicroEmulator 2.0.4 lists no content types: no player is made
		assertFalse(player.play(6, "audio/midi", null, 1));
		assertNull(player.player);
		player.release();
	}
}
