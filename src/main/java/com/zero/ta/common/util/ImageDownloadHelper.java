/*
 * Fetches ad images and reports them as a group. downloadImage and preCacheImages wrap urls into
 * TaNativeInfo.Image objects and pass them to preCacheNativeImageList, which starts one
 * DownLoadRequest per image and counts the callbacks so that the listener hears at most one
 * outcome. Every download, success or failure, is tracked through trackDownload with its elapsed
 * time, and the listener is reached only through the main-thread handler. loadImageView is a
 * separate single-image path that puts the result into an ImageView.
 */
package com.zero.ta.common.util;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.ImageView;

import com.transsion.athena.data.TrackData;
import com.zero.ta.common.athena.AthenaConstants;
import com.zero.ta.common.athena.AthenaTracker;
import com.zero.ta.common.bean.AdImage;
import com.zero.ta.common.bean.TaNativeInfo;
import com.zero.ta.common.constant.ComConstant;
import com.zero.ta.common.constant.TaErrorCode;
import com.zero.ta.common.http.DownLoadRequest;
import com.zero.ta.common.http.listener.DrawableResponseListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Downloads ad images through DownLoadRequest (whose cache keeps them), reports each download as
 * an img_down event, and tells an ImageListener on the main thread once all are cached or one has
 * failed.
 */
public class ImageDownloadHelper {

    /**
     * Static and bound to the main looper, so listener callbacks land on the main thread whichever
     * thread finishes a download.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public interface ImageListener {
        void onImagesCached();

        void onImagesFailedToCache(TaErrorCode errorCode);
    }

    /**
     * The keys of the img_down event: source, placement, request id, ad type and sdk version.
     */
    public static class AthenaParam {
        /**
         * Package-private; only trackDownload reads these.
         */
        int adSource;
        String placementId;
        String rid;
        int adType;
        String sdkVersion;

        public AthenaParam(int adSource, String placementId, String rid, int adType, String sdkVersion) {
            this.adSource = adSource;
            this.placementId = placementId;
            this.rid = rid;
            this.adType = adType;
            this.sdkVersion = sdkVersion;
        }
    }

    /**
     * preCache is a ComConstant.ImageLoadType: 3 only fills the disk cache, 1 and 2 also decode.
     */
    public static void downloadImage(AthenaParam param, String url, int preCache, ImageListener listener) {
        // A single url is just a one-item list, so it gets the same counting and one listener
        // call.
        preCacheNativeImageList(param, Collections.singletonList(newImage(url, preCache)), listener);
    }

    public static void preCacheImages(AthenaParam param, List<String> urls, ImageListener listener) {
        List<TaNativeInfo.Image> images = new ArrayList<>();
        for (String url : urls) {
            // Every url here gets the same load type, so this path offers no per-image choice.
            images.add(newImage(url, ComConstant.ImageLoadType.IMAGE_DISK_INCLUDED));
        }
        preCacheNativeImageList(param, images, listener);
    }

    private static TaNativeInfo.Image newImage(String url, int preCache) {
        TaNativeInfo.Image image = new TaNativeInfo.Image();
        image.setImgUrl(url);
        image.preCache = preCache;
        return image;
    }

    /**
     * Each image is fetched with its own preCache; a decoded drawable is kept on the image and
     * every fetched image is marked cached. Images without a url are skipped.
     */
    public static void preCacheNativeImageList(final AthenaParam param, List<TaNativeInfo.Image> images, final ImageListener listener) {
        final List<TaNativeInfo.Image> pending = new ArrayList<>();
        for (TaNativeInfo.Image image : images) {
            if (image != null && !TextUtils.isEmpty(image.getImgUrl())) {
                pending.add(image);
            }
        }
        // Kept in one-element arrays so the anonymous listeners can change them; left also serves
        // as the lock for both.
        final int[] left = {pending.size()};
        final boolean[] failed = {false};
        // With nothing to fetch, for example when every url is null or empty, the listener is told
        // of success at once.
        if (pending.isEmpty()) {
            notifyListener(listener, null);
            return;
        }
        for (final TaNativeInfo.Image image : pending) {
            final long start = System.currentTimeMillis();
            new DownLoadRequest().setPreCache(image.preCache).setListener(new DrawableResponseListener(true) {
                @Override
                public void onRequestSuccess(int code, AdImage adImage) {
                    trackDownload(param, image.getImgUrl(), 1, 0, start);
                    if (adImage != null && adImage.drawable != null) {
                        image.setDrawable(adImage.drawable);
                    }
                    // Marked cached even when no drawable came back, as in a disk-only fetch.
                    image.setCached(true);
                    synchronized (left) {
                        // Only the success that brings left to 0 with no earlier failure notifies:
                        // with 3 images left goes 3, 2, 1, 0 and the third reply reports success;
                        // after a failure, later successes return silently.
                        if (--left[0] > 0 || failed[0]) {
                            return;
                        }
                    }
                    notifyListener(listener, null);
                }

                @Override
                protected void onRequestError(TaErrorCode errorCode) {
                    trackDownload(param, image.getImgUrl(), 0, errorCode.getErrorCode(), start);
                    synchronized (left) {
                        if (failed[0]) {
                            return;
                        }
                        // The first failure wins; later failures only track. Other downloads are
                        // not stopped and still mark their images cached.
                        failed[0] = true;
                    }
                    notifyListener(listener, errorCode);
                }
            }).setUrl(image.getImgUrl()).netRequestPreExecute();
        }
    }

    /**
     * Shows the image of url in imageView once it is downloaded; param may be null (no event).
     */
    public static void loadImageView(final AthenaParam param, final String url, final ImageView imageView) {
        final long start = System.currentTimeMillis();
        // Uses the RAM-including load type only, and reports nothing back except through the
        // tracked event.
        new DownLoadRequest().setPreCache(ComConstant.ImageLoadType.IMAGE_RAM_INCLUDED).setListener(new DrawableResponseListener() {
            @Override
            public void onRequestSuccess(int code, AdImage adImage) {
                trackDownload(param, url, 1, 0, start);
                // A null result leaves the ImageView untouched, as does any error.
                if (adImage != null) {
                    adImage.attachView(imageView);
                }
            }

            @Override
            protected void onRequestError(TaErrorCode errorCode) {
                trackDownload(param, url, 0, errorCode.getErrorCode(), start);
            }
        }).setUrl(url).netRequestPreExecute();
    }

    private static void notifyListener(final ImageListener listener, final TaErrorCode error) {
        if (listener == null) {
            return;
        }
        // Always posted, even from the main thread, so the listener never runs inside the caller's
        // own preCacheNativeImageList call, the empty case included.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (error == null) {
                    listener.onImagesCached();
                } else {
                    listener.onImagesFailedToCache(error);
                }
            }
        });
    }

    /**
     * result is 1 for success and 0 for failure, reason the error code or 0, and the duration
     * counts milliseconds since the request was built; a null param skips the event.
     */
    private static void trackDownload(AthenaParam param, String url, int result, int reason, long start) {
        if (param == null) {
            return;
        }
        TrackData data = AthenaTracker.getAthenaBaseKey(param.placementId, param.rid, param.adType, param.sdkVersion, AthenaConstants.Event.IMG_DOWNLOAD);
        data.add(AthenaConstants.Key.RESULT, result);
        data.add(AthenaConstants.Key.REASON, reason);
        data.add(AthenaConstants.Key.DURING, System.currentTimeMillis() - start);
        data.add(AthenaConstants.Key.URL, url);
        AthenaTracker.track(param.adSource, AthenaConstants.Event.IMG_DOWNLOAD, data);
    }
}
