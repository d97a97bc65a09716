/*
 * Shared static constants for the ad SDK: ad types, material types, MIME kinds, render and load
 * modes, and video protocol codes, grouped in nested classes and interfaces. Its static
 * initializer probes by reflection whether Glide is on the classpath and records the result in a
 * public mutable flag.
 */
package com.zero.ta.common.constant;

public final class ComConstant {

    /**
     * This initial true is replaced when the static block runs: it stays true if the class lookup
     * succeeds and becomes false on ClassNotFoundException.
     */
    public static boolean isGlideExisted = true;

    static {
        try {
            // Class.forName with a single argument also initializes the Glide class if it is
            // found.
            Class.forName("com.bumptech.glide.Glide");
            isGlideExisted = true;
        } catch (ClassNotFoundException e) {
            isGlideExisted = false;
        }
    }

    public static final String JAVASCRIPT_INTERFACE = "VideoLoadInterface";

    public static final long NO_CACHE_EXPIRA_TIME = 1;

    public static final int TAN = 1;

    public static final int ADX = 2;

    /**
     * These action suffixes are not final, so any code can reassign them at runtime.
     */
    public  static String ACTION_INTERSTITIAL_SHOW = "_show";

    public  static String ACTION_INTERSTITIAL_ERROR = "_error";

    public  static String ACTION_INTERSTITIAL_CLOSE = "_close";

    public  static String ACTION_INTERSTITIAL_CLICK = "_click";


    public static final class MatType {

        public static final int MAT_UNKNOW = -1;

        public static final int MAT_IMAGE = 1;

        public static final int MAT_TEXT = 2;

        public static final int MAT_IMAGE_TEXT = 3;

        public static final int MAT_HTML = 4;
    }

    public interface AdType {
        int BANNER = 1;

        int INTERSTITIAL = 2;

        int NATIVE = 3;

        int SPLASH_NATIVE = 4;

        int ENTIRE = 5;

        int VIDEO = 6;
    }

    public interface ImageTag {
        String DEFULT_BG = "";
        String IMAGE_WEBVIEW = "";
        String ADX_CHOICE = "";
    }

    public interface ImageLoadType {
        // image kept in memory
        int IMAGE_RAM_INCLUDED = 1;
        // image decode to BitMap
        int IMAGE_PARSE = 2;
        // image kept on disk
        int IMAGE_DISK_INCLUDED = 3;
    }

    /**
     * AdImage.getMime only ever returns GIF or IMG from this set.
     */
    public interface MIME {

        int IMG = 1;

        int GIF = 2;

        int VIDEO = 3;
    }


    public interface WebViewLoadType {

        int PRELOAD = 1;

        int CLICKLOAD = 2;

    }

    public interface LoadType {

        int CACHE = 0;

        int NET = 1;

    }



    public interface RenderType {
        //render with imageview
        int IMAGEVIEW = 1;
        //render with webview
        int H5 = 2;
        int ADM = 3;
    }

    /**
     * VIDEO_PROTOCOL_1 breaks the 1 to 10 sequence of the other codes, so code that switches on
     * these values cannot assume they form a contiguous range.
     */
    public interface VideoProtocol {

        int VAST_1 = 1;

        int VIDEO_PROTOCOL_1 = 500;

        int VAST_2 = 2;

        int VAST_3 = 3;

        int VAST_1_Wrapper = 4;

        int VAST_2_Wrapper = 5;

        int VAST_3_Wrapper = 6;

        int VAST_4 = 7;

        int VAST_4_Wrapper = 8;

        int DAAST_1 = 9;

        int DAAST_1_Wrapper = 10;


    }
    /**
     * Holds the same values as MatType, so a material type taken from either group compares equal.
     */
    public interface SplashMatType {
        int MAT_UNKNOW = -1;

        int MAT_IMAGE = 1;

        int MAT_TEXT = 2;

        int MAT_IMAGE_TEXT = 3;

        int MAT_HTML = 4;
    }

}
