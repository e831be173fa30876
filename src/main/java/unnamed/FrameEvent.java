package unnamed;

/**
 * One link from a frame to a target clip. sourcePoint indexes a point on the source clip and
 * targetPoint a point on the target.
 */
public final class FrameEvent {
  
    public byte targetId = 0;
    public byte targetFrame = 0;
    public byte sourcePoint = 0;
    public byte targetPoint = 0;

    FrameEvent() {}
}
