package androidx.core;

public final class R {
    private R() {
    }

    public static final class color {
        public static final int notification_action_color_filter = 2130837518;
        public static final int notification_icon_bg_color = 2130837519;
        public static final int ripple_material_light = 2130837525;
        public static final int secondary_text_default_material_light = 2130837527;

        private color() {
        }
    }

    public static final class dimen {
        public static final int compat_button_inset_horizontal_material = 2130903041;
        public static final int compat_button_inset_vertical_material = 2130903042;
        public static final int compat_button_padding_horizontal_material = 2130903043;
        public static final int compat_button_padding_vertical_material = 2130903044;
        public static final int compat_control_corner_material = 2130903045;
        public static final int compat_notification_large_icon_max_height = 2130903046;
        public static final int compat_notification_large_icon_max_width = 2130903047;
        public static final int notification_action_icon_size = 2130903051;
        public static final int notification_action_text_size = 2130903052;
        public static final int notification_big_circle_margin = 2130903053;
        public static final int notification_content_margin_start = 2130903054;
        public static final int notification_large_icon_height = 2130903055;
        public static final int notification_large_icon_width = 2130903056;
        public static final int notification_main_column_padding_top = 2130903057;
        public static final int notification_media_narrow_margin = 2130903058;
        public static final int notification_right_icon_size = 2130903059;
        public static final int notification_right_side_padding_top = 2130903060;
        public static final int notification_small_icon_background_padding = 2130903061;
        public static final int notification_small_icon_size_as_large = 2130903062;
        public static final int notification_subtext_size = 2130903063;
        public static final int notification_top_pad = 2130903064;
        public static final int notification_top_pad_large_text = 2130903065;

        private dimen() {
        }
    }

    public static final class drawable {
        public static final int notification_action_background = 2130968624;
        public static final int notification_bg = 2130968625;
        public static final int notification_bg_low = 2130968626;
        public static final int notification_bg_low_normal = 2130968627;
        public static final int notification_bg_low_pressed = 2130968628;
        public static final int notification_bg_normal = 2130968629;
        public static final int notification_bg_normal_pressed = 2130968630;
        public static final int notification_icon_background = 2130968632;
        public static final int notification_template_icon_bg = 2130968633;
        public static final int notification_template_icon_low_bg = 2130968634;
        public static final int notification_tile_bg = 2130968635;
        public static final int notify_panel_notification_icon_bg = 2130968636;

        private drawable() {
        }
    }

    public static final class id {
        public static final int action_container = 2131034114;
        public static final int action_divider = 2131034115;
        public static final int action_image = 2131034116;
        public static final int action_text = 2131034117;
        public static final int actions = 2131034118;
        public static final int async = 2131034123;
        public static final int blocking = 2131034125;
        public static final int chronometer = 2131034155;
        public static final int forever = 2131034178;
        public static final int icon = 2131034179;
        public static final int icon_group = 2131034180;
        public static final int info = 2131034183;
        public static final int italic = 2131034184;
        public static final int line1 = 2131034188;
        public static final int line3 = 2131034189;
        public static final int normal = 2131034194;
        public static final int notification_background = 2131034195;
        public static final int notification_main_column = 2131034196;
        public static final int notification_main_column_container = 2131034197;
        public static final int right_icon = 2131034202;
        public static final int right_side = 2131034203;
        public static final int tag_transition_group = 2131034209;
        public static final int tag_unhandled_key_event_manager = 2131034210;
        public static final int tag_unhandled_key_listeners = 2131034211;
        public static final int text = 2131034212;
        public static final int text2 = 2131034213;
        public static final int time = 2131034217;
        public static final int title = 2131034218;

        private id() {
        }
    }

    public static final class integer {
        public static final int status_bar_notification_info_maxnum = 2131099650;

        private integer() {
        }
    }

    public static final class layout {
        public static final int notification_action = 2131165192;
        public static final int notification_action_tombstone = 2131165193;
        public static final int notification_template_custom_big = 2131165200;
        public static final int notification_template_icon_group = 2131165201;
        public static final int notification_template_part_chronometer = 2131165205;
        public static final int notification_template_part_time = 2131165206;

        private layout() {
        }
    }

    public static final class string {
        public static final int status_bar_notification_info_overflow = 2131296376;

        private string() {
        }
    }

    public static final class style {
        public static final int TextAppearance_Compat_Notification = 2131361793;
        public static final int TextAppearance_Compat_Notification_Info = 2131361794;
        public static final int TextAppearance_Compat_Notification_Line2 = 2131361796;
        public static final int TextAppearance_Compat_Notification_Time = 2131361799;
        public static final int TextAppearance_Compat_Notification_Title = 2131361801;
        public static final int Widget_Compat_NotificationActionContainer = 2131361805;
        public static final int Widget_Compat_NotificationActionText = 2131361806;

        private style() {
        }
    }

    public static final class styleable {
        public static final int ColorStateListItem_alpha = 2;
        public static final int ColorStateListItem_android_alpha = 1;
        public static final int ColorStateListItem_android_color = 0;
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
        public static final int GradientColorItem_android_color = 0;
        public static final int GradientColorItem_android_offset = 1;
        public static final int GradientColor_android_centerColor = 7;
        public static final int GradientColor_android_centerX = 3;
        public static final int GradientColor_android_centerY = 4;
        public static final int GradientColor_android_endColor = 1;
        public static final int GradientColor_android_endX = 10;
        public static final int GradientColor_android_endY = 11;
        public static final int GradientColor_android_gradientRadius = 5;
        public static final int GradientColor_android_startColor = 0;
        public static final int GradientColor_android_startX = 8;
        public static final int GradientColor_android_startY = 9;
        public static final int GradientColor_android_tileMode = 6;
        public static final int GradientColor_android_type = 2;
        public static final int[] ColorStateListItem = {16843173, 16843551, 2130771968};
        public static final int[] FontFamily = {2130771974, 2130771975, 2130771976, 2130771977, 2130771978, 2130771979};
        public static final int[] FontFamilyFont = {16844082, 16844083, 16844095, 16844143, 16844144, 2130771973, 2130771980, 2130771981, 2130771982, 2130771994};
        public static final int[] GradientColor = {16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048, 16844049, 16844050, 16844051};
        public static final int[] GradientColorItem = {16843173, 16844052};

        private styleable() {
        }
    }

    public static final class attr {
        public static final int alpha = 2130771968;
        public static final int font = 2130771973;
        public static final int fontProviderAuthority = 2130771974;
        public static final int fontProviderCerts = 2130771975;
        public static final int fontProviderFetchStrategy = 2130771976;
        public static final int fontProviderFetchTimeout = 2130771977;
        public static final int fontProviderPackage = 2130771978;
        public static final int fontProviderQuery = 2130771979;
        public static final int fontStyle = 2130771980;
        public static final int fontVariationSettings = 2130771981;
        public static final int fontWeight = 2130771982;
        public static final int ttcIndex = 2130771994;

        private attr() {
        }
    }
}
