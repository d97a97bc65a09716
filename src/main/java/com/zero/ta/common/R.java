package com.zero.ta.common;

public final class R {

    public static final class attr {
        public static final int coordinatorLayoutStyle = 2130837514;
        public static final int font = 2130837516;
        public static final int fontProviderAuthority = 2130837517;
        public static final int fontProviderCerts = 2130837518;
        public static final int fontProviderFetchStrategy = 2130837519;
        public static final int fontProviderFetchTimeout = 2130837520;
        public static final int fontProviderPackage = 2130837521;
        public static final int fontProviderQuery = 2130837522;
        public static final int fontStyle = 2130837523;
        public static final int fontWeight = 2130837524;
        public static final int keylines = 2130837525;
        public static final int layout_anchor = 2130837526;
        public static final int layout_anchorGravity = 2130837527;
        public static final int layout_behavior = 2130837528;
        public static final int layout_dodgeInsetEdges = 2130837570;
        public static final int layout_insetEdge = 2130837579;
        public static final int layout_keyline = 2130837580;
        public static final int statusBarBackground = 2130837584;
    }

    public static final class bool {
        public static final int abc_action_bar_embed_tabs = 2130903040;
    }

    public static final class color {
        public static final int notification_action_color_filter = 2130968581;
        public static final int notification_icon_bg_color = 2130968582;
        public static final int ripple_material_light = 2130968585;
        public static final int secondary_text_default_material_light = 2130968587;
    }

    public static final class dimen {
        public static final int ad_skip_text_size = 2131034128;
        public static final int ad_skip_view_height = 2131034129;
        public static final int ad_skip_view_width = 2131034130;
        public static final int compat_button_inset_horizontal_material = 2131034132;
        public static final int compat_button_inset_vertical_material = 2131034133;
        public static final int compat_button_padding_horizontal_material = 2131034134;
        public static final int compat_button_padding_vertical_material = 2131034135;
        public static final int compat_control_corner_material = 2131034136;
        public static final int notification_action_icon_size = 2131034137;
        public static final int notification_action_text_size = 2131034138;
        public static final int notification_big_circle_margin = 2131034139;
        public static final int notification_content_margin_start = 2131034140;
        public static final int notification_large_icon_height = 2131034141;
        public static final int notification_large_icon_width = 2131034142;
        public static final int notification_main_column_padding_top = 2131034143;
        public static final int notification_media_narrow_margin = 2131034144;
        public static final int notification_right_icon_size = 2131034145;
        public static final int notification_right_side_padding_top = 2131034146;
        public static final int notification_small_icon_background_padding = 2131034147;
        public static final int notification_small_icon_size_as_large = 2131034148;
        public static final int notification_subtext_size = 2131034149;
        public static final int notification_top_pad = 2131034150;
        public static final int notification_top_pad_large_text = 2131034151;
    }

    public static final class drawable {
        public static final int ad_choices = 2131099650;
        public static final int ad_close = 2131099651;
        public static final int ad_error = 2131099652;
        public static final int ad_interstitial_bg = 2131099653;
        public static final int ad_pg = 2131099654;
        public static final int ad_play = 2131099655;
        public static final int ad_skip_button = 2131099656;
        public static final int notification_action_background = 2131099658;
        public static final int notification_bg = 2131099659;
        public static final int notification_bg_low = 2131099660;
        public static final int notification_bg_low_normal = 2131099661;
        public static final int notification_bg_low_pressed = 2131099662;
        public static final int notification_bg_normal = 2131099663;
        public static final int notification_bg_normal_pressed = 2131099664;
        public static final int notification_icon_background = 2131099665;
        public static final int notification_template_icon_bg = 2131099666;
        public static final int notification_template_icon_low_bg = 2131099667;
        public static final int notification_tile_bg = 2131099668;
        public static final int notify_panel_notification_icon_bg = 2131099669;
    }

