package unnamed;

/**
 * A line of ScrollingText, centred on x with its top at y.
 */
final class TextLine {
    
    int x;
    int y;
    String text;

    public TextLine(String text, int x, int y) {
        this.x = x;
        this.y = y;
        this.text = text;
    }
}
