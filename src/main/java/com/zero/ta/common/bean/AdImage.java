/*
 * Wraps one ad creative that is held either as a decoded Drawable or as raw GIF bytes, plus the
 * path of its file. attachView binds it to an ImageView and prefers the Drawable, falling back to
 * loading the GIF bytes through Glide. isRecycled and getByteSize read the bitmap through
 * getBitmap, so a Drawable that is not a BitmapDrawable counts as having no bitmap.
 */
package com.zero.ta.common.bean;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.zero.ta.common.constant.ComConstant;
import com.zero.ta.common.util.AdLogUtil;

public class AdImage {

    public Drawable drawable;

    public byte[] gifBytes;

    public String filePath;

    public AdImage(Drawable drawable, byte[] gifBytes, String filePath) {
        this.drawable = drawable;
        this.gifBytes = gifBytes;
        this.filePath = filePath;
    }

    public int getMime() {
        // Reports GIF whenever gifBytes is set, even if a Drawable is also present, though
        // attachView would show the Drawable in that case.
        return null != gifBytes ? ComConstant.MIME.GIF : ComConstant.MIME.IMG; //get diff type(gif/other)
    }

    public boolean isRecycled() {
        // True only when no GIF bytes exist and either the Drawable is absent or its bitmap is
        // recycled; a non-bitmap Drawable yields a null bitmap and so does not count as recycled.
        return (null == drawable || (null != getBitmap() && getBitmap().isRecycled())) && null == gifBytes;
    }

    public boolean isGif() {
        return gifBytes != null;
    }

    public boolean isDrawable() {
        return drawable != null;
    }

    public boolean attachView(ImageView imageView) {
        boolean success = false;
        if (imageView != null) {
            if (null != drawable) {
                imageView.setImageDrawable(drawable);
                success = true;
            } else if (gifBytes != null) {
                // Glide failures are caught and logged, and the method reports false instead of
                // throwing.
                try {
                    AdLogUtil.LOG.d("bind gif through glide");
                    Glide.with(imageView.getContext()).load(gifBytes).into(imageView);
                    success = true;
                } catch (Exception e) {
                    AdLogUtil.LOG.e(Log.getStackTraceString(e));
                    success = false;
                }
            }
        }
        return success;
    }

    private Bitmap getBitmap() {
        Bitmap bitmap = null;
        try {
            if (null != drawable) {
                // The cast throws for other Drawable types; the catch turns that into a null
                // result.
                BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
                bitmap = bitmapDrawable.getBitmap();
            }
        } catch (Exception e) {
            AdLogUtil.LOG.e(Log.getStackTraceString(e));
        }
        return bitmap;
    }

    /**
     * A 100x100 ARGB_8888 bitmap gives 100*100*4 = 40000; with no bitmap, the GIF length is used,
     * and with neither the result is 0.
     */
    public int getByteSize() {
        int byteSize = 0;
        Bitmap bitmap = getBitmap();
        if (null != bitmap) {
            byteSize = bitmap.getByteCount();
        } else if (null != gifBytes) {
            byteSize = gifBytes.length;
        }
        return byteSize;
    }

}
