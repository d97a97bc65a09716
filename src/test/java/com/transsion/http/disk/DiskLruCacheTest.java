/*
 * Tests DiskLruCache directly, and once through DiskCache, each in its own temporary folder. The
 * tests cover commit and abort, journal recovery when an edit was left unfinished, least recently
 * used eviction, and compaction of the journal. Every cache has a single value per entry, written
 * at index 0 by put.
 */
package com.transsion.http.disk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.transsion.http.UrlKey;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class DiskLruCacheTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private static void put(DiskLruCache cache, String key, String value) throws IOException {
        // If the key already has an open edit, edit gives null (as checked in the reopen test),
        // and this helper would then fail on the set call.
        DiskLruCache.Editor editor = cache.edit(key);
        editor.set(0, value);
        editor.commit();
    }

    @Test
    public void writeFileNamesTheCommittedFileOrNothing() throws IOException {
        DiskCache cache = new DiskCache(tmp.newFolder(), 1000, 1000);
        UrlKey key = new UrlKey("http://127.0.0.1/a.png");
        // The writer reports success by returning true, and writeFile then returns the path of the
        // committed file.
        String path = cache.writeFile(key, (EditWriter) file -> {
            try {
                Files.write(file.toPath(), new byte[] {1, 2});
                return true;
            } catch (IOException e) {
                return false;
            }
        });
        assertEquals(cache.getFile(key).getPath(), path);
        // A writer that returns false must make writeFile return null.
        assertNull(cache.writeFile(new UrlKey("http://127.0.0.1/b.png"), (EditWriter) file -> false));
        cache.close();
    }

    @Test
    public void committedEntriesSurviveReopenAndUnfinishedEditsDoNot() throws IOException {
        File dir = tmp.newFolder();
        DiskLruCache cache = DiskLruCache.open(dir, 1, 1, 1000);
        put(cache, "a", "alpha");
        DiskLruCache.Editor second = cache.edit("a");
        assertNull(cache.edit("a")); // one edit per key at a time
        second.set(0, "changed");
        // Aborting keeps the committed "alpha", which the reopened cache reads back below.
        second.abort();
        DiskLruCache.Editor fresh = cache.edit("b");
        fresh.set(0, "never committed");
        assertNull(cache.get("b")); // not visible before commit
        // Flushing writes the journal to disk, so the reopen below finds "b" still open for
        // editing.
        cache.flush();
        // Reopening while "b" is still DIRTY in the journal, as after a crash.
        DiskLruCache reopened = DiskLruCache.open(dir, 1, 1, 1000);
        assertEquals("alpha", reopened.get("a").getString(0));
        assertNull(reopened.get("b"));
        // The temporary file of the unfinished edit, named key.index.tmp, must be deleted on
        // reopen.
        assertFalse(new File(dir, "b.0.tmp").exists());
        reopened.close();
        assertTrue(reopened.isClosed());

        // Another app version discards the entries.
        assertNull(DiskLruCache.open(dir, 2, 1, 1000).get("a"));
    }

    @Test
    public void leastRecentlyUsedEntryIsEvictedOverMaxSize() throws IOException {
        // The limit of 10 means that three 4-byte values, 12 in all, do not fit. Reading "a" after
        // "b" was written leaves "b" as the least recently used entry, and evicting it leaves 8.
        DiskLruCache cache = DiskLruCache.open(tmp.newFolder(), 1, 1, 10);
        put(cache, "a", "aaaa");
        put(cache, "b", "bbbb");
        cache.get("a"); // a is now more recent than b
        put(cache, "c", "cccc");
        cache.flush();
        assertNull(cache.get("b"));
        assertEquals("aaaa", cache.get("a").getString(0));
        assertEquals("cccc", cache.get("c").getString(0));
        // remove reports true for an existing entry, and the entry can no longer be read
        // afterwards.
        assertTrue(cache.remove("a"));
        assertNull(cache.get("a"));
    }

    @Test
    public void journalIsRebuiltCompactlyAfterManyRedundantLines() throws Exception {
        File dir = tmp.newFolder();
        DiskLruCache cache = DiskLruCache.open(dir, 1, 1, 1000);
        put(cache, "a", "alpha");
        // Each read adds a journal line, so 2000 reads make the journal far longer than its one
        // live entry needs.
        for (int i = 0; i < 2000; i++) {
            cache.get("a");
        }
        // The 2000th read already queues a cleanup; running one here makes sure it has happened.
        new CleanupTask(cache).call();
        // After the rebuild, fewer than 20 lines remain, and reopening from the new journal still
        // finds "a".
        assertTrue(Files.readAllLines(new File(dir, DiskLruCache.JOURNAL_FILE).toPath()).size() < 20);
        assertEquals("alpha", DiskLruCache.open(dir, 1, 1, 1000).get("a").getString(0));
    }
}
