/*
 * Runs a phone game's full-screen canvas as a state machine in which the `state` byte selects both
 * the per-tick logic in `run()` and the drawing in `paint()`. A worker thread loops over `run()`:
 * it loads the logo art, plays a timed logo sequence with a sound prompt, and builds the game
 * objects and data tables. It then moves through a loading screen into gameplay, where `Pointer`,
 * `InputHandler`, `Menu`, `GameManager` and the current `Scene` are updated and drawn each frame.
 * Key and pointer events are forwarded to `InputHandler` only in the states that read input.
 * `hideNotify` and `showNotify` switch the game into a wait-for-key state that later restores the
 * previous state and its music.
 */
package unnamed;

import Engine.Midlet;

import com.nokia.mid.ui.FullCanvas;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.rms.RecordStore;

public final class GameScreen extends FullCanvas implements Runnable
{
	/**
	 * Values used: 8 loads logo art, 1 runs the logo sequence, 0 builds the game, 2 shows a skip
	 * label, 3 is the loading screen, 4 is gameplay, 5 clears scenes and caches, and 6 waits for a
	 * key after the canvas was hidden. 7 is only referenced as a state that a hide does not
	 * override.
	 */
	public byte state = 8;

	private static final int fps = GameConfig.FPS;
	/**
	 * Target length of one loop pass in milliseconds; for example, an FPS of 20 gives 50 ms.
	 */
	private static final int frameDelay = 1000 / fps;
	private static Font font = GameConfig.smallFont;

	protected static final int screenWidth = GameConfig.screenWidth;
	protected static final int screenHeight = GameConfig.screenHeight;

	/**
	 * Per-frame translate offsets for the screen shake, applied in order and indexed modulo the
	 * six rows.
	 */
	static final private byte[][] shakeOffsets = {
				{0, 2},
				{0, -1},
				{0, 2},
				{0, -1},
				{0, 2},
				{0, -1}
	};

	static private long frameStartTime = 0L;
	static private long frameEndTime = 0L;

	/**
	 * Re-entry guard so that a `paint()` call arriving while another one is still drawing is
	 * dropped instead of drawing twice.
	 */
	private boolean painting = false;
	protected boolean loaded = false;
	public boolean loadComplete = false;

	private boolean shaking = false;
	private boolean shown = true;
	/**
	 * Number of full passes through `shakeOffsets` before shaking stops; -1 keeps shaking until
	 * `setShake` turns it off.
	 */
	private int shakeRepeat = -1;

	protected Scene scene = null;
	public boolean loading = false;

	private Thread mainThread = null;
	public UiManager uiManager = null;
	public GameManager game = null;
	public ResourceLoader resources = null;
	public Camera camera = null;
	public InputHandler input = null;
	public Menu menu = null;
	public MediaPlayer music = null;

	private String[] textLines = null;

	private long lastSecondTime = 0L;
	private byte framesThisSecond = 0;
	/**
	 * Bar progress in percent, advanced by `paint()` itself and not by the loader, so it moves
	 * whenever the loading screen is drawn.
	 */
	protected byte loadPercent = 0;
	/**
	 * In this file it is only ever reset to 0, so the gate in `run()` opens on every pass.
	 */
	private byte tickCounter = 0;
	private byte shakeIndex = 0;

	protected int[] backgroundRgb = new int[3];

	static private String[][] spriteNames = null;

	private Image digitImage = null;

	/**
	 * State to return to once the player presses a key after the canvas was hidden.
	 */
	private byte previousState = 0;
	private boolean resumePending = false;

	/**
	 * Flat list of news strings, three consecutive elements per entry.
	 */
	public Vector news = null;

	private Image[] logoImages;
	private Image gameLogo = null;
	private Image soundAsk = null;
	private Image background = null;
	private int logoStep = 0;
	private boolean musicPending = false;
	private static boolean soundOn = false;

	private int stepTimer = 0;
	/**
	 * Logo timing in ticks: two seconds' worth of frames. Steps 1 to 5 of the sequence each use a
	 * quarter of it.
	 */
	private static final int logoDuration = GameConfig.FPS << 1;
	private Thread tickThread = new TickThread(this);

	public static String[] tipLines = null;
	private int tipIndex = 0;

	/**
	 * `savedSound` holds the sound setting from before the first hide; `firstHide` ensures later
	 * hides before a resume don't overwrite it with the already cleared value.
	 */
	private static boolean savedSound;
	private static boolean firstHide= true;

