/*
 * Keeps device-wide upload settings as a lazily built singleton stored in the encrypted global.cfg
 * file: cache interval, size threshold, last push time, retry count, flow total, the once and
 * data-disabled flags and a package-name list. Each setter rewrites the whole file at once.
 * applyServerData merges a server response, and getPushState compares the last push time with the
 * cache interval.
 */
package com.transsion.athena.entry.config;

import app.athena.util.AthenaHelper;
import app.cache.codec.EncryptedFile;

import android.text.TextUtils;
import android.util.Log;

import com.transsion.athena.data.AthenaCore;
import com.transsion.core.CoreUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GlobalConfig {
	private final static Object lock = new Object();
	private static GlobalConfig instance;
	private long pushTime = -1;
	/**
	 * 12 hours, 43200000 ms; -1 marks it unset.
	 */
	private long cacheInterval = 12 * 60 * 60 * 1000;
	/**
	 * Server thresholds arrive in units of 1024, so 200 becomes 204800; only positive results
	 * replace this.
	 */
	private long threshold = 150 * 1000;
	private int retryTimes = 0;
	private long flowTotal = 0;
	private boolean once = true;
	private boolean dataDisabled = false;
	public List<String> pkgNames = new ArrayList<>();
	/**
	 * Byte forms of pkgNames at the same index, encoded with the platform default charset; each
	 * method here that changes pkgNames rebuilds both lists.
	 */
	public List<byte[]> pkgNameBytes = new ArrayList<>();

	private GlobalConfig() {
	}

	/**
	 * A file whose JSON fails to parse still yields an instance, because loadFromJson catches its
	 * own exceptions; fields it did not reach keep their defaults.
	 */
	public static GlobalConfig getInstance() {
		synchronized (lock) {
			if (null == instance) {
				String json = EncryptedFile.readDecrypted(new File(getConfigPath()));
				if (!TextUtils.isEmpty(json)) {
					try {
						instance = new GlobalConfig();
						instance.loadFromJson(json);
						// Rebuilds the byte list from pkgNames so the two stay aligned after
						// loading.
						instance.pkgNameBytes.clear();
						for (int i = 0; i < instance.pkgNames.size(); i++) {
							instance.pkgNameBytes.add(instance.pkgNames.get(i).getBytes());
						}
					} catch (Exception e) {
						AthenaHelper.logger.e(Log.getStackTraceString(e));
					}
				}
				if (null == instance) {
					instance = new GlobalConfig();
				}
			}
		}

		return instance;
	}

	private static String getConfigPath() {
		String configPath = CoreUtil.getContext().getFilesDir() + File.separator + AthenaCore.CONFIG_DIR + File.separator;
		File dir = new File(configPath);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return configPath + "global.cfg";
	}

	/**
	 * Like AppConfig, a serialization failure writes nothing, so the file saved before stays.
	 */
	private void save() {
		String cfgPath = GlobalConfig.getConfigPath();
		String raw = "";
		try {
			JSONObject root = new JSONObject();
			root.put("pd", cacheInterval);
			root.put("th", threshold);
			root.put("once", once);
			root.put("pt", pushTime);
			root.put("rt", retryTimes);
			root.put("ft", flowTotal);
			root.put("dd", dataDisabled);
			JSONArray array = new JSONArray();
			for (String p : pkgNames) {
				array.put(p);
			}
			root.put("p", array);
			raw = root.toString();
			EncryptedFile.saveEncrypted(cfgPath, raw);
		} catch (Exception ignore) {
		}
	}

    /**
     * @return 1 when push time or interval is unset, 2 when the interval has elapsed, otherwise 3
     */
    public int getPushState() {
		if (pushTime == -1 || cacheInterval == -1) {
			return 1;
		} else {
			// With push time 1000, interval 43200000 and now 43201000, exactly the interval has
			// passed, so the state is 2.
			return (System.currentTimeMillis() - pushTime) >= cacheInterval ? 2 : 3;
		}
	}

	public long getPushTime() {
		return pushTime;
	}

	public long getCacheInterval() {
		return cacheInterval;
	}

	public void setPushTime(long pushTime) {
		this.pushTime = pushTime;
		save();
	}

	public long getFlowTotal() {
		return flowTotal;
	}

	/**
	 * Keys cv, threshold and once are required; a missing threshold throws after the cache
	 * interval has already changed. A present p array replaces both package lists, and the final
	 * save runs even for empty input or a parse failure.
	 */
	public void applyServerData(String raw) {
		try {
			if (!TextUtils.isEmpty(raw)) {
				JSONObject root = new JSONObject(raw);
				// cv is in hours here, unlike AppConfig where cv is in minutes; e.g. 12 gives
				// 43200000 ms. A cv of -1 stays -1, which getPushState reads as unset.
				cacheInterval = root.getLong("cv") == -1 ? -1 : root.getLong("cv") * 60 * 60 * 1000;
				long total = root.getLong("threshold") * 1024;
				if (total > 0) {
					threshold = total;
					save();
				}
				// Any value other than 1 turns once off.
				once = root.getInt("once") == 1;
				save();
				if (root.has("p")) {
					JSONArray pArray = root.getJSONArray("p");
					pkgNames.clear();
					pkgNameBytes.clear();
					for (int i = 0; i < pArray.length(); i++) {
						pkgNames.add(pArray.getString(i));
						pkgNameBytes.add(pArray.getString(i).getBytes());
					}
				}
			}
		} catch (Exception e) {
			AthenaHelper.logger.e(Log.getStackTraceString(e));
		}
		save();
	}

	public void setRetryTimes(int retryTimes) {
		this.retryTimes = retryTimes;
		save();
	}

	public void setFlowTotal(long flowTotal) {
		this.flowTotal = flowTotal;
		save();
	}

	/**
	 * Setter calls each save while loading, so the file is rewritten field by field, and once more
	 * after the package list; a missing key stops loading partway, with earlier fields already
	 * applied.
	 */
	public void loadFromJson(String raw) {
		try {
			if (!TextUtils.isEmpty(raw)) {
				JSONObject root = new JSONObject(raw);
				// pd holds the cache interval, not a push duration; it matches the key save
				// writes.
				cacheInterval = root.getLong("pd");
				long th_temp = root.getLong("th");
				if (th_temp > 0) {
					threshold = th_temp;
					save();
				}
				once = root.getBoolean("once");
				save();
				setPushTime(root.getLong("pt"));
				setRetryTimes(root.getInt("rt"));
				setFlowTotal(root.getLong("ft"));
				setDataDisabled(root.getBoolean("dd"));
				if (root.has("p")) {
					JSONArray pArray = root.getJSONArray("p");
					pkgNames.clear();
					pkgNameBytes.clear();
					for (int i = 0; i < pArray.length(); i++) {
						pkgNames.add(pArray.getString(i));
						pkgNameBytes.add(pArray.getString(i).getBytes());
					}
					save();
				}
			}
		} catch (Exception e) {
			AthenaHelper.logger.e(Log.getStackTraceString(e));
		}
	}

	public void setDataDisabled(boolean dataDisabled) {
		this.dataDisabled = dataDisabled;
		save();
	}

	public int getRetryTimes() {
		return retryTimes;
	}

	public long getThreshold() {
		return threshold;
	}

	public boolean isDataDisabled() {
		return this.dataDisabled;
	}

	public boolean isOnce() {
		return once;
	}
}
