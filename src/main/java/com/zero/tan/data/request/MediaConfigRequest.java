/*
 * Keeps the tan media config, which holds the no-fill flag and brand-specific sensitive words, in
 * memory and in preferences. requestMediaConfig fetches it only when CacheExpiry says the stored
 * copy has expired. isSensitiveContent checks ad text against the words, loading the config lazily
 * through getMediaConfig. The static requesting flag and mediaConfig field are shared by all
 * callers.
 */
package com.zero.tan.data.request;

import android.os.Build;
import android.text.TextUtils;

import com.transsion.core.CoreUtil;
import com.transsion.core.utils.SharedPreferencesUtil;
import com.transsion.json.Tson;
import com.zero.ta.common.constant.TaErrorCode;
import com.zero.ta.common.http.EventRequest;
import com.zero.ta.common.http.HttpsConfigUtil;
import com.zero.ta.common.http.listener.CommonResponseListener;
import com.zero.ta.common.util.AdLogUtil;
import com.zero.ta.common.util.DeviceUtil;
import com.zero.tan.config.ServerManager;
import com.zero.tan.config.TanManager;
import com.zero.tan.constants.Certificate;
import com.zero.tan.constants.Constants;
import com.zero.tan.data.remote.bean.MediaConfig;

import java.util.Locale;

/**
 * Fetches the tan media config (the no-fill flag and the sensitive words per brand) and keeps it in
 * the "ta_sdk_tan" preferences until its config_update_time (seconds) has passed.
 */
public class MediaConfigRequest {

    /**
     * Set before the request is sent and cleared in both callbacks, so at most one fetch started
     * here is in flight.
     */
    private static boolean requesting = false;
    /**
     * In-memory copy, filled from preferences on first use or replaced after a successful fetch.
     */
    private static MediaConfig mediaConfig = null;

    private static SharedPreferencesUtil prefs() {
        return SharedPreferencesUtil.getInstance(Constants.SP_NAME);
    }

    /**
     * Does nothing while the stored config is still valid or a request is running.
     */
    public static synchronized void requestMediaConfig() {
        // Example: a config with config_update_time 3600 stays valid for 3,600,000 ms after it was
        // fetched. Until then this returns immediately.
        if (requesting || !CacheExpiry.isExpired(Constants.MEADIA_CONFIG)) {
            return;
        }
        requesting = true;
        // The base path depends on the server mode, release or test. The media id, the device
        // locale and the stored update-time value are appended as query parameters.
        String url = CoreUtil.withServerBase(ServerManager.getAppModle() == ServerManager.APP_RELEASE
                ? Constants.MEDIA_CONFIG_ADD : Constants.TEST_MEDIA_CONFIG)
                + "&" + Constants.KEY_MEDIAID + "=" + Constants.VALUE_MEDIAID
                + "&" + Constants.KEY_MEDIALANG + "=" + DeviceUtil.getLocale()
                + "&" + Constants.KEY_MEDIAV + "=" + prefs().getLong("config_update_time", 0);
        new EventRequest().setUrl(url).setDebug(TanManager.isDebug())
                .setSSLSocketFactory(HttpsConfigUtil.getSSLSocketFactory(Certificate.certificate()))
                .setListener(new CommonResponseListener<String>() {
                    @Override
                    protected void onRequestSuccess(int code, String response) {
                        try {
                            MediaConfig config = Tson.fromJson(response, MediaConfig.class);
                            // When parsing yields null, nothing is stored and the expiry is left
                            // unchanged, so the next call tries again.
                            if (config != null) {
                                // The raw response is stored so that getMediaConfig can rebuild
                                // the config after a restart.
                                prefs().putString(Constants.MEADIA_CONFIG, response);
                                prefs().putInt("ad_flag", config.adFlag);
                                config.setConfigUpdateTime(config.configUpdateTime);
                                CacheExpiry.setLastModified(Constants.MEADIA_CONFIG);
                                // Expiry is the config's own update time in seconds, which
                                // CacheExpiry converts to milliseconds.
                                CacheExpiry.setExpires(Constants.MEADIA_CONFIG, config.configUpdateTime);
                                mediaConfig = config;
                            }
                        } catch (Exception e) {
                            AdLogUtil.TAN.e("media config parse error:" + e.getMessage());
                        }
                        // Cleared even after a parse failure, so a broken reply does not block
                        // later requests.
                        requesting = false;
                    }

                    @Override
                    protected void onRequestError(TaErrorCode errorCode) {
                        AdLogUtil.TAN.w("media config request failed:" + errorCode.getErrorMessage());
                        requesting = false;
                    }
                }).netRequestPreExecute();
    }

    /**
     * True when the title or the text holds one of the config's sensitive words (a comma-separated
     * list per device brand), compared without case.
     */
    public static boolean isSensitiveContent(String title, String data) {
        MediaConfig config = getMediaConfig();
        if (config == null || config.data == null || config.data.msg == null) {
            return false;
        }
        // The newline keeps the end of the title and the start of the text from forming a match
        // together.
        String text = ((title == null ? "" : title) + "\n" + (data == null ? "" : data)).toLowerCase(Locale.ROOT);
        for (MediaConfig.AdMsg msg : config.data.msg) {
            String words = msg == null ? null : wordsForBrand(msg);
            if (TextUtils.isEmpty(words)) {
                continue;
            }
            // Example: the list " Casino, ,bet" gives "casino", then "" (skipped), then "bet". The
            // text "best bets" contains "bet", so the method returns true.
            for (String word : words.split(",")) {
                word = word.trim().toLowerCase(Locale.ROOT);
                if (!word.isEmpty() && text.contains(word)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static String wordsForBrand(MediaConfig.AdMsg msg) {
        // Brands are checked in a fixed order and the first contained constant wins. Any other
        // brand, including an empty one, uses msg.other.
        String brand = Build.BRAND == null ? "" : Build.BRAND.toLowerCase(Locale.ROOT);
        if (brand.contains(Constants.DEVICE_MSG_TECNO)) {
            return msg.tecno;
        } else if (brand.contains(Constants.DEVICE_MSG_ITEL)) {
            return msg.itel;
        } else if (brand.contains(Constants.DEVICE_MSG_infinix)) {
            return msg.infinix;
        }
        return msg.other;
    }

    private static MediaConfig getMediaConfig() {
        if (mediaConfig == null) {
            String json = prefs().getString(Constants.MEADIA_CONFIG, null);
            if (!TextUtils.isEmpty(json)) {
                try {
                    // A parse failure leaves mediaConfig null, so the next call reads and parses
                    // the preferences again.
                    mediaConfig = Tson.fromJson(json, MediaConfig.class);
                } catch (Exception e) {
                    AdLogUtil.TAN.e("media config parse error:" + e.getMessage());
                }
            }
        }
        return mediaConfig;
    }
}
