/*
 * Runs analytics events end to end through AthenaTracker, AthenaAnalytics and the engine's storage
 * classes, then checks what the local AnalyticsServer recorded or which files sit in the upload
 * cache path. Most tests queue work, advance the main looper by AthenaCore.getServerInterval() so
 * the engine's periodic check runs, and then poll with waitFor or waitForEvent. Those helpers idle
 * the main looper every 20 ms until a condition holds or 15 seconds pass. AnalyticsServer.TIDS
 * holds a value per tid, and the tests use -1 and 0. AnalyticsServer.EVENTS is a list shared with
 * the server and is read only under its own lock.
 */
package com.transsion.ga;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.selvirel.run.StandInRunner;
import com.transsion.athena.data.AthenaCore;
import com.transsion.athena.data.Storage;
import com.transsion.athena.data.TrackData;
import com.transsion.athena.data.submit.DiskSubmitter;
import com.transsion.athena.data.track.TrackSaver;
import com.transsion.athena.entry.Track;
import com.transsion.athena.entry.config.GlobalConfig;
import com.zero.ta.common.athena.AthenaConstants;
import com.zero.ta.common.athena.AthenaTracker;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.cache.codec.RecordStore;
import app.upload.UploadManager;
import standin.AnalyticsServer;

/**
 * The analytics jobs through AthenaAnalytics as the app calls it, against the stand-in collector.
 * Robolectric keeps the engine's statics from test to test, so each test starts a new day of
 * config requests and lets the engine's own periodic check (the server interval) fetch the configs.
 */
@RunWith(StandInRunner.class)
public class AthenaAnalyticsTest {

    @Before
    public void newDay() {
        // GlobalConfig is a static singleton, so without this reset the value from an earlier test
        // (onlyAnInitOfANewAppIdRequestsTheConfigs sets it to the current time) would still be
        // there.
        GlobalConfig.getInstance().setFlowTotal(0);
    }

    @Test
    public void adSdkEventIsUploaded() throws Exception {
        // The slot id lands in the PID field and the rid in the RID field, and both are checked on
        // the server's copy below.
        TrackData data = AthenaTracker.getAthenaBaseKey("slot-7", "rid-7", 1, "2.0", "load");
        AthenaTracker.track(AthenaConstants.DATA_SOURCE_NET, AthenaConstants.Event.LOAD, data);
        runPeriodicCheck();
        // The tid to look under is not chosen here: it is read from AthenaTracker.adxMap for the
        // LOAD event.
        AnalyticsServer.Event load = waitForEvent(AthenaTracker.adxMap.get(AthenaConstants.Event.LOAD), AthenaConstants.Event.LOAD,
                AthenaConstants.BaseKey.PID, "slot-7");
        assertEquals("rid-7", load.fields.getString(AthenaConstants.BaseKey.RID));
    }

    @Test
    public void tidTheConfigDisablesIsNotUploaded() throws Exception {
        // Two tids differ only in their server value, -1 against 0, so an upload of one and not
        // the other can only come from that value.
        AnalyticsServer.TIDS.put(10470001, -1);
        AnalyticsServer.TIDS.put(10470002, 0);
        AthenaAnalytics.getInstance(10470001).track("off", new TrackData().add("n", 1), 10470001);
        AthenaAnalytics.getInstance(10470002).track("on", new TrackData().add("n", 2), 10470002);
        runPeriodicCheck();
        // Waiting for the enabled tid's event first means an upload round has finished before the
        // emptiness check runs, so the check is not just too early.
        waitForEvent(10470002, "on", "n", "2");
        assertTrue(events(10470001).isEmpty());
    }

    @Test
    public void eventsTrackedOfflineAreKeptAndSentWhenTheNetworkIsBack() throws Exception {
        AnalyticsServer.TIDS.put(10480001, 0);
        ShadowConnectivityManager connectivity = shadowOf((ConnectivityManager)
                RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE));
        // With every network removed the connectivity manager reports no connection, so the
        // tracked event can only be cached.
        connectivity.clearAllNetworks();
        AthenaAnalytics.getInstance(10480001).track("offline", new TrackData().add("k", "v"), 10480001);
        // Cache file names contain the tid, so a file appearing here shows the event was written
        // to disk.
        waitFor(() -> cachedFiles("10480001") > 0);
        runPeriodicCheck();
        // The pause leaves time for an upload that should not happen. An empty event list after it
        // means the engine skipped the send while offline.
        Thread.sleep(500);
        assertTrue(events(10480001).isEmpty());
        // Exactly one file shows the periodic check neither dropped nor duplicated the cached
        // event.
        assertEquals(1, cachedFiles("10480001"));

        // A connected mobile network is added so the next periodic check finds a connection again.
        connectivity.addNetwork(ShadowNetwork.newInstance(7), ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        runPeriodicCheck();
        waitForEvent(10480001, "offline", "k", "v");
        // The cache file is deleted only after its content was delivered, so it is waited for
        // separately from the event.
        waitFor(() -> cachedFiles("10480001") == 0);
        // More than one event would mean the cached file was sent twice.
        assertFalse(events(10480001).size() > 1);
    }

