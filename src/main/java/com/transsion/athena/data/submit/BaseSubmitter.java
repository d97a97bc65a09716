/*
 * Uploads cached records and decides whether the current network allows uploading for a tid.
 * submitRecords drives UploadManager once per stream and passes itself in as the upload callback.
 * checkNetwork combines the tid's network flag from AppConfig with the device's connectivity and
 * the global upload-disabled switch. When that check fails, it reports STEP_NO_NETWORK.
 */
package com.transsion.athena.data.submit;

import android.content.Context;

import com.transsion.athena.data.DataCenter;
import com.transsion.athena.data.StepCallBack;
import com.transsion.athena.entry.config.AppConfig;
import com.transsion.core.utils.NetUtil;

import app.athena.util.AthenaHelper;
import app.upload.UploadManager;

import static app.athena.util.AthenaHelper.logger;

public abstract class BaseSubmitter implements Submitter, UploadManager.UploadCallback {

	protected Context context;
	public BaseSubmitter(Context context) {
		this.context = context;
	}

	@Override public boolean submitRecords(int tid) {
		DataCenter.getStepCallBack().step(0, StepCallBack.SUBMIT_ALL_RECORDS, "submitRecorder");
		boolean success = true;
		// There are two passes: stream 0 uploads with false and stream 1 with true. The cache size
		// is read again before each pass, so an empty cache skips both passes and the method
		// returns true.
		for (int streamFlag = 0; streamFlag < 2; streamFlag++) {
			DiskSubmitter submitter = (DiskSubmitter) this;
			if (UploadManager.getCacheSize() > 0) {
				logger.i("submitRecords streamFlag:" + streamFlag);
				boolean b = UploadManager
						.upload(tid, streamFlag != 0, submitter);
				success = b & success;
			}
		}

		return success;
	}

	/**
	 * A flag other than 0 or 1 always fails the check. A non-numeric tid makes Integer.valueOf
	 * throw before any network test runs.
	 */
	@Override public boolean checkNetwork(String tid, int lineNumber) {
		// 0 全部上报  1 仅wifi可上报
		int networkFlag = AppConfig.getInstance().queryNetWorkFlag(Integer.valueOf(tid));
		logger.i("networkFlag :" + networkFlag +" tid:" +tid);
		// The upload-disabled check applies to both the Wi-Fi-only and the any-network case.
		boolean b = ((networkFlag == 1
				&& AthenaHelper.isWifiConnected(context))
				|| (networkFlag == 0
				&& AthenaHelper.isNetworkConnected(context))) && !DataCenter.isUploadDisabled() ;
		if (!b) {// 网络环境不满足
			logger.i( "TEST Network Flag:" + networkFlag+" NetState:"+ NetUtil.getNetworkType()+" lineNumber:"+lineNumber);
			DataCenter.getStepCallBack().step(Integer.parseInt(tid), StepCallBack.STEP_NO_NETWORK, "Network Flag:" + networkFlag+" NetState:"+ NetUtil.getNetworkType()+" lineNumber:"+lineNumber);
		}
		return b;
	}

}
