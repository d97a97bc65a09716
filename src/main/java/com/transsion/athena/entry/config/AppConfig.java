/*
 * Holds per-tid push and sampling settings as a lazily built singleton backed by the encrypted
 * app.cfg file. Server-sent entries and those for tids 0 to 10 live in tidConfigs, while defaults
 * made on demand for other tids live in genConfigs, and lookups try tidConfigs first.
 * setServerData merges server responses, most mutators then call saveConfig, and the query methods
 * turn a tid's DataConfig into push, sampling and cache decisions.
 */
package com.transsion.athena.entry.config;

import app.athena.util.AthenaHelper;
import app.cache.codec.EncryptedFile;

import android.text.TextUtils;
import android.util.Log;

import com.transsion.athena.data.AthenaCore;
import com.transsion.athena.data.StepCallBack;
import com.transsion.athena.data.track.ConfigHandler;
import com.transsion.core.CoreUtil;
import com.transsion.core.deviceinfo.DeviceInfo;
import com.transsion.ga.AthenaAnalytics;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class AppConfig {
	private final static Object lock = new Object();
	public final static String TAG = "com.transsion.athena.entry.config.AppConfig";
	public final static int PUSH_TIME_ERROR = -1;
	public final static int PUSH_TIME_NORMAL = 2;
	public final static int PUSH_TIME_OUT = 1;
	public List<TidConfig> tidConfigs = new ArrayList<>();
	public List<TidConfig> genConfigs = new ArrayList<>();

	private static AppConfig instance;

	private AppConfig() {
	}

	private static String getConfigPath() {
		String configPath = CoreUtil.getContext().getFilesDir() + File.separator + AthenaCore.CONFIG_DIR + File.separator;
		File dir = new File(configPath);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return configPath + "app.cfg";
	}

	/**
	 * A serialization failure writes nothing, so the file saved before stays.
	 */
	private synchronized void saveConfig() {
		String cfgPath = AppConfig.getConfigPath();
		String raw = "";
		try {
			JSONObject root = new JSONObject();
			JSONArray array = new JSONArray();
			for (TidConfig config : genConfigs) {
				array.put(configToJson(config));
			}
			root.put("gen", array);
			array = new JSONArray();
			for (TidConfig config : tidConfigs) {
				array.put(configToJson(config));
			}
			root.put("tfg", array);
			raw = root.toString();
			EncryptedFile.saveEncrypted(cfgPath, raw);
		} catch (Exception ignore) {
		}
	}

	public static AppConfig getInstance() {
		synchronized (lock) {
			if (null == instance) {
				String json = EncryptedFile.readDecrypted(new File(AppConfig.getConfigPath()));
				if (!TextUtils.isEmpty(json)) {
					try {
						instance = new AppConfig();
						instance.loadConfigs(json);
						if (instance.tidConfigs.size() > 0) {
							AthenaCore.setServerInterval(instance.tidConfigs.get(instance.tidConfigs.size() - 1).getDataConfig().getServerInterval());
						}
					} catch (Exception e) {
						AthenaHelper.logger.e(Log.getStackTraceString(e));
					}
				}
				// Also replaces an instance whose load produced no tid entries, for example an
				// empty tfg array, discarding any gen entries it read; the fresh one gets tids 0
				// to 10 with push duration 0.
				if (null == instance || instance.tidConfigs.isEmpty()) {
					instance = new AppConfig();
					instance.initTidConfigs(0);
				}
			}
		}

		return instance;
	}

	/**
	 * Matches by tid divided by 10000, so appArray 123 covers tids 1230000 to 1239999; each match
	 * gets the flag and one more cached item, and the file is saved even with no match.
	 */
	public void changeAppDataFlag(int appArray, int flag) {
		for (TidConfig cfg : tidConfigs) {
			if (cfg.getTid() / 10000 == appArray) {
				cfg.getDataConfig().setDataFlag(flag);
				cfg.getDataConfig().incrementCachedCount();
			}
		}
		saveConfig();
	}

	/**
	 * Never creates an entry; an unknown tid is only reported. The file is saved only when the
	 * flag changes, so a count increment alone stays in memory until a later save.
	 */
	public void changeDataFlag(int tid, int flag) {
		TidConfig config = findConfigByTid(tid);
		if (null == config) {
			config = findGenConfigByTid(tid);
		}
		if (null != config) {
			if (flag != config.getDataConfig().getDataFlag()) {
				config.getDataConfig().setDataFlag(flag);
				saveConfig();
			}
			config.getDataConfig().incrementCachedCount();
		} else {
			AthenaCore.getReporter().step(tid, StepCallBack.STEP_NO_CONFIG, "tid:" + tid);
		}
	}

	/**
	 * @return true once a cache limit is set and the cached count has reached it
	 */
	public boolean checkCachedItems(int tid) {
		// An unknown tid gets a generated default whose cache limit is 0, so the result is false;
		// with a limit of 50 and 50 cached items it is true.
		TidConfig config = queryOrGenConfigByTid(tid);
		DataConfig cfg = config.getDataConfig();
		return cfg.getCacheLimit() != 0 && cfg.getCacheLimit() <= cfg.getCachedCount();
	}

	/**
	 * Offers only enabled tidConfigs entries with a data flag other than -1; generated entries
	 * never reach the handler.
	 */
	public synchronized boolean checkConfig(ConfigHandler handler) {
		for (TidConfig config : tidConfigs) {
			if (AthenaCore.isTidEnabled(config.getTid())) {
				if (config.getDataConfig().getDataFlag() != -1) {
					handler.handleConfig(config);
				}
			}
		}
		return true;
	}

	public int checkTimeMode(int tid) {
		long pushTime = queryOrGenConfigByTid(tid).getDataConfig().getPushTime();
		long pushDuration = queryOrGenConfigByTid(tid).getDataConfig().getPushDuration();
		AthenaHelper.logger.i("tid config tid:" + tid + " " + queryOrGenConfigByTid(tid).getDataConfig().toString());
		AthenaHelper.logger.i("currentTime:" + System.currentTimeMillis() + " pushTime:"
				+ pushTime + " pushDuration:" + pushDuration + " should to post data, out of Time is "
				+ ((System.currentTimeMillis() - pushTime) >= pushDuration));

		// A -1 in either value yields PUSH_TIME_ERROR. Otherwise, with push time 1000, duration
		// 600000 and now 700000, 699000 ms have passed, which is at least the duration, so
		// PUSH_TIME_OUT.
		if (pushTime != -1 && pushDuration != -1) {
			boolean isOutTime = ((System.currentTimeMillis() - pushTime) >= pushDuration);
			if (isOutTime) {
				return PUSH_TIME_OUT;
			} else {
				return PUSH_TIME_NORMAL;
			}
		} else {
			return PUSH_TIME_ERROR;
		}
	}

	/**
	 * A nonzero appId must match exactly; with appId 0 the tid's decimal prefix is compared, so
	 * tid 1234567 matches appId 123 and also appId 1. The first match wins, and genConfigs are not
	 * searched.
	 */
	public synchronized TidConfig findConfigByAppId(long appId) {
		for (TidConfig config : tidConfigs) {
			if (config.getAppId() != 0) {
				if (config.getAppId() == appId) {
					return config;
				}
			} else {
				if (("" + config.getTid()).startsWith("" + appId)) {
					return config;
				}
			}
		}
		return null;
	}

	public synchronized TidConfig findConfigByTid(long tid) {
		for (TidConfig config : tidConfigs) {
			if (config.getTid() == tid) {
				return config;
			}
		}
		return null;
	}

	/**
	 * Returns -1 when the sampling gates reject this device, else the push duration. The gates run
	 * only when urHash, gMin or gMax differ from the defaults 100, 0 and 100, so a generated entry
	 * always passes.
	 */
	public long getPushDuring(int tid) {
		TidConfig tidConfig = queryOrGenConfigByTid(tid);
		long pushDuration = tidConfig.getDataConfig().getPushDuration();
		int urHash = tidConfig.getDataConfig().getUrHash();
		if (urHash != 100 || tidConfig.getDataConfig().getGMin() != 0 || tidConfig.getDataConfig().getGMax() != 100) {
			long localHash = AthenaHelper.getClockTick();
			String gaId = DeviceInfo.getGAId();
			// Compared with gMin and gMax inclusively: with gMin 0 and gMax 30, a hash of 42 is
			// dropped.
			int gaidHash = Math.abs(gaId.hashCode()) % 100;
			AthenaHelper.logger.i("local Hash: " + localHash + "  config urHash: " + urHash);
			AthenaHelper.logger.i(String.format(Locale.ENGLISH, "Local gaidHash = %s config gHash (%d, %d)", gaidHash, tidConfig.getDataConfig().getGMin(), tidConfig.getDataConfig().getGMax()));

			// 判断cv的hash值
			if (localHash <= urHash) {
				// 判断ga id的hash校验值
				if (gaidHash < tidConfig.getDataConfig().getGMin() || gaidHash > tidConfig.getDataConfig().getGMax()) {
					// 当gaid校验不通过时，则直接抛弃这些数据
					AthenaHelper.logger.i("Because of the hash, Ignore this point true");
					return -1;
				}
			} else {
				AthenaHelper.logger.i("Because of the hash, Ignore this point true");
				return -1;
			}
		}
		return pushDuration;
	}

	/**
	 * Only tidConfigs is searched, and a tid absent there needs hashing. Otherwise hashing is
	 * needed when the gaid hash is on or outside enMin and enMax: with 0 and 100, hash 0 needs it
	 * and hashes 1 to 99 do not.
	 */
	public boolean isPkgNameNeedHash(int tid) {
		String gaId = DeviceInfo.getGAId();
		int gaidHash = Math.abs(gaId.hashCode()) % 100;

		TidConfig config = findConfigByTid(tid);
		if (null == config) {
			return true;
		}
		return gaidHash <= config.getDataConfig().getEnMin() || gaidHash >= config.getDataConfig().getEnMax();
	}

	public int queryNetWorkFlag(int tid) {
		return queryOrGenConfigByTid(tid).getDataConfig().getNetWorkFlag();
	}

	/**
	 * The new default entry is appended to genConfigs but not saved here; it reaches the file at
	 * the next saveConfig.
	 */
	public synchronized TidConfig queryOrGenConfigByTid(int tid) {
		TidConfig config = findConfigByTid(tid);
		if (null == config) {
			config = findGenConfigByTid(tid);
			if (config == null) {
				DataConfig cfg = new DataConfig();
				cfg.setPushDuration(10 * 60 * 1000);
				cfg.setUrHash(100);
				cfg.setStreamFlag(1);
				cfg.setNetWorkFlag(0);
				config = new TidConfig(tid, cfg);
				genConfigs.add(config);
			}
		}
		return config;
	}

	/**
	 * Starts a fresh push window; unknown tids and genConfigs entries are left alone, yet the file
	 * is still saved.
	 */
	public void resetDataFlag(int tid) {
		TidConfig tidConfig = findConfigByTid(tid);
		if (null != tidConfig) {
			tidConfig.getDataConfig().setDataFlag(-1);
			tidConfig.getDataConfig().setPushTime(System.currentTimeMillis());
			tidConfig.getDataConfig().setCachedCount(0);
		}
		saveConfig();
	}

	/**
	 * 服务器返回数据
	 */
	public synchronized void setServerData(String fileRaw) {

		// Expects an object keyed by tid strings; a new tidConfigs entry inherits the data flag of
		// a generated entry for that tid. Keys cv, ur, iw and ct are required; a missing one or a
		// non-numeric tid throws and ends the loop with earlier tids already updated, and the save
		// and submit below still run.
		if (!TextUtils.isEmpty(fileRaw)) {
			try {
				JSONObject jsonObject = new JSONObject(fileRaw);
				// When the loop ends with every tid's cv at -1, or with no tids at all, tids 0 to
				// 10 all get push duration -1, which checkTimeMode reports as PUSH_TIME_ERROR.
				boolean shouldInit = true;
				for (Iterator<String> iterator = jsonObject.keys();
					 iterator.hasNext(); ) {
					String tidKey = iterator.next();
					int tid = Integer.parseInt(tidKey);
					TidConfig tidConfig = findConfigByTid(tid);
					if (null == tidConfig) {
						tidConfig = new TidConfig();
						tidConfig.setTid(tid);
						TidConfig genConfig = findGenConfigByTid(tid);
						if (genConfig != null) {
							tidConfig.getDataConfig().setDataFlag(genConfig.getDataConfig().getDataFlag());
						}
						tidConfigs.add(tidConfig);
					}
					JSONObject tidObj = jsonObject.getJSONObject(tidKey);
					int cv = tidObj.getInt("cv");
					int ur = tidObj.getInt("ur");

					if (tidObj.has("gmin")) {
						int gmin = tidObj.getInt("gmin");
						tidConfig.getDataConfig().setGMin(gmin);
					}
					if (tidObj.has("gmax")) {
						int gmax = tidObj.getInt("gmax");
						tidConfig.getDataConfig().setGMax(gmax);
					}
					if (tidObj.has("enmin")) {
						int enmin = tidObj.getInt("enmin");
						tidConfig.getDataConfig().setEnMin(enmin);
					}
					if (tidObj.has("enmax")) {
						int enmax = tidObj.getInt("enmax");
						tidConfig.getDataConfig().setEnMax(enmax);
					}
					int iw = tidObj.getInt("iw");
					int ct = tidObj.getInt("ct");
					if (tidObj.has("num")) {
						int num = tidObj.getInt("num");

						tidConfig.getDataConfig().setCacheLimit(num);
					}

					if (tidObj.has("s")) {
						int interval = tidObj.getInt("s");
						// s is in minutes, so 15 gives 900000 ms; it also sets the global
						// interval, so the last tid processed with s wins.
						tidConfig.getDataConfig().setServerInterval(interval * 60 * 1000L);
						AthenaCore.setServerInterval(interval * 60 * 1000L);
					}

					if (tidObj.has("el")) {
						int el = tidObj.getInt("el");
						tidConfig.getDataConfig().setElapsedLimit(el);
					}

					// cv is in minutes here, so 5 becomes 300000 ms, while -1 is kept as -1.
					tidConfig.getDataConfig().setPushDuration(cv == -1 ? -1 : cv * 60 * 1000L);
					tidConfig.getDataConfig().setUrHash(ur);
					tidConfig.getDataConfig().setStreamFlag(ct);
					tidConfig.getDataConfig().setNetWorkFlag(iw);
					if (cv != -1) {
						shouldInit = false;
					}
				}
				if (shouldInit) {
					initTidConfigs(-1);
				}
			} catch (Exception e) {
				AthenaHelper.logger.e(Log.getStackTraceString(e));
			}
			saveConfig();
			AthenaAnalytics.submitAll();
		}
	}

	private synchronized TidConfig findGenConfigByTid(long tid) {
		for (TidConfig config : genConfigs) {
			if (config.getTid() == tid) {
				return config;
			}
		}
		return null;
	}

	/**
	 * A missing or mistyped key stops parsing at that field: fields before it keep the parsed
	 * values, the rest keep what the new TidConfig starts with, and the partial entry is still
	 * returned.
	 */
	private TidConfig parseTidConfig(JSONObject tidObj) {
		TidConfig config = new TidConfig();
		try {
			config.setTid(tidObj.getInt("tid"));
			JSONObject cfg = tidObj.getJSONObject("cfg");
			DataConfig dC = config.getDataConfig();
			dC.setCachedCount(cfg.getInt("ci"));
			dC.setDataFlag(cfg.getInt("df"));
			dC.setElapsedLimit(cfg.getInt("el"));
			dC.setGMax(cfg.getInt("gmax"));
			dC.setGMin(cfg.getInt("gmin"));
			dC.setCacheLimit(cfg.getInt("mi"));
			dC.setNetWorkFlag(cfg.getInt("nf"));
			dC.setPushDuration(cfg.getLong("pd"));
			dC.setPushTime(cfg.getLong("pt"));
			dC.setServerInterval(cfg.getLong("se"));
			dC.setStreamFlag(cfg.getInt("sf"));
			dC.setEnMax(cfg.getInt("unmax"));
			dC.setEnMin(cfg.getInt("unmin"));
			dC.setUrHash(cfg.getInt("urhash"));
		} catch (Exception ignore) {
		}
		return config;
	}

	private synchronized void initTidConfigs(long pushDuration) {
		for (int i = 0; i <= 10; i++) {
			TidConfig config = findConfigByTid(i);
			if (config == null) {
				DataConfig cfg = new DataConfig();
				cfg.setPushDuration(pushDuration);
				cfg.setUrHash(100);
				cfg.setStreamFlag(1);
				cfg.setNetWorkFlag(0);
				config = new TidConfig(i, cfg);
				tidConfigs.add(config);
			} else {
				config.getDataConfig().setPushDuration(pushDuration);
			}
		}
		saveConfig();
	}

	/**
	 * genConfigs is cleared and refilled before tfg is read, so a missing tfg key leaves
	 * tidConfigs as it was, empty for a new instance, and getInstance then falls back to defaults.
	 */
	private void loadConfigs(String raw) {
		try {
			if (!TextUtils.isEmpty(raw)) {
				JSONObject root = new JSONObject(raw);
				JSONArray gen = root.getJSONArray("gen");
				genConfigs.clear();
				for (int i = 0; i < gen.length(); i++) {
					JSONObject tidObj = gen.getJSONObject(i);
					genConfigs.add(parseTidConfig(tidObj));
				}
				JSONArray tidFileGen = root.getJSONArray("tfg");
				tidConfigs.clear();
				for (int i = 0; i < tidFileGen.length(); i++) {
					JSONObject tidObj = tidFileGen.getJSONObject(i);
					tidConfigs.add(parseTidConfig(tidObj));
				}
			}
		} catch (Exception e) {
			AthenaHelper.logger.e(Log.getStackTraceString(e));
		}
	}

	private JSONObject configToJson(TidConfig config) {
		JSONObject obj = new JSONObject();
		try {
			obj.put("tid", config.getTid());
			JSONObject data = new JSONObject();
			DataConfig dC = config.getDataConfig();
			data.put("ci", dC.getCachedCount());
			data.put("df", dC.getDataFlag());
			data.put("el", dC.getElapsedLimit());
			data.put("gmax", dC.getGMax());
			data.put("gmin", dC.getGMin());
			data.put("mi", dC.getCacheLimit());
			data.put("nf", dC.getNetWorkFlag());
			data.put("pd", dC.getPushDuration());
			data.put("pt", dC.getPushTime());
			data.put("se", dC.getServerInterval());
			data.put("sf", dC.getStreamFlag());
			data.put("unmax", dC.getEnMax());
			data.put("unmin", dC.getEnMin());
			data.put("urhash", dC.getUrHash());
			obj.put("cfg", data);
		} catch (Exception ignore) {
		}
		return obj;
	}
}
