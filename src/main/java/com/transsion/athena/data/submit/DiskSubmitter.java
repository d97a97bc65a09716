package com.transsion.athena.data.submit;

import android.content.Context;

import app.upload.UploadManager;

/**
 * Uploads cached records from disk through UploadManager.
 */
public class DiskSubmitter extends BaseSubmitter{

	public DiskSubmitter(Context context) {
		super(context);
		// Cache limit is 10 * 1024 * 1000 = 10,240,000 bytes.
		UploadManager.init(context, 10 * 1024L * 1000);
	}

	@Override public boolean onSubmitResult(String data, int tid, int streamFlag) {
		// A nonzero stream flag stores the record with the fast ("f_") events.
		UploadManager.saveData(streamFlag != 0, tid, data);
		return false;
	}
}
