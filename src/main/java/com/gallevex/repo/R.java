package com.gallevex.repo;

public final class R {
    public static final class bool {
        public static final int abc_action_bar_embed_tabs = 2131034112;
    }

    public static final class color {
        public static final int notification_action_color_filter = 2131100125;
        public static final int notification_icon_bg_color = 2131100126;
        public static final int ripple_material_light = 2131100153;
        public static final int secondary_text_default_material_light = 2131100155;
    }

    public static final class dimen {
        public static final int compat_button_inset_horizontal_material = 2131165276;
        public static final int compat_button_inset_vertical_material = 2131165277;
        public static final int compat_button_padding_horizontal_material = 2131165278;
        public static final int compat_button_padding_vertical_material = 2131165279;
        public static final int compat_control_corner_material = 2131165280;
        public static final int notification_action_icon_size = 2131165575;
        public static final int notification_action_text_size = 2131165576;
        public static final int notification_big_circle_margin = 2131165577;
        public static final int notification_content_margin_start = 2131165578;
        public static final int notification_large_icon_height = 2131165579;
        public static final int notification_large_icon_width = 2131165580;
        public static final int notification_main_column_padding_top = 2131165581;
        public static final int notification_media_narrow_margin = 2131165582;
        public static final int notification_right_icon_size = 2131165583;
        public static final int notification_right_side_padding_top = 2131165584;
        public static final int notification_small_icon_background_padding = 2131165585;
        public static final int notification_small_icon_size_as_large = 2131165586;
        public static final int notification_subtext_size = 2131165587;
        public static final int notification_top_pad = 2131165588;
        public static final int notification_top_pad_large_text = 2131165589;
    }

    public static final class drawable {
        public static final int notification_action_background = 2131231122;
        public static final int notification_bg = 2131231123;
        public static final int notification_bg_low = 2131231124;
        public static final int notification_bg_low_normal = 2131231125;
        public static final int notification_bg_low_pressed = 2131231126;
        public static final int notification_bg_normal = 2131231127;
        public static final int notification_bg_normal_pressed = 2131231128;
        public static final int notification_icon_background = 2131231129;
        public static final int notification_template_icon_bg = 2131231130;
        public static final int notification_template_icon_low_bg = 2131231131;
        public static final int notification_tile_bg = 2131231132;
        public static final int notify_panel_notification_icon_bg = 2131231133;
    }

    public static final class id {
        public static final int action_container = 2131296299;
        public static final int action_divider = 2131296301;
        public static final int action_image = 2131296302;
        public static final int action_text = 2131296308;
        public static final int actions = 2131296310;
        public static final int async = 2131296342;
        public static final int blocking = 2131296384;
        public static final int chronometer = 2131296497;
        public static final int forever = 2131296784;
        public static final int icon = 2131296891;
        public static final int icon_group = 2131296893;
        public static final int info = 2131296928;
        public static final int italic = 2131296943;
        public static final int line1 = 2131297045;
        public static final int line3 = 2131297046;
        public static final int normal = 2131297249;
        public static final int notification_background = 2131297254;
        public static final int notification_main_column = 2131297255;
        public static final int notification_main_column_container = 2131297256;
        public static final int right_icon = 2131297458;
        public static final int right_side = 2131297459;
        public static final int text = 2131297679;
        public static final int text2 = 2131297680;
        public static final int time = 2131297702;
        public static final int title = 2131297715;
    }

    public static final class integer {
        public static final int status_bar_notification_info_maxnum = 2131361809;
    }

    public static final class layout {
        public static final int notification_action = 2131493385;
        public static final int notification_action_tombstone = 2131493386;
        public static final int notification_template_custom_big = 2131493387;
        public static final int notification_template_icon_group = 2131493388;
        public static final int notification_template_part_chronometer = 2131493389;
        public static final int notification_template_part_time = 2131493390;
    }

    public static final class string {
        public static final int status_bar_notification_info_overflow = 2131755300;
    }

    public static final class style {
        public static final int TextAppearance_Compat_Notification = 2131820852;
        public static final int TextAppearance_Compat_Notification_Info = 2131820853;
        public static final int TextAppearance_Compat_Notification_Line2 = 2131820854;
        public static final int TextAppearance_Compat_Notification_Time = 2131820855;
        public static final int TextAppearance_Compat_Notification_Title = 2131820856;
        public static final int Widget_Compat_NotificationActionContainer = 2131821026;
        public static final int Widget_Compat_NotificationActionText = 2131821027;
    }

    public static final class styleable {
        public static final int[] FontFamily = new int[]{2130968925, 2130968926, 2130968927, 2130968928, 2130968929, 2130968930};
        public static final int FontFamilyFont_android_font = 0;
        public static final int FontFamilyFont_android_fontStyle = 2;
        public static final int FontFamilyFont_android_fontVariationSettings = 4;
        public static final int FontFamilyFont_android_fontWeight = 1;
        public static final int FontFamilyFont_android_ttcIndex = 3;
        public static final int FontFamilyFont_font = 5;
        public static final int FontFamilyFont_fontStyle = 6;
        public static final int FontFamilyFont_fontVariationSettings = 7;
        public static final int FontFamilyFont_fontWeight = 8;
        public static final int FontFamilyFont_ttcIndex = 9;
        public static final int FontFamily_fontProviderAuthority = 0;
        public static final int FontFamily_fontProviderCerts = 1;
        public static final int FontFamily_fontProviderFetchStrategy = 2;
        public static final int FontFamily_fontProviderFetchTimeout = 3;
        public static final int FontFamily_fontProviderPackage = 4;
        public static final int FontFamily_fontProviderQuery = 5;
        public static final int[] FontFamilyFont = new int[]{android.R.attr.font, android.R.attr.fontWeight, android.R.attr.fontStyle, android.R.attr.ttcIndex, android.R.attr.fontVariationSettings, 2130968923, 2130968931, 2130968932, 2130968933, 2130969460};
    }

    public static final class attr {
        public static final int font = 2130968923;
        public static final int fontProviderAuthority = 2130968925;
        public static final int fontProviderCerts = 2130968926;
        public static final int fontProviderFetchStrategy = 2130968927;
        public static final int fontProviderFetchTimeout = 2130968928;
        public static final int fontProviderPackage = 2130968929;
        public static final int fontProviderQuery = 2130968930;
        public static final int fontStyle = 2130968931;
        public static final int fontWeight = 2130968933;
    }
}
