/*
 * Keeps files for keys in one directory under a total byte bound, and the journal is the only
 * lasting record of which entries exist and how long their values are. open replays the journal
 * into lruEntries, or starts a fresh one. edit hands out at most one Editor per key, whose values
 * are written as .tmp files and renamed into place by commit through completeEdit. get returns a
 * Snapshot of the clean files and logs a READ line. Changes are journaled under the cache's lock
 * while size and redundantOpCount are kept current, and going past maxSize or the redundancy
 * threshold submits cleanupTask. After close, get, edit, remove and flush throw
 * IllegalStateException.
 */
package com.transsion.http.disk;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * A size-bounded cache of files in one directory. Each entry has a key and valueCount values, one
 * file each ("key.i"; "key.i.tmp" while an edit is open). A journal records every change:
 * <pre>
 *   com.transsion.http.disk.DiskLruCache   (magic)
 *   1                                       (journal version)
 *   appVersion
 *   valueCount
 *                                           (blank)
 *   DIRTY key            an edit began
 *   CLEAN key len...     an edit was committed; the value lengths follow
 *   REMOVE key           the entry was dropped (or its first edit aborted)
 *   READ key             the entry was read, for the LRU order
 * </pre>
 * The least recently used entries are dropped once the size passes maxSize; the journal is
 * rewritten compactly when too many lines are redundant.
 */
public final class DiskLruCache implements Closeable {

    static final String JOURNAL_FILE = "journal";
    static final String JOURNAL_FILE_TEMP = "journal.tmp";
    static final String JOURNAL_FILE_BACKUP = "journal.bkp";
    static final String MAGIC = "com.transsion.http.disk.DiskLruCache";
    static final String VERSION = "1";
    private static final String CLEAN = "CLEAN";
    private static final String DIRTY = "DIRTY";
    private static final String REMOVE = "REMOVE";
    private static final String READ = "READ";
    private static final Charset UTF_8 = Charset.forName("UTF-8");
    /**
     * Compaction needs both at least 2000 redundant lines and at least as many as there are live
     * entries; for example, 2500 redundant lines with 3000 entries do not trigger it yet.
     */
    private static final int REDUNDANT_OP_COMPACT_THRESHOLD = 2000;

    private final File directory;
    private final File journalFile;
    private final File journalFileTmp;
    private final File journalFileBackup;
    private final int appVersion;
    private final int valueCount;
    private final long maxSize;
    /**
     * The sum of all committed value lengths; it can exceed maxSize until trimToSize runs.
     */
    private long size = 0;
    Writer journalWriter;
    /**
     * Access-ordered, so every get, including replayed READ lines, moves a key to the end;
     * iteration therefore starts at the least recently used entry, which trimToSize relies on.
     */
    private final LinkedHashMap<String, Entry> lruEntries = new LinkedHashMap<>(0, 0.75f, true);
    /**
     * Counts journal lines beyond one per live entry; READ, REMOVE and each finished edit add one.
     */
    int redundantOpCount;

