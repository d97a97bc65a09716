package com.zero.mediation.config;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.transsion.core.CoreUtil;
import com.zero.common.utils.SpUtil;
import com.zero.mediation.db.DatabaseManager;
import com.zero.mediation.db.ResponseBodyDaoRouter;
import com.zero.mediation.util.AdSourceRegistry;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import standin.MediationServer;
import standin.StandInServer;

/**
 * Robolectric keeps static fields from one test to the next, so the SDK's once-per-process set-up
 * has run already: this clears it and runs the app's start again against the stand-in server.
 */
public final class MediationTestSupport {

    private MediationTestSupport() {
    }

    /** Runs MyApplication.onCreate anew and returns once the media config reply is applied. */
    public static void restartApp() throws Exception {
        // Each step below starts the app again from a cleared SDK state.
        resetSdk();
        RuntimeEnvironment.getApplication().onCreate();
        waitForMediaConfig();
    }

    /** Starts the stand-in and clears the SDK's process-wide state and its config sync times. */
    public static void resetSdk() throws Exception {
        StandInServer.start();
        // Replies to the syncs of the app's own start arrive first.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        TAdManager.resetConfig();
        setStatic(TAdManager.class, "silenced", true);
        // Cleared singletons are built anew on their next use.
        setStatic(AdSourceRegistry.class, "instance", null);
        reopenDatabase();
        CoreUtil.init(RuntimeEnvironment.getApplication());
        // Since -1 is the default, waitForMediaConfig passes only once a config reply writes
        // MediationServer.mediaOffdur.
        SpUtil.getInstance().putInt("config_offdur_time", -1);
        SpUtil.getInstance().putLong("config_last_load_time", 0L);
    }

    public static void waitForMediaConfig() throws InterruptedException {
        waitFor(() -> SpUtil.getInstance().getInt("config_offdur_time", -1) == MediationServer.mediaOffdur);
    }

    /** Drops the open database, as a new process would; the next use opens the file again. */
    public static void reopenDatabase() throws Exception {
        setStatic(DatabaseManager.class, "instance", null);
        setStatic(ResponseBodyDaoRouter.class, "instance", null);
    }

    /** Idles the main looper until the condition holds (10 s at most). */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // The wait gives up after 10 s.
        long deadline = System.currentTimeMillis() + 10_000;
        while (true) {
            // Idling before each check lets callbacks posted to the main looper run.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > deadline) {
                // fail throws, so the loop never spins past the deadline.
                fail("timed out waiting");
            }
            // Gives background threads time to move on between checks.
            Thread.sleep(20);
        }
    }

    /** How many requests the stand-in server saw that start with the given "METHOD path". */
    public static int requests(String prefix) {
        // Server threads add to REQUESTS while it is read here.
        synchronized (StandInServer.REQUESTS) {
            int n = 0;
            for (String request : StandInServer.REQUESTS) {
                if (request.startsWith(prefix)) {
                    n++;
                }
            }
            return n;
        }
    }

    /**
     * Sets a private static field; a null value drops a singleton.
     */
    public static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }
}
