/*
 * Groups int code tables in nested classes, each kept as plain static constants rather than enums.
 * Codes repeat across groups, with BANNER, ICON and AD_SHOW_TYPE_WRAP_CONTENT all equal to 1, so a
 * value only has meaning together with the group it came from.
 */
package com.zero.tan.constants;

public class Type {

    public static class AdType {
        /**
         * 横幅广告
         */
        public static final int BANNER = 1;
        /**
         * 插页广告
         */
        public static final int INTERSTITIAL = 2;
        /**
         * 原开屏广告
         */
        public static final int SPLASH_NATIVE = 3;
        /**
         * 原生广告
         */
        public static final int NATIVE = 4;
        /**
         * 整合版开屏广告
         */
        public static final int ENTIRE = 5;
        /**
         * 视频广告
         */
        public static final int VIDEO = 6;
    }

    public static class ImgType {
        /**
         * icon
         */
        public static final int ICON = 1;
        /**
         * logo
         */
        public static final int LOGO = 2;
        /**
         * 主图
         */
        public static final int MAIN = 3;
        /**
         * Graphics
         */
        public static final int GRAPHICS = 4;
    }

    /**
     * Only these two values are named in this group, and they are not consecutive.
     */
    public static class DataType {
        /**
         * 广告标题
         */
        public static final int DESC1 = 2;
        /**
         * 广告文案
         */
        public static final int DESC2 = 10;
    }

    public static class AdShowType {
        /**
         * 自适应
         */
        public static final int AD_SHOW_TYPE_WRAP_CONTENT = 1;
        /**
         * 居中显示
         */
        public static final int AD_SHOW_TYPE_CENTER_INSIDE = 2;
        /**
         * 充满ImageView
         */
        public static final int AD_SHOW_TYPE_CENTER_CROP = 3;
    }

    /**
     * Unlike the other groups, these codes start at 0, so 0 is a valid value here and cannot stand
     * for unset.
     */
    public static class WebViewFlag {
        public static final int WEBVIEW_CHROME = 0;
        public static final int WEBVIEW_SELF = 1;
        public static final int WEBVIEW_DEEPLINK = 2;
        public static final int OPEN_GOOGLE_PLAY = 3;

    }
}
