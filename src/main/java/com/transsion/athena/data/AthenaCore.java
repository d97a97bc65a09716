package com.transsion.athena.data;

import app.athena.util.AthenaHelper;

/**
 * Engine settings: storage folders and limits, the debug switch, the interval between config and
 * push checks, and the step reporter.
 */
public class AthenaCore implements StepCallBack {
	public static final String CONFIG_DIR = "athena_config";
	public static final String DATA_DIR = "athena_data";
	public static final String cacheDirName = "athena_cache";
	/**
	 * 1 MiB: 1024 * 1024 bytes.
	 */
	public static final long minCacheSize = 1024 * 1024;
	/** Records written to disk at once; 1 writes each record as it comes. */
	public static final int batchCount = 1;

	/**
	 * Created eagerly. getInstance and getReporter return this same object.
	 */
	private static final AthenaCore instance = new AthenaCore();
	/**
	 * Volatile, so a change made on a caller's thread is seen at the worker thread's next read.
	 */
	private static volatile boolean debug = false;
	private static volatile boolean test = false;
	/**
	 * 10 * 60 * 1000 ms is 10 minutes. It is read each time a periodic check is scheduled, so a
	 * change applies from the next one.
	 */
	private static volatile long serverInterval = 10 * 60 * 1000;

	public static AthenaCore getInstance() {
		return instance;
	}

	public static StepCallBack getReporter() {
		return instance;
	}

	@Override
	public void step(int tid, int line, String msg) {
		if (isDebug()) {
			AthenaHelper.logger.i("step tid:" + tid + " line:" + line + " " + msg);
		}
	}

	public static void setDebug(boolean isDebug) {
		debug = isDebug;
	}

	public static void setTest(boolean isTest) {
		test = isTest;
	}

	public static boolean isDebug() {
		// Test mode turns step logging on as well.
		return debug || test;
	}

	public static void setServerInterval(long interval) {
		serverInterval = interval;
	}

	public static long getServerInterval() {
		return serverInterval;
	}

	/**
	 * No app of this build asks to keep its data instead of uploading it.
	 */
	public static boolean isStopUpload() {
		return false;
	}

	public static String getDataPath() {
		return null;
	}

	/**
	 * Only tids of apps that were initialized or tracked in this process are pushed.
	 */
	public static boolean isTidEnabled(int tid) {
		return TidRegistry.contains(tid);
	}

	/**
	 * The built-in tids 0 to 10 carry no device id or version.
	 */
	public static boolean isSpecialTid(int tid) {
		// Negative tids are never special.
		return tid >= 0 && tid <= 10;
	}
}
