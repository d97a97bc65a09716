/*
 * Under the cache's lock, trims the cache to its size limit and rebuilds the journal when
 * required; a closed cache, with no journal writer, is skipped.
 */
package com.transsion.http.disk;

import java.util.concurrent.Callable;

class CleanupTask implements Callable<Void> {

  final DiskLruCache cache;

  CleanupTask(DiskLruCache cache) {
    this.cache = cache;
  }

  @Override public Void call() throws Exception {
    synchronized (cache) {
      if (cache.journalWriter == null) {
        return null; // Closed.
      }

      cache.trimToSize();

      if (cache.journalRebuildRequired()) {
        cache.rebuildJournal();
        cache.redundantOpCount = 0;
      }
    }
    return null;
  }
}
