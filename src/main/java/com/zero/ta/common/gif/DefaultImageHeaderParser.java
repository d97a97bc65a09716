package com.zero.ta.common.gif;

import java.nio.ByteBuffer;

/**
 * Reads the signature at the buffer's position, without moving it: "GIF", FF D8 (JPEG),
 * 89 "PNG" 0D 0A 1A 0A, "RIFF" xxxx "WEBP"; anything else, or too few bytes, is UNKNOWN.
 */
public class DefaultImageHeaderParser implements ImageHeaderParser {

    private static final byte[] GIF_HEADER = {'G', 'I', 'F'};
    private static final byte[] JPEG_HEADER = {(byte) 0xFF, (byte) 0xD8};
    private static final byte[] PNG_HEADER = {(byte) 0x89, 'P', 'N', 'G', 0x0D, 0x0A, 0x1A, 0x0A};
    private static final byte[] RIFF_HEADER = {'R', 'I', 'F', 'F'};
    private static final byte[] WEBP_HEADER = {'W', 'E', 'B', 'P'};

    @Override
    public ImageType getType(ByteBuffer buffer) {
        // The order is free, because the signatures differ in their first byte.
        if (startsWith(buffer, 0, GIF_HEADER)) {
            return ImageType.GIF;
        }
        if (startsWith(buffer, 0, JPEG_HEADER)) {
            return ImageType.JPEG;
        }
        if (startsWith(buffer, 0, PNG_HEADER)) {
            return ImageType.PNG;
        }
        // RIFF bytes 4 to 7 hold a size, so WEBP is looked for at offset 8.
        if (startsWith(buffer, 0, RIFF_HEADER) && startsWith(buffer, 8, WEBP_HEADER)) {
            return ImageType.WEBP;
        }
        return ImageType.UNKNOWN;
    }

    private static boolean startsWith(ByteBuffer buffer, int offset, byte[] header) {
        // A buffer that is too short fails here instead of throwing from the absolute get.
        if (buffer.remaining() < offset + header.length) {
            return false;
        }
        for (int i = 0; i < header.length; i++) {
            // An absolute get, so the position is read but never moved.
            if (buffer.get(buffer.position() + offset + i) != header[i]) {
                return false;
            }
        }
        return true;
    }
}
