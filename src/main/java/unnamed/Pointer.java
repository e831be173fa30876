/*
 * Runs a screen transition that either covers the screen with black or uncovers it, in one of two
 * styles: 16-pixel vertical strips that widen or narrow, or 20-pixel squares that grow or shrink
 * about their centres. start resets the progress array and picks the style. tick counts frames
 * while the transition runs. draw both paints the current state and advances it, and sets finished
 * once every strip or square column has reached its target. All state is static, so only one
 * transition runs at a time.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class Pointer {
	private static int[] columnProgress;
	private static int[] cellProgress;
	private static int tickCount = 0;
	private static boolean closing;
	public static boolean finished = true;
	private static int mode = 0;
	
	static {
		// Square sizes are kept per column only, and every row of a column shares that size. With
		// a 176-pixel-wide screen there are 11 strips and 9 square columns, the last of them
		// partly off-screen.
		columnProgress = new int[GameConfig.screenWidth / 16];
		cellProgress = new int[GameConfig.screenWidth % 20 == 0 ? GameConfig.screenWidth / 20 : (GameConfig.screenWidth / 20) + 1];
	}

	protected static void draw(Graphics g) {
		if (finished) {
			return;
		}
		if (mode == 0) {
			final short len = (short)(GameConfig.screenWidth / 16);
			boolean completed = true;
			final boolean inv = closing;
			final int tickLimit = tickCount;
			final int[] sz = columnProgress;
			if (inv) {
				g.setColor(0);
				g.setClip(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
				for (int idx = 0; idx < len; ++idx) {
					g.fillRect(idx << 4, 0, sz[idx], GameConfig.screenHeight);
					// Strip idx only starts growing once tickCount exceeds idx, so the strips
					// start one tick apart from the left. At 2 pixels per draw, each strip takes 8
					// draws to go from 0 to 16.
					if (idx < tickLimit && sz[idx] < 16) {
						sz[idx] += 2;
					}
					if (sz[idx] != 16) {
						completed = false;
					}
				}
			} else {
				g.setColor(0);
				g.setClip(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
				for (int idx = 0; idx < len; ++idx) {
					// When uncovering, the black part stays against the strip's right edge. At
					// size 10, strip 2 fills x 38 through 47.
					g.fillRect(((idx + 1) << 4) - sz[idx], 0, sz[idx], GameConfig.screenHeight);
					if (idx < tickLimit && sz[idx] > 0) {
						sz[idx] -= 2;
					}
					if (sz[idx] != 0) {
						completed = false;
					}
				}
			}
			finished = completed;
		} else if (mode == 1) {
			boolean completed = true;
			final boolean inv = closing;
			final int tickLimit = tickCount;
			final int[] sz = cellProgress;
			final int len = (GameConfig.screenWidth % 20 == 0) ? (GameConfig.screenWidth / 20) : (GameConfig.screenWidth / 20 + 1);
			final int rowCount = (GameConfig.screenHeight % 20 == 0) ? (GameConfig.screenHeight / 20) : (GameConfig.screenHeight / 20 + 1);
			
			g.setColor(0);
			g.setClip(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
			if (inv) {
				for (int i = 0; i < rowCount; ++i) {
					for (int j = 0; j < len; ++j) {
						g.fillRect(j * 20 + (20 - sz[j]) / 2, i * 20 + (20 - sz[j]) / 2, sz[j],
								sz[j]);
						// Only row 0 advances a column's size, so each size changes once per draw
						// rather than once per row.
						if (j < tickLimit && sz[j] < 20 && i == 0) {
							sz[j] += 2;
						}
						if (sz[j] != 20) {
							completed = false;
						}
					}
				}
			} else {
				for (int i = 0; i < rowCount; ++i) {
					for (int j = 0; j < len; ++j) {
						g.fillRect(j * 20 + (20 - sz[j]) / 2, i * 20 + (20 - sz[j]) / 2, sz[j],
								sz[j]);
						if (j < tickLimit && sz[j] > 0 && i == 0) {
							sz[j] -= 2;
						}
						if (sz[j] != 0) {
							completed = false;
						}
					}
				}
			}
			finished = completed;
		}
	}

	protected static void tick() {
		if (!finished) {
			tickCount++;
		}
	}

	/**
	 * Call this once per transition, before tick and draw. For the chosen style's array only, it
	 * zeroes the sizes when covering or sets them to full size when uncovering.
	 */
	public static void start(final boolean inv) {//参数true表示逐渐遮黑屏幕，false表示逐渐显露
		tickCount = 0;
		finished = false;
		closing = inv;
		final int chosenMode = mode = CollisionChecker.random(0, 1);//模式0和1
		if (closing) {//收起
			if (chosenMode == 0) {
				for (int i = 0; i < columnProgress.length; ++i) {
					columnProgress[i] = 0;
				}
			} else if (chosenMode == 1) {
				for (int i = 0; i < cellProgress.length; ++i) {
					cellProgress[i] = 0;
				}
			}
		} else if (chosenMode == 0) {//展开
			for (int i = 0; i < columnProgress.length; ++i) {
				columnProgress[i] = 16;
			}
		} else if (chosenMode == 1) {
			for (int i = 0; i < cellProgress.length; ++i) {
				cellProgress[i] = 20;
			}
		}
	}
}
