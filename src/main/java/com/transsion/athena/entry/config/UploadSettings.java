package com.transsion.athena.entry.config;

import java.util.List;

/**
 * Upload settings read from the global config: keys is the key list the server sent (empty until
 * then), zipThresholdKiB() the body size in KiB from which uploads are gzipped.
 */
public class UploadSettings {
	public final List<byte[]> keys;

	private UploadSettings(GlobalConfig config) {
		// Read once when get() builds this object, so a later config change needs a new get().
		keys = config.pkgNameBytes;
	}

	public static UploadSettings get() {
		return new UploadSettings(GlobalConfig.getInstance());
	}

	public int zipThresholdKiB() {
		// Fixed at 2 KiB, that is 2048 bytes.
		return 2;
	}
}
