/*
 * Rebuilds PNG frames from two resources: <from>.plt, one block of bytes shared by every frame,
 * and <from>_data, which holds a frame count, a table of offsets and the stored frame bytes. load
 * copies every frame into one buffer, adding the header, the shared block and the trailer, and
 * getFrame recomputes a frame's start and length in that buffer to decode it. Any exception during
 * loading is swallowed, which leaves whatever was read up to that point.
 */
package unnamed;

import java.io.DataInputStream;

import javax.microedition.lcdui.Image;

public final class PngFrames {

    private DataInputStream stream = null;

    private byte[] unknownData = null;
    private byte[] pngData = null;
    private int[] frameOffsets = null;

    private int unknownDataLength = 0;
    private int pngDataLength = 0;

    public int frameCount = 0;


    /**
     * Equals image_header.length plus image_iend.length (8 + 12), the bytes added to every frame
     * besides the shared block.
     */
    private byte elementMetadataLength = 20;

    private byte[] image_iend = new byte[]{(byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 73, (byte) 69, (byte) 78, (byte) 68, (byte) 174,
            (byte) 66, (byte) 96, (byte) 130};

    private byte[] image_header = new byte[]{(byte) 137, (byte) 80, (byte) 78, (byte) 71, (byte) 13, (byte) 10, (byte) 26, (byte) 10};


    public final void load(String from) {
        try {
            this.stream = new DataInputStream(getClass().getResourceAsStream(
                new StringBuffer().append(from).append(".plt").toString()));
            // The available() count is taken as the whole length of the resource.
            this.unknownDataLength = stream.available();
            this.unknownData = new byte[unknownDataLength];
            stream.readFully(unknownData, 0, unknownDataLength);
            stream.close();
            stream = null;
        } catch (Exception e) {}

        try {
            this.stream = new DataInputStream(getClass().getResourceAsStream(
                new StringBuffer().append(from).append("_data").toString()));
            // Subtracts the four-byte frame count; offsets count from the start of the resource,
            // so with 3 frames the 16-byte header makes an offset of 16 the first byte of frame
            // data.
            int available = stream.available() - 4;
            frameCount = stream.readInt();
            frameOffsets = new int[frameCount];
            pngDataLength = available - (frameCount * 4);
            for (int i = 0; i < frameCount; i++) {
                frameOffsets[i] = stream.readInt();
            }

            // Example: 3 frames with 1000 data bytes and a 50-byte shared block need 1000 + (20 +
            // 50) × 3 = 1210 bytes.
            pngData = new byte[(pngDataLength + ((elementMetadataLength + unknownDataLength)
                                                 * frameCount))];

            // Each frame is rebuilt as a full PNG: signature, first chunk, shared .plt data, remaining data, IEND.
            for (int i = 0; i < frameCount; i++) {
                // Starts at the frame's position in the stored data plus the extra bytes inserted
                // for the i earlier frames.
                int k = frameOffsets[i] - ((frameCount + 1) * 4)
                        + ((elementMetadataLength + unknownDataLength) * i);
                for (int j = 0; j < image_header.length; j++) {
                    pngData[k++] = image_header[j];
                }

                // Writes the stored length w back big-endian, then copies w + 8 more bytes (chunk
                // type, data and CRC), so k moves past w + 12 bytes in total.
                int w = stream.readInt();
                pngData[k] = (byte) (w >> 24);
                pngData[k + 1] = (byte) (w >> 16);
                pngData[k + 2] = (byte) (w >> 8);
                pngData[k + 3] = (byte) w;
                stream.readFully(pngData, k + 4, w + 8);
                k += w + 12;
                System.arraycopy(unknownData, 0, pngData, k, unknownData.length);
                k += unknownData.length;

                int len = 0;
                // The last frame has no next offset, so its end comes from the total data length.
                if (i == frameCount - 1)
                {
                    // The fixed 25 equals w + 12 only when w is 13, so the first stored chunk must
                    // have that length for later frames to line up.
                    len = pngDataLength
                        - (frameOffsets[i] - ((frameCount + 1) * 4)) - 25;
                    stream.readFully(pngData, k, len);
                } else {
                    len = (frameOffsets[(i + 1)]
                            - frameOffsets[i] - 25);
                    stream.readFully(pngData, k, len);
                }
                k += len;
                for (int j = 0; j < image_iend.length; j++) {
                    pngData[(k++)] = image_iend[j];
                }
            }
            stream.close();
            stream = null;
        } catch (Exception e) {
        }
    }

    /**
     * Returns null for an index at or past frameCount; the start uses the same formula as the
     * write position in load.
     */
    public final Image getFrame(int from) {
        if (from >= frameCount) {
            return null;
        }

        int start = frameOffsets[from]
                    + (elementMetadataLength + unknownDataLength) * from
                    - ((frameCount + 1) * 4);

        // From here on, from names the next frame, whose start ends this one; the last frame runs
        // to the end of the buffer.
        from += 1;

        int len = (from < frameCount)
                  ? frameOffsets[from]
                  + (elementMetadataLength + unknownDataLength) * from
                  - ((frameCount + 1) * 4) - start
                  : pngData.length - start;

        return Image.createImage(pngData, start, len);
    }
}
