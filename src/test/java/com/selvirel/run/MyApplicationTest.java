package com.selvirel.run;

import static org.junit.Assert.assertTrue;

import android.os.Build;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import standin.AnalyticsServer;
import standin.StandInServer;

@RunWith(StandInRunner.class)
public class MyApplicationTest {

    @Test
    public void startSetsUpAdsAndSendsTheInitEvent() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof MyApplication);
        MainActivityTest.waitFor(() -> requested("/common/conf/v1/ssp/ad"), 20000);
        MainActivityTest.waitFor(this::initEventArrived, 30000);
    }

    private static boolean requested(String path) {
        // REQUESTS and EVENTS are filled from server threads, so each one is read while holding
        // its own lock.
        synchronized (StandInServer.REQUESTS) {
            return StandInServer.REQUESTS.stream().anyMatch(r -> r.contains(path));
        }
    }

    private boolean initEventArrived() {
        synchronized (AnalyticsServer.EVENTS) {
            return AnalyticsServer.EVENTS.stream().anyMatch(e -> e.tid == 10460001 && "init".equals(e.name)
                    && e.toString().contains("\"pkg\":\"com.selvirel.run\"") && e.toString().contains("\"source\":\"games\"")
                    && e.toString().contains("\"vs\":\"1.0.61.01\"")
                    && e.toString().contains("\"and\":\"" + Build.VERSION.RELEASE + "\""));
        }
    }
}
