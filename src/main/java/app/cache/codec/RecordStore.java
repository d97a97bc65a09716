/*
 * Keeps an append-only log of AES-encrypted text records in one file and returns the ones that
 * parse as event JSON. The constructor lays down the header when the file is new or too short.
 * append and readAll then load that header into the shared buffer, pick the key whose index it
 * stores, and write or read record bytes after it. Both hold an exclusive file lock for the whole
 * operation, while readCount and isFull only peek at the count. A record read failure in readAll
 * deletes the whole file.
 */
package app.cache.codec;

import com.transsion.athena.data.DataKeys;
import com.transsion.athena.entry.config.GlobalConfig;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;

import org.json.JSONObject;

// File layout: record count at 0, key index at 4, record end offsets from byte 40,
// encrypted records after the 32808-byte header.
public class RecordStore {
    /**
     * Scratch copy of the whole header: 40 bytes plus 8192 four-byte end offsets (40 + 32768 =
     * 32808). Every read of the header overwrites it.
     */
    private ByteBuffer buffer = null;
    private File file;

    public RecordStore(String path) {
        if (buffer == null) {
            buffer = ByteBuffer.allocate(32808);
        }
        this.file = new File(path);
        if (!this.file.exists()) {
            try {
                file.createNewFile();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        RandomAccessFile raf = null;
        FileChannel channel = null;
        FileLock lock = null;
        try {
            // A file at least 8192 bytes long keeps its header. A new or shorter file gets a fresh
            // one, and since buffer was just allocated, every header byte not set below is zero.
            if (this.file.length() < 8192) {
                raf = new RandomAccessFile(this.file, "rw");
                channel = raf.getChannel();
                lock = channel.lock();
                buffer.putInt(0, 0);
                // The key index is the current time modulo the number of package keys, or of the
                // default keys when there are none; time 1005 with 4 keys gives index 1. Storing
                // it in the header lets append and readAll pick the same key later.
                int index = (int) (GlobalConfig.getInstance().pkgNameBytes.size() > 0 ? System.currentTimeMillis() %
                        (long) GlobalConfig.getInstance().pkgNameBytes.size() : System.currentTimeMillis() %
                        (long) DataKeys.defaultKeys.size());
                buffer.putInt(4, index);
                // Seeds every fourth offset slot with its own slot number. readAll reads only
                // slots below the count, and append writes slot count before raising it, so these
                // values are replaced before they are read.
                for (int i = 0; i < 8192; i += 4) {
                    buffer.putInt((i + 10) * 4, i);
                }
                raf.seek(0);
                raf.write(buffer.array());
            }
        } catch (Exception e2) {
            e2.printStackTrace();
        } finally {
            if (raf != null) {
                try {
                    if (lock != null) {
                        lock.release();
                    }
                    if (channel != null) {
                        channel.close();
                    }
                    raf.close();
                } catch (IOException e3) {
                    e3.printStackTrace();
                }
            }
        }
    }

    public void append(String record) {
        RandomAccessFile raf = null;
        FileChannel channel = null;
        FileLock lock = null;
        try {
            raf = new RandomAccessFile(file, "rw");
            channel = raf.getChannel();
            lock = channel.lock();
            // The header is reread under the lock so each append sees the count and offsets left
            // by earlier writers.
            raf.seek(0);
            raf.read(buffer.array(), 0, 32808);
            int index = buffer.getInt(4);
            byte[] key = GlobalConfig.getInstance().pkgNameBytes.size() > 0 ? GlobalConfig.getInstance().pkgNameBytes.get(index) : DataKeys.defaultKeys.get(index);
            byte[] encrByts = new AesCipher(key).encrypt(record);
            // The new record starts where the previous one ended. A first 48-byte record gets pos
            // 0, sets slot 0 to 48 and is written at 32808. A second 32-byte record gets pos 48,
            // sets slot 1 to 80 and is written at 32856.
            int lastPos = 0;
            int count = buffer.getInt(0);
            if (count > 0) {
                lastPos = buffer.getInt((count + 10 - 1) * 4);
            }
            int pos = lastPos;
            buffer.putInt(0, count + 1);
            buffer.putInt((10 + count) * 4, pos + encrByts.length);
            // Header first, then record bytes. An exception before this point, such as a null
            // result from encrypt, leaves the file unchanged.
            raf.seek(0);
            raf.write(buffer.array());
            raf.seek(pos + 32808);
            raf.write(encrByts, 0, encrByts.length);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (raf != null) {
                try {
                    if (lock != null) {
                        lock.release();
                    }
                    if (channel != null) {
                        channel.close();
                    }
                    raf.close();
                } catch (IOException e2) {
                    e2.printStackTrace();
                }
            }
        }
    }

    /**
     * Reads the count without the lock and returns 0 if it cannot be read. The "rw" mode creates
     * the file if it is missing.
     */
    public int readCount() {
        int result = 0;
        RandomAccessFile raf = null;
        try {
            raf = new RandomAccessFile(file, "rw");
            raf.seek(0);
            result = raf.readInt();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (raf != null) {
                try {
                    raf.close();
                } catch (IOException e2) {
                    e2.printStackTrace();
                }
            }
        }
        return result;
    }

    public String readAll() {
        RandomAccessFile raf = null;
        StringBuilder results = new StringBuilder();
        FileChannel channel = null;
        FileLock lock = null;
        try {
            raf = new RandomAccessFile(file, "rw");
            channel = raf.getChannel();
            lock = channel.lock();
            raf.seek(0);
            raf.read(buffer.array(), 0, 32808);
            int index = buffer.getInt(4);
            byte[] key = GlobalConfig.getInstance().pkgNameBytes.size() > 0 ? GlobalConfig.getInstance().pkgNameBytes.get(index) : DataKeys.defaultKeys.get(index);
            AesCipher aesCipher = new AesCipher(key);
            boolean first = true;
            // After the header read the file pointer sits at 32808, so records are read back to
            // back without seeking. Record i spans from slot i-1 to slot i, or from 0 for the
            // first.
            for (int i = 0; i < buffer.getInt(0); i++) {
                try {
                    byte[] bytes;
                    if (i == 0) {
                        int offsetEnd = buffer.getInt((i + 10) * 4);
                        bytes = new byte[offsetEnd];
                        raf.read(bytes, 0, offsetEnd);
                    } else {
                        int offsetStart = buffer.getInt((i - 1 + 10) * 4);
                        int offsetEnd = buffer.getInt((i + 10) * 4);
                        bytes = new byte[(offsetEnd - offsetStart)];
                        raf.read(bytes, 0, offsetEnd - offsetStart);
                    }
                    // Only records that decrypt to a JSON object holding both tid and event are
                    // kept, joined with newlines. A parse failure just skips that record.
                    String raw = new String(aesCipher.decrypt(bytes));
                    boolean isJson = false;
                    try {
                        JSONObject object = new JSONObject(raw);
                        if (object.has("tid") && object.has("event")) {
                            isJson = true;
                        }
                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }
                    if (isJson) {
                        if (!first) {
                            results.append("\n");
                        }
                        results.append(raw);
                        first = false;
                    }
                } catch (Exception e3) {
                    // Any other failure on a record, such as decrypt returning null, deletes the
                    // file and returns the records gathered so far.
                    e3.printStackTrace();
                    file.delete();
                    if (raf != null) {
                        try {
                            if (lock != null) {
                                lock.release();
                            }
                            if (channel != null) {
                                channel.close();
                            }
                            raf.close();
                        } catch (IOException e4) {
                            e4.printStackTrace();
                        }
                    }
                    return "" + results + "";
                }
            }
            try {
                if (lock != null) {
                    lock.release();
                }
                channel.close();
                raf.close();
            } catch (IOException e8) {
                e8.printStackTrace();
            }
        } catch (Exception e5) {
            // A failure reading the header or building the key also deletes the file and returns
            // what was gathered, usually nothing.
            e5.printStackTrace();
            file.delete();
            if (raf != null) {
                try {
                    if (lock != null) {
                        lock.release();
                    }
                    if (channel != null) {
                        channel.close();
                    }
                    raf.close();
                } catch (IOException e6) {
                    e6.printStackTrace();
                }
            }
            return "" + results + "";
        } catch (Throwable th) {
            // Throwables that are not Exceptions still release the lock and close the file before
            // propagating.
            if (raf != null) {
                try {
                    if (lock != null) {
                        lock.release();
                    }
                    if (channel != null) {
                        channel.close();
                    }
                    raf.close();
                } catch (IOException e7) {
                    e7.printStackTrace();
                }
            }
            throw th;
        }
        return "" + results + "";
    }

    // Returns true once the record count reaches 8192 (or when the count cannot be read).
    public boolean isFull() {
        // 8192 is the number of offset slots: slot 8192 would sit at byte 32808, outside the
        // header buffer.
        RandomAccessFile raf = null;
        try {
            raf = new RandomAccessFile(file, "rw");
            raf.seek(0);
            if (raf.readInt() >= 8192) {
                if (raf != null) {
                    try {
                        raf.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                return true;
            }
            if (raf != null) {
                try {
                    raf.close();
                } catch (IOException e2) {
                    e2.printStackTrace();
                }
            }
            return false;
        } catch (Exception e3) {
            e3.printStackTrace();
            if (raf != null) {
                try {
                    raf.close();
                } catch (IOException e4) {
                    e4.printStackTrace();
                }
            }
        } catch (Throwable th) {
            if (raf != null) {
                try {
                    raf.close();
                } catch (IOException e5) {
                    e5.printStackTrace();
                }
            }
            throw th;
        }
        return true;
    }
}
