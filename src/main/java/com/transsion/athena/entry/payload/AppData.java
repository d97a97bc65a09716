/*
 * Builds the per-event part of an upload: the event name plus fixed and shifting JSON fields,
 * which can be stored as two encrypted files per tid and event. The constructor sets the shared
 * static data directory, so the static path helpers give a usable path only after some AppData has
 * been constructed.
 */
package com.transsion.athena.entry.payload;

import app.athena.util.AthenaHelper;
import app.cache.codec.EncryptedFile;

import android.text.TextUtils;
import android.util.Log;

import com.transsion.athena.data.AthenaCore;
import com.transsion.athena.entry.Track;
import com.transsion.core.CoreUtil;

import java.io.File;
import java.util.Iterator;
import java.util.Locale;

import org.json.JSONObject;

public class AppData implements JsonSource {
	private static String dataDir;
	private int tid;
	private String eventName;
	private String fixedData;
	/**
	 * Starts as an empty object, while fixedData stays null unless loaded from disk.
	 */
	private String shiftyData =  "{}";

	public static String getDataDir() {
		return dataDir;
	}

	/**
	 * For tid 5 and event click this gives dataDir followed by 5_click.shift.
	 */
	public static String getShiftFilePath(int tid, String eventName) {
		return dataDir + String.format(Locale.ENGLISH, "%d_%s.shift", tid, eventName);
	}

	public void save(){
		EncryptedFile.saveEncrypted(AppData.getEventFilePath(tid, eventName), fixedData);
		EncryptedFile.saveEncrypted(AppData.getShiftFilePath(tid, eventName), shiftyData);
	}

	public AppData(Track track, String event) {
		this.tid = track.getTid();
		eventName = event;
		dataDir = CoreUtil.getContext().getFilesDir() + File.separator + AthenaCore.DATA_DIR + File.separator;
		File dir = new File(dataDir);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		// Only SAVE_FLAG_TO_DB loads stored data, and an empty or missing file becomes an empty
		// object.
		if (track.getFlag() == Track.SAVE_FLAG_TO_DB) {
			fixedData = EncryptedFile.readDecrypted(new File(getEventFilePath(tid, eventName)));
			if(TextUtils.isEmpty(fixedData)){
				fixedData = "{}";
			}
			shiftyData = EncryptedFile.readDecrypted(new File(getShiftFilePath(tid, eventName)));
			if(TextUtils.isEmpty(shiftyData)){
				shiftyData = "{}";
			}
		}
	}

	public String getShiftyData() {
		return shiftyData;
	}

	public static String getEventFilePath(int tid, String eventName) {
		return dataDir + String.format(Locale.ENGLISH, "%d_%s.event", tid, eventName);
	}

	public void setShiftyData(String shiftyData) {
		this.shiftyData = shiftyData;
	}

	public void setFixedData(String fixedData) {
		this.fixedData = fixedData;
	}

	@Override
	public String toString() {
		return "AppData{" +
				", eventName='" + eventName + '\'' +
				", fixedData='" + fixedData + '\'' +
				", shiftyData='" + shiftyData + '\'' +
				'}';
	}

	/**
	 * Copies fixed keys, then shifting ones, into root after event, so a shifting key overrides a
	 * fixed one of the same name and either can replace event. A parse error is logged and leaves
	 * root with whatever was copied before it.
	 */
	@Override
	public void buildJson(JSONObject root) {
		try {
			root.put("event", eventName);
			if (fixedData != null && !TextUtils.isEmpty(fixedData)) {
				JSONObject fix = new JSONObject(fixedData);
				for (Iterator<String> iterator = fix.keys(); iterator.hasNext(); ) {
					String key = iterator.next();
					root.put(key, fix.get(key));
				}
			}

			if (shiftyData != null && !TextUtils.isEmpty(shiftyData)) {
				JSONObject shift = new JSONObject(shiftyData);
				for (Iterator<String> iterator = shift.keys(); iterator.hasNext(); ) {
					String key = iterator.next();
					root.put(key, shift.get(key));
				}
			}
		} catch (Exception e) {
			AthenaHelper.logger.e("buildJson error:" + e.getMessage());
			AthenaHelper.logger.e(Log.getStackTraceString(e));
		}
	}
}
