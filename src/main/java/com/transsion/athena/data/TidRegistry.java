package com.transsion.athena.data;

import java.util.ArrayList;
import java.util.List;

/**
 * The app ids (a tid's first four digits) that were initialized or tracked in this process; the
 * config is requested for each of them.
 */
public class TidRegistry {
	private static final List<Integer> appIds = new ArrayList<>();

	/**
	 * @return true when the tid's app id was not registered before
	 */
	public static synchronized boolean register(int tid) {
		int appId = appIdOf(tid);
		// Duplicates are skipped, so each app id is listed once.
		if (appIds.contains(appId)) {
			return false;
		}
		appIds.add(appId);
		return true;
	}

	public static synchronized boolean contains(int tid) {
		return appIds.contains(appIdOf(tid));
	}

	public static synchronized List<Integer> getTids() {
		// A copy, so callers can iterate it outside the lock.
		return new ArrayList<>(appIds);
	}

	private static int appIdOf(int tid) {
		String s = String.valueOf(tid);
		// A tid longer than four characters is cut to its first four, e.g. 10010023 gives 1001. A
		// shorter tid is its own app id.
		return s.length() > 4 ? Integer.parseInt(s.substring(0, 4)) : tid;
	}
}