    @Test
    public void onlyAnInitOfANewAppIdRequestsTheConfigs() {
        // Every tid the server knows gets its instance first, and the flush lets any config work
        // those calls queue finish before the counters are set.
        for (int tid : AnalyticsServer.TIDS.keySet()) {
            AthenaAnalytics.getInstance(tid);
        }
        flushAthenaThread();
        // The two counters are set only after that flush, so later work from the getInstance calls
        // cannot change them.
        GlobalConfig.getInstance().setFlowTotal(System.currentTimeMillis());
        GlobalConfig.getInstance().setRetryTimes(0);
        // The second init repeats the first except for the app id (1046, then 1049). The assertion
        // expects exactly one config request between the two calls, counted as a single rise of
        // retryTimes from 0 to 1.
        AthenaAnalytics.init(RuntimeEnvironment.getApplication(), "aha_cp", 1046, false);
        AthenaAnalytics.init(RuntimeEnvironment.getApplication(), "aha_cp", 1049, false);
        flushAthenaThread();
        assertEquals(1, GlobalConfig.getInstance().getRetryTimes());
    }

    @Test
    public void mergedEventsAreResubmittedUnderTheirOwnTidWithTheirPlainValues() throws Exception {
        TrackSaver saver = new TrackSaver();
        // Tid 10490050 starts with the same digits as 1049005, so a prefix match on the tid would
        // wrongly pull this event into the record file checked below.
        saver.mergeJsonData(track(10490050, "other", "{\"n\":\"1&add\"}"));
        // The "who" value contains an "&", and it must come back unchanged from the record file.
        saver.mergeJsonData(track(1049005, "mine", "{\"n\":\"1&add\",\"who\":\"Tom&Jerry\"}"));
        Storage storage = new Storage(new DiskSubmitter(RuntimeEnvironment.getApplication()));
        storage.setTid(1049005);
        saver.resubmitCachedFiles(storage);
        // Resubmitting for tid 1049005 must write a single record, the "mine" event, under the
        // name built from that tid.
        RecordStore records = new RecordStore(new File(UploadManager.getCachePath(), "r_1049005-").getPath());
        assertEquals(1, records.readCount());
        assertEquals("Tom&Jerry", new JSONObject(records.readAll()).getString("who"));
    }

    /**
     * Builds a track marked with SAVE_FLAG_TO_DB, which mergeJsonData is given in the test above.
     */
    private static Track track(int tid, String event, String json) throws Exception {
        Track track = new Track();
        track.setTid(tid);
        track.setEventName(event);
        track.setFlag(Track.SAVE_FLAG_TO_DB);
        track.setJson(new JSONObject(json));
        return track;
    }

    /**
     * Runs all pending work on every looper whose thread is named "athena". It does nothing if
     * that thread has not been started yet.
     */
    public static void flushAthenaThread() {
        for (Looper looper : ShadowLooper.getAllLoopers()) {
            if ("athena".equals(looper.getThread().getName())) {
                shadowOf(looper).idle();
            }
        }
    }

    private static void runPeriodicCheck() {
        // Moving the main looper's clock forward by one server interval runs every task delayed up
        // to then, including the engine's next periodic check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(AthenaCore.getServerInterval()));
    }

    /**
     * Counts by substring, so any file whose name merely contains the tid digits is also counted.
     * A missing cache directory, where listFiles gives null, counts as zero.
     */
    private static int cachedFiles(String tid) {
        File[] files = new File(UploadManager.getCachePath()).listFiles();
        int n = 0;
        for (File file : files == null ? new File[0] : files) {
            n += file.getName().contains(tid) ? 1 : 0;
        }
        return n;
    }

    private static List<AnalyticsServer.Event> events(int tid) {
        List<AnalyticsServer.Event> found = new ArrayList<>();
        // The server thread appends to EVENTS, so the matches are copied out under its lock and
        // callers iterate the copy without holding it.
        synchronized (AnalyticsServer.EVENTS) {
            for (AnalyticsServer.Event event : AnalyticsServer.EVENTS) {
                if (event.tid == tid) {
                    found.add(event);
                }
            }
        }
        return found;
    }

    private static AnalyticsServer.Event waitForEvent(int tid, String name, String key, String value) throws InterruptedException {
        // A lambda cannot assign a local variable, so the match is passed out through a
        // one-element array. If several events match, the last one wins.
        AnalyticsServer.Event[] found = new AnalyticsServer.Event[1];
        waitFor(() -> {
            for (AnalyticsServer.Event event : events(tid)) {
                // optString turns a number field into text (so 2 compares as "2") and turns a
                // missing key into "", which never matches the values used here.
                if (event.name.equals(name) && value.equals(event.fields.optString(key))) {
                    found[0] = event;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // The test fails once 15 seconds pass without the condition holding. Idling the main
        // looper on each round lets callbacks posted there run while the test waits.
        long deadline = System.currentTimeMillis() + 15_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                fail("timed out waiting");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
