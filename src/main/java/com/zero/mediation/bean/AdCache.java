package com.zero.mediation.bean;

import com.zero.common.interfacz.ICacheAd;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Loaded ads kept per slot id until they are taken or their ttl ends. Ads are taken best first
 * (lowest priority value); an expired ad is dropped, destroyed and reported to the watcher.
 */
public class AdCache<T extends ICacheAd> {
    /**
     * Each slot's list is kept in ascending priority order, so index 0 is always the best ad.
     */
    private final HashMap<String, ArrayList<T>> caches = new HashMap<>();
    /**
     * Only one watcher is held; registering again replaces it.
     */
    private AdCacheExpiredWatcher watcher;

    public synchronized void registerWatcher(AdCacheExpiredWatcher watcher) {
        this.watcher = watcher;
    }

    public synchronized void unRegisterWatcher() {
        watcher = null;
    }

    public synchronized void addCache(String slotId, T ad) {
        // Null ads are never stored, so valid can call isExpired on every entry.
        if (ad == null) return;
        ArrayList<T> list = caches.get(slotId);
        if (list == null) {
            list = new ArrayList<>();
            caches.put(slotId, list);
        }
        // An ad already present by equals is ignored and keeps its place.
        if (!list.contains(ad)) {
            // kept sorted by priority, first come first among equals
            int i = 0;
            while (i < list.size() && list.get(i).getPriority() <= ad.getPriority()) i++;
            // Example: with priorities [1, 3, 3, 5], a new 3 goes to index 3, after both existing
            // 3s.
            list.add(i, ad);
        }
    }

    /**
     * A null list throws NullPointerException; null entries are skipped by addCache.
     */
    public synchronized void addCaches(String slotId, ArrayList<T> ads) {
        for (T ad : ads) {
            addCache(slotId, ad);
        }
    }

    public synchronized void removeCache(String slotId, T ad) {
        ArrayList<T> list = caches.get(slotId);
        // Removal goes by equals and takes the first match only.
        if (list != null && ad != null) list.remove(ad);
    }

    public synchronized void removeCaches(String slotId, ArrayList<T> ads) {
        ArrayList<T> list = caches.get(slotId);
        if (list != null && ads != null) list.removeAll(ads);
    }

    public synchronized boolean hasAds(String slotId) {
        // Even this query drops and destroys expired ads.
        return !valid(slotId).isEmpty();
    }

    /**
     * The number of unexpired ads of the given source and placement.
     */
    public synchronized int getAdNum(String slotId, int adSource, String placementId) {
        int num = 0;
        for (T ad : valid(slotId)) {
            // A null placementId matches only ads whose placement id is also null.
            if (ad.getAdSource() == adSource && (placementId == null ? ad.getPlacementId() == null : placementId.equals(ad.getPlacementId()))) {
                num++;
            }
        }
        return num;
    }

    /**
     * Takes the best unexpired ad out of the cache, or null.
     */
    public synchronized T getCache(String slotId) {
        ArrayList<T> list = valid(slotId);
        // The ad leaves the cache, and the caller now holds it.
        return list.isEmpty() ? null : list.remove(0);
    }

    /**
     * Takes up to num of the best unexpired ads out of the cache.
     */
    public synchronized ArrayList<T> getCaches(String slotId, int num) {
        ArrayList<T> list = valid(slotId);
        ArrayList<T> result = new ArrayList<>();
        // Returns fewer than num when the cache runs short; a num of zero or less returns an empty
        // list.
        while (result.size() < num && !list.isEmpty()) {
            result.add(list.remove(0));
        }
        return result;
    }

    /** The slot's list after expired ads are dropped. */
    private ArrayList<T> valid(String slotId) {
        // An unknown slot gets a fresh empty list that is not stored in caches.
        ArrayList<T> list = caches.get(slotId);
        if (list == null) return new ArrayList<>();
        Iterator<T> iterator = list.iterator();
        while (iterator.hasNext()) {
            T ad = iterator.next();
            if (ad.isExpired()) {
                iterator.remove();
                // The watcher is told about the ad before destroyAd runs on it.
                if (watcher != null) watcher.onExpired(ad);
                ad.destroyAd();
            }
        }
        // This is the stored list itself, not a copy, so a caller's remove(0) takes the ad out of
        // the cache.
        return list;
    }

    public interface AdCacheExpiredWatcher {
        /**
         * Called while the cache's lock is held, and before the ad is destroyed.
         */
        void onExpired(ICacheAd ad);
    }
}