    public static final class id {
        public static final int action_container = 2131165185;
        public static final int action_divider = 2131165186;
        public static final int action_image = 2131165187;
        public static final int action_text = 2131165189;
        public static final int actions = 2131165190;
        public static final int async = 2131165198;
        public static final int blocking = 2131165200;
        public static final int bottom = 2131165201;
        public static final int chronometer = 2131165209;
        public static final int close_image = 2131165212;
        public static final int end = 2131165215;
        public static final int forever = 2131165224;
        public static final int glide_custom_view_target_tag = 2131165225;
        public static final int icon = 2131165230;
        public static final int icon_group = 2131165231;
        public static final int info = 2131165232;
        public static final int interstitial_imageview = 2131165233;
        public static final int interstitial_img = 2131165234;
        public static final int interstitial_webview = 2131165235;
        public static final int italic = 2131165237;
        public static final int left = 2131165238;
        public static final int line1 = 2131165239;
        public static final int line3 = 2131165240;
        public static final int main_content = 2131165241;
        public static final int none = 2131165244;
        public static final int normal = 2131165245;
        public static final int notification_background = 2131165246;
        public static final int notification_main_column = 2131165247;
        public static final int notification_main_column_container = 2131165248;
        public static final int pb_progress = 2131165251;
        public static final int right = 2131165253;
        public static final int right_icon = 2131165254;
        public static final int right_side = 2131165255;
        public static final int start = 2131165259;
        public static final int tag_transition_group = 2131165261;
        public static final int text = 2131165262;
        public static final int text2 = 2131165263;
        public static final int time = 2131165264;
        public static final int title = 2131165265;
        public static final int top = 2131165266;
        public static final int webview = 2131165267;
        public static final int wv_webview = 2131165269;
    }

    public static final class integer {
        public static final int status_bar_notification_info_maxnum = 2131230722;
    }

    public static final class layout {
        public static final int interstitial_ad_layout = 2131296261;
        public static final int notification_action = 2131296262;
        public static final int notification_action_tombstone = 2131296263;
        public static final int notification_template_custom_big = 2131296270;
        public static final int notification_template_icon_group = 2131296271;
        public static final int notification_template_part_chronometer = 2131296275;
        public static final int notification_template_part_time = 2131296276;
        public static final int tad_exposure_activity = 2131296277;
    }

    public static final class string {
        public static final int app_name = 2131427332;
        public static final int status_bar_notification_info_overflow = 2131427341;
    }

    public static final class style {
        public static final int TextAppearance_Compat_Notification = 2131492866;
        public static final int TextAppearance_Compat_Notification_Info = 2131492867;
        public static final int TextAppearance_Compat_Notification_Line2 = 2131492869;
        public static final int TextAppearance_Compat_Notification_Time = 2131492872;
        public static final int TextAppearance_Compat_Notification_Title = 2131492874;
        public static final int Widget_Compat_NotificationActionContainer = 2131492877;
        public static final int Widget_Compat_NotificationActionText = 2131492878;
        public static final int Widget_Support_CoordinatorLayout = 2131492879;
    }

    public static final class styleable {
        public static final int[] CoordinatorLayout = {2130837525, 2130837584};
        public static final int CoordinatorLayout_keylines = 0;
        public static final int CoordinatorLayout_statusBarBackground = 1;
        public static final int[] CoordinatorLayout_Layout = {16842931, 2130837526, 2130837527, 2130837528, 2130837570, 2130837579, 2130837580};
        public static final int CoordinatorLayout_Layout_android_layout_gravity = 0;
        public static final int CoordinatorLayout_Layout_layout_anchor = 1;
        public static final int CoordinatorLayout_Layout_layout_anchorGravity = 2;
        public static final int CoordinatorLayout_Layout_layout_behavior = 3;
        public static final int CoordinatorLayout_Layout_layout_dodgeInsetEdges = 4;
        public static final int CoordinatorLayout_Layout_layout_insetEdge = 5;
        public static final int CoordinatorLayout_Layout_layout_keyline = 6;
        public static final int[] FontFamily = {2130837517, 2130837518, 2130837519, 2130837520, 2130837521, 2130837522};
        public static final int FontFamily_fontProviderAuthority = 0;
        public static final int FontFamily_fontProviderCerts = 1;
        public static final int FontFamily_fontProviderFetchStrategy = 2;
        public static final int FontFamily_fontProviderFetchTimeout = 3;
        public static final int FontFamily_fontProviderPackage = 4;
        public static final int FontFamily_fontProviderQuery = 5;
        public static final int[] FontFamilyFont = {16844082, 16844083, 16844095, 2130837516, 2130837523, 2130837524};
        public static final int FontFamilyFont_android_font = 0;
        public static final int FontFamilyFont_android_fontStyle = 2;
        public static final int FontFamilyFont_android_fontWeight = 1;
        public static final int FontFamilyFont_font = 3;
        public static final int FontFamilyFont_fontStyle = 4;
        public static final int FontFamilyFont_fontWeight = 5;
    }
}
