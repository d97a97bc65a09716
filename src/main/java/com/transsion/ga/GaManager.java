package com.transsion.ga;

import app.upload.UploadManager2;

/**
 * Gives the upload path its dispatcher: the engine's UploadManager2, which sends the files that
 * were handed off for upload.
 */
public class GaManager {
	private static final GaManager instance = new GaManager();

	public static GaManager getInstance() {
		return instance;
	}

	public UploadManager2 getDispatcher() {
		// The same UploadManager2 that GaService built around its worker handler. Calling this
		// creates GaService if none exists.
		return GaService.getInstance().getConfigManager();
	}
}
