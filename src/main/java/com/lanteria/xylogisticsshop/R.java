package com.lanteria.xylogisticsshop;

public final class R {
    private R() {}

    public static final class anim {
        public static final int actionsheet_dialog_in = 0x7f01000c;
        public static final int actionsheet_dialog_left = 0x7f01000d;
        public static final int actionsheet_dialog_out = 0x7f01000e;
        public static final int actionsheet_dialog_right = 0x7f01000f;
        public static final int activity_zoom_close = 0x7f010010;
        public static final int activity_zoom_open = 0x7f010011;
        public static final int home_dialog_in = 0x7f010023;
        public static final int home_dialog_out = 0x7f010024;
        public static final int loading_img = 0x7f010025;
        public static final int pickerview_slide_in_bottom = 0x7f010029;
        public static final int pickerview_slide_out_bottom = 0x7f01002a;
        public static final int slide_in_bottom = 0x7f01002b;
        public static final int slide_out_bottom = 0x7f01002c;

        private anim() {}
    }

    public static final class color {
        public static final int bg_main_me_bar = 0x7f050021;
        public static final int bg_main_titleBar = 0x7f050022;
        public static final int blue = 0x7f050023;
        public static final int colorAccent = 0x7f050031;
        public static final int colorPrimary = 0x7f050032;
        public static final int colorPrimaryDark = 0x7f050033;
        public static final int transparent = 0x7f0500d2;
        public static final int white = 0x7f0500d3;

        private color() {}
    }

    public static final class drawable {
        public static final int app_update = 0x7f070055;
        public static final int appupdate_gb = 0x7f070056;
        public static final int bg_dialog_left_white = 0x7f070059;
        public static final int bg_dialog_right_white = 0x7f07005a;
        public static final int bg_round_blue_26 = 0x7f07005b;
        public static final int bg_round_blue_guide_30 = 0x7f07005c;
        public static final int bg_round_white = 0x7f07005d;
        public static final int bg_round_white_6 = 0x7f07005e;
        public static final int btn_back = 0x7f07005f;
        public static final int ic_launcher = 0x7f07006e;
        public static final int icon_guide1 = 0x7f070073;
        public static final int icon_guide2 = 0x7f070074;
        public static final int icon_guide3 = 0x7f070075;
        public static final int icon_update_logo = 0x7f070076;
        public static final int shape_custom_dialog_bg = 0x7f07009a;
        public static final int shape_negative_button_bg = 0x7f07009b;
        public static final int shape_positive_button_bg = 0x7f07009c;

        private drawable() {}
    }

    public static final class id {
        public static final int Release_content = 0x7f080007;
        public static final int bodyItem = 0x7f080056;
        public static final int btn_start = 0x7f080059;
        public static final int cancel = 0x7f08005b;
        public static final int choosePhoto = 0x7f080069;
        public static final int content = 0x7f080071;
        public static final int dismmPhoto = 0x7f080089;
        public static final int iv_xh = 0x7f0800bf;
        public static final int ll_cancel = 0x7f0800cb;
        public static final int ll_container = 0x7f0800cc;
        public static final int ll_continue = 0x7f0800cd;
        public static final int ll_xx = 0x7f0800ce;
        public static final int messageText = 0x7f0800d1;
        public static final int negativeBtn = 0x7f0800f2;
        public static final int number_progress = 0x7f0800fb;
        public static final int permissionsLayout = 0x7f08010c;
        public static final int positiveBtn = 0x7f08010f;
        public static final int sd = 0x7f080127;
        public static final int submit = 0x7f080155;
        public static final int takePhoto = 0x7f080165;
        public static final int title = 0x7f080179;
        public static final int tv_cancel = 0x7f080188;
        public static final int tv_continue = 0x7f080189;
        public static final int vp_pager = 0x7f080195;
        public static final int web_view = 0x7f080196;

        private id() {}
    }

    public static final class layout {
        public static final int activity_guide = 0x7f0b001c;
        public static final int activity_splash = 0x7f0b001d;
        public static final int activity_update = 0x7f0b001e;
        public static final int activity_webview = 0x7f0b001f;
        public static final int activity_webview2 = 0x7f0b0020;
        public static final int app_update_dialog = 0x7f0b0021;
        public static final int bottom_dialog = 0x7f0b0022;
        public static final int dialog_custom_layout = 0x7f0b0033;
        public static final int dialog_service_agreement = 0x7f0b0034;
        public static final int item_permission = 0x7f0b0035;
        public static final int update_progress_layout = 0x7f0b006c;

        private layout() {}
    }

    public static final class string {
        public static final int allow = 0x7f0e001b;
        public static final int app_name = 0x7f0e001c;
        public static final int deny = 0x7f0e0024;
        public static final int need_following_permissions = 0x7f0e0051;
        public static final int need_please_allow_following = 0x7f0e0052;

        private string() {}
    }

    public static final class style {
        public static final int ActionSheetDialogAnimation = 0x7f0f0000;
        public static final int AppTheme = 0x7f0f0009;
        public static final int Custom_Progress = 0x7f0f00e5;
        public static final int MyDialogStyle = 0x7f0f00f1;
        public static final int Theme_MyApplication = 0x7f0f01d2;
        public static final int dialog = 0x7f0f02ba;

        private style() {}
    }

    public static final class xml {
        public static final int filepaths = 0x7f110000;
        public static final int network_security_config = 0x7f110001;

        private xml() {}
    }
}
