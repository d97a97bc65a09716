/*
 * Tests AdCache, a store of ICacheAd items kept per key, using a small Ad double whose priority,
 * source, placement and expiry the test sets. getCache and getCaches hand out the best
 * (lowest-number) priority first and remove what they return. An ad added twice is served once.
 * getAdNum counts the ads of one source and placement, drops expired ads, destroys them and
 * reports them to a registered watcher. A bare TAdNativeInfo can be cached and destroyed.
 */
package com.zero.mediation.bean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.zero.common.bean.TAdNativeInfo;
import com.zero.common.interfacz.ICacheAd;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AdCacheTest {

    /** A cached ad of a source and placement, with a priority, that can be made to expire. */
    static class Ad implements ICacheAd {
        final int priority;
        final int source;
        final String pmid;
        boolean expired;
        boolean destroyed;

        Ad(int priority, int source, String pmid) {
            this.priority = priority;
            this.source = source;
            this.pmid = pmid;
        }

        @Override public int getPriority() { return priority; }
        /**
         * Expiry shows both in isExpired and as a zero valid time limit.
         */
        @Override public long getValidTimeLimit() { return expired ? 0 : 1000; }
        @Override public int getAdType() { return 1; }
        @Override public int getAdSource() { return source; }
        @Override public void setAdSource(int adSource) { }
        @Override public String getCid() { return "1"; }
        @Override public String getPlacementId() { return pmid; }
        @Override public void destroyAd() { destroyed = true; }
        @Override public boolean isExpired() { return expired; }
    }

    @Test
    public void adsAreTakenBestPriorityFirstAndOnlyOnce() {
        AdCache<Ad> cache = new AdCache<>();
        Ad low = new Ad(3, 2, "a");
        Ad best = new Ad(1, 4, "b");
        Ad bestToo = new Ad(1, 2, "c");
        cache.addCaches("slot", new ArrayList<>(Arrays.asList(low, best, bestToo)));
        // best is added a second time but, as the asserts show, is served only once.
        cache.addCache("slot", best);
        cache.addCache("other", new Ad(0, 2, "d"));

        // Of the two priority-1 ads, best comes first, since it was listed before bestToo.
        assertSame(best, cache.getCache("slot"));
        // Asking for 5 when two remain returns those two in priority order and leaves the slot
        // empty.
        assertEquals(Arrays.asList(bestToo, low), cache.getCaches("slot", 5));
        assertFalse(cache.hasAds("slot"));
        assertNull(cache.getCache("slot"));
        // Keys are independent: emptying "slot" leaves "other" untouched.
        assertTrue(cache.hasAds("other"));
    }

    @Test
    public void expiredAdsAreDroppedDestroyedAndReported() {
        AdCache<Ad> cache = new AdCache<>();
        final List<ICacheAd> reported = new ArrayList<>();
        cache.registerWatcher(new AdCache.AdCacheExpiredWatcher() {
            @Override
            public void onExpired(ICacheAd ad) {
                reported.add(ad);
            }
        });
        Ad old = new Ad(1, 2, "a");
        Ad fresh = new Ad(2, 2, "a");
        cache.addCache("slot", old);
        cache.addCache("slot", fresh);
        cache.addCache("slot", new Ad(2, 4, "a"));
        // Only source 2 with placement "a" is counted, so the source-4 ad is left out, giving 2.
        assertEquals(2, cache.getAdNum("slot", 2, "a"));

        old.expired = true;
        // The count itself runs the expiry check: it drops old, calls its destroyAd and notifies
        // the watcher once, leaving 1.
        assertEquals(1, cache.getAdNum("slot", 2, "a"));
        assertTrue(old.destroyed);
        assertEquals(Arrays.asList((ICacheAd) old), reported);
        // The surviving priority-2 ad is now the one served.
        assertSame(fresh, cache.getCache("slot"));
    }

    @Test
    public void nativeAdWithNoWrapperOrImagesIsTakenAndDestroyed() {
        AdCache<TAdNativeInfo> cache = new AdCache<>();
        TAdNativeInfo info = new TAdNativeInfo();
        cache.addCache("slot", info);

        assertSame(info, cache.getCache("slot"));
        info.destroyAd();
        // A native info with no wrapper or images is still marked released by destroyAd.
        assertTrue(info.isRelease());
    }
}
