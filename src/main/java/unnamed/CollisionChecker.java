package unnamed;

import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Shared helpers: random numbers, rectangle overlap, the damage formula, and a few drawing steps.
 */
public final class CollisionChecker {

	public static int frameCount = 0;
	/**
	 * The stage background, loaded with the game data.
	 */
	public static Image bgImage = null;

	private static final Random rand = new Random();

	/**
	 * A number from a to b, both included.
	 */
	public static int random(int a, int b) {
		// There are b - a + 1 possible values, so random(1, 6) gives 1 to 6 and a equal to b
		// always gives a. If b is below a, nextInt throws.
		return a + rand.nextInt(b - a + 1);
	}

	/**
	 * Whether two rectangles {x, y, w, h} overlap; rectangles that only touch do not.
	 */
	public static boolean intersects(int x1, int y1, int w1, int h1, int x2, int y2, int w2, int h2) {
		// The comparisons are strict, so a right edge x1 + w1 equal to x2 counts as touching, not
		// overlapping.
		return x1 < x2 + w2 && x2 < x1 + w1 && y1 < y2 + h2 && y2 < y1 + h1;
	}

	/**
	 * Evaluates a formula of whole numbers, pN (params[N]), + - * / and brackets, left to right
	 * with * and / before + and -; for example "p1*p5/100-p4". No formula gives 0.
	 */
	public static int computeDamage(String formula, int[] params) {
		if (formula == null) {
			return 0;
		}
		// pos is a one-cell array so that the nested parsers share and advance a single read
		// position.
		return sum(formula, new int[1], params);
	}

	/**
	 * The loop applies + and - left to right, so 10-3-2 gives 5, not 9.
	 */
	private static int sum(String formula, int[] pos, int[] params) {
		int value = product(formula, pos, params);
		while (pos[0] < formula.length() && (formula.charAt(pos[0]) == '+' || formula.charAt(pos[0]) == '-')) {
			// pos moves past the operator before the next operand is read.
			if (formula.charAt(pos[0]++) == '+') {
				value += product(formula, pos, params);
			} else {
				value -= product(formula, pos, params);
			}
		}
		return value;
	}

	private static int product(String formula, int[] pos, int[] params) {
		int value = operand(formula, pos, params);
		while (pos[0] < formula.length() && (formula.charAt(pos[0]) == '*' || formula.charAt(pos[0]) == '/')) {
			if (formula.charAt(pos[0]++) == '*') {
				value *= operand(formula, pos, params);
			} else {
				// Integer division truncates toward zero: 7/2 is 3 and -7/2 is -3. A zero divisor
				// throws ArithmeticException.
				value /= operand(formula, pos, params);
			}
		}
		return value;
	}

	private static int operand(String formula, int[] pos, int[] params) {
		// Reading past the end throws, so a formula must not end on an operator or an open
		// bracket.
		char c = formula.charAt(pos[0]++);
		if (c == '(') {
			int value = sum(formula, pos, params);
			pos[0]++; // the closing bracket
			return value;
		}
		// Unary minus binds to one operand only, so -p1*2 is (-p1)*2.
		if (c == '-') {
			return -operand(formula, pos, params);
		}
		int start = pos[0];
		while (pos[0] < formula.length() && Character.isDigit(formula.charAt(pos[0]))) {
			pos[0]++;
		}
		// The digits after p index params, so p12 reads params[12].
		if (c == 'p') {
			return params[Integer.parseInt(formula.substring(start, pos[0]))];
		}
		// c was the first digit, so the number starts one character before start.
		return Integer.parseInt(formula.substring(start - 1, pos[0]));
	}

	/**
	 * Covers w by h pixels with rgb at the given alpha (0 clear to 255 opaque), a row at a time.
	 */
	public static void fadeScreen(Graphics g, int w, int h, int rgb, int alpha) {
		// The row buffer is shared and only ever grows; it is reused while it is at least w long.
		if (GameConfig.pixelBuffer == null || GameConfig.pixelBuffer.length < w) {
			GameConfig.pixelBuffer = new int[w];
		}
		// alpha must be 0 to 255, and only the low 24 bits of rgb are kept. For example, alpha 128
		// with rgb 0x000000 gives 0x80000000.
		int argb = (alpha << 24) | (rgb & 0xffffff);
		for (int i = 0; i < w; i++) {
			GameConfig.pixelBuffer[i] = argb;
		}
		g.setClip(0, 0, w, h);
		for (int y = 0; y < h; y++) {
			// One row is drawn h times, so the buffer holds w ints rather than w*h. Passing true
			// blends the row by its alpha.
			g.drawRGB(GameConfig.pixelBuffer, 0, w, 0, y, w, 1, true);
		}
	}

	/**
	 * Draws number with the digit frames of a strip of w by h frames, the last digit at x and the
	 * others to its left; for example 42 draws frame 2 at x and frame 4 one frame before it.
	 */
	public static void drawNumber(Graphics g, Image img, int number, int x, int y, int w, int h, int anchor) {
		g.setClip(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
		// The do-while draws 0 as a single digit frame.
		do {
			g.drawRegion(img, (number % 10) * w, 0, w, h, 0, x, y, anchor);
			x -= w;
			number /= 10;
		} while (number > 0);
	}

	/**
	 * A frame around the selected rectangle.
	 */
	public static void drawCursor(Graphics g, int x, int y, int w, int h) {
		g.setClip(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
		g.setColor(GameConfig.textColors[2]);
		// drawRect with width w - 1 covers w pixels. The second rectangle sits inside the first,
		// making the frame two pixels thick.
		g.drawRect(x, y, w - 1, h - 1);
		g.drawRect(x + 1, y + 1, w - 3, h - 3);
	}
}
