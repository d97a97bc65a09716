/*
 * Loads ad images by URL with an in-memory cache keyed by the URL's MD5. loadImage either serves a
 * live cached AdImage or downloads the bytes, which are sniffed for GIF and then decoded to a
 * drawable or kept raw. Every outcome goes through dispatchResult, which posts to
 * MediationSettings, caches good images and then calls the ResponseListener. The static cache is
 * built in the constructor, so with() must run first.
 */
package com.zero.common.toolbox;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.LruCache;

import com.transsion.core.CoreUtil;
import com.transsion.http.util.MD5;
import com.zero.common.bean.TAdErrorCode;
import com.zero.common.toolbox.interfacez.ResponseListener;
import com.zero.common.utils.AdLogUtil;
import com.zero.mediation.listener.DrawableResponseListener2;
import com.zero.mediation.request.DownloadRequest;
import com.zero.mediation.util.MediationSettings;
import com.zero.ta.common.bean.AdImage;
import com.zero.ta.common.constant.ComConstant;
import com.zero.ta.common.gif.DefaultImageHeaderParser;
import com.zero.ta.common.gif.ImageHeaderParser;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;

public class AdImageLoadHelper {

    private static final String TAG = "AdImageLoadHelper";

    private static final int MB = 1024 * 1024;
    /**
     * Values are weak references, so cached images can still be garbage-collected; loadImage
     * treats a cleared reference as a miss.
     */
    private static LruCache<String, WeakReference<AdImage>> cache;
    private ReferenceQueue<AdImage> queue;
    private static volatile AdImageLoadHelper loader;

    /**
     * Double-checked locking: the volatile field publishes the fully built instance, and the lock
     * allows only one constructor run.
     */
    public static AdImageLoadHelper with() {
        if (loader == null) {
            synchronized (AdImageLoadHelper.class) {
                if (loader == null) {
                    loader = new AdImageLoadHelper();
                }
            }
        }
        return loader;
    }

    private AdImageLoadHelper() {
        int maxMemory;
        int maxSize;
        // An eighth of the max heap, but at least 20 MB and at most 200 MB: a 256 MB heap gives 32
        // MB, a 96 MB heap 20 MB, and a 4 GB heap 200 MB.
        maxMemory = Math.max(MB * 20, (int) (Runtime.getRuntime().maxMemory() / 8));
        maxSize = Math.min(maxMemory, MB * 200);
        cache = new LruCache<String, WeakReference<AdImage>>(maxSize) {
            @Override
            protected int sizeOf(String key, WeakReference<AdImage> reference) {
                if (reference.get() != null) {
                    reference.get().getByteSize();
                }
                return super.size();
            }
        };
        queue = new ReferenceQueue<>();
    }

    /**
     * An empty or null URL fails at once. A hit needs a live, unrecycled image; it is passed with
     * a null key, so it is not re-cached, and it still arrives through the posted task.
     */
    public void loadImage(@NonNull final String genUrl, final ResponseListener listener) {
        if (TextUtils.isEmpty(genUrl)) {
            dispatchResult("", null, listener);
            return;
        }
        final String hashKey = MD5.MD5Encode(genUrl);
        final WeakReference<AdImage> reference = cache.get(hashKey);
        if (reference == null
                || reference.get() == null
                || reference.get().isRecycled()) {
            downloadBitmap(hashKey, genUrl, listener);
        } else {
            dispatchResult(null, reference.get(), listener);
        }
    }

    /**
     * do download bitmap.
     */
    private void downloadBitmap(final String hashKey, final String genUrl, final ResponseListener listener) {
        DownloadRequest request = new DownloadRequest();
        request.setListener(new DrawableResponseListener2() {
            @Override
            public void onServerRequestSuccess(int code, byte[] bytes, String header) {
                try {
                    boolean isGif = false;
                    //判断图片类型
                    ImageHeaderParser.ImageType type = new DefaultImageHeaderParser().getType(ByteBuffer.wrap(bytes));
                    Bitmap bitmap = null;
                    // The type comes from the bytes themselves. Anything but a GIF, or a GIF
                    // without Glide, is decoded to a Bitmap; a GIF with Glide keeps its raw bytes
                    // instead.
                    if (type != ImageHeaderParser.ImageType.GIF || !ComConstant.isGlideExisted) {
                        bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                    } else {
                        isGif = type == ImageHeaderParser.ImageType.GIF;
                        if (isGif)
                            AdLogUtil.Log().d(TAG, "Image type is gif");
                    }
                    Drawable drawable = bitmap == null ? null : transform(bitmap);
                    AdImage adImage = new AdImage(drawable, isGif ? bytes : null, header);
                    dispatchResult(hashKey, adImage, listener);
                } catch (Throwable throwable) {
                    dispatchResult(hashKey, null, listener);
                }
            }

            @Override
            protected void onRequestError(TAdErrorCode errorCode) {
                AdLogUtil.Log().e(TAG, "download fail code:" + errorCode.toString());
                dispatchResult(hashKey, null, listener);
            }
        }).setUrl(genUrl).netRequestPreExecute();
    }

    /**
     * A null image means failure. A live image with a non-empty key is cached before the listener
     * runs, so a reload from onSuccess hits the cache; a recycled image is reported as failure.
     */
    private void dispatchResult(final String hashKey, final AdImage adImage, final ResponseListener listener) {
        MediationSettings.post(new Runnable() {
            @Override
            public void run() {
                if (adImage == null) {
                    if (listener != null) {
                        listener.onFail();
                    }
                    return;
                }
                if (!adImage.isRecycled() && !TextUtils.isEmpty(hashKey)) {
                    cache.put(hashKey, new WeakReference<>(adImage, queue));
                }
                if (listener != null) {
                    if (adImage.isRecycled()) {
                        listener.onFail();
                    } else {
                        listener.onSuccess(adImage);
                    }
                }
            }
        });
    }

    /**
     * Uses the app context's resources so the drawable gets the device density; errors yield null.
     */
    private Drawable transform(@NonNull Bitmap bitmap) {
        Drawable drawable = null;
        try {
            if (bitmap != null) {
                drawable = new BitmapDrawable(CoreUtil.getContext().getResources(), bitmap);
            }
        } catch (Exception e) {
            AdLogUtil.Log().e(TAG, "transform bitmap to drawable exception");
        } catch (Throwable ignore) {
        }
        return drawable;
    }
}
