/*
 * Checks how records handed to DiskSubmitter are laid out in the upload cache directory and how
 * that directory is kept under its size limit. Each record lands in a file named from a prefix,
 * its tid and trailing dashes. The flag 1 gives the f_ prefix and 0 the r_ prefix, and once the
 * current file is full a new one with one more dash is begun. The tests share UploadManager's
 * static cache path and limit, so the test that lowers the limit restores a large one when it
 * ends.
 */
package app.upload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.transsion.athena.data.submit.DiskSubmitter;
import com.transsion.ga.AthenaAnalyticsTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.stream.Collectors;

import app.cache.codec.RecordStore;

@RunWith(RobolectricTestRunner.class)
public class UploadManagerTest {

    @Test
    public void recordsOfATidShareOneFastFileUntilItIsFull() throws Exception {
        DiskSubmitter submitter = new DiskSubmitter(RuntimeEnvironment.getApplication());
        String record = "{\"tid\":10490001,\"event\":\"e\"}";
        // Two submissions of the same tid with the same flag; both must go into one file, which is
        // read back below with a count of 2.
        submitter.onSubmitResult(record, 10490001, 1);
        submitter.onSubmitResult(record, 10490001, 1);

        File first = new File(UploadManager.getCachePath(), "f_10490001-");
        assertEquals(Arrays.asList("f_10490001-"), UploadHelper.listSortedFiles(UploadManager.getCachePath()).stream()
                .map(File::getName).filter(name -> name.contains("10490001")).collect(Collectors.toList()));
        RecordStore store = new RecordStore(first.getPath());
        assertEquals(2, store.readCount());
        assertFalse(store.isFull());

        // Overwrites the file's first four bytes with 8192, after which the same store reports
        // itself full, so the next record for this tid must start the file with two dashes.
        try (RandomAccessFile raf = new RandomAccessFile(first, "rw")) {
            raf.writeInt(8192);
        }
        assertTrue(store.isFull());
        submitter.onSubmitResult(record, 10490001, 1);
        assertEquals(1, new RecordStore(new File(UploadManager.getCachePath(), "f_10490001--").getPath()).readCount());
    }

    @Test
    public void aTidsRecordsStayOutOfTheFileOfALongerTidBeginningWithIt() {
        DiskSubmitter submitter = new DiskSubmitter(RuntimeEnvironment.getApplication());
        // 10490012 is a prefix of 104900123. The trailing dash in each name keeps the shorter tid
        // out of the longer tid's file, so that file still holds one record.
        submitter.onSubmitResult("{\"tid\":104900123}", 104900123, 0);
        submitter.onSubmitResult("{\"tid\":10490012}", 10490012, 0);
        assertEquals(1, new RecordStore(new File(UploadManager.getCachePath(), "r_104900123-").getPath()).readCount());
        assertTrue(new File(UploadManager.getCachePath(), "r_10490012-").exists());
    }

    @Test
    public void aTrimmedCacheIsMeasuredAgainSoTheNextSaveKeepsWhatIsWithinTheLimit() throws Exception {
        AthenaAnalyticsTest.flushAthenaThread(); // the app's start sets its own limit there
        UploadManager.init(RuntimeEnvironment.getApplication(), 0); // the least limit, 1 MiB
        try {
            // Two 700 KiB files make 1400 KiB, above the 1024 KiB limit, and their modification
            // times mark which one is older.
            File older = new File(UploadManager.getCachePath(), "r_10490021-");
            File newer = new File(UploadManager.getCachePath(), "r_10490022-");
            for (File file : new File[] {older, newer}) {
                try (RandomAccessFile raf = new RandomAccessFile(file, "rw")) {
                    raf.setLength(700 * 1024);
                }
            }
            older.setLastModified(1000);
            newer.setLastModified(2000);
            // The size is measured afresh at least every 100 calls.
            while (UploadManager.getCacheSize() < 1400 * 1024) {
            }
            // The first save trims the cache by removing the older file. The size is then measured
            // again: 700 KiB plus a small record is within the limit, so the second save must
            // leave the newer file.
            UploadManager.saveData(false, 10490023, "{\"n\":1}");
            assertFalse(older.exists());
            UploadManager.saveData(false, 10490023, "{\"n\":2}");
            assertTrue(newer.exists());
        } finally {
            // Puts back a 10,240,000-byte limit so later tests are not trimmed.
            UploadManager.init(RuntimeEnvironment.getApplication(), 10 * 1024L * 1000);
        }
    }

    @Test
    public void aCopiedRecordFileGetsNoWiderRightsThanItsSource() throws Exception {
        File source = new File(RuntimeEnvironment.getApplication().getFilesDir(), "r_10490031-");
        new RecordStore(source.getPath()).append("{\"n\":1}");
        File copy = new File(RuntimeEnvironment.getApplication().getFilesDir(), "r_10490031-copy");
        // The copy must carry the same POSIX permission set as the source, no more.
        UploadHelper.copyFile(source.getPath(), copy.getPath());
        assertEquals(Files.getPosixFilePermissions(source.toPath()), Files.getPosixFilePermissions(copy.toPath()));
    }
}