    /** Trims and compacts in the background. */
    private final ThreadPoolExecutor executorService =
            new ThreadPoolExecutor(0, 1, 60L, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
    /**
     * One instance, given this cache, is submitted every time cleanup is triggered.
     */
    private final CleanupTask cleanupTask = new CleanupTask(this);

    private DiskLruCache(File directory, int appVersion, int valueCount, long maxSize) {
        this.directory = directory;
        this.appVersion = appVersion;
        this.journalFile = new File(directory, JOURNAL_FILE);
        this.journalFileTmp = new File(directory, JOURNAL_FILE_TEMP);
        this.journalFileBackup = new File(directory, JOURNAL_FILE_BACKUP);
        this.valueCount = valueCount;
        this.maxSize = maxSize;
    }

    /**
     * Opens the cache in the directory, creating it when missing. A journal written for another
     * appVersion or valueCount, or an unreadable one, empties the directory.
     */
    public static DiskLruCache open(File directory, int appVersion, int valueCount, long maxSize)
            throws IOException {
        if (maxSize <= 0) {
            throw new IllegalArgumentException("maxSize <= 0");
        }
        if (valueCount <= 0) {
            throw new IllegalArgumentException("valueCount <= 0");
        }
        // A crash during rebuildJournal can leave only the backup.
        File backup = new File(directory, JOURNAL_FILE_BACKUP);
        // With both files present, the journal wins and the backup is discarded; with only the
        // backup present, the backup becomes the journal.
        if (backup.exists()) {
            File journal = new File(directory, JOURNAL_FILE);
            if (journal.exists()) {
                backup.delete();
            } else {
                rename(backup, journal, false);
            }
        }

        DiskLruCache cache = new DiskLruCache(directory, appVersion, valueCount, maxSize);
        if (cache.journalFile.exists()) {
            try {
                cache.readJournal();
                cache.processJournal();
                // Append mode, so new lines follow the replayed ones.
                cache.journalWriter = new BufferedWriter(
                        new OutputStreamWriter(new FileOutputStream(cache.journalFile, true), UTF_8));
                return cache;
            } catch (IOException journalIsCorrupt) {
                // delete's close returns at once because journalWriter is still null; every file
                // in the directory is then removed, and the code below starts an empty cache.
                cache.delete();
            }
        }

        directory.mkdirs();
        // A new instance, because the failed one holds entries and size taken from the bad
        // journal.
        cache = new DiskLruCache(directory, appVersion, valueCount, maxSize);
        cache.rebuildJournal();
        return cache;
    }

    /**
     * As open(directory, appVersion, valueCount, maxSize), but uses fallbackSize as the bound when
     * the directory's disk has less usable space than maxSize.
     */
    public static DiskLruCache open(File directory, int appVersion, int valueCount, long maxSize,
                                    long fallbackSize) throws IOException {
        // Created first because getUsableSpace reports 0 for a path that does not exist, which
        // would always select fallbackSize.
        directory.mkdirs();
        long usable = directory.getUsableSpace();
        // For example, maxSize 50 MiB with 30 MiB free uses fallbackSize, while 60 MiB free keeps
        // 50 MiB; the check happens only at open.
        return open(directory, appVersion, valueCount, usable < maxSize ? fallbackSize : maxSize);
    }

    private void readJournal() throws IOException {
        BufferedReader reader = new BufferedReader(
                new InputStreamReader(new FileInputStream(journalFile), UTF_8));
        try {
            String magic = reader.readLine();
            String version = reader.readLine();
            String appVersionString = reader.readLine();
            String valueCountString = reader.readLine();
            String blank = reader.readLine();
            // Each header line must match exactly; for example, a new appVersion throws here, and
            // open then wipes the cache.
            if (!MAGIC.equals(magic) || !VERSION.equals(version)
                    || !Integer.toString(appVersion).equals(appVersionString)
                    || !Integer.toString(valueCount).equals(valueCountString)
                    || !"".equals(blank)) {
                throw new IOException("unexpected journal header: [" + magic + ", " + version + ", "
                        + appVersionString + ", " + valueCountString + ", " + blank + "]");
            }
            int lineCount = 0;
            String line;
            while ((line = reader.readLine()) != null) {
                readJournalLine(line);
                lineCount++;
            }
            // For example, 10 lines that leave 3 entries count as 7 redundant lines.
            redundantOpCount = lineCount - lruEntries.size();
        } finally {
            reader.close();
        }
    }

    private void readJournalLine(String line) throws IOException {
        // Keys contain no spaces, so the parts are the op, the key, and for CLEAN the lengths.
        String[] parts = line.split(" ");
        if (parts.length < 2) {
            throw new IOException("unexpected journal line: " + line);
        }
        String op = parts[0];
        String key = parts[1];
        // Removing a key that is not present does nothing.
        if (REMOVE.equals(op) && parts.length == 2) {
            lruEntries.remove(key);
            return;
        }
        Entry entry = lruEntries.get(key);
        if (entry == null) {
            entry = new Entry(key);
            lruEntries.put(key, entry);
        }
        // The line needs exactly valueCount lengths, such as "CLEAN k 2048" when valueCount is 1.
        // Clearing the editor marks an earlier DIRTY line as finished.
        if (CLEAN.equals(op) && parts.length == 2 + valueCount) {
            entry.readable = true;
            entry.currentEditor = null;
            try {
                for (int i = 0; i < valueCount; i++) {
                    entry.lengths[i] = Long.parseLong(parts[2 + i]);
                }
            } catch (NumberFormatException e) {
                throw new IOException("unexpected journal line: " + line);
            }
        } else if (DIRTY.equals(op) && parts.length == 2) {
            // If no CLEAN or REMOVE line follows before the end, processJournal drops this entry.
            entry.currentEditor = new Editor(entry);
        } else if (!(READ.equals(op) && parts.length == 2)) {
            throw new IOException("unexpected journal line: " + line);
        }
    }

    /**
     * Adds up the size of the clean entries and drops the entries whose edit never finished.
     */
    private void processJournal() throws IOException {
        // Discards a journal.tmp left by an interrupted rebuild.
        deleteIfExists(journalFileTmp);
        for (Iterator<Entry> i = lruEntries.values().iterator(); i.hasNext(); ) {
            Entry entry = i.next();
            if (entry.currentEditor == null) {
                for (int t = 0; t < valueCount; t++) {
                    size += entry.lengths[t];
                }
            } else {
                // An edit that never finished costs the entry entirely, including any value
                // committed before that edit.
                entry.currentEditor = null;
                for (int t = 0; t < valueCount; t++) {
                    deleteIfExists(entry.getCleanFile(t));
                    deleteIfExists(entry.getDirtyFile(t));
                }
                i.remove();
            }
        }
    }

    /**
     * Writes a new journal holding only the current entries, and replaces the old one with it.
     */
    synchronized void rebuildJournal() throws IOException {
        // Closed before the journal file is renamed underneath it.
        if (journalWriter != null) {
            journalWriter.close();
        }
        Writer writer = new BufferedWriter(
                new OutputStreamWriter(new FileOutputStream(journalFileTmp), UTF_8));
        try {
            // Entries are written in LRU order, so the recency order survives a reopen.
            writer.write(MAGIC + "\n" + VERSION + "\n" + appVersion + "\n" + valueCount + "\n\n");
            for (Entry entry : lruEntries.values()) {
                if (entry.currentEditor != null) {
                    writer.write(DIRTY + ' ' + entry.key + '\n');
                } else {
                    writer.write(CLEAN + ' ' + entry.key + entry.getLengths() + '\n');
                }
            }
        } finally {
            writer.close();
        }

        // The order is journal to backup, tmp to journal, then the backup is deleted; a stop
        // between steps leaves only the backup, which open restores.
        if (journalFile.exists()) {
            rename(journalFile, journalFileBackup, true);
        }
        rename(journalFileTmp, journalFile, false);
        journalFileBackup.delete();

        journalWriter = new BufferedWriter(
                new OutputStreamWriter(new FileOutputStream(journalFile, true), UTF_8));
    }

    private static void deleteIfExists(File file) throws IOException {
        if (file.exists() && !file.delete()) {
            throw new IOException("failed to delete " + file);
        }
    }

    private static void rename(File from, File to, boolean deleteDestination) throws IOException {
        if (deleteDestination) {
            deleteIfExists(to);
        }
        // renameTo reports failure with false, which is turned into an IOException here.
        if (!from.renameTo(to)) {
            throw new IOException("failed to rename " + from + " to " + to);
        }
    }

    /**
     * Returns a snapshot of the entry, or null when it is missing or not yet committed.
     */
    public synchronized Snapshot get(String key) throws IOException {
        checkNotClosed();
        validateKey(key);
        Entry entry = lruEntries.get(key);
        // An entry whose first edit is still open is not readable yet.
        if (entry == null || !entry.readable) {
            return null;
        }
        File[] files = new File[valueCount];
        for (int i = 0; i < valueCount; i++) {
            files[i] = entry.getCleanFile(i);
            if (!files[i].exists()) {
                // A value was deleted behind the cache's back.
                return null;
            }
        }
        // A READ line adds no state, so it counts as redundant at once.
        redundantOpCount++;
        journalWriter.append(READ + ' ' + key + '\n');
        if (journalRebuildRequired()) {
            executorService.submit(cleanupTask);
        }
        return new Snapshot(files);
    }

    /**
     * Returns an editor for the entry, or null when another edit of it is in progress.
     */
    public synchronized Editor edit(String key) throws IOException {
        checkNotClosed();
        validateKey(key);
        Entry entry = lruEntries.get(key);
        // A new key gets its entry at once, but stays unreadable until commit.
        if (entry == null) {
            entry = new Entry(key);
            lruEntries.put(key, entry);
        } else if (entry.currentEditor != null) {
            // A second edit of the same key gets null, and the caller has to try again later.
            return null;
        }
        Editor editor = new Editor(entry);
        entry.currentEditor = editor;
        // Flushed at once, so a crash leaves a DIRTY line and the files are dropped on open.
        journalWriter.write(DIRTY + ' ' + key + '\n');
        journalWriter.flush();
        return editor;
    }

    private synchronized void completeEdit(Editor editor, boolean success) throws IOException {
        Entry entry = editor.entry;
        // Using an editor whose edit is already finished, for example commit after abort, throws
        // here.
        if (entry.currentEditor != editor) {
            throw new IllegalStateException();
        }
        // A first edit must write every value to be committed.
        if (success && !entry.readable) {
            // For example, with valueCount 2, a new entry that wrote only index 0 is turned into
            // an abort.
            for (int i = 0; i < valueCount; i++) {
                if (!entry.getDirtyFile(i).exists()) {
                    success = false;
                    break;
                }
            }
        }
        for (int i = 0; i < valueCount; i++) {
            File dirty = entry.getDirtyFile(i);
            if (success) {
                // On an existing entry, a value that was not written keeps its old clean file.
                if (dirty.exists()) {
                    File clean = entry.getCleanFile(i);
                    rename(dirty, clean, true);
                    long newLength = clean.length();
                    // Adjusts by the difference; for example, an old length of 1000 and a new one
                    // of 1500 add 500.
                    size = size - entry.lengths[i] + newLength;
                    entry.lengths[i] = newLength;
                }
            } else {
                // An abort deletes only the .tmp files; the committed files of a readable entry
                // stay.
                deleteIfExists(dirty);
            }
        }

        redundantOpCount++;
        entry.currentEditor = null;
        // A readable entry stays readable after an abort; only an aborted first edit writes REMOVE
        // and forgets the key.
        if (entry.readable || success) {
            entry.readable = true;
            journalWriter.write(CLEAN + ' ' + entry.key + entry.getLengths() + '\n');
        } else {
            lruEntries.remove(entry.key);
            journalWriter.write(REMOVE + ' ' + entry.key + '\n');
        }
        // Flushed, so the outcome reaches the journal file before the call returns.
        journalWriter.flush();

        if (size > maxSize || journalRebuildRequired()) {
            executorService.submit(cleanupTask);
        }
    }

    /**
     * True when the journal holds enough redundant lines to be worth rewriting.
     */
    boolean journalRebuildRequired() {
        return redundantOpCount >= REDUNDANT_OP_COMPACT_THRESHOLD
                && redundantOpCount >= lruEntries.size();
    }

    /**
     * Drops the entry; entries being edited cannot be removed. Returns whether one was removed.
     */
    public synchronized boolean remove(String key) throws IOException {
        checkNotClosed();
        validateKey(key);
        Entry entry = lruEntries.get(key);
        // Returns false for an unknown key and for an entry that is being edited.
        if (entry == null || entry.currentEditor != null) {
            return false;
        }
        for (int i = 0; i < valueCount; i++) {
            deleteIfExists(entry.getCleanFile(i));
            size -= entry.lengths[i];
            entry.lengths[i] = 0;
        }
        redundantOpCount++;
        // Appended without a flush; flush or close pushes it out.
        journalWriter.append(REMOVE + ' ' + key + '\n');
        lruEntries.remove(key);
        if (journalRebuildRequired()) {
            executorService.submit(cleanupTask);
        }
        return true;
    }

    public synchronized boolean isClosed() {
        return journalWriter == null;
    }

    private void checkNotClosed() {
        if (journalWriter == null) {
            throw new IllegalStateException("cache is closed");
        }
    }

    public synchronized void flush() throws IOException {
        checkNotClosed();
        trimToSize();
        journalWriter.flush();
    }

    /**
     * Aborts the edits in progress, trims and closes the journal.
     */
    public synchronized void close() throws IOException {
        // A second close does nothing.
        if (journalWriter == null) {
            return;
        }
        // Iterates over a copy because an abort can remove an entry from lruEntries while the loop
        // runs.
        for (Entry entry : new ArrayList<>(lruEntries.values())) {
            if (entry.currentEditor != null) {
                entry.currentEditor.abort();
            }
        }
        // Trimmed before the writer closes, because remove still writes journal lines.
        trimToSize();
        journalWriter.close();
        journalWriter = null;
    }

    /**
     * Drops the least recently used entries that are not being edited until the size fits.
     */
    synchronized void trimToSize() throws IOException {
        while (size > maxSize) {
            String eldest = null;
            for (Entry entry : lruEntries.values()) {
                // The first entry without an editor in access order is the least recently used one
                // that can be dropped.
                if (entry.currentEditor == null) {
                    eldest = entry.key;
                    break;
                }
            }
            if (eldest == null) {
                // If every entry is being edited, the trim stops with size still above maxSize.
                return;
            }
            // remove lowers size by the entry's lengths, so the loop makes progress.
            remove(eldest);
        }
    }

    /**
     * Closes the cache and deletes everything in its directory.
     */
    public void delete() throws IOException {
        close();
        deleteContents(directory);
    }

    private static void deleteContents(File dir) throws IOException {
        // listFiles returns null for a missing directory or one that cannot be read.
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                // Emptied first, since File.delete fails on a non-empty directory.
                deleteContents(file);
            }
            deleteIfExists(file);
        }
    }

    private static void validateKey(String key) {
        // Rejects whitespace, / and \; for example, "a b" fails, while a 64-character hex name
        // passes.
        if (key == null || key.isEmpty() || key.length() > 120 || !key.matches("[^\\s/\\\\]+")) {
            throw new IllegalArgumentException("keys must be 1 to 120 characters without spaces or slashes: \"" + key + "\"");
        }
    }

    /**
     * The committed values of an entry as they were when it was read.
     */
    public final class Snapshot {
        private final File[] files;

        private Snapshot(File[] files) {
            this.files = files;
        }

        public File getFile(int index) {
            // Holds only paths, so a stream opened later reads whatever file is at that path at
            // that moment.
            return files[index];
        }

        public InputStream getInputStream(int index) throws FileNotFoundException {
            return new FileInputStream(files[index]);
        }

        public String getString(int index) throws IOException {
            return readFully(getInputStream(index));
        }
    }

    /**
     * Edits the values of an entry; nothing is visible to readers until commit.
     */
    public final class Editor {
        private final Entry entry;
        /**
         * Read only by abortUnlessCommitted.
         */
        private boolean committed;

        private Editor(Entry entry) {
            this.entry = entry;
        }

        /**
         * The file to write the value into.
         */
        public File getFile(int index) {
            synchronized (DiskLruCache.this) {
                // An editor used after commit or abort throws here.
                if (entry.currentEditor != this) {
                    throw new IllegalStateException();
                }
                // Recreates the directory in case it was removed after open.
                directory.mkdirs();
                return entry.getDirtyFile(index);
            }
        }

        public OutputStream newOutputStream(int index) throws IOException {
            return new FileOutputStream(getFile(index));
        }

        public void set(int index, String value) throws IOException {
            OutputStream out = newOutputStream(index);
            try {
                out.write(value.getBytes(UTF_8));
            } finally {
                out.close();
            }
        }

        public void commit() throws IOException {
            completeEdit(this, true);
            // Set only after completeEdit returns, so a commit that throws still lets
            // abortUnlessCommitted try an abort.
            committed = true;
        }

        public void abort() throws IOException {
            completeEdit(this, false);
        }

        public void abortUnlessCommitted() {
            // Swallows the IllegalStateException raised when the edit has already ended, for
            // example after close aborted it.
            if (!committed) {
                try {
                    abort();
                } catch (IOException | IllegalStateException ignored) {
                }
            }
        }
    }

    private final class Entry {
        private final String key;
        private final long[] lengths;
        /**
         * True once any edit of this entry has been committed.
         */
        private boolean readable;
        /**
         * Non-null while an edit is open; at most one edit runs per entry.
         */
        private Editor currentEditor;

        private Entry(String key) {
            this.key = key;
            this.lengths = new long[valueCount];
        }

        String getLengths() {
            // For example, lengths {2048, 17} give " 2048 17"; the leading space lets the result
            // follow the key directly.
            StringBuilder result = new StringBuilder();
            for (long length : lengths) {
                result.append(' ').append(length);
            }
            return result.toString();
        }

        File getCleanFile(int i) {
            // Key "abc" with index 0 gives "abc.0", and the dirty file is "abc.0.tmp".
            return new File(directory, key + "." + i);
        }

        File getDirtyFile(int i) {
            return new File(directory, key + "." + i + ".tmp");
        }
    }

    private static String readFully(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            // Decodes the whole value as UTF-8, as set writes it.
            return new String(out.toByteArray(), UTF_8);
        } finally {
            in.close();
        }
    }
}
