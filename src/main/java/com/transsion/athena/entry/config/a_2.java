package com.transsion.athena.entry.config;

import java.util.List;

/**
 * Upload settings read from the global config: k is the key list the server sent (empty until
 * then), e() the body size in KiB from which uploads are gzipped.
 */
public class a_2 {
	public final List<byte[]> k;

	private a_2(GlobalConfig config) {
		k = config.pkgNameBytes;
	}

	public static a_2 c() {
		return new a_2(GlobalConfig.getInstance());
	}

	public int e() {
		return 2;
	}
}
