package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Sprites and animation sets, on the game's host. Test data in src/test/resources/animation:
 * sprite "1" (SP3, sheet 1.png: region 0 red, region 1 blue; frame 0 has an entity of type 4 at
 * 0,0 10x10 and point 5,6; frame 1 draws region 1 at 2,0 and has two entities and points; action
 * 0 is frame 0 for 2 then frame 1 for 0, action 1 is frame 1 for 1); sprite "10" (SP3 without a
 * sheet: frames 4x4 green, 6x2 yellow, 2x2 magenta from 10_data and 10.plt); set.bin links clip
 * "1" (id 0, the root) to clip "10" (id 1): action 0 of "1" sets "10" to action 0 and puts its
 * point 0 on point 0 of "1"; short.bin gives "1" (the root) and "10" one event entry each, for
 * action 0, where "1" sets "10" to action 1.
 */
public class SpriteTest {

	static final int RED = 0xff0000, BLUE = 0x0000ff, GREEN = 0x00ff00, YELLOW = 0xffff00, MAGENTA = 0xff00ff;

	@BeforeClass
	public static void start() throws Exception {
		GameRun.start();
	}

	static int pixel(Image image, int x, int y) {
		int[] rgb = new int[1];
		image.getRGB(rgb, 0, 1, x, y, 1, 1);
		// Alpha is masked off.
		return rgb[0] & 0xffffff;
	}

	@Test
	public void sp3SpriteReadsItsFramesAndDrawsFromItsSheet() {
		Sprite sprite = new Sprite("/animation/1.sp3", "/animation/1");
		assertEquals(4, sprite.getPartIndex(0, 0));
		assertEquals(10, sprite.getPartWidth(0, 0));
		assertEquals(10, sprite.getPartHeight(0, 0));
		assertEquals(5, sprite.getPointX(0, 0));
		assertEquals(6, sprite.getPointY(0, 0));
		assertEquals(20, sprite.getPartX(1, 0));
		assertEquals(1, sprite.getPartIndex(1, 1));
		assertEquals(7, sprite.getPointX(1, 1));
		assertEquals(2, sprite.getPartCount(1));
		assertEquals(2, sprite.getPointCount(1));
		assertEquals(2, sprite.getMinX(1));
		assertEquals(4, sprite.getWidth(1));
		assertEquals(4, sprite.getHeight(1));
		// entities past the count: 0 from the x and y getters, an exception from the others
		assertEquals(0, sprite.getPartX(1, 5));
		try {
			sprite.getPartIndex(1, 5);
			fail();
		} catch (ArrayIndexOutOfBoundsException expected) {
		}

		Image screen = Image.createImage(40, 40);
		sprite.setOffset(10, 20);
		sprite.draw(screen.getGraphics(), -1, -1);
		// The sprite draws at its offset 10,20. Region 0 is 4 wide, so x 14 lies past it.
		assertEquals(RED, pixel(screen, 10, 20));
		assertEquals(RED, pixel(screen, 13, 23));
		assertFalse(pixel(screen, 14, 20) == RED);
		sprite.setAction(1);
		sprite.draw(screen.getGraphics(), 5, 5);
		// Frame 1 draws region 1 at 2,0, so it starts at x 7 from 5.
		assertEquals(BLUE, pixel(screen, 7, 15));
		sprite.release();

		// a sprite whose file is missing fails where it is made
		try {
			// The file is read in the constructor, not when the sprite is drawn.
			new Sprite("/animation/2.sp3", "/animation/1");
			fail();
		} catch (RuntimeException expected) {
		}
	}

	@Test
	public void spriteWithoutSheetDrawsTheFramesPngFramesRebuilds() {
		PngFrames frames = new PngFrames();
		frames.load("/animation/10");
		// Past the last frame getFrame gives null.
		assertEquals(3, frames.frameCount);
		int[][] sizes = {{4, 4}, {6, 2}, {2, 2}};
		int[] colours = {GREEN, YELLOW, MAGENTA};
		for (int i = 0; i < 3; i++) {
			Image frame = frames.getFrame(i);
			assertEquals(sizes[i][0], frame.getWidth());
			assertEquals(sizes[i][1], frame.getHeight());
			// The bottom-right pixel shows each rebuilt frame has its full size.
			assertEquals(colours[i], pixel(frame, sizes[i][0] - 1, sizes[i][1] - 1));
		}
		assertNull(frames.getFrame(3));

		Sprite sprite = new Sprite("/animation/10.sp3", "/animation/10");
		Image screen = Image.createImage(20, 20);
		sprite.setFrame(1);
		sprite.draw(screen.getGraphics(), -1, -1);
		assertEquals(YELLOW, pixel(screen, 5, 1));
		// The yellow frame is 2 high, so y 2 lies past it.
		assertFalse(pixel(screen, 0, 2) == YELLOW);
		sprite.release();
	}

