/*
 * Holds one ad from the server response in public fields filled by JSON deserialization, with
 * TserializedName fixing the keys of the list fields, and exposes them through the IAdBean
 * accessors. Most accessors return a field directly, but several return constants instead, e.g.
 * cacheNum() gives null although the cacheNum field defaults to "", and adm() gives null while
 * h5() returns the adm field. The class and all its nested image types implement Serializable so
 * the whole item can be serialized.
 */
package com.zero.tan.data.remote.bean;

import com.transsion.json.annotations.TserializedName;
import com.zero.ta.common.adapter.data.IAdBean;
import com.zero.tan.data.remote.bean.response.ClickUrlBean;
import com.zero.tan.data.remote.bean.response.ImptrackersBean;
import com.zero.tan.data.remote.bean.response.NativeBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AdItem implements IAdBean, Serializable {
    public String callToAction;
    public int html_flag = 0;
    public String pu_url;
    public String likes;
    public String sponsored;
    public String fill_url;
    public int img_fill_type;
    public Graphics graphics;
    public String cacheNum = "";
    public int offline_time;
    public Image image;
    public Logo logo;
    public int startTime;//倒计时
    public String adm;
    public int admob_type;
    public int startStatus;
    /**
     * Stays 0 unless the response or caller sets it; rts() returns it unchanged.
     */
    public long rts = 0l;
    public String third_cache_url;
    public String thirdCacheRequestUrl;

    public int waitTime;

    @Override public int getMediaType() {
        return 0;
    }

    @Override public void setMediaType(int mediaType) {

    }

    @Override public String rid() {
        return rid;
    }

    @Override public int width() {
        return w;
    }

    @Override public int height() {
        return h;
    }

    @Override public String cacheNum() {
        return null;
    }

    @Override public int splashCountTime() {
        return startTime;
    }

    @Override public String deepLink() {
        return deeplink;
    }

    @Override public String landingPage() {
        return landing_url;
    }

    /**
     * Builds a fresh list of each tracker's url on every call; a null or empty tracker list gives
     * an empty list, never null, and null urls inside are copied as they are.
     */
    @Override public List<String> impTrackUrl() {
        List<String> result = new ArrayList<>();
        if (imptrackers != null && imptrackers.size() > 0) {
            for (ImptrackersBean bean : imptrackers) {
                result.add(bean.url);
            }
        }
        return result;
    }

    /**
     * Same pattern as impTrackUrl, reading the click tracker list instead.
     */
    @Override public List<String> clickTrackUrl() {
        List<String> result = new ArrayList<>();
        if (clkUrlsList != null && clkUrlsList.size() > 0) {
            for (ClickUrlBean bean : clkUrlsList) {
                result.add(bean.url);
            }
        }
        return result;
    }

    @Override public int adType() {
        return 0;
    }

    @Override public int materielType() {
        return matType;
    }

    @Override public String adm() {
        return null;
    }

    @Override public String h5() {
        return adm;
    }

    @Override public String id() {
        return adId;
    }

    @Override public String imageUrl() {
        return iurl;
    }

    @Override public String splashImage() {
        return iurl;
    }

    /**
     * Requires image to be set; with a null image this throws NullPointerException, and
     * splashNativeIcon behaves the same way for icon.
     */
    @Override public String splashNativeImage() {
        return image.url;
    }

    @Override public String splashNativeIcon() {
        return icon.url;
    }

    @Override public int creativeType() {
        return 0;
    }

    @Override public int trackCacheTime() {
        return 0;
    }

    @Override public int dataSource() {
        return dataSource;
    }

    @Override public long rts() {
        return rts;
    }

    @Override public Object getVideo() {
        return null;
    }

    /**
     * Image, Logo, Graphics and Icon share the same url, width and height shape but are separate
     * types.
     */
    public static class Image implements Serializable {
        public String url;
        public int h;
        public int w;
    }

    public static class Logo implements Serializable {
        public String url;
        public int h;
        public int w;
    }

    public static class Graphics implements Serializable {
        public String url;
        public int h;
        public int w;
    }


    public static class Icon implements Serializable {
        public String url;
        public int h;
        public int w;
    }

    public String data;
    public String cId;
    public String data2;
    public float price;
    public Icon icon;
    public String downloads;
    public String title;
    @TserializedName(name = "imptrackers")
    public List<ImptrackersBean> imptrackers;
    @TserializedName(name = "clkUrlsList")
    public List<ClickUrlBean> clkUrlsList;
    @TserializedName(name = "natives")
    public List<NativeBean.AssetsBean> natives;

    public String rid;
    public int dataSource;
    public int w;
    public int h;
    public String deeplink;
    public String landing_url;
    public String iurl;
    public String adId;
    public int matType;
    public String skipUrl;
    public int adSource;
    public int adType;
    public int adh;
    public int adw;
    public String pkgmd5;
    public String pkgname;
    public String pkgs;
    public String pkgver;
    public String placementId;
    public String ver;
    public String rating;
    public int webview;
}
