/*
 * Adds tid and time zone to an upload, plus gaid and app version for tids AthenaCore does not
 * treat as special; version and time zone are read once at construction.
 */
package com.transsion.athena.entry.payload;

import app.athena.util.AthenaHelper;

import android.text.TextUtils;
import android.util.Log;

import com.transsion.athena.data.AthenaCore;
import com.transsion.core.deviceinfo.DeviceInfo;
import com.transsion.core.utils.AppUtil;

import org.json.JSONObject;

public class ExtraInfo implements JsonSource {
	private int tid;
	private String versionName = "";
	private String gaid;
	private String timeZone = "";

	public ExtraInfo() {
		versionName = AppUtil.getVersionName();
		timeZone = AthenaHelper.getGmtOffset();
	}

	/**
	 * An empty gaid is replaced by the Android ID.
	 */
	public void setGaid(String gaid) {
		if (TextUtils.isEmpty(gaid)) {
			this.gaid = DeviceInfo.getAndroidID();
		} else {
			this.gaid = gaid;
		}
	}

	public void setTid(int tid) {
		this.tid = tid;
	}

	@Override
	public void buildJson(JSONObject root) {
		try {
			root.put("tid", tid);
			root.put("tz", timeZone);
			if(!AthenaCore.isSpecialTid(tid)){
				// org.json drops the key when gaid is still null.
				root.put("gaid", gaid);
				root.put("vid", versionName);
			}
		} catch (Exception e) {
			AthenaHelper.logger.e(Log.getStackTraceString(e));
		}
	}
}
