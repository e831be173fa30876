/*
 * Shared game constants: screen size, frame rate, a small system font and sizes derived from it,
 * rectangle tables, text colours and id tables. The rectangles built from screenWidth and
 * screenHeight get their values when the class initialises, so later changes to those fields do
 * not move them.
 */
package unnamed;

import javax.microedition.lcdui.Font;

public final class GameConfig {
    
    public static int cMaxLevel = 0x63;

    /**
     * Frames per second of the game thread.
     */
    public static final int FPS = 20;

    public static int pressCfgCount = 25;
    public static int keyConfigLen = 24;

    public static int screenWidth = 240;
    public static int screenHeight = 320;

    public static final Font smallFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    
    /**
     * Width of one CJK character in the small font; each status-bar rectangle is two of these
     * wide.
     */
    public static final int kanjiWidth = smallFont.charWidth('口');
    /**
     * Adds one pixel of spacing to the font height; ScrollingText stacks its lines at this step.
     */
    public static final int lineHeight = smallFont.getHeight() + 1;

    public static int cStatusLimit = 0x63;

    /**
     * Each row reads x, y, width, height: the first one spans y = 306 to 320 with height 14 on the
     * 320-pixel screen.
     */
    public static final int[][] buttonRects = new int[][]{
                {0, screenHeight - 14, 18, 14}, {screenWidth - 16, screenHeight - 16, 16, 16},
                {0, screenHeight - 30, 18, 16},
                {18, screenHeight - 18, 16, 18}, {35, screenHeight - 18, 16, 18},
                {51, screenHeight - 18, 16, 18}, {screenWidth - 57, screenHeight - 24, 24, 24},
                {screenWidth - 18, screenHeight - 35, 18, 18},
                {screenWidth - 34, screenHeight - 25, 18, 18}};

    public static final int[][] pauseRects = new int[][]{
        {33,240,22,22},{185,240,22,22}
    };
    public static final int[][] optionRects = new int[][]{
        {50, 170, 28, 28},{160, 170, 28, 28}
    };
    public static final int[][] confirmRects = new int[][]{
        {55, 210, 28, 28},{160, 210, 28, 28}
    };

    /**
     * One line high, in the bottom-left and bottom-right corners.
     */
    public static final int[][] statusBarRects = new int[][]{
        {0, screenHeight - lineHeight, kanjiWidth * 2, lineHeight},
        {screenWidth - (kanjiWidth * 2), screenHeight - lineHeight, kanjiWidth * 2, lineHeight},
    };

    public static final int[] textColors = new int[]{0xffffff, 0x000000, 0xffff00, 0x00ff00, 0xff00ff, 0xff7f00, 0x36f7e7, 0xffffff, 0xffffff, 0xffffff};
    public static int[] pixelBuffer = null;

    public static final byte[] slotIdsA = new byte[]{20, 21, 22, 23};
    /**
     * Skill.checkHit indexes itemIdsB and itemIdsD by position in a victim's key buffer, so that
     * buffer must be no longer than these four-entry arrays.
     */
    public static final byte[] itemIdsB = new byte[]{24, 25, 26, 27};
    public static final byte[] slotIdsC = new byte[]{28, 29, 30, 31};
    public static final byte[] itemIdsD = new byte[]{32, 33, 34, 35};
}
