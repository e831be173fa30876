/*
 * Rectangle defined by its four edges, with group and kind bytes and a string table; width and
 * height are edge differences cast to short.
 */
package unnamed;

 public final class Box {
  
    public byte group;
    public byte kind;

    public short left;
    public short top;
    public short right;
    public short bottom;
    public String[][] params;

    public final short getWidth() {
        return (short) (right - left);
    }

    public final short getHeight() {
        return (short) (bottom - top);
    }
}
