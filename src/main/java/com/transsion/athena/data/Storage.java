package com.transsion.athena.data;

import com.transsion.athena.data.submit.DiskSubmitter;
import com.transsion.athena.entry.payload.AppData;
import com.transsion.athena.entry.payload.ExtraInfo;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns the events of the current tid into upload records (common fields plus the event's own)
 * and hands them to the submitter, which keeps them on disk until they are pushed.
 */
public class Storage {
	private final DiskSubmitter submitter;
	private final List<AppData> appDatas = new ArrayList<>();
	private ExtraInfo extraInfo;
	private int tid;
	private int flag;
	/**
	 * Left at 0 until set, so pushing is on by default.
	 */
	private long cacheInterval;

	public Storage(DiskSubmitter submitter) {
		this.submitter = submitter;
	}

	public void setTid(int tid) {
		this.tid = tid;
	}

	public int getTid() {
		return tid;
	}

	/**
	 * A negative interval (the global config's cv of -1) means stored data is not pushed.
	 */
	public void setCacheInterval(long cacheInterval) {
		this.cacheInterval = cacheInterval;
	}

	public void setExtraInfo(ExtraInfo extraInfo) {
		this.extraInfo = extraInfo;
	}

	/**
	 * Stream flag of the records: nonzero stores them with the fast ("f_") events.
	 */
	public void setFlag(int flag) {
		this.flag = flag;
	}

	public void addAppData(AppData appData) {
		appDatas.add(appData);
	}

	/**
	 * Writes each added event as one JSON record.
	 */
	public void flush() {
		for (AppData appData : appDatas) {
			// A fresh object for each event, so no field of one record carries into the next.
			JSONObject root = new JSONObject();
			if (extraInfo != null) {
				extraInfo.buildJson(root);
			}
			// The event's own fields are written after the common ones.
			appData.buildJson(root);
			submitter.onSubmitResult(root.toString(), tid, flag);
		}
		// Cleared only after every event is handed on. If one throws, the list keeps all of them.
		appDatas.clear();
	}

	/**
	 * Hands the current tid's stored records to upload; true once they are handed off (or there
	 * were none), so the tid's push window starts again.
	 */
	public boolean isCacheFull() {
		// A negative interval short-circuits: submitRecords is not called and the result is false.
		return cacheInterval >= 0 && submitter.submitRecords(tid);
	}
}
