package com.transsion.athena.data;

import java.util.List;

/**
 * Upload addresses, the upload key list, the step callback and the last network result. The
 * addresses come from the "server.base" setting; unset, there is none and nothing is sent.
 */
public class UploadEnv {
	public static final List<byte[]> defaultKeys = DataKeys.defaultKeys;

	private static volatile boolean netError = false;
	private static volatile int uploads = 0;

	private static String address(String path) {
		String base = System.getProperty("server.base");
		// Unset or empty gives null, never a bare path. Callers must treat null as no server.
		return base == null || base.isEmpty() ? null : base + path;
	}

	/** Common config address. */
	public static String configUrl() {
		return address("/athena/config");
	}

	/** Per-app tid config address. */
	public static String tidConfigUrl() {
		return address("/athena/tid-config");
	}

	/** Upload address. */
	public static String uploadUrl() {
		return address("/athena/upload");
	}

	public static StepCallBack reporter() {
		return AthenaCore.getReporter();
	}

	/** Records whether the last request failed on the network. */
	public static void setNetError(boolean error) {
		netError = error;
	}

	/** Counts an upload attempt. */
	public static void countUpload() {
		uploads++;
	}

	public static String status() {
		// Example output: "uploads:3 netError:false".
		return "uploads:" + uploads + " netError:" + netError;
	}
}
