/*
 * Initializes the ad mediation SDK with this app's id and token, then Athena analytics, and tracks
 * one "init" event carrying the package name, a version string, a source tag and the Android
 * release. Because this runs in Application.onCreate, both SDKs are set up before MainActivity's
 * AdManager setup starts loading ads.
 */
package com.selvirel.run;

import android.app.Application;
import android.os.Build;

import com.transsion.athena.data.TrackData;
import com.transsion.core.CoreUtil;
import com.transsion.ga.AthenaAnalytics;
import com.zero.mediation.config.TAdManager;

public class MyApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();


        TAdManager.init(this, new TAdManager.AdConfigBuilder()
                .setAppToken("1046token")
                .setAppId("1046")
                .build());

        AthenaAnalytics.init(this, "aha_cp", 1046, false);
        TrackData trackData = new TrackData()
                .add("pkg", CoreUtil.getContext().getPackageName())
                .add("vs", "1.0.61.01")
                .add("source", "games")
                .add("and", Build.VERSION.RELEASE);
        AthenaAnalytics.setTest(false);
        AthenaAnalytics.getInstance(10460001).track("init", trackData, 10460001);
    }
}
