package com.transsion.ga;

import android.content.Context;

import com.transsion.athena.data.AthenaCore;
import com.transsion.athena.data.TidRegistry;
import com.transsion.athena.data.TrackData;
import com.transsion.athena.entry.Track;
import com.transsion.athena.entry.config.GlobalConfig;
import com.transsion.core.CoreUtil;

/**
 * Entry point of the analytics SDK: each app (SDK) inits with its app id, then tracks events
 * under its tids; events are stored and uploaded as the server's config says.
 */
public class AthenaAnalytics {
	private static final AthenaAnalytics instance = new AthenaAnalytics();

	private AthenaAnalytics() {
	}

	public static void init(Context context, String channel, int appId, boolean debug) {
		// The context must be set first, because start reads it from CoreUtil.
		CoreUtil.init(context);
		AthenaCore.setDebug(debug);
		GaService service = GaService.getInstance();
		service.start(CoreUtil.getContext());
		// Only the first init of an app id requests its config; a repeated init does not.
		if (TidRegistry.register(appId)) {
			service.requestConfig();
		}
	}

	public static void setTest(boolean test) {
		AthenaCore.setTest(test);
	}

	/**
	 * Turns uploading on or off; the choice is kept in the saved global config.
	 */
	public static void enable(boolean enable) {
		GlobalConfig.getInstance().setDataDisabled(!enable);
	}

	/**
	 * A tid of an app not seen before registers that app, whose config is then requested.
	 */
	public static AthenaAnalytics getInstance(int tid) {
		GaService service = GaService.getInstance();
		// Before any init the context is null, so start does nothing and tracked events are
		// dropped.
		service.start(CoreUtil.getContext());
		// register reduces the tid to its app id.
		if (TidRegistry.register(tid)) {
			service.requestConfig();
		}
		return instance;
	}

	public void track(String event, TrackData trackData, int tid) {
		Track track = new Track();
		track.setTid(tid);
		track.setEventName(event);
		// A null trackData gives an event with no fields of its own.
		track.setJson((trackData == null ? new TrackData() : trackData).getJson());
		GaService.getInstance().track(track);
	}

	/**
	 * Pushes every tid whose push time has come.
	 */
	public static void submitAll() {
		GaService.getInstance().submitAll();
	}
}
