/*
 * Sends analytics events through AthenaAnalytics. track chooses an app id for the event from one
 * of two static tables, picked by the ad's data source. getAthenaBaseKey builds a TrackData
 * holding the base fields: SDK version, pid, network type, rid, package name and ad type. Both
 * tables are filled in static initializers when the class loads, so they are ready before the
 * first track call.
 */
package com.zero.ta.common.athena;

import com.transsion.athena.data.TrackData;
import com.transsion.core.CoreUtil;
import com.transsion.ga.AthenaAnalytics;
import com.zero.mediation.util.NetworkUtil;

import java.util.HashMap;
import java.util.Map;

public class AthenaTracker {

    /**
     * Event-to-app-id table used when the data source is DATA_SOURCE_NET; several events share one
     * id, for example load, load_result, fill and img_down all map to the same value.
     */
    public static Map<String, Integer> adxMap = new HashMap<>();
    /**
     * Table used for every data source other than DATA_SOURCE_NET; it holds the same events as
     * adxMap plus click_to_gp.
     */
    public static Map<String, Integer> tanMap = new HashMap<>();

    static {
        adxMap.put(AthenaConstants.Event.LOAD, 10290001);
        adxMap.put(AthenaConstants.Event.LOAD_RESULT, 10290001);
        adxMap.put(AthenaConstants.Event.FILL, 10290001);
        adxMap.put(AthenaConstants.Event.IMG_DOWNLOAD, 10290001);
        adxMap.put(AthenaConstants.Event.IMP, 10290002);
        adxMap.put(AthenaConstants.Event.CLICK, 10290002);
        adxMap.put(AthenaConstants.Event.AD_CLOSE, 10290003);
        adxMap.put(AthenaConstants.Event.CANCEL_LOAD, 10290003);
        adxMap.put(AthenaConstants.Event.SKIP, 10290003);
        adxMap.put(AthenaConstants.Event.LANDING, 10290004);

        adxMap.put(AthenaConstants.Event.HTTP_LOAD, 10300021);
        adxMap.put(AthenaConstants.Event.HTTP_LOAD_RESPONSE, 10300022);
    }

    static {
        tanMap.put(AthenaConstants.Event.LOAD, 10300001);
        tanMap.put(AthenaConstants.Event.LOAD_RESULT, 10300001);
        tanMap.put(AthenaConstants.Event.FILL, 10300001);
        tanMap.put(AthenaConstants.Event.IMG_DOWNLOAD, 10300001);
        tanMap.put(AthenaConstants.Event.IMP, 10300002);
        tanMap.put(AthenaConstants.Event.CLICK, 10300002);
        tanMap.put(AthenaConstants.Event.AD_CLOSE, 10300003);
        tanMap.put(AthenaConstants.Event.CANCEL_LOAD, 10300003);
        tanMap.put(AthenaConstants.Event.SKIP, 10300003);
        tanMap.put(AthenaConstants.Event.LANDING, 10300004);
        tanMap.put(AthenaConstants.Event.CLICK_TO_GP, 10300004);

        tanMap.put(AthenaConstants.Event.HTTP_LOAD, 10300021);
        tanMap.put(AthenaConstants.Event.HTTP_LOAD_RESPONSE, 10300022);

    }

    public static void track(int dataSource, String event, TrackData trackData) {
        // Example: dataSource 2 (DATA_SOURCE_NET) with event imp reads adxMap, while dataSource 1
        // reads tanMap. The event must be a key of the chosen map, because the looked-up Integer
        // is unboxed to int.
        int appId = dataSource == AthenaConstants.DATA_SOURCE_NET ?
                adxMap.get(event) : tanMap.get(event);
        // The same app id selects the AthenaAnalytics instance and is passed again with the event.
        AthenaAnalytics.getInstance(appId).track(event, trackData, appId);
    }

    public static TrackData getAthenaBaseKey(String pid, String rid, int adType,String sdkVersion,String pkg) {
        TrackData trackData = new TrackData();
        trackData.add(AthenaConstants.BaseKey.SDK_V, sdkVersion);
        trackData.add(AthenaConstants.BaseKey.PID, pid);
        // Network type and package name are read at call time from NetworkUtil and the CoreUtil
        // context.
        trackData.add(AthenaConstants.BaseKey.NET_TYPE, NetworkUtil.getNetType());
        trackData.add(AthenaConstants.BaseKey.RID, rid);
        trackData.add(AthenaConstants.BaseKey.PKG, CoreUtil.getContext().getPackageName());
        trackData.add(AthenaConstants.BaseKey.AD_TYPE, adType);
        return trackData;
    }
}
