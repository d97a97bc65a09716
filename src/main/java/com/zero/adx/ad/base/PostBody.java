/*
 * Builds the JSON body for an ad request and the parameter string for a video ad. getAdPostBody
 * keeps one static AdxRequestBody across calls. It fills that object with device, app, network and
 * location fields, sets the caller's impression list, and serialises it with Tson. synchronized
 * stops concurrent callers from interleaving writes to that shared object. getAdVideoPostBody
 * copies an ad's video data, the player settings and the impression-tracking URLs into a fresh
 * AdxRequestVideoParam, and both methods return an empty string when any step throws.
 */
package com.zero.adx.ad.base;

import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.transsion.core.deviceinfo.DeviceInfo;
import com.transsion.core.utils.AppUtil;
import com.transsion.core.utils.EncoderUtil;
import com.transsion.core.utils.ScreenUtil;
import com.transsion.json.Tson;
import com.zero.adx.config.AdxManager;
import com.zero.adx.data.bean.request.AdxImpBean;
import com.zero.adx.data.bean.request.AdxRequestBody;
import com.zero.adx.data.bean.request.AdxRequestVideoParam;
import com.zero.adx.data.bean.response.NativeBean;
import com.zero.ta.common.adapter.data.IAdBean;
import com.zero.ta.common.util.AdLogUtil;
import com.zero.ta.common.util.DeviceUtil;
import com.zero.mediation.util.GpsTracker;
import com.zero.mediation.util.NetworkUtil;
import com.zero.ta.common.util.UserAgentUtil;

import java.util.List;
import java.util.Locale;

public class PostBody {

    /**
     * Built on the first getAdPostBody call and never reset, so it lives for the rest of the
     * process.
     */
    private static AdxRequestBody requestBody = null;
    /**
     * Replaced on every getAdVideoPostBody call; only the most recent parameters are held.
     */
    private static AdxRequestVideoParam videoParam = null;

    public static synchronized String getAdPostBody(List<AdxImpBean> impList, boolean isVideo) {
        try {
            // The first call fills every device, screen and GPS field. Later calls refresh only
            // token, appid, lang, conn, gaid, impList and videoprotocol.
            if (requestBody == null) {
                requestBody = new AdxRequestBody();
                requestBody.token = AdxManager.getAppToken();
                requestBody.appid = AdxManager.getAppId();
                requestBody.appver = String.valueOf(AppUtil.getVersionCode());
                requestBody.sdkver = "4.3.0.25";
                requestBody.ua = UserAgentUtil.getUserAgent();
                requestBody.make = Build.MANUFACTURER;
                requestBody.brand = Build.BRAND;
                requestBody.model = Build.MODEL;
                requestBody.sw = ScreenUtil.getWinWidth();
                requestBody.sh = ScreenUtil.getWinHeight();
                requestBody.sd = ScreenUtil.getDensity();
                requestBody.os = "Android";
                requestBody.osv = Build.VERSION.RELEASE;
                requestBody.lang = Locale.getDefault().getLanguage();
                requestBody.conn = NetworkUtil.getNetType();
                // On the first call videoprotocol keeps its default unless isVideo is true. Later
                // calls set it explicitly to 500 or 0, so one video request does not carry over
                // into the next non-video request.
                if (isVideo) {
                    requestBody.videoprotocol = 500;
                }
                requestBody.mcc = DeviceUtil.getMCC();
                requestBody.mnc = DeviceUtil.getMNC();
                requestBody.carrier = DeviceUtil.getCarrier();
                requestBody.gaid = DeviceInfo.getGAId();
                String imei = DeviceInfo.getIMEI();
                // The IMEI is sent only as the output of EncoderUtil, and a null or empty IMEI is
                // sent as an empty string.
                requestBody.ifidMd5 = TextUtils.isEmpty(imei) ? "" : EncoderUtil.EncoderByAlgorithm(imei);
                requestBody.anid = DeviceInfo.getAndroidID();
                requestBody.mac = "";
                // Location is read only here, so latitude, longitude and accuracy stay fixed at
                // their first-call values.
                GpsTracker gps = new GpsTracker();
                requestBody.lat = (float) gps.getLatitude();
                requestBody.lon = (float) gps.getLongitude();
                requestBody.accuracy = gps.getAccu();
                requestBody.osp = DeviceUtil.isGoVersion() ? 1 : 0;
                requestBody.lite = AdxManager.isLite() ? 1 : 0;
                requestBody.impList = impList;
                return  Tson.toJson((requestBody));
            } else {
                requestBody.token = AdxManager.getAppToken();
                requestBody.appid = AdxManager.getAppId();
                requestBody.lang = Locale.getDefault().getLanguage();
                requestBody.conn = NetworkUtil.getNetType();
                requestBody.gaid = DeviceInfo.getGAId();
                requestBody.impList = impList;
                requestBody.videoprotocol = isVideo ? 500 : 0;

                return Tson.toJson((requestBody));

            }
        } catch (Exception e) {
            AdLogUtil.TAN.e(Log.getStackTraceString(e));
        }
        // Reached only when building or serialising the body threw.
        return "";
    }


    public static String getAdVideoPostBody(IAdBean adBean, String pId, String bgColor) {
        try {
            videoParam = new AdxRequestVideoParam();
            // Without a video, width, height, src, pic and type keep their defaults.
            if (adBean.getVideo() != null) {
                NativeBean.Video video = (NativeBean.Video) adBean.getVideo();
                videoParam.width = video.w;
                videoParam.height = video.h;
                videoParam.src = video.url;
                videoParam.pic = video.cover_url;
                videoParam.type = video.mime;
            }
            // Drops the leading character of the colour, for example "#000000" becomes "000000". A
            // null or empty bgColor throws here, and that leads to the empty-string return.
            videoParam.bg = stripFirstChar(bgColor);
            videoParam.debugger = AdxManager.isDebug() ? 1 : 0;
            videoParam.uid = adBean.rid();
            videoParam.pid = pId;
            videoParam.sdk_ver = AdxManager.mSspVersion;
            videoParam.app_ver = String.valueOf(AppUtil.getVersionCode());
            videoParam.imp_track = joinWithComma(adBean.impTrackUrl());

            // The string format comes from AdxRequestVideoParam.toString, not from Tson.
            return videoParam.toString();
        } catch (Exception e) {
            AdLogUtil.TAN.e(Log.getStackTraceString(e));
        }
        return "";
    }

    private static String stripFirstChar(String value) {
        return value.substring(1);
    }

    /**
     * Joins the items in order with commas, for example ["a","b","c"] gives "a,b,c"; a null or
     * empty list gives an empty string.
     */
    private static String joinWithComma(List<String> listVal) {
        String listStr = "";
        if (listVal == null || listVal.size() <= 0) {
            return listStr;
        }
        for (String item : listVal) {
            // A comma is added only once the joined text is non-empty, so leading empty items
            // vanish: ["", "b"] gives "b".
            if (!listStr.equals(""))
                item = listStr + "," + item;
            listStr = item;
        }
        return listStr;
    }


}
