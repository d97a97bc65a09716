package com.transsion.athena.data;

import java.util.List;

/**
 * Upload addresses, the upload key list, the step callback and the last network result. The
 * addresses come from the "server.base" setting; unset, there is none and nothing is sent.
 */
public class b_2 {
	public static final List<byte[]> i = DataKeys.defaultKeys;

	private static volatile boolean netError = false;
	private static volatile int uploads = 0;

	private static String address(String path) {
		String base = System.getProperty("server.base");
		return base == null || base.isEmpty() ? null : base + path;
	}

	/** Common config address. */
	public static String a() {
		return address("/athena/config");
	}

	/** Per-app tid config address. */
	public static String g() {
		return address("/athena/tid-config");
	}

	/** Upload address. */
	public static String m() {
		return address("/athena/upload");
	}

	public static StepCallBack l() {
		return AthenaCore.getReporter();
	}

	/** Records whether the last request failed on the network. */
	public static void d(boolean error) {
		netError = error;
	}

	/** Counts an upload attempt. */
	public static void o() {
		uploads++;
	}

	public static String e() {
		return "uploads:" + uploads + " netError:" + netError;
	}
}
