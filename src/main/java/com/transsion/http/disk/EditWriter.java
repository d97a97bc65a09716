package com.transsion.http.disk;

import java.io.File;

/**
 * A CacheWriter that is handed a file to fill. Returning false leaves the entry uncommitted.
 */
public interface EditWriter extends CacheWriter {

    /**
     * Writes the entry's data into the file; true when the entry should be committed.
     */
    boolean write(File file);
}
