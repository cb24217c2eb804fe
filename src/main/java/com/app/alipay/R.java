package com.app.alipay;

public final class R {
    private R() { }

    public static final class color {
        public static final int blue = 2131034186;
        public static final int menu_bg_press = 2131034416;
        public static final int colorBlue = 2131034204;
        public static final int colorDeepGray = 2131034205;
        public static final int colorGray = 2131034206;
        public static final int colorLightBlue = 2131034207;
        public static final int colorLightestGray = 2131034208;

        private color() { }
    }

    public static final class dimen {
        public static final int activity_horizontal_margin = 2131099727;
        public static final int activity_vertical_margin = 2131099728;
        public static final int dimen_0_dp = 2131099944;
        public static final int dimen_10_dp = 2131099945;
        public static final int dimen_12_sp = 2131099946;
        public static final int dimen_14_sp = 2131099947;
        public static final int dimen_16_sp = 2131099948;
        public static final int dimen_18_sp = 2131099949;
        public static final int dimen_1_dp = 2131099950;
        public static final int dimen_200_dp = 2131099951;
        public static final int dimen_20_dp = 2131099952;
        public static final int dimen_20_sp = 2131099953;
        public static final int dimen_24_sp = 2131099954;
        public static final int dimen_30_dp = 2131099955;
        public static final int dimen_32_sp = 2131099956;
        public static final int dimen_400_dp = 2131099957;
        public static final int dimen_40_dp = 2131099958;
        public static final int dimen_5_dp = 2131099959;

        private dimen() { }
    }

    public static final class drawable {
        public static final int button_shap_normal = 2131165357;
        public static final int button_shap_pressed = 2131165358;
        public static final int common_button_bg = 2131165419;
        public static final int loading_ios = 2131166050;
        public static final int menu_item_selector = 2131166055;
        public static final int progress_bar_circle = 2131166139;
        public static final int progress_bar_horizontal = 2131166140;
        public static final int transparent_background = 2131166188;
        public static final int yq_img_back = 2131166478;

        private drawable() { }
    }

    public static final class id {
        public static final int img_back = 2131231175;
        public static final int my_profile_tracker = 2131231747;
        public static final int webview = 2131233213;

        private id() { }
    }

    public static final class layout {
        public static final int activity_webview = 2131427423;
        public static final int progress_circle = 2131427752;
        public static final int progress_horizontal = 2131427753;

        private layout() { }
    }

    public static final class string {
        public static final int alipay_toast_arg_error = 2131755057;
        public static final int alipay_toast_auth_fail = 2131755058;
        public static final int alipay_toast_result_fail = 2131755059;

        private string() { }
    }

    public static final class style {
        public static final int editable_menu_input_field = 2131821279;
        public static final int editable_menu_label_field = 2131821280;

        private style() { }
    }
}
