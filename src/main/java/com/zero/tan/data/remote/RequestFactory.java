/*
 * Assembles one ad request from app, device, impression and regulation parts. buildRequestWithSlot
 * is the entry point: it hashes the Android ID, advertising ID, spot id and current time with
 * SHA-1 into the request id, then calls the private builders in turn. Device data is collected
 * once into a static cache shared by every instance, and later calls refresh only language,
 * connection type and the ext block. Impression and banner ids come from static counters shared
 * across instances, while native asset ids come from a per-instance counter that is never reset.
 */
package com.zero.tan.data.remote;

import android.os.Build;
import android.text.TextUtils;

import com.transsion.core.deviceinfo.DeviceInfo;
import com.transsion.core.utils.AppUtil;
import com.transsion.core.utils.EncoderUtil;
import com.transsion.core.utils.ScreenUtil;
import com.zero.ta.common.util.DeviceUtil;
import com.zero.mediation.util.NetworkUtil;
import com.zero.ta.common.util.UserAgentUtil;
import com.zero.tan.config.TanManager;
import com.zero.tan.constants.Type;
import com.zero.tan.data.remote.bean.request.AppBean;
import com.zero.tan.data.remote.bean.request.DeviceBean;
import com.zero.tan.data.remote.bean.request.ExtBean;
import com.zero.tan.data.remote.bean.request.GPSTracker;
import com.zero.tan.data.remote.bean.request.ImpBean;
import com.zero.tan.data.remote.bean.request.NativeBean;
import com.zero.tan.data.remote.bean.request.RegsBean;
import com.zero.tan.data.remote.bean.request.Request;

import java.util.ArrayList;
import java.util.List;

public class RequestFactory {

    /**
     * Static, so impression ids keep rising across every factory in the process; the pre-increment
     * in buildImps makes the first id "1".
     */
    private static int impSeq = 0;
    private static int bannerSeq = 0;
    private static DeviceBean deviceCache = null;
    /**
     * Per instance and never reset, so a second native request from the same factory numbers its
     * six assets 7 to 12.
     */
    private int assetSeq = 0;

    /**
     * Passes zero width and height, which end up as adw and adh in the impression ext.
     */
    public Request buildRequest(String ad_spot_id, int ad_type, int offset) {
        return buildRequestWithSlot(ad_spot_id, ad_type, offset, 0, 0);
    }

    public Request buildRequestWithSlot(String ad_spot_id, int ad_type, int offset, int adw, int adh) {
        String gaId = DeviceInfo.getGAId();
        // The millisecond timestamp makes ids differ between calls; the same spot requested twice
        // within one millisecond yields the same hash.
        String seqId = DeviceInfo.getAndroidID() + gaId + ad_spot_id + System.currentTimeMillis();
        Request mRequest = new Request();
        mRequest.id = EncoderUtil.EncoderByAlgorithm(seqId, "SHA-1");
        mRequest.app = buildApp();
        mRequest.device = buildDevice();
        mRequest.imp = buildImps(ad_spot_id, ad_type, offset, adw, adh);
        mRequest.regs = buildRegs();
        mRequest.test = 0;
        mRequest.ext = new ExtBean();
        mRequest.osp = DeviceUtil.isGoVersion() ? 1 : 0;
        mRequest.lite = TanManager.isLite() == true ? 1 : 0;
        return mRequest;
    }

    private AppBean buildApp() {
        AppBean mAppBean = new AppBean();
        mAppBean.id = TanManager.getAppid();
        mAppBean.name = AppUtil.getAppName();
        mAppBean.bundle = AppUtil.getPkgName();

        AppBean.Ext ext = new AppBean.Ext();
        ext.sdk_version = "4.3.025";
        ext.sdk_type = "";
        mAppBean.ext = ext;
        return mAppBean;
    }

