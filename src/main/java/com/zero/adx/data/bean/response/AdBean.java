/*
 * Holds one ad from the ad response and serves it through IAdBean. Most accessors return a field
 * as it stands, and the id is turned into a string. Both splash image accessors return the same
 * image field, and several accessors return fixed values whatever was received. getVideo defers to
 * the nested NativeBean, which parses its video text only when first asked. Media type is the only
 * value that can be written back through the interface.
 */
package com.zero.adx.data.bean.response;

import com.transsion.json.annotations.TserializedName;
import com.zero.ta.common.adapter.data.IAdBean;
import com.zero.ta.common.athena.AthenaConstants;

import java.io.Serializable;
import java.util.List;

public class AdBean implements IAdBean, Serializable {
    public int id;// 广告（物料）ID
    public int adt;// 广告类型
    public String title;// 标题
    public String subtitle;// 副标题
    public String text;// 正文
    public String icon;
    public String image;
    public String ldp;// 广告落地页地址
    public int w;
    public int h;
    public int crvt;
    public String crvid;

    public int mime;

    public String adm;
    public String vast;
    public String vastver;
    public String h5;// h5 url

    public int refresh;// 刷新，0 表示不验证，1 表示需要验证，2 表示不刷新
    public int countdown;// 闪屏倒计时，单位 秒 范围 [3,5]
    /**
     * The annotation binds the JSON key to this list, and impTrackUrl returns the list itself, so
     * callers get null when the key is absent.
     */
    @TserializedName(name = "imptk")
    public List<String> imptk;// 要上报的展示imp信息
    @TserializedName(name = "clktk")
    public List<String> clktk;// 要上报的点击imp信息

    public String rid;
    public String video;// 视频链接
    public String txid;
    public String bundle;
    public String dpl;// dpl
    public String pmid;// 静默安装
    public long ts;// 订单生成时间
    public int impttl; // 展示url缓存时间，单位秒，0表示不缓存，大于0有效

    /**
     * "native" is a Java keyword, so the JSON key has to be mapped onto a field with another name.
     */
    @TserializedName(name = "native")
    public NativeBean nativeBean;

    @Override
    public List<String> impTrackUrl() {
        return imptk;
    }

    @Override
    public List<String> clickTrackUrl() {
        return clktk;
    }

    /**
     * Always returns an empty string and never null.
     */
    @Override
    public String cacheNum() {
        return "";
    }

    @Override
    public int splashCountTime() {
        return countdown;
    }

    @Override
    public String adm() {
        return adm;
    }

    @Override
    public String h5() {
        return h5;
    }

    @Override
    public String imageUrl() {
        return image;
    }

    //广告类型
    @Override
    public int adType() {
        return adt;
    }

    @Override
    public int creativeType() {
        return crvt;
    }

    @Override
    public int trackCacheTime() {
        return impttl;
    }

    @Override
    public String rid() {
        return rid;
    }

    @Override
    public int width() {
        return w;
    }

    @Override
    public int height() {
        return h;
    }

    @Override
    public String deepLink() {
        return dpl;
    }

    @Override
    public String landingPage() {
        return ldp;
    }

    /**
     * Converts with String.valueOf, so an id left at its int default of 0 comes back as "0".
     */
    @Override
    public String id() {
        return String.valueOf(id);
    }

    @Override
    public String splashImage() {
        return image;
    }

    @Override
    public String splashNativeImage() {
        return image;
    }

    /**
     * Always null, unlike the two splash image accessors above, which both return image.
     */
    @Override
    public String splashNativeIcon() {
        return null;
    }

    @Override
    public int dataSource() {
        return AthenaConstants.DATA_SOURCE_NET;
    }

    @Override
    public long rts() {
        return 0;
    }

    @Override
    public int materielType() {
        return 0;
    }

    /**
     * Returns null when the response had no native part, and can also return null when the native
     * part has no usable video.
     */
    @Override
    public Object getVideo() {
        if (nativeBean != null) {
            return nativeBean.getVideo();
        } else {
            return null;
        }
    }

    @Override
    public int getMediaType() {
        return mime;
    }

    /**
     * Overwrites mime in place, so later getMediaType calls return the new value.
     */
    @Override
    public void setMediaType(int mediaType) {
        this.mime = mediaType;
    }

}
