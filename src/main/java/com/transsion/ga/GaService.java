/*
 * Runs the engine on one HandlerThread. The entry methods post Runnables, so TrackManager is
 * created, fed and checked only on that thread, in posting order. UploadManager2 shares the same
 * Handler and sends fetched configs as messages 304 and 305, which handleMessage applies to
 * AppConfig and GlobalConfig. start() creates the TrackManager and schedules MSG_CHECK, which asks
 * for the configs again, pushes due tids and schedules itself again.
 */
package com.transsion.ga;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.transsion.athena.data.AthenaCore;
import com.transsion.athena.data.track.TrackManager;
import com.transsion.athena.entry.Track;
import com.transsion.athena.entry.config.AppConfig;
import com.transsion.athena.entry.config.GlobalConfig;

import app.upload.UploadManager2;

/**
 * The analytics engine: one worker thread that stores tracked events, applies the configs that
 * UploadManager2 fetches (304 per app, 305 common) and, every server interval, asks for the
 * configs again and pushes the tids whose time has come.
 */
public class GaService implements Handler.Callback {
	public static final int MSG_TID_CONFIG = 304;
	public static final int MSG_COMMON_CONFIG = 305;
	private static final int MSG_CHECK = 1;

	/**
	 * Created lazily under the class lock in getInstance. Its thread starts in the constructor,
	 * and no method here quits it.
	 */
	private static GaService instance;

	private final Handler handler;
	private final UploadManager2 configManager;
	/**
	 * Only the handler thread reads or writes this field, so it needs no lock. It stays null until
	 * the Runnable that start posts has run.
	 */
	private TrackManager trackManager;
	private Context context;

	private GaService() {
		HandlerThread thread = new HandlerThread("athena");
		thread.start();
		handler = new Handler(thread.getLooper(), this);
		configManager = new UploadManager2(handler);
	}

	public static synchronized GaService getInstance() {
		if (instance == null) {
			instance = new GaService();
		}
		return instance;
	}

	public UploadManager2 getConfigManager() {
		return configManager;
	}

	/**
	 * Builds the track engine for this app context (once per context) and starts the periodic
	 * check.
	 */
	synchronized void start(final Context appContext) {
		// Passing the same context again returns early, so repeated init calls neither rebuild
		// TrackManager nor restart the check timer; a different context does both.
		if (appContext == null || appContext == context) {
			return;
		}
		context = appContext;
		handler.post(new Runnable() {
			@Override
			public void run() {
				trackManager = new TrackManager();
			}
		});
		// Removing any pending check first keeps only one scheduled, so a second start does not
		// double the check rate.
		handler.removeMessages(MSG_CHECK);
		handler.sendEmptyMessageDelayed(MSG_CHECK, AthenaCore.getServerInterval());
	}

	void requestConfig() {
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (trackManager != null) trackManager.requestConfig();
			}
		});
	}

	void track(final Track track) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				// Events posted before any start Runnable has run are dropped, because
				// trackManager is still null.
				if (trackManager == null) return;
				trackManager.addTrack(track);
				trackManager.checkConfig(track.getTid());
			}
		});
	}

	void submitAll() {
		handler.post(new Runnable() {
			@Override
			public void run() {
				// Passes the same -1 argument that the periodic check passes.
				if (trackManager != null) trackManager.checkConfig(-1);
			}
		});
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
			case MSG_TID_CONFIG:
				AppConfig.getInstance().setServerData((String) msg.obj);
				return true;
			case MSG_COMMON_CONFIG:
				GlobalConfig.getInstance().applyServerData((String) msg.obj);
				return true;
			case MSG_CHECK:
				// This has no null check; it relies on the creation Runnable that start posted
				// before scheduling this message having already run.
				trackManager.requestConfig();
				trackManager.checkConfig(-1);
				// The interval is read again on every pass, so a setServerInterval call applies
				// from the next check onward.
				handler.sendEmptyMessageDelayed(MSG_CHECK, AthenaCore.getServerInterval());
				return true;
			default:
				return false;
		}
	}
}
