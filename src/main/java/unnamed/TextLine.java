package unnamed;

/**
 * ScrollingText uses order as the x position and parent as the y position.
 */
final class TextLine {
    
    int order;
    int parent;
    String text;

    public TextLine(String text, int order, int parent) {
        this.order = order;
        this.parent = parent;
        this.text = text;
    }
}
