/*
 * Gives each cache key its own ReentrantLock, kept in a shared map guarded by that map's monitor.
 * lock counts the caller as a user before blocking on the key's lock, and unlock removes the entry
 * once the last user leaves. Calls must pair for each key, since an unlock with no entry throws.
 */
package com.transsion.http.disk;

import com.transsion.http.CacheKey;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.locks.ReentrantLock;

/**
 * One lock per cache key, dropped when no thread holds or waits for it.
 */
class KeyLocks {

    private static class Lock {
        final ReentrantLock lock = new ReentrantLock();
        /**
         * Threads holding or waiting on this lock; changed only under the map monitor.
         */
        int users;
    }

    private final Map<CacheKey, Lock> locks = new HashMap<>();

    void lock(CacheKey key) {
        Lock lock;
        synchronized (locks) {
            lock = locks.get(key);
            if (lock == null) {
                lock = new Lock();
                locks.put(key, lock);
            }
            lock.users++;
        }
        // Taken outside the map monitor, so a thread waiting on one key does not stall lock or
        // unlock on other keys.
        lock.lock.lock();
    }

    void unlock(CacheKey key) {
        Lock lock;
        synchronized (locks) {
            lock = locks.get(key);
            if (lock == null) {
                throw new IllegalStateException("unlock without lock: " + key);
            }
            if (--lock.users == 0) {
                locks.remove(key);
            }
        }
        lock.lock.unlock();
    }
}
