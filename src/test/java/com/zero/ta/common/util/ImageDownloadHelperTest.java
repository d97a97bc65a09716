/*
 * Checks ImageDownloadHelper's pre-caching against the local server through one listener that
 * counts successes and failures and keeps the last error code. One test checks, by preCache value,
 * which images get a drawable and which are only marked cached, and that an image without a URL is
 * skipped. Another expects a reply that does not decode to be reported with error code 9013. The
 * last expects a list of missing images to produce a single failure callback.
 */
package com.zero.ta.common.util;

import static com.zero.mediation.config.MediationTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.selvirel.run.StandInRunner;
import com.zero.ta.common.bean.TaNativeInfo;
import com.zero.ta.common.constant.TaErrorCode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowBitmapFactory;

import java.util.Arrays;
import java.util.concurrent.atomic.AtomicInteger;

import standin.StandInServer;

@RunWith(StandInRunner.class)
public class ImageDownloadHelperTest {
    /**
     * The counters are atomic because callbacks may arrive on a different thread from the one
     * polling in waitFor.
     */
    private final AtomicInteger cached = new AtomicInteger();
    private final AtomicInteger failed = new AtomicInteger();
    /**
     * Only the code from the latest failure is kept.
     */
    private volatile TaErrorCode error;

    private final ImageDownloadHelper.ImageListener listener = new ImageDownloadHelper.ImageListener() {
        @Override
        public void onImagesCached() {
            cached.incrementAndGet();
        }

        @Override
        public void onImagesFailedToCache(TaErrorCode errorCode) {
            error = errorCode;
            failed.incrementAndGet();
        }
    };

    private static TaNativeInfo.Image image(String url, int preCache) {
        TaNativeInfo.Image image = new TaNativeInfo.Image();
        image.setImgUrl(url);
        image.preCache = preCache;
        return image;
    }

    @Test
    public void decodedImagesKeepTheirDrawableDiskOnlyOnesAreOnlyCachedAndOnesWithoutUrlAreSkipped() throws Exception {
        String base = StandInServer.start();
        // preCache 1 is expected to decode the image and keep a drawable, 3 to cache it only; the
        // image with an empty URL and preCache 2 is expected to stay uncached.
        TaNativeInfo.Image icon = image(base + "/creative/icon.png", 1);
        TaNativeInfo.Image splash = image(base + "/creative/image.png", 3);
        TaNativeInfo.Image none = image("", 2);
        // The context is null; a single onImagesCached is expected for the whole list, not one per
        // image.
        ImageDownloadHelper.preCacheNativeImageList(null, Arrays.asList(icon, splash, none), listener);
        waitFor(() -> cached.get() == 1);
        assertNotNull(icon.getDrawable());
        assertTrue(icon.isCached());
        assertNull(splash.getDrawable());
        assertTrue(splash.isCached());
        assertFalse(none.isCached());
    }

    @Test
    public void aReplyThatIsNoImageIsReportedAsAFailure() throws Exception {
        // as on a device, bytes that are no image decode to no bitmap
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        String base = StandInServer.start();
        TaNativeInfo.Image page = image(base + "/landing/page", 1);
        ImageDownloadHelper.preCacheNativeImageList(null, Arrays.asList(page), listener);
        // Waiting on the sum ends the wait on either callback, so an unexpected success fails the
        // assertions below instead of timing out.
        waitFor(() -> failed.get() + cached.get() == 1);
        assertEquals(1, failed.get());
        assertEquals(9013, error.getErrorCode());
        assertFalse(page.isCached());
    }

    @Test
    public void aFailedImageIsReportedOnce() throws Exception {
        String base = StandInServer.start();
        ImageDownloadHelper.preCacheImages(null, Arrays.asList(base + "/missing/a.png", base + "/missing/b.png"), listener);
        waitFor(() -> failed.get() == 1);
        // After the first failure the test sleeps and drains the main looper, giving a late second
        // failure callback time to arrive and be counted.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, failed.get());
        assertEquals(0, cached.get());
        assertNotNull(error);
    }
}
