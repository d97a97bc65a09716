package com.zero.ta.common.gif;

import java.nio.ByteBuffer;

/**
 * Tells an image's format from its first bytes.
 */
public interface ImageHeaderParser {

    enum ImageType {
        GIF,
        JPEG,
        PNG,
        WEBP,
        UNKNOWN
    }

    /**
     * DefaultImageHeaderParser returns UNKNOWN, never null, for an unrecognised or short buffer.
     */
    ImageType getType(ByteBuffer buffer);
}
