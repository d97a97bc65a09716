/*
 * Turns downloaded image bytes into an AdImage for a subclass's onRequestSuccess, or into
 * onRequestError when the bytes cannot be used. A header check through DefaultImageHeaderParser
 * picks between decoding a still bitmap and keeping the raw GIF bytes. Each callback goes through
 * the handler inherited from ResponseBaseListener, so it runs on the constructing thread's looper
 * unless there is no handler. A disk-only preCache skips all of this and reports success at once.
 */
package com.zero.ta.common.http.listener;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;

import com.transsion.core.CoreUtil;
import com.zero.ta.common.bean.AdImage;
import com.zero.ta.common.constant.ComConstant;
import com.zero.ta.common.constant.TaErrorCode;
import com.zero.ta.common.gif.DefaultImageHeaderParser;
import com.zero.ta.common.gif.ImageHeaderParser;
import com.zero.ta.common.util.AdLogUtil;

import java.nio.ByteBuffer;

public abstract class DrawableResponseListener extends ResponseBaseListener {

    /**
     * These codes only choose the branch taken below; IMAGE_UNKNOWN marks failure and is checked
     * before delivery.
     */
    private static final int IMAGE_UNKNOWN = -1;
    private static final int IMAGE_BITMAP = 1;
    private static final int IMAGE_GIF = 2;

    protected DrawableResponseListener() {
        super();
    }

    /**
     * With delivered true the base class keeps no handler, so every callback below runs on the
     * thread that calls onServerRequestSuccess.
     */
    protected DrawableResponseListener(boolean delivered) {
        super(delivered);
    }

    /**
     * Final, so subclasses cannot change how the image is decoded and delivered; they only receive
     * onRequestSuccess or onRequestError.
     */
    public final void onServerRequestSuccess(int preCache, final int code, final byte[] result, final String extra) {

        // A disk-only preCache reports success with null data and skips image decoding entirely.
        if (preCache == ComConstant.ImageLoadType.IMAGE_DISK_INCLUDED) {
            if (handler != null) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        onRequestSuccess(code, null);
                    }
                });
            } else {
                onRequestSuccess(code, null);
            }
        } else {

            Drawable drawable = null;
            Bitmap bitmap = null;
            int imageType = IMAGE_UNKNOWN;
            try {
                final DefaultImageHeaderParser defaultImageHeaderParser = new DefaultImageHeaderParser();
                ImageHeaderParser.ImageType type = defaultImageHeaderParser.getType(ByteBuffer.wrap(result));

                // A non-GIF header, or a GIF while isGlideExisted is false, is decoded as a
                // bitmap; only a GIF with that flag set skips decoding and keeps its raw bytes.
                if (type != ImageHeaderParser.ImageType.GIF || !ComConstant.isGlideExisted) {
                    // decodeByteArray returns null for unreadable data; imageType then stays
                    // IMAGE_UNKNOWN, which becomes error 9013 below.
                    bitmap = BitmapFactory.decodeByteArray(result, 0, result.length);
                    if (bitmap != null) {
                        drawable = new BitmapDrawable(CoreUtil.getContext().getResources(), bitmap);
                        imageType = IMAGE_BITMAP;
                    }
                } else {
                    if (type == ImageHeaderParser.ImageType.GIF) {
                        imageType = IMAGE_GIF;
                        AdLogUtil.LOG.d("Current image type is gif");
                    }

                }
            } catch (final Exception e) {
                // Any exception here, from the header parser or the decoder, leaves imageType at
                // IMAGE_UNKNOWN, so it ends in the error callback.
                AdLogUtil.LOG.e(Log.getStackTraceString(e));
            }

            // Copies of the values the posted Runnable reads, so it can capture them.
            final int imageTypeCopy = imageType;
            final Drawable drawableCopy = drawable;
            if (handler != null) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (imageTypeCopy == IMAGE_UNKNOWN) {
                            onRequestError(new TaErrorCode(9013, "parse bitmap error."));
                        } else {
                            // Raw bytes are passed only for a GIF, whose drawable is null; a
                            // bitmap carries its drawable and no bytes.
                            AdImage response = new AdImage(
                                    drawableCopy,
                                    imageTypeCopy == IMAGE_GIF ? result : null,
                                    extra);
                            onRequestSuccess(code, response);
                        }
                    }
                });
            } else {
                // This branch makes the same choice as the posted Runnable, but runs it at once on
                // the calling thread.
                if (imageType == IMAGE_UNKNOWN) {
                    onRequestError(new TaErrorCode(9013, "parse bitmap error."));
                } else {
                    AdImage response = new AdImage(drawable, imageType == IMAGE_GIF ? result : null, extra);
                    onRequestSuccess(code, response);
                }
            }
        }
    }

    /**
     * requestCode is the code given to onServerRequestSuccess; data is null after a disk-only
     * preCache.
     */
    public abstract void onRequestSuccess(int requestCode, AdImage data);
}