    /**
     * Returns the same cached object on every call, so each Request built shares one DeviceBean
     * and later refreshes show up in earlier requests too.
     */
    private DeviceBean buildDevice() {
        if (deviceCache == null) {
            deviceCache = new DeviceBean();
            // Prefers the IMSI and falls back to the SIM operator when the IMSI is null or empty,
            // since TextUtils.isEmpty treats both alike.
            if (!TextUtils.isEmpty(DeviceInfo.getIMSI())) {
                deviceCache.cccode = DeviceInfo.getIMSI();
            } else {
                deviceCache.cccode = DeviceInfo.getSimOperator();
            }

            deviceCache.didmd5 = DeviceUtil.getUniqueID();
            // Tablets are reported as 2, everything else as 1.
            deviceCache.devicetype = DeviceInfo.isPad() ? 2 : 1;
            deviceCache.make = Build.MANUFACTURER;
            deviceCache.model = Build.MODEL;
            deviceCache.ifa = DeviceInfo.getIMEI();
            deviceCache.w = ScreenUtil.getWinWidth();
            deviceCache.h = ScreenUtil.getWinHeight();
            deviceCache.language = DeviceUtil.getLocale();
            deviceCache.os = "Android";
            deviceCache.osv = Build.VERSION.RELEASE;
            deviceCache.ppi = ScreenUtil.getDensityDpi();
            // Integer division against 160 truncates, e.g. 480 dpi gives 3, 420 dpi gives 2 and
            // 120 dpi gives 0.
            deviceCache.pxratio = ScreenUtil.getDensityDpi() / 160;
            deviceCache.ua = UserAgentUtil.getUserAgent();
            deviceCache.connectiontype = NetworkUtil.getNetType();

            DeviceBean.Geo mGeo = new DeviceBean.Geo();
            // The location snapshot is taken only on the first build; later requests reuse these
            // cached coordinates.
            GPSTracker gps = new GPSTracker();
            mGeo.lat = (float) gps.latitude;
            mGeo.lon = (float) gps.longitude;
            mGeo.city = gps.locality;
            mGeo.country = gps.countryCode;
            mGeo.region = gps.adminArea;
            mGeo.accuracy = gps.accu;
            mGeo.type = gps.type;
            deviceCache.geo = mGeo;


            DeviceBean.Ext ext = new DeviceBean.Ext();
            ext.bundle = Build.BRAND;
            ext.brand = Build.BRAND;
            ext.android_id = DeviceInfo.getAndroidID();
            ext.gaid = DeviceInfo.getGAId();
            ext.orientation = ScreenUtil.getScreenOrientation();
            ext.locale = DeviceUtil.getLocaleString();
            deviceCache.ext = ext;
        } else {
            // Only language and connection type are refreshed here; screen size, model, geo and
            // IDs stay as first captured.
            deviceCache.language = DeviceUtil.getLocale();
            deviceCache.connectiontype = NetworkUtil.getNetType();

            // A new ext is built each time so orientation and locale reflect the current state.
            DeviceBean.Ext ext = new DeviceBean.Ext();
            ext.bundle = Build.BRAND;
            ext.brand = Build.BRAND;
            ext.android_id = DeviceInfo.getAndroidID();
            ext.gaid = DeviceInfo.getGAId();
            ext.orientation = ScreenUtil.getScreenOrientation();
            ext.locale = DeviceUtil.getLocaleString();
            deviceCache.ext = ext;
        }

        return deviceCache;
    }

    /**
     * Always returns a one-element list. Types 1 and 2 attach a banner, 3 and 4 a native object,
     * and any other type gets neither but still carries the ext with slot, count and size.
     */
    private List<ImpBean> buildImps(String slot_id, int ad_type, int ads, int adw, int adh) {
        List<ImpBean> impBeans = new ArrayList<>();

        ImpBean imp = new ImpBean();
        imp.id = String.valueOf(++impSeq);

        switch (ad_type) {
            case 1:
            case 2:
                ImpBean.Banner banner = new ImpBean.Banner();
                // Banner ids use their own static counter, separate from impression ids.
                banner.id = String.valueOf(++bannerSeq);
                imp.banner = banner;
                break;
            case 3:
            case 4:
                NativeBean nativeBean = new NativeBean();
                nativeBean.ver = "1.1";
                nativeBean.assets = buildAssets(ad_type);
                imp.aNative = nativeBean;
                break;
            default:
                break;
        }

        ImpBean.Ext ext = new ImpBean.Ext();
        ext.slot_id = slot_id;
        ext.ads = ads;
        ext.ad_type = ad_type;
        ext.adw = adw;
        ext.adh = adh;
        imp.ext = ext;
        impBeans.add(imp);
        return impBeans;
    }

    /**
     * Yields the six assets only for types 3 and 4 and an empty list otherwise; buildImps calls it
     * only for those two types.
     */
    private List<NativeBean.AssetsBean> buildAssets(int ad_type) {
        List<NativeBean.AssetsBean> assets = new ArrayList<>();
        switch (ad_type) {
            case 3:
            case 4:
                // three image assets, a title and two data assets
                assets.add(buildImgAsset(Type.ImgType.ICON));
                assets.add(buildImgAsset(Type.ImgType.MAIN));
                assets.add(buildImgAsset(Type.ImgType.GRAPHICS));
                assets.add(buildTitleAsset());
                assets.add(buildDataAsset(Type.DataType.DESC1));
                assets.add(buildDataAsset(Type.DataType.DESC2));
                break;
            default:
                break;
        }

        return assets;
    }

    /**
     * Every asset built here and in the title and data builders is marked required with 1 and
     * takes the next assetSeq value.
     */
    private NativeBean.AssetsBean buildImgAsset(int img_type) {
        NativeBean.AssetsBean image = new NativeBean.AssetsBean();
        image.id = ++assetSeq;
        image.required = 1;
        NativeBean.AssetsBean.ImgBean imgBean = new NativeBean.AssetsBean.ImgBean();
        imgBean.type = img_type;
        image.img = imgBean;
        return image;
    }

    private NativeBean.AssetsBean buildTitleAsset() {
        NativeBean.AssetsBean title = new NativeBean.AssetsBean();
        title.id = ++assetSeq;
        title.required = 1;
        title.title = new NativeBean.AssetsBean.TitleBean();
        return title;
    }

    private NativeBean.AssetsBean buildDataAsset(int data_type) {
        NativeBean.AssetsBean desc = new NativeBean.AssetsBean();
        desc.id = ++assetSeq;
        desc.required = 1;
        NativeBean.AssetsBean.DataBean dataBean = new NativeBean.AssetsBean.DataBean();
        dataBean.type = data_type;
        desc.data = dataBean;
        return desc;
    }

    private RegsBean buildRegs() {
        RegsBean regsBean = new RegsBean();
        // COPPA is always flagged as 1 on every request.
        regsBean.coppa = 1;
        return regsBean;
    }
}
