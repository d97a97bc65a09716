/*
 * Holds the native part of an ad with nested image, video and ad-choice types. The video arrives
 * as JSON text in video and is parsed into videoTson on first request.
 */
package com.zero.adx.data.bean.response;

import android.text.TextUtils;
import android.util.Log;

import com.transsion.json.Tson;
import com.transsion.json.annotations.TserializedName;
import com.zero.ta.common.util.AdLogUtil;

public class NativeBean {

    public String title;
    public String desc;
    public String ctatext;
    public String likes;
    public Image icon;
    public Image image;
    public String sponsor;
    public String rating;
    public String download;
    public String price;
    public String saleprice;
    public String display;
    public String brand;
    public String video;

    @TserializedName(name = "adchoice")
    public Adchoice adchoice;

    public String ver;

    public Video videoTson;

    /**
     * Parses at most once per successful result. If video is empty, the current videoTson is
     * returned without parsing. If parsing throws, the stack trace is logged, the field stays
     * null, and the next call tries again.
     */
    public Video getVideo() {
        if (!TextUtils.isEmpty(video)) {
            // A non-null cached result is reused, so changing video after the first successful
            // parse has no effect.
            if (videoTson == null) {
                try {
                    videoTson = Tson.fromJson(video, Video.class);
                } catch (Exception e) {
                    AdLogUtil.ADX.e(Log.getStackTraceString(e));
                }
            }
        }
        return videoTson;
    }


    public static class Image {
        public String img;
        public int w;
        public int h;
    }

    public static class Video {
        public String mime;
        public String url;
        public int ver;
        public int duration;
        public String cover_url;
        public int w;
        public int h;
    }

    public static class Adchoice {
        public String imgurl;
        public String clickurl;
        public String legaltext;
    }

}
