package com.transsion.athena.data;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Built-in AES keys (16 bytes each): bufferKey encrypts the saved config files, defaultKeys the
 * cached records and uploads until the server's config gives its own key list.
 */
public class DataKeys {
	public static final byte[] bufferKey = "sel-athena-cfg01".getBytes();
	public static final List<byte[]> defaultKeys;

	static {
		List<byte[]> keys = new ArrayList<>();
		keys.add("sel-athena-key01".getBytes());
		keys.add("sel-athena-key02".getBytes());
		keys.add("sel-athena-key03".getBytes());
		// Only the list is unmodifiable; the arrays inside can still be written, so callers must
		// not change them.
		defaultKeys = Collections.unmodifiableList(keys);
	}
}
