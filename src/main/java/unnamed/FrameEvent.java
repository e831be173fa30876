package unnamed;

/**
 * One link from a frame to a target clip. pointX indexes a point on the source clip and pointY a
 * point on the target.
 */
public final class FrameEvent {
  
    public byte targetId = 0;
    public byte targetFrame = 0;
    public byte pointX = 0;
    public byte pointY = 0;

    FrameEvent() {}
}
