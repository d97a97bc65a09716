package com.zero.ta.common.util;

import android.graphics.Bitmap;

public class BitmapUtil {

    /**
     * Returns the bitmap shrunk (ratio above 1) or grown (ratio below 1) by the ratio, e.g. a
     * 1440x2560 bitmap with ratio 2 gives 720x1280.
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, float ratio) {
        // Rounded: 1001 / 2 = 500.5 gives 501. A side that rounds to 0 makes createScaledBitmap
        // throw.
        int width = Math.round(bitmap.getWidth() / ratio);
        int height = Math.round(bitmap.getHeight() / ratio);
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }
}
