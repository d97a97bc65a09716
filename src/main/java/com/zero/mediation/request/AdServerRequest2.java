/*
 * Sends the ad server request. A static block gathers app, device, network, carrier and location
 * details once into a JSON string. Each execution copies that JSON, adds the slot id, advertising
 * id and current connection type, and posts it to the configured URL with a user agent header and
 * 15 second timeouts. Results go to the listener inherited from BaseRequest: non-empty bodies as
 * string success, empty bodies and transport errors as failures, and exceptions while building or
 * sending as HTTP_FRAME_ERROR. Nothing is sent, and no callback fires, when the URL is null or
 * empty.
 */
package com.zero.mediation.request;

import android.os.Build;
import android.text.TextUtils;

import com.transsion.core.deviceinfo.DeviceInfo;
import com.transsion.core.utils.AppUtil;
import com.transsion.core.utils.EncoderUtil;
import com.transsion.core.utils.ScreenUtil;
import com.transsion.http.HttpClient;
import com.transsion.http.impl.StringCallback;
import com.transsion.json.Tson;
import com.zero.common.bean.TAdErrorCode;
import com.zero.common.utils.AdLogUtil;
import com.zero.mediation.bean.RequestBody;
import com.zero.mediation.config.TAdManager;
import com.zero.mediation.util.DeviceUtil2;
import com.zero.mediation.util.GpsTracker;
import com.zero.mediation.util.MediationSettings;
import com.zero.mediation.util.NetworkUtil;
import com.zero.mediation.util.UserAgentUtil;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class AdServerRequest2 extends BaseRequest<AdServerRequest2> {

    private boolean cacheEnabled =  false;
    private String url;
    /**
     * Shared by all instances and written only by the static block, so every request reuses the
     * same snapshot of the base fields.
     */
    protected static String baseBodyJson = "";

    public AdServerRequest2() {
        url = "";
    }

    static {
        // Runs once, when the class is first initialised; values such as the token, app id,
        // location and lite flags are read at that moment and not refreshed later.
        RequestBody requestBean = new RequestBody();
        requestBean.setToken(TAdManager.getAppToken());
        requestBean.setAppid(TAdManager.getAppId());
        requestBean.setAppver(String.valueOf(AppUtil.getVersionCode()));
        requestBean.setPkgname(AppUtil.getPkgName());
        requestBean.setSdkver("1.6.0.2");
        requestBean.setUa(UserAgentUtil.getUserAgent());

        requestBean.setMake(Build.MANUFACTURER);
        requestBean.setBrand(Build.BRAND);
        requestBean.setModel(Build.MODEL);
        requestBean.setSw(ScreenUtil.getWinWidth());
        requestBean.setSh(ScreenUtil.getWinHeight());
        requestBean.setSd(ScreenUtil.getDensity());
        requestBean.setOs("Android");
        requestBean.setOsv(Build.VERSION.RELEASE);
        Locale locale = Locale.getDefault();
        String lang = locale.getLanguage();
        requestBean.setLang(lang);
        // buildContent overwrites conn with a fresh value on each request.
        requestBean.setConn(NetworkUtil.getNetType());
        requestBean.setMcc(DeviceUtil2.getMCC());
        requestBean.setMnc(DeviceUtil2.getMNC());
        requestBean.setCarrier(DeviceUtil2.getCarrier());
        String imei = DeviceInfo.getIMEI();
        // The field carries the IMEI's MD5, never the IMEI itself; no IMEI stays empty.
        requestBean.setIfidMd5(TextUtils.isEmpty(imei) ? "" : EncoderUtil.EncoderByAlgorithm(imei));
        requestBean.setAnid(DeviceInfo.getAndroidID());
        requestBean.setMac("");

        // Location comes from a single GpsTracker reading taken at class initialisation.
        GpsTracker tracker = new GpsTracker();
        requestBean.setLat((float) tracker.getLatitude());
        requestBean.setLon((float) tracker.getLongitude());
        requestBean.setAccuracy(tracker.getAccu());
        requestBean.setAndroidLite(MediationSettings.isAndroidLite?1:0);
        requestBean.setSdkLite(MediationSettings.isSdkLite?1:0);
        requestBean.setStrictMode(TAdManager.isStrictMode() ?1:0);
        baseBodyJson = Tson.toJson(requestBean);
    }
    
    public AdServerRequest2 setUrl(String url) {
        this.url = url;
        return this;
    }
    
    private String getUrl() {
        return url != null ? url : "";
    }


    @Override
    protected void netRequestPosExecute() {
        try {
            // Built before the URL check, so the body is logged even when no request goes out.
            String content = buildContent();
            AdLogUtil.Log().d("AdServerRequest", "content= " + content.trim());
            if (!TextUtils.isEmpty(getUrl())) {
                HttpClient.postJson()
                        .log(TAdManager.isDebug())
                        .content(content)
                        .addHeader("User-Agent", UserAgentUtil.getUserAgent())
                        .connectTimeout(15000)
                        .readTimeout(15000)
                        .url(getUrl())
                        .build()
                        .execute(new StringCallback(true) {
                            @Override
                            public void onSuccess(final int code, String message) {
                                AdLogUtil.Log().d("AdServerRequest", "status code:="+code+"  response =" + message);
                                // An empty body becomes a failure through the (code, message,
                                // throwable) overload, which wraps RESPONSE_ERROR's code in a new
                                // TAdErrorCode with a new message rather than passing the constant
                                // itself.
                                if (!TextUtils.isEmpty(message)) {
                                    // Each callback reads listener again, so once cancelRequest
                                    // has cleared it a late response is dropped.
                                    if (listener != null) {
                                        listener.onServerRequestSuccess(code, message);
                                    }
                                } else {
                                    if (listener != null) {
                                        listener.onServerRequestFailure(TAdErrorCode.RESPONSE_ERROR.getErrorCode(), TAdErrorCode.RESPONSE_ERROR.getErrorMessage(), null);
                                    }
                                }
                            }

                            @Override
                            public void onFailure(int code, String message, Throwable throwable) {
                                AdLogUtil.Log().e("AdServerRequest", "error code:="+code+" error message="+message);
                                if (listener != null) {
                                    listener.onServerRequestFailure(code, message, throwable);
                                }
                            }
                        });
            }
        }  catch (Exception e) {
            AdLogUtil.Log().e("AdServerRequest", e.getMessage());
             if (listener != null) {
                 listener.onServerRequestFailure(TAdErrorCode.HTTP_FRAME_ERROR);
             }
        }
    }

    /**
     * Parses the shared base JSON afresh each time, so the per-request fields never leak into
     * baseBodyJson; if parsing or a put fails, the JSONException is swallowed and an empty string
     * is returned and still posted.
     */
    protected String buildContent() {
        String content = "";
        try {
            content = new JSONObject(baseBodyJson)
                    .put("slotid", slotId)
                    .put("gaid", DeviceInfo.getGAId())
                    .put("conn", NetworkUtil.getNetType())
                    .toString();
        } catch (JSONException e) {
        }
        return content;
    }
    
}
