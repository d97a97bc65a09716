package app.upload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.transsion.athena.data.submit.DiskSubmitter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.Arrays;
import java.util.stream.Collectors;

import app.cache.codec.RecordStore;

@RunWith(RobolectricTestRunner.class)
public class UploadManagerTest {

    @Test
    public void recordsOfATidShareOneFastFileUntilItIsFull() throws Exception {
        DiskSubmitter submitter = new DiskSubmitter(RuntimeEnvironment.getApplication());
        String record = "{\"tid\":10490001,\"event\":\"e\"}";
        submitter.onSubmitResult(record, 10490001, 1);
        submitter.onSubmitResult(record, 10490001, 1);

        File first = new File(UploadManager.getCachePath(), "f_10490001-");
        assertEquals(Arrays.asList("f_10490001-"), UploadHelper.listSortedFiles(UploadManager.getCachePath()).stream()
                .map(File::getName).filter(name -> name.contains("10490001")).collect(Collectors.toList()));
        RecordStore store = new RecordStore(first.getPath());
        assertEquals(2, store.readCount());
        assertFalse(store.isFull());

        try (RandomAccessFile raf = new RandomAccessFile(first, "rw")) {
            raf.writeInt(8192);
        }
        assertTrue(store.isFull());
        submitter.onSubmitResult(record, 10490001, 1);
        assertEquals(1, new RecordStore(new File(UploadManager.getCachePath(), "f_10490001--").getPath()).readCount());
    }
}
