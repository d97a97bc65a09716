/*
 * Checks which SharedPreferences files the preference helpers write to. PrefsProvider's values
 * must land in TA_SDK_ADX and SpUtil's in ZERO_AD_COMMON_NAME, both readable through the
 * application's own handles, and removal through the helpers must take effect.
 */
package com.transsion.core.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.content.Context;
import android.content.SharedPreferences;

import com.transsion.core.CoreUtil;
import com.zero.adx.data.track.PrefsProvider;
import com.zero.common.utils.SpUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SharedPreferencesUtilTest {

    @Test
    public void valuesOutliveTheInstanceThatWroteThem() {
        // The app start (TAdManager.init / AthenaAnalytics.init) hands the context to CoreUtil.
        assertSame(RuntimeEnvironment.getApplication(), CoreUtil.getContext());

        // Values are written through the helpers and then read through the platform's
        // getSharedPreferences, so they must be stored in the named files, not only held by the
        // helpers.
        PrefsProvider.getPrefs().putString("track", "cached");
        PrefsProvider.getPrefs().putLong("ts_slot", 42L);
        SpUtil.getInstance().putIntImmediately("silence_days", 3);

        SharedPreferences adx = RuntimeEnvironment.getApplication().getSharedPreferences("TA_SDK_ADX", Context.MODE_PRIVATE);
        assertEquals("cached", adx.getString("track", null));
        assertEquals(42L, adx.getLong("ts_slot", 0));
        assertEquals(3, RuntimeEnvironment.getApplication()
                .getSharedPreferences("ZERO_AD_COMMON_NAME", Context.MODE_PRIVATE).getInt("silence_days", -1));
        // Each name is its own file.
        assertEquals(-1, SharedPreferencesUtil.getInstance("TA_SDK_ADX").getInt("silence_days", -1));

        // removeImmediately on a SharedPreferencesUtil handle clears a key that PrefsProvider
        // wrote, showing that both reach the same file.
        SharedPreferencesUtil.getInstance("TA_SDK_ADX").removeImmediately("track");
        assertNull(adx.getString("track", null));
        PrefsProvider.getPrefs().remove("ts_slot");
        // After remove, ts_slot reads back as the default 0.
        assertEquals(0L, PrefsProvider.getPrefs().getLong("ts_slot", 0));
    }
}
