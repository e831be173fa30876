package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * The canvas's text: the game's message lines, drawn over the scene while any drift, and the
 * text of a full-screen page (showText, drawDialog).
 */
public final class Menu {

	private final GameManager game;

	private Vector lines = new Vector();
	private int right;
	private int bottom;
	private int anchor;
	private int scroll = 0;

	public Menu(InputHandler input, GameManager game) {
		this.game = game;
	}

	/**
	 * True while no message drifts, so the scene takes the input.
	 */
	public final boolean isIdle() {
		return game.messages.isEmpty();
	}

	public final void draw(Graphics g) {
		game.messages.render(g);
	}

	public final void update() {
		game.messages.scroll();
	}

	/**
	 * Sets the page text in the box from (2, 2) to (right, bottom), wrapped to its width. The
	 * anchor places the block: HCENTER or RIGHT across, VCENTER down, else left and top.
	 */
	public final void showText(String text, int right, int bottom, int anchor) {
		this.right = right;
		this.bottom = bottom;
		this.anchor = anchor;
		scroll = 0;
		// The old page is cleared first, so a null text leaves an empty page.
		lines.removeAllElements();
		if (text == null) {
			return;
		}
		int start = 0;
		for (int i = 0; i < text.length(); i++) {
			if (text.charAt(i) == '\n') {
				lines.addElement(text.substring(start, i));
				start = i + 1;
			} else if (GameConfig.smallFont.substringWidth(text, start, i + 1 - start) > right - 2) {
				lines.addElement(text.substring(start, i));
				start = i;
			}
		}
		// The remainder always becomes a line, so text ending in a newline gives a last, empty
		// line.
		lines.addElement(text.substring(start));
	}

	public final void drawDialog(Graphics g) {
		int height = lines.size() * GameConfig.lineHeight;
		// Top-aligned text follows scroll. Centred text is centred only when it fits, and then
		// ignores scroll.
		int y = 2 - scroll;
		if ((anchor & Graphics.VCENTER) != 0 && height < bottom - 2) {
			// For example, bottom 100 and height 40 give y = 31.
			y = (2 + bottom - height) / 2;
		}
		int x = 2;
		int across = Graphics.LEFT;
		if ((anchor & Graphics.HCENTER) != 0) {
			x = (2 + right) / 2;
			across = Graphics.HCENTER;
		} else if ((anchor & Graphics.RIGHT) != 0) {
			x = right;
			across = Graphics.RIGHT;
		}
		// Clipping to the box hides lines that are scrolled above or below it.
		g.setClip(2, 2, right - 2, bottom - 2);
		g.setColor(GameConfig.textColors[0]);
		for (int i = 0; i < lines.size(); i++) {
			g.drawString((String) lines.elementAt(i), x, y + i * GameConfig.lineHeight, across | Graphics.TOP);
		}
	}

	/**
	 * One frame of a page taller than its box: the text moves up a pixel, and goes back to its
	 * first line once the last has passed.
	 */
	public final void scrollPage() {
		// Pages that fit never scroll. scroll runs from 0 to the text height, then starts again at
		// 0.
		if (lines.size() * GameConfig.lineHeight > bottom - 2 && ++scroll > lines.size() * GameConfig.lineHeight) {
			scroll = 0;
		}
	}
}