	/**
	 * Starts the game loop on its own thread, plus a second `TickThread` that is given this
	 * screen.
	 */
	public GameScreen() {
		this.mainThread = new Thread(this);
		this.mainThread.start();
		this.tickThread.start();
	}

	final protected void paint(Graphics graphics)
	{
		// `painting` is set only after this check, so this flag alone does not serialise
		// concurrent callers.
		if (this.painting)
		{
			return;
		}
		else
		{
			this.painting = true;
		}

		// Each painted frame shifts the whole picture by the next offset. For example,
		// `setShake(true, 2)` stops after 6 * 2 = 12 painted frames, while repeat -1 wraps
		// `shakeIndex` to 0 after each six.
		if (this.shaking)
		{
			graphics.translate(shakeOffsets[this.shakeIndex % shakeOffsets.length][0], shakeOffsets[this.shakeIndex % shakeOffsets.length][1]);
			++ this.shakeIndex;
			if (this.shakeRepeat != -1)
			{
				if (this.shakeIndex >= shakeOffsets.length * this.shakeRepeat)
				{
					this.shaking = false;
					this.shakeRepeat = -1;
				}
			}
			else if (this.shakeIndex >= shakeOffsets.length) {
				this.shakeIndex = 0;
			}
		}

		graphics.setFont(font);

		int x, y, charW, lineH;
		// Only states 0 to 4 and 6 draw anything; in states 5, 7 and 8 the canvas is left
		// untouched.
		switch (this.state) {
			case 0:
				graphics.setColor(0);
				graphics.fillRect(0, 0, screenWidth, screenHeight);
				graphics.setColor(16777215);
				graphics.drawString("游戏加载中。。。", GameConfig.screenWidth / 2, GameConfig.screenHeight / 2
								- GameConfig.lineHeight / 2, Graphics.HCENTER | Graphics.TOP);
				break;
			case 1:
				graphics.setClip(0, 0, screenWidth, screenHeight);
				graphics.setColor(0);
				graphics.fillRect(0, 0, screenWidth, screenHeight);
				// Steps 1 to 5 build a three-part logo over `background`. Parts that cycle through
				// `logoImages` 5 to 7 are replaced one by one with fixed images, while step 0
				// shows the game logo and step 6 adds the sound prompt.
				switch (this.logoStep) {
					case 0:
						graphics.drawImage(this.gameLogo, screenWidth / 2, screenHeight / 2,
								Graphics.VCENTER | Graphics.HCENTER);
						break;
					case 1:
						graphics.drawImage(this.background, screenWidth / 2, screenHeight / 2,
								Graphics.VCENTER | Graphics.HCENTER);
						graphics.drawImage(this.logoImages[0], screenWidth / 2, screenHeight / 2, Graphics.VCENTER | Graphics.HCENTER);
						graphics.drawImage(this.logoImages[2], screenWidth / 2 - this.logoImages[0].getWidth() - 5, screenHeight / 2,
								Graphics.VCENTER | Graphics.HCENTER);
						graphics.drawImage(this.logoImages[1], screenWidth / 2 + this.logoImages[0].getWidth() + 3, screenHeight / 2,
								Graphics.VCENTER | Graphics.HCENTER);
						break;
					case 2:
						graphics.drawImage(this.background, screenWidth / 2, screenHeight / 2,
								Graphics.VCENTER | Graphics.HCENTER);
						// `stepTimer % 3` advances by one each tick, so these three slots flicker
						// among `logoImages` 5, 6 and 7.
						graphics.drawImage(this.logoImages[5 + this.stepTimer % 3], screenWidth / 2, screenHeight / 2, Graphics.VCENTER | Graphics.HCENTER);
						graphics.drawImage(this.logoImages[5 + this.stepTimer % 3], screenWidth / 2 - this.logoImages[5].getWidth() - 5, screenHeight / 2,
								Graphics.VCENTER | Graphics.HCENTER);
						graphics.drawImage(this.logoImages[5 + this.stepTimer % 3], screenWidth / 2 + this.logoImages[5].getWidth() + 3, screenHeight / 2,
								Graphics.VCENTER | Graphics.HCENTER);
						break;
					case 3:
						graphics.drawImage(this.background, screenWidth / 2, screenHeight / 2,
								Graphics.VCENTER | Graphics.HCENTER);
						graphics.drawImage(this.logoImages[5 + this.stepTimer % 3], screenWidth / 2, screenHeight / 2, Graphics.VCENTER | Graphics.HCENTER);
						graphics.drawImage(this.logoImages[3], screenWidth / 2 - this.logoImages[5].getWidth() - 5, screenHeight / 2,
								Graphics.VCENTER | Graphics.HCENTER);
						graphics.drawImage(this.logoImages[5 + this.stepTimer % 3], screenWidth / 2 + this.logoImages[5].getWidth() + 3, screenHeight / 2,
								Graphics.VCENTER | Graphics.HCENTER);
						break;
					case 4:
						graphics.drawImage(this.background, screenWidth / 2, screenHeight / 2,
								Graphics.VCENTER | Graphics.HCENTER);
						graphics.drawImage(this.logoImages[2], screenWidth / 2, screenHeight / 2, Graphics.VCENTER | Graphics.HCENTER);
						graphics.drawImage(this.logoImages[3], screenWidth / 2 - this.logoImages[5].getWidth() - 5, screenHeight / 2,
								Graphics.VCENTER | Graphics.HCENTER);
						graphics.drawImage(this.logoImages[5 + this.stepTimer % 3], screenWidth / 2 + this.logoImages[5].getWidth() + 3, screenHeight / 2,
								Graphics.VCENTER | Graphics.HCENTER);
						break;
					case 5:
						graphics.drawImage(this.background, screenWidth / 2, screenHeight / 2,
								Graphics.VCENTER | Graphics.HCENTER);
						graphics.drawImage(this.logoImages[2], screenWidth / 2, screenHeight / 2, Graphics.VCENTER | Graphics.HCENTER);
						graphics.drawImage(this.logoImages[3], screenWidth / 2 - this.logoImages[5].getWidth() - 5, screenHeight / 2,
								Graphics.VCENTER | Graphics.HCENTER);
						graphics.drawImage(this.logoImages[4], screenWidth / 2 + this.logoImages[5].getWidth() + 3, screenHeight / 2,
								Graphics.VCENTER | Graphics.HCENTER);
						break;
					case 6:
						graphics.drawImage(this.gameLogo, screenWidth / 2, screenHeight / 2,
								Graphics.VCENTER | Graphics.HCENTER);
						// The prompt is anchored at the bottom left; the tap areas read in `run()`
						// are the bottom-left and bottom-right 30×30 corners.
						graphics.drawImage(this.soundAsk, 0, screenHeight, Graphics.BOTTOM | Graphics.LEFT);
						break;
				}
				break;
			case 2:
				graphics.setColor(0);
				graphics.fillRect(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
				graphics.setColor(16777215);
				// Label for the left soft key, which `keyPressed` handles as code -6 in this
				// state.
				graphics.drawString("跳过", 2, GameConfig.screenHeight - 2, Graphics.BOTTOM | Graphics.LEFT);
				break;
			case 3:
				if (this.loading) {
					int barY = screenHeight - 40;
					int barUnit = GameConfig.screenWidth / 100;
					if (!this.loadComplete) {
						// Progress climbs 2 per paint and holds at 96 until `loaded` is true. Only
						// then does it jump to 100 and set `loadComplete`, which lets `run()`
						// switch to gameplay; from 0 it takes 48 paints to reach the 96 hold.
						this.loadPercent = (byte)(this.loadPercent + 2);
						if (this.loadPercent >= 96
							&& !this.loaded) {
							this.loadPercent = 96;
						}
						else if (this.loaded
							&& this.loadPercent >= 96) {
							this.loadPercent = 100;
							this.loadComplete = true;
						}
					}

					graphics.setClip(0, 0, screenWidth, screenHeight);
					graphics.setColor(0);
					graphics.fillRect(0, 0, screenWidth, screenHeight);
					if (this.textLines != null) {
						graphics.setColor(16777215);
						for (int i = 0; i < this.textLines.length; ++i) {
							graphics.drawString(this.textLines[i], GameConfig.screenWidth / 2, 50 + i * GameConfig.lineHeight,
											Graphics.HCENTER | Graphics.TOP);
						}
					}

					graphics.setClip(0, 0, screenWidth, screenHeight);
					graphics.setColor(15790320);
					// The bar is `barUnit * 100` pixels wide and centred. For example, a width of
					// 176 gives `barUnit` 1, a 100 px bar starting at x 38, and a one-pixel frame
					// drawn around it in the lighter colour.
					graphics.fillRect((GameConfig.screenWidth - barUnit * 100) / 2 - 1, barY - 1, barUnit * 100 + 2, 2 + GameConfig.lineHeight + 4);
					graphics.setColor(986895);
					graphics.fillRect((GameConfig.screenWidth - barUnit * 100) / 2, barY, this.loadPercent * barUnit, GameConfig.lineHeight + 4);
					barY += 2;
					// outlined progress text: four offset copies, then the centre
					graphics.setColor(65535);
					graphics.drawString("载入中：" + this.loadPercent + "%", GameConfig.screenWidth / 2, barY - 1, Graphics.HCENTER | Graphics.TOP);
					graphics.drawString("载入中：" + this.loadPercent + "%", GameConfig.screenWidth / 2 + 1, barY, Graphics.HCENTER | Graphics.TOP);
					graphics.drawString("载入中：" + this.loadPercent + "%", GameConfig.screenWidth / 2, barY + 1, Graphics.HCENTER | Graphics.TOP);
					graphics.drawString("载入中：" + this.loadPercent + "%", GameConfig.screenWidth / 2 - 1, barY, Graphics.HCENTER | Graphics.TOP);
					graphics.setColor(16777215);
					graphics.drawString("载入中：" + this.loadPercent + "%", GameConfig.screenWidth / 2, barY, Graphics.HCENTER | Graphics.TOP);

					graphics.setClip(0, 0, screenWidth, screenHeight);
					graphics.setColor(16777215);
					if (tipLines != null) {
						x = 0;
						y = screenHeight / 2 - GameConfig.lineHeight;
						charW = GameConfig.kanjiWidth;
						lineH = GameConfig.lineHeight;
						// Draws the chosen tip one character at a time at `kanjiWidth` spacing,
						// starting half a line above the centre. It wraps to a new line when the
						// next character would pass `screenWidth - charW`.
						for (int c = 0; c < tipLines[this.tipIndex].length(); ++c) {
							graphics.drawChar(tipLines[this.tipIndex].charAt(c), x + 2, y + 2, 0);
							if ((x += charW) > screenWidth - charW) {
								x = 0;
								y += lineH;
							}
						}
					}
				}
				break;
			case 4:
				graphics.setClip(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
				graphics.setColor(0);
				graphics.fillRect(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
				this.scene.draw(graphics);

				// While `GameManager.fadeTimer` runs, full alpha paints the packed 0xRRGGBB
				// `backgroundRgb` solid, and any other alpha blends it over the scene through
				// `CollisionChecker.fadeScreen`.
				if (GameManager.fadeTimer != 0) {
					if (this.game.fadeAlpha == 255) {
						graphics.setColor(this.backgroundRgb[0] << 16 | this.backgroundRgb[1] << 8 | this.backgroundRgb[2]);
						graphics.setClip(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
						graphics.fillRect(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
					}
					else {
						CollisionChecker.fadeScreen(graphics, GameConfig.screenWidth, GameConfig.screenHeight,
								this.backgroundRgb[0] << 16 | this.backgroundRgb[1] << 8 | this.backgroundRgb[2], this.game.fadeAlpha);
					}
				}

				// The menu is drawn over the scene and fade, so it stays visible during a fade.
				if (!this.menu.isIdle()) {
					this.menu.draw(graphics);
				}

				// Shows the countdown as minutes and seconds in the top-right corner. For example,
				// 125 gives minutes 2 and seconds 5, drawn as a 0 and a 5 because seconds below 10
				// get a leading zero.
				if (GameManager.timers[0] != 0) {
					int minutes = GameManager.timers[0] / 60;
					int seconds = GameManager.timers[0] % 60;
					x = GameConfig.screenWidth - 4;
					try {
						if (this.digitImage == null) {
							this.digitImage = Image.createImage("/system/110.png");
						}
						// The digit strip is treated as 11 equal-width cells; x moves left by two
						// cells after the seconds in either branch.
						int digit = this.digitImage.getWidth() / 11;
						if (seconds < 10) {
							CollisionChecker.drawNumber(graphics, this.digitImage, seconds, x, 4,
												digit, this.digitImage.getHeight(), Graphics.TOP | Graphics.RIGHT);
							x -= digit;
							CollisionChecker.drawNumber(graphics, this.digitImage, 0, x, 4,
												digit, this.digitImage.getHeight(), Graphics.TOP | Graphics.RIGHT);
							x -= digit;
						}
						else {
							CollisionChecker.drawNumber(graphics, this.digitImage, seconds, x, 4,
												digit, this.digitImage.getHeight(), Graphics.TOP | Graphics.RIGHT);
							x -= 2 * digit;
						}

						// The clip exposes only one cell left of x while the whole strip is drawn
						// right-aligned at x, so the strip's last cell appears between seconds and
						// minutes.
						graphics.setClip(x - digit, 4, digit, this.digitImage.getHeight());
						graphics.drawImage(this.digitImage, x, 4, Graphics.TOP | Graphics.RIGHT);

						CollisionChecker.drawNumber(graphics, this.digitImage, minutes, x - digit, 4,
											digit, this.digitImage.getHeight(), Graphics.TOP | Graphics.RIGHT);
					}
					catch (Exception exception) { }
				}
				// Drawn last in gameplay so it sits above the scene, fade, menu and timer.
				Pointer.draw(graphics);
				break;
			case 6:
				graphics.setClip(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
				graphics.setColor(0);
				graphics.fillRect(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
				graphics.setColor(16777215);
				graphics.drawString("按任意键继续", GameConfig.screenWidth / 2, GameConfig.screenHeight / 2 - GameConfig.lineHeight / 2,
								Graphics.HCENTER | Graphics.TOP);
		}

		this.painting = false;
	}

	final protected void keyPressed(int key)
	{
		// Key events reach `InputHandler` only in states 1, 4 and 6; the others ignore keys, apart
		// from the skip key in state 2.
		switch (this.state) {
			case 0:
				break;
			case 1:
				InputHandler.keyDown(key);
				break;
			case 2:
				switch (key) {
					// -6 matches Nokia FullCanvas's `KEY_SOFTKEY1`, the soft key under the "跳过"
					// label.
					case -6:
						// Skipping only works while the music is actually playing.
						if (this.music.player.getState() == Player.STARTED) {
							this.uiManager.beginStage("UI_0");
							try {
								this.music.release();
							}
							catch (MediaException mediaException) {}
						}
						break;
				}
				break;
			case 3:
				break;
			case 4:
				// During a restart or while paused, gameplay keys are dropped instead of being
				// queued.
				if (!GameManager.restart && !GameManager.paused) {
					InputHandler.keyDown(key);
				}
				break;
			case 5:
				break;
			case 6:
				InputHandler.keyDown(key);
				break;
		}
	}

	final protected void keyReleased(int key)
	{
		switch (this.state) {
			case 0:
				break;
			case 1:
				InputHandler.keyUp(key);
				break;
			case 2:
				break;
			case 3:
				break;
			case 4:
				InputHandler.keyUp(key);
				break;
			case 5:
				break;
			case 6:
				InputHandler.keyUp(key);
		}
	}

	/**
	 * Pointer input is used only for the logo sound prompt and gameplay; in state 6 only a key
	 * press can resume.
	 */
	final protected void pointerPressed(int x, int y) {
		switch (this.state) {
			case 0:
				break;
			case 1:
				InputHandler.pointerDown(x, y);
				break;
			case 2:
				break;
			case 3:
				break;
			case 4:
				InputHandler.pointerDown(x, y);
				break;
		}
	}

	final protected void pointerReleased(int x, int y)
	{
		switch (this.state) {
			case 0:
				break;
			case 1:
				InputHandler.pointerUp();
				break;
			case 2:
				break;
			case 3:
				break;
			case 4:
				InputHandler.pointerUp();
				break;
		}
	}

	/**
	 * Resets `shakeIndex` so every shake starts from the first offset; passing `shake` false stops
	 * it on the next paint.
	 */
	public final void setShake(boolean shake, int repeat) {
		this.shaking = shake;
		this.shakeRepeat = repeat;
		this.shakeIndex = 0;
	}

	/**
	 * Only clears input here; resuming the game is left to state 6 in `run()`, which waits for a
	 * key.
	 */
	protected final void showNotify() {
		if (this.shown) {
			return;
		}
		this.shown = true;

		InputHandler.reset();
	}

	/**
	 * The `shown` check makes repeated hide calls no-ops until the next show, and `resumePending`
	 * asks `run()` to enter the wait state on its next pass.
	 */
	protected final void hideNotify() {
		if (!this.shown) {
			return;
		}

		// Clearing `Settings.soundEnabled` also stops the `run()` countdown of
		// `GameManager.timers[0]`, which only ticks while sound is enabled, until state 6 restores
		// it.
		if (firstHide) {
			firstHide = false;
			savedSound = Settings.soundEnabled;
			Settings.soundEnabled = false;
		}
		this.shown = false;
		this.resumePending = true;
		InputHandler.reset();
	}

	/**
	 * Lines drawn centred on the loading screen from y 50, one `lineHeight` apart; null shows
	 * none.
	 */
	public final void setTextLines(String[] lines)
	{
		this.textLines = lines;
	}

	public final void exit()
	{
		this.news = null;
		Midlet.exit();
	}

	/**
	 * Rows hold a group name in column 0 followed by member names, ending at the first null.
	 * Column 0 itself is never matched.
	 */
	public static String findSpriteGroup(String name) {
		String group = null;
		for (int row = 0; row < spriteNames.length; row++) {
			for (int col = 1; col < spriteNames[row].length &&
				spriteNames[row][col] != null; col++) {
				if (spriteNames[row][col].equals(name)) {
					group = spriteNames[row][0];
					// Leaves only the column loop, so if a name appears in several rows the last
					// matching row's group is returned.
					break;
				}
			}
		}
		// An unknown name yields null; the exception is built and caught locally, so callers only
		// see the null.
		if (group == null) {
			try {
				throw new Exception("sprite创建失败，没有找到对应的图片资源。");
			}
			catch (Exception exception) {}
		}

		return group;
	}

	/**
	 * One pass per frame: update the current state, repaint synchronously, then sleep out the rest
	 * of `frameDelay`. Every exception inside a state is caught, so the loop never ends.
	 */
	public final void run()
	{
		while (true) {
			frameStartTime = System.currentTimeMillis();
			if (this.tickCounter-- <= 0) {
				this.tickCounter = 0;
				++this.framesThisSecond;
				// Roughly once a second the gameplay countdown loses one, but only while it is
				// positive and sound is enabled.
				if (frameStartTime - this.lastSecondTime > 1000L) {
					if ((this.game != null) &&
						(GameManager.timers != null) &&
						(GameManager.timers[0] > 0) &&
						(Settings.soundEnabled)) {
						--GameManager.timers[0];
					}

					this.framesThisSecond = 0;
					this.lastSecondTime = frameStartTime;
					Runtime.getRuntime().totalMemory();
					Runtime.getRuntime().freeMemory();
					Runtime.getRuntime().freeMemory();
				}
				CollisionChecker.frameCount++;
				// Turns a hide into state 6 on the next pass, remembering the state to return to
				// unless it is already 6. State 7 is left as it is, although `previousState` is
				// still updated.
				if (this.resumePending) {
					this.resumePending = false;
					if (this.state != 6) {
						this.previousState = this.state;
					}
					if (this.state != 7) {
						this.state = 6;
					}
				}

				RecordStore store;
				switch (this.state) {
					// Drops the logo images so they can be reclaimed, then builds all game
					// objects. Any exception skips the rest of this block, but
					// `beginStage("UI_0")` below still runs.
					case 0:
						try {
							this.gameLogo = null;
							this.soundAsk = null;
							this.background = null;
							this.logoImages[0] = null;
							this.logoImages[1] = null;
							this.logoImages[2] = null;
							this.logoImages[3] = null;
							this.logoImages[4] = null;
							this.logoImages[5] = null;
							this.logoImages[6] = null;
							this.logoImages[7] = null;
							this.logoImages = null;


							// Ensures the `"record"` store holds at least two records by adding
							// empty ones on first run.
							if ((store = RecordStore.openRecordStore("record", true)).getNumRecords() < 2) {
								store.addRecord(null, 0, 0);
								store.addRecord(null, 0, 0);
							}
							store.closeRecordStore();
							CollisionChecker.bgImage = Image.createImage("/system/100.png");


							// sprite table: CRLF-separated rows, space-terminated names, first name is the group
							String path = "/aaa.bin";
							// Table format: CR LF ends a row, a space ends a name, and a zero byte
							// or the end of the 2048-byte buffer ends the table. For example, "grp
							// a b \r\n" gives the row {"grp","a","b"}. Text after a row's last
							// space is not stored, and only one `read` is made.
							try {
								InputStream inputStream = getClass().getResourceAsStream(path);
								byte[] bytes = new byte[2048];

								try {

									int lineCount = 1;
									inputStream.read(bytes);
									inputStream.close();
									StringBuffer buffer = new StringBuffer();

									// The first scan only counts rows so the array can be sized
									// before the second scan fills it.
									for (int i = 0; i < bytes.length; i++) {
										if (bytes[i] == 0) {
											break;
										}
										else if ((bytes[i] == 13) && (bytes[i + 1] == 10)) {
											lineCount++;
											i++;
										}
									}
									// Each row has room for 100 names; unused slots stay null,
									// which ends the search in `findSpriteGroup`.
									spriteNames = new String[lineCount][100];
									int row = 0;
									int col = 0;
									for (int i = 0; i < bytes.length; i++) {
										if (bytes[i] == 0) {
											break;
										}
										else if ((bytes[i] == 13) && (bytes[i + 1] == 10)) {
											row++;
											col = 0;
											i++;
										}
										else if (bytes[i] == 32) {
											spriteNames[row][col] = buffer.toString();
											buffer.delete(0, buffer.length());
											col++;
										}
										else {
											buffer.append((char)bytes[i]);
										}
									}
								}
								catch (Exception exception) {
								}
								finally {
									inputStream.close();
								}
							}
							catch (Exception exception) {}

							// Loads each data table from the JAR before the managers are created,
							// so they can read it.
							this.resources = new ResourceLoader();
							this.resources.loadProperties("/bin/property.bin");
							this.resources.loadItems("/bin/item.bin");
							this.resources.loadMagic("/bin/magic.bin");
							this.resources.loadQuests("/bin/quest.bin");
							this.resources.loadAchievements("/bin/achievement.bin");
							this.resources.loadTips("/bin/tips.bin");

							this.uiManager = new UiManager(this);
							this.camera = new Camera();

							// State 8 normally created these already; they are reused so the sound
							// choice made on `music` is kept.
							if (this.input == null) {
								this.input = new InputHandler();
							}
							if (this.music == null) {
								this.music = new MediaPlayer();
							}

							this.game = new GameManager(this);
							this.menu = new Menu(this.input, this.game);
							new Bootstrap(this.uiManager, this.game);
							this.digitImage = Image.createImage("/system/110.png");

							// Optional resource: a byte count, then three UTF strings per entry,
							// stored flat so entry k fills elements 3k to 3k+2.
							InputStream in = getClass().getResourceAsStream("/news");
							if (in != null) {
								DataInputStream dis = new DataInputStream(in);
								byte newsCount = dis.readByte();

								this.news = new Vector();
								for (byte i = 0; i < newsCount; i++) {
									this.news.addElement(dis.readUTF());
									this.news.addElement(dis.readUTF());
									this.news.addElement(dis.readUTF());
								}
								dis.close();
								in.close();
							}
						} catch (Exception exception) {}
						// Hands control to the UI manager's first stage, which moves the screen
						// into its next state.
						this.uiManager.beginStage("UI_0");
						break;
					case 1:
						// The sound choice plays its music on the tick after it is made, and only
						// if sound was switched on.
						if (this.musicPending) {
							this.musicPending = false;
							if (soundOn) {
								this.music.play(999, "audio/midi", null, 1);
							}
						}
						switch (this.logoStep) {
							case 0:
								++this.stepTimer;
								// Game logo shown for `logoDuration + 1` ticks, then the sound
								// prompt at step 6.
								if (this.stepTimer > logoDuration) {
									this.logoStep = 6;
									this.stepTimer = 0;
								}
								break;
							case 1:
								++this.stepTimer;
								// Each of steps 1 to 5 lasts `logoDuration / 4 + 1` ticks; for
								// example, FPS 20 gives 11 ticks.
								if (this.stepTimer > logoDuration / 4)
								{
									this.logoStep = 2;
									this.stepTimer = 0;
								} break;
							case 2:
								++this.stepTimer;
								if (this.stepTimer > logoDuration / 4)
								{
									this.logoStep = 3;
									this.stepTimer = 0;
								} break;
							case 3:
								++this.stepTimer;
								if (this.stepTimer > logoDuration / 4)
								{
									this.logoStep = 4;
									this.stepTimer = 0;
								} break;
							case 4:
								++this.stepTimer;
								if (this.stepTimer > logoDuration / 4)
								{
									this.logoStep = 5;
									this.stepTimer = 0;
								} break;
							case 5:
								++this.stepTimer;
								if (this.stepTimer > logoDuration / 4)
								{
									this.stepTimer = 0;
									// The logo sequence ends by switching to game initialisation.
									this.state = 0;
								} break;
							case 6:
								InputHandler.poll();
								// Left button or a tap in the bottom-left 30×30 corner turns sound
								// on and queues the music.
								if ((InputHandler.isHeld(InputHandler.LEFT_BUTTON)) || (InputHandler.isInside(0, screenHeight - 30, 30, 30)))
								{
									soundOn = true;
									this.musicPending = true;
									this.music.muted = false;
									this.logoStep = 1;
								}
								// Checked after the left choice, so if both are given on one tick
								// sound ends up off, and the queued music is skipped by the
								// `soundOn` check.
								if ((InputHandler.isHeld(InputHandler.RIGHT_BUTTON)) || (InputHandler.isInside(GameConfig.screenWidth - 30, screenHeight - 30, 30, 30)))
								{
									soundOn = false;
									this.logoStep = 1;
								} break;
						}
						break;
					case 3:
						// Gameplay starts only once `paint()` has brought the bar to 100 after
						// loading finished.
						if ((this.loaded) && (this.loadComplete)) {
							this.state = 4;
							this.loading = false;
						}
						// On the first loading pass, a random tip is picked and the current stage
						// is rebuilt on this thread; `loaded` is set only after `change` returns,
						// which releases the 96 % hold.
						if (!this.loaded) {
							this.loading = true;
							if (tipLines != null) {
								this.tipIndex = CollisionChecker.random(0, tipLines.length - 1);
							}
							this.uiManager.change(this.uiManager.stageName);
							this.loaded = true;
						}
						break;
					case 4:
						// The menu takes input first; otherwise the scene reads keys only when the
						// game is ready and the pointer has finished, or during a restart. A
						// restart also clears input and its flag.
						Pointer.tick();
						InputHandler.poll();
						if (!this.menu.isIdle()) {
							this.menu.update();
						} else if (((this.game.isReady()) && Pointer.finished) || (GameManager.restart)) {
							this.scene.handleKeys();
							if (GameManager.restart) {
								InputHandler.reset();
								GameManager.restart = false;
							}
						}
						// Game logic waits for the pointer to finish, while the scene keeps
						// updating every tick.
						if (Pointer.finished) this.game.update();
						this.scene.update();
						break;
					case 5:
						// Repeats on every tick for as long as the state stays 5.
						this.uiManager.scenes.clear();
						this.camera.reset();
						ResourceLoader.clearCache();
						break;
					case 6:
						// Music is released on every waiting pass. A finished key press restores
						// the previous state and sound setting, re-arms `firstHide`, and replays
						// the last resource with its loop count unless muted.
						try {
							if (!this.music.muted) {
								this.music.release();
							}
							InputHandler.poll();
							if (InputHandler.isFinished()) {
								this.state = this.previousState;
								Settings.soundEnabled = savedSound;
								firstHide = true;
								if ((this.music != null) && (!this.music.muted)) {
									this.music.play(this.music.resourceId, "audio/midi", null, this.music.loopCount);
								}
							}
						} catch (Exception exception) {
						}
						break;
					case 8:
						try {
							// Loads the logo art. An `IOException` is swallowed and the sequence
							// still starts at state 1.
							this.logoImages = new Image[8];
							this.gameLogo = Image.createImage("/logo/gameLogo.png");
							this.soundAsk = Image.createImage("/logo/soundAsk.png");
							this.background = Image.createImage("/logo/bg.png");
							this.logoImages[0] = Image.createImage("/logo/logo0.png");
							this.logoImages[1] = Image.createImage("/logo/logo1.png");
							this.logoImages[2] = Image.createImage("/logo/logo2.png");
							this.logoImages[3] = Image.createImage("/logo/logo3.png");
							this.logoImages[4] = Image.createImage("/logo/logo4.png");
							this.logoImages[5] = Image.createImage("/logo/logo5.png");
							this.logoImages[6] = Image.createImage("/logo/logo51.png");
							this.logoImages[7] = Image.createImage("/logo/logo52.png");
							this.input = new InputHandler();
							this.music = new MediaPlayer();
							this.logoStep = 0;
						} catch (IOException iOException) {}
						this.state = 1;
				}
			}
			repaint();
			serviceRepaints();
			frameEndTime = System.currentTimeMillis();
			try {
				// Sleeps for whatever remains of `frameDelay`; for example, a 12 ms pass at 50 ms
				// per frame sleeps 38 ms, and an overrun still yields with a zero sleep.
				if (frameEndTime - frameStartTime < frameDelay)
					Thread.sleep(frameDelay - (frameEndTime - frameStartTime));
				else
					Thread.sleep(0L);
			}
			catch (Exception exception) {}
			try {
				// While hidden, music is released again on every pass unless muted.
				if ((this.music != null) && (!this.shown) && (!this.music.muted)) {
					this.music.release();
				}
			}
			catch (Exception exception) {}
		}
	}
}
