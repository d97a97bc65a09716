package com.transsion.athena.data;

import com.transsion.athena.entry.config.GlobalConfig;

/**
 * Engine-wide state that the track and submit paths read.
 */
public class DataCenter {
	public static volatile boolean initialized = false;

	public static StepCallBack getStepCallBack() {
		// The same AthenaCore singleton, so steps are logged only in debug or test mode.
		return AthenaCore.getReporter();
	}

	/**
	 * Upload is off while the app has not enabled analytics (AthenaAnalytics.enable(false)).
	 */
	public static boolean isUploadDisabled() {
		return GlobalConfig.getInstance().isDataDisabled();
	}
}
