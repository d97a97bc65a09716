/*
 * Checks DefaultImageHeaderParser.getType on small byte buffers. Known leading bytes must map to
 * GIF, JPEG, PNG and WEBP. Other data, a RIFF header with a different tag, a header cut short and
 * an empty buffer must all give UNKNOWN. A further test checks that reading starts at the buffer's
 * position and leaves it there.
 */
package com.zero.ta.common.gif;

import static org.junit.Assert.assertEquals;

import com.zero.ta.common.gif.ImageHeaderParser.ImageType;

import org.junit.Test;

import java.nio.ByteBuffer;

public class DefaultImageHeaderParserTest {

    /**
     * Takes ints so that values above 127 can be written plainly; the cast to byte keeps the low
     * eight bits.
     */
    private static ImageType type(int... bytes) {
        byte[] data = new byte[bytes.length];
        for (int i = 0; i < bytes.length; i++) {
            data[i] = (byte) bytes[i];
        }
        return new DefaultImageHeaderParser().getType(ByteBuffer.wrap(data));
    }

    @Test
    public void tellsEachFormatFromItsFirstBytes() {
        assertEquals(ImageType.GIF, type('G', 'I', 'F', '8', '9', 'a'));
        assertEquals(ImageType.JPEG, type(0xFF, 0xD8, 0xFF, 0xE0));
        assertEquals(ImageType.PNG, type(0x89, 'P', 'N', 'G', 0x0D, 0x0A, 0x1A, 0x0A, 0, 0));
        assertEquals(ImageType.WEBP, type('R', 'I', 'F', 'F', 1, 2, 3, 4, 'W', 'E', 'B', 'P', 'V', 'P', '8'));
    }

    @Test
    public void otherOrTooShortDataIsUnknown() {
        assertEquals(ImageType.UNKNOWN, type('<', 'h', 't', 'm', 'l', '>'));
        // A RIFF start alone is not enough; the four letters after the size must match as well.
        assertEquals(ImageType.UNKNOWN, type('R', 'I', 'F', 'F', 1, 2, 3, 4, 'W', 'A', 'V', 'E'));
        assertEquals(ImageType.UNKNOWN, type(0x89, 'P', 'N', 'G'));
        // An empty buffer must give UNKNOWN rather than throw.
        assertEquals(ImageType.UNKNOWN, type());
    }

    @Test
    public void readsFromTheBufferPositionWithoutMovingIt() {
        ByteBuffer buffer = ByteBuffer.wrap(new byte[]{0, 0, 'G', 'I', 'F'});
        // The two leading zeros are skipped by position, so a match proves the parser reads from
        // the position and not from index 0.
        buffer.position(2);
        assertEquals(ImageType.GIF, new DefaultImageHeaderParser().getType(buffer));
        assertEquals(2, buffer.position());
    }
}
