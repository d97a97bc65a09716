package com.zero.tan.data.remote.bean.request;

import com.transsion.json.annotations.TserializedName;

import java.util.List;

/**
 * Native request spec; assets ids are matched against response asset ids in JsonUtil to decide
 * image roles.
 */
public class NativeBean {

    public String ver;
    public int plcmttype;
    public int plcmtcnt;    // Number of identical placements in the layout
    public int context;
    public int contextsubtype;
    @TserializedName(name = "assets")
	public List<AssetsBean> assets;

    public static class AssetsBean {
        /**
         * Must equal the id of the returned asset for fillImageAsset to find its image type.
         */
        public int id;
        public int required = 0;
        public TitleBean title;
        public ImgBean img;
        public DataBean data;

        public static class TitleBean {
            public int len;
        }

        public static class ImgBean {
            /**
             * Read by JsonUtil.fillImageAsset: 1 icon, 2 logo, 3 image, 4 graphics; other values
             * fill nothing.
             */
            public int type;    //Type ID of the image element
            public int hmin;    //Minimum height in pixels
            public int wmin;    //Minimum width in pixels
        }

        public static class DataBean {
            public int type;
            public int len;
        }
    }
}
