/*
 * Fetches the remote media configuration whenever the stored interval has passed, and saves what
 * it returns in shared preferences. syncMediaConfig first checks connectivity, then isExpires
 * compares the stored last load time with the stored interval in hours, and only then sends a
 * request built by buildMediaConfigUrl. A successful response records the load time, ad flag,
 * interval, per-network switches and brand-specific sensitive keywords, then calls
 * TAdManager.initSdk so that a new silence length takes effect. A failed request records the time
 * with a one-hour interval, which throttles retries.
 */
package com.zero.mediation.config;

import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.transsion.core.deviceinfo.DeviceInfo;
import com.transsion.core.utils.AppUtil;
import com.transsion.core.utils.NetUtil;
import com.zero.common.bean.TAdErrorCode;
import com.zero.common.utils.AdLogUtil;
import com.zero.common.utils.SpUtil;
import com.zero.mediation.bean.MediaConfig;
import com.zero.mediation.listener.JsonResponseListener;
import com.zero.mediation.request.MediaConfigRequest;

import java.util.Locale;

public class MediaConfigSync {

    public static void syncMediaConfig() {
        if (NetUtil.checkNetworkState()) {
            if (isExpires()) {
                AdLogUtil.Log().d("MediaSync", "media sync request");
                new MediaConfigRequest().setListener(new JsonResponseListener<MediaConfig.ConfigData>() {
                    @Override
                    protected void onRequestSuccess(int code, MediaConfig.ConfigData configData) {
                        handleMediaConfig(code, configData);
                    }

                    @Override
                    protected void onRequestError(TAdErrorCode errorCode) {
                        // With the interval set to one hour, isExpires stays false for the next
                        // 3,600,000 ms, so repeated calls don't hit a failing server.
                        SpUtil.getInstance().putLong("config_last_load_time", System.currentTimeMillis());
                        SpUtil.getInstance().putInt("config_offdur_time", 1);
                        AdLogUtil.Log().e("MediaSync", "error msg " + errorCode.getErrorMessage());
                    }

                    protected void handleMediaConfig(int code, MediaConfig.ConfigData configData) {
                        // A null body stores nothing, not even the load time, so the next call
                        // still finds the config expired and requests again.
                        if (configData != null) {
                            AdLogUtil.Log().d("MediaSync", "MediaConfig is+" + configData.toString());
                            SpUtil.getInstance().putLong("config_last_load_time", System.currentTimeMillis());
                            SpUtil.getInstance().putInt("ad_flag", configData.getAdFlag());
                            SpUtil.getInstance().putInt("config_offdur_time", configData.getOffdur());
                            // Written only while TAdManager still reports silence, and before
                            // initSdk, because initSdk's silence check reads this stored value.
                            if (TAdManager.isSilence()) {
                                SpUtil.getInstance().putIntImmediately("silence_days", configData.getSilenceDays());
                            }
                            TAdManager.initSdk();

                            // The network switches are replaced only when the response carries
                            // this block; otherwise the stored values stay.
                            if (configData.getAd_config() != null) {
                                SpUtil.getInstance().putInt("fan", configData.getAd_config().getFan());
                                SpUtil.getInstance().putInt("admob", configData.getAd_config().getAdmob());
                                SpUtil.getInstance().putInt("tan", configData.getAd_config().getTan());
                                SpUtil.getInstance().putInt("adx", configData.getAd_config().getAdx());
                            }

                            if (configData.getMsg() != null) {
                                // Brand branches are tried in order. One applies only when its
                                // text is non-empty and the lower-cased, trimmed device brand
                                // contains that brand's name, so a matching brand with empty text
                                // falls through. The generic text is the last resort, and if it is
                                // empty too, the stored keywords are left as they were.
                                if (!TextUtils.isEmpty(configData.getMsg().getItel()) && Build.BRAND.toLowerCase().trim().contains("itel")) {
                                    AdLogUtil.Log().d("MediaSync", "band is " + Build.BRAND.toLowerCase().trim());
                                    SpUtil.getInstance().putString("sensitive_keywords", configData.getMsg().getItel());
                                } else if (!TextUtils.isEmpty(configData.getMsg().getInfinix()) && Build.BRAND.toLowerCase().trim().contains("infinix")) {
                                    AdLogUtil.Log().d("MediaSync", "band is " + Build.BRAND.toLowerCase().trim());
                                    SpUtil.getInstance().putString("sensitive_keywords", configData.getMsg().getInfinix());
                                } else if (!TextUtils.isEmpty(configData.getMsg().getTecno()) && Build.BRAND.toLowerCase().trim().contains("tecno")) {
                                    AdLogUtil.Log().d("MediaSync", "band is " + Build.BRAND.toLowerCase().trim());
                                    SpUtil.getInstance().putString("sensitive_keywords", configData.getMsg().getTecno());
                                } else if (!TextUtils.isEmpty(configData.getMsg().getOther())) {
                                    AdLogUtil.Log().d("MediaSync", "band is " + Build.BRAND.toLowerCase().trim());
                                    SpUtil.getInstance().putString("sensitive_keywords", configData.getMsg().getOther());
                                }
                            }

                        }
                    }
                }).setUrl(buildMediaConfigUrl()).netRequestPreExecute();
            } else {
                AdLogUtil.Log().d("MediaSync", "media sync is not right time");
            }
        } else {
            AdLogUtil.Log().d("MediaSync", "network error");
        }

    }

    private static boolean isExpires() {
        // Converts hours to milliseconds using a long factor, so the product cannot overflow int;
        // for example, 6 becomes 21,600,000. With nothing stored, both values are 0, so the first
        // call fetches.
        long offDur = SpUtil.getInstance().getInt("config_offdur_time", 0) * 60L * 60 * 1000;
        long lastCacheTime = SpUtil.getInstance().getLong("config_last_load_time", 0L);
        return (System.currentTimeMillis() - lastCacheTime) > offDur;
    }

    private static String buildMediaConfigUrl() {
        // Parameters follow a literal "?", so the base URL must not carry its own query. Before
        // TAdManager.init, the appid sent is -1.
        StringBuilder urlBuilder = new StringBuilder(ServerManager.getMediaConfigUrl());
        // The device's brand and model may hold spaces or reserved characters, so they are
        // URL encoded; the other values are plain.
        urlBuilder.append("?")
                .append("appid=").append(TAdManager.getAppId()).append("&")
                .append("gaid=").append(DeviceInfo.getGAId()).append("&")
                .append("isSilence=").append(TAdManager.isSilence()).append("&")//是否处于沉默期
                .append("appver=").append(AppUtil.getVersionCode()).append("&")
                .append("sdkver=").append("1.6.0.2").append("&")
                .append("lang=").append(Locale.getDefault().getLanguage()).append("&")
                .append("brand=").append(Uri.encode(Build.BRAND)).append("&")
                .append("model=").append(Uri.encode(Build.MODEL));
        return urlBuilder.toString();
    }
}