	@Test
	public void spritesShareParsedDataAndImagesUntilTheLastIsReleased() {
		Sprite first = new Sprite("/animation/1.sp3", "/animation/1");
		Sprite second = new Sprite("/animation/1.sp3", "/animation/1");
		// Sprites of one file share the parsed data, and each one counts once on the data and on
		// the sheet.
		assertSame(first.frameData, second.frameData);
		assertEquals(2, ResourceLoader.dataRefCount("/animation/1.sp3"));
		assertEquals(2, ResourceLoader.imageRefCount("/animation/1.png"));
		second.release();
		// The data stays cached until the last sprite releases it.
		assertTrue(ResourceLoader.animations.containsKey("/animation/1.sp3"));
		assertEquals(1, ResourceLoader.imageRefCount("/animation/1.png"));
		first.release();
		assertFalse(ResourceLoader.animations.containsKey("/animation/1.sp3"));
		assertFalse(ResourceLoader.images.containsKey("/animation/1.png"));
		assertEquals(0, ResourceLoader.dataRefCount("/animation/1.sp3"));

		Sprite frames = new Sprite("/animation/10.sp3", "/animation/10");
		// With no sheet, the image is counted under the frames' path, not a .png.
		assertTrue(ResourceLoader.images.containsKey("/animation/10"));
		frames.release();
		assertFalse(ResourceLoader.images.containsKey("/animation/10"));
	}

	@Test
	public void framesAdvanceByTheirDurationsAndPlayActionHandsOnAfterOnePass() {
		Sprite sprite = new Sprite("/animation/1.sp3", "/animation/1");
		sprite.setAction(0);
		// frame 0 lasts 2: the first frame after setAction takes one call more
		sprite.nextFrame();
		sprite.nextFrame();
		// Frame 0 lasts 2, yet it needs three calls after setAction.
		assertEquals(0, sprite.frameIndex);
		sprite.nextFrame();
		assertEquals(1, sprite.frameIndex);
		assertEquals(1, sprite.getCurrentFrame());
		// frame 1 lasts 0: it moves on each call, back to the first frame
		sprite.nextFrame();
		assertEquals(0, sprite.frameIndex);

		sprite.setAction(0);
		assertFalse(sprite.advance(true));
		assertTrue(sprite.advance(false));
		assertEquals(1, sprite.frameIndex);

		// zero-duration frames count as one tick
		assertEquals(3, sprite.getActionDuration(0));
		// An action that does not exist has no frames.
		assertEquals(0, sprite.getActionFrameCount(5));
		// Action 1 plays once, for 1 tick, then hands over to action 0.
		sprite.playAction(1, 1, 0);
		assertEquals(1, sprite.actionIndex);
		assertFalse(sprite.isFinished());
		sprite.tick();
		assertTrue(sprite.isFinished());
		assertEquals(0, sprite.actionIndex);
		sprite.release();
	}

	@Test
	public void positionedSpriteDrawsTheStageSpriteAtItsPlaceAndFrame() {
		StageScene.sprite = new Sprite("/animation/1.sp3", "/animation/1");
		PositionedSprite placed = new PositionedSprite(30, 40);
		placed.frame = 5;
		Image screen = Image.createImage(60, 60);
		placed.draw(screen.getGraphics(), 0, 0);
		assertEquals(1, StageScene.sprite.frameIndex);
		// Region 1 sits at 2,0 of frame 1, so from 30,40 blue starts at x 32.
		assertEquals(BLUE, pixel(screen, 32, 40));
		assertFalse(pixel(screen, 30, 40) == BLUE);
		StageScene.sprite.release();
	}

	@Test
	public void animationSetLinksItsClipsAndPlacesThemOnTheirPoints() {
		AnimationSet set = new AnimationSet("/animation/set.bin");
		assertTrue(set.enabled);
		assertEquals("1", set.current.name);
		AnimationClip child = set.findAnimation((byte) 1);
		child.sprite.setAction(2);
		set.setAction(0);
		// The link puts the clip on its own action, replacing the 2 it had.
		assertEquals(0, child.sprite.actionIndex);
		set.update();
		// point 0 of "10" frame 0 (1,1) sits on point 0 of "1" frame 0 (5,6)
		assertEquals(4, child.sprite.offsetX);
		assertEquals(5, child.sprite.offsetY);
		set.update();
		set.update();
		// the root moved to frame 1 and took the linked clip along
		assertEquals(1, set.current.sprite.frameIndex);
		assertEquals(1, child.sprite.frameIndex);
		// Point 0 of "10" frame 1 is 3,0, and point 0 of "1" frame 1 is 1,2.
		assertEquals(1 - 3, child.sprite.offsetX);
		assertEquals(2 - 0, child.sprite.offsetY);
		set.reset();

		// A name that is not a set file gives a disabled set with no linked clips, but the root
		// still animates.
		AnimationSet single = new AnimationSet("1");
		assertFalse(single.enabled);
		assertEquals(0, single.animations.size());
		single.setAction(0);
		single.update();
		single.update();
		single.update();
		assertEquals(1, single.current.sprite.frameIndex);
		single.current.sprite.release();
	}

	@Test
	public void animationSetPassesOverActionsBeyondTheirEventEntries() {
		AnimationSet set = new AnimationSet("/animation/short.bin");
		AnimationClip child = set.findAnimation((byte) 1);
		set.setAction(0);
		// The event entry of "1" sets "10" to action 1.
		assertEquals(1, child.sprite.actionIndex);
		// the third update moves the root to frame 1 and walks the tree down to "10"
		set.update();
		set.update();
		set.update();
		assertEquals(1, set.current.sprite.frameIndex);
		// point 0 of "10" frame 1 (3,0) sits on point 0 of "1" frame 1 (1,2)
		assertEquals(1 - 3, child.sprite.offsetX);
		assertEquals(2 - 0, child.sprite.offsetY);
		// the root's action 1 has no entry: it only advances
		set.setAction(1);
		set.update();
		assertEquals(1, set.current.sprite.actionIndex);
		set.reset();
	}
}
