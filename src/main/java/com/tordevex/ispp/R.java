package com.tordevex.ispp;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class R {
    public static final class menu {
        public static final int main=0x7f0a0000;
    }
    public static final class string {
        public static final int action_settings=0x7f0b0000;
        public static final int app_name=0x7f0b0001;
        public static final int hello_world=0x7f0b001c;
    }
    public static final class dimen {
        public static final int activity_horizontal_margin=0x7f050000;
        public static final int activity_vertical_margin=0x7f050001;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f0c0000;
        public static final int AppTheme=0x7f0c0001;
    }
    public static final class id {
        public static final int action_settings=0x7f070004;
    }
    public static final class drawable {
        public static final int delete=0x7f060013;
        public static final int image_0=0x7f060017;
        public static final int image_1=0x7f060018;
        public static final int image_2=0x7f060019;
        public static final int image_3=0x7f06001a;
        public static final int image_4=0x7f06001b;
        public static final int image_5=0x7f06001c;
    }
}
