package com.twotoasters.clusterkraf;

public final class R {
    public static final class attr {
        public static final int adSize=0x7f0100cf;
        public static final int adUnitId=0x7f0100d0;
        public static final int cameraBearing=0x7f0100d2;
        public static final int cameraTargetLat=0x7f0100d3;
        public static final int cameraTargetLng=0x7f0100d4;
        public static final int cameraTilt=0x7f0100d5;
        public static final int cameraZoom=0x7f0100d6;
        public static final int mapType=0x7f0100d1;
        public static final int uiCompass=0x7f0100d7;
        public static final int uiRotateGestures=0x7f0100d8;
        public static final int uiScrollGestures=0x7f0100d9;
        public static final int uiTiltGestures=0x7f0100da;
        public static final int uiZoomControls=0x7f0100db;
        public static final int uiZoomGestures=0x7f0100dc;
        public static final int useViewLifecycle=0x7f0100dd;
        public static final int zOrderOnTop=0x7f0100de;
    }
    public static final class color {
        public static final int common_action_bar_splitter=0x7f0b0015;
        public static final int common_signin_btn_dark_text_default=0x7f0b0016;
        public static final int common_signin_btn_dark_text_disabled=0x7f0b0017;
        public static final int common_signin_btn_dark_text_focused=0x7f0b0018;
        public static final int common_signin_btn_dark_text_pressed=0x7f0b0019;
        public static final int common_signin_btn_default_background=0x7f0b001a;
        public static final int common_signin_btn_light_text_default=0x7f0b001b;
        public static final int common_signin_btn_light_text_disabled=0x7f0b001c;
        public static final int common_signin_btn_light_text_focused=0x7f0b001d;
        public static final int common_signin_btn_light_text_pressed=0x7f0b001e;
        public static final int common_signin_btn_text_dark=0x7f0b0051;
        public static final int common_signin_btn_text_light=0x7f0b0052;
    }
    public static final class drawable {
        public static final int common_signin_btn_icon_dark=0x7f0200fb;
        public static final int common_signin_btn_icon_disabled_dark=0x7f0200fc;
        public static final int common_signin_btn_icon_disabled_focus_dark=0x7f0200fd;
        public static final int common_signin_btn_icon_disabled_focus_light=0x7f0200fe;
        public static final int common_signin_btn_icon_disabled_light=0x7f0200ff;
        public static final int common_signin_btn_icon_focus_dark=0x7f020100;
        public static final int common_signin_btn_icon_focus_light=0x7f020101;
        public static final int common_signin_btn_icon_light=0x7f020102;
        public static final int common_signin_btn_icon_normal_dark=0x7f020103;
        public static final int common_signin_btn_icon_normal_light=0x7f020104;
        public static final int common_signin_btn_icon_pressed_dark=0x7f020105;
        public static final int common_signin_btn_icon_pressed_light=0x7f020106;
        public static final int common_signin_btn_text_dark=0x7f020107;
        public static final int common_signin_btn_text_disabled_dark=0x7f020108;
        public static final int common_signin_btn_text_disabled_focus_dark=0x7f020109;
        public static final int common_signin_btn_text_disabled_focus_light=0x7f02010a;
        public static final int common_signin_btn_text_disabled_light=0x7f02010b;
        public static final int common_signin_btn_text_focus_dark=0x7f02010c;
        public static final int common_signin_btn_text_focus_light=0x7f02010d;
        public static final int common_signin_btn_text_light=0x7f02010e;
        public static final int common_signin_btn_text_normal_dark=0x7f02010f;
        public static final int common_signin_btn_text_normal_light=0x7f020110;
        public static final int common_signin_btn_text_pressed_dark=0x7f020111;
        public static final int common_signin_btn_text_pressed_light=0x7f020112;
        public static final int ic_launcher=0x7f02013f;
        public static final int ic_plusone_medium_off_client=0x7f020147;
        public static final int ic_plusone_small_off_client=0x7f020148;
        public static final int ic_plusone_standard_off_client=0x7f020149;
        public static final int ic_plusone_tall_off_client=0x7f02014a;
    }
    public static final class id {
        public static final int hybrid=0x7f090018;
        public static final int none=0x7f090015;
        public static final int normal=0x7f09000c;
        public static final int satellite=0x7f090016;
        public static final int terrain=0x7f090017;
    }
    public static final class integer {
        public static final int google_play_services_version=0x7f0d0008;
    }
    public static final class string {
        public static final int app_name=0x7f0f0014;
        public static final int auth_client_needs_enabling_title=0x7f0f0015;
        public static final int auth_client_needs_installation_title=0x7f0f0016;
        public static final int auth_client_needs_update_title=0x7f0f0017;
        public static final int auth_client_play_services_err_notification_msg=0x7f0f0018;
        public static final int auth_client_requested_by_msg=0x7f0f0019;
        public static final int auth_client_using_bad_version_title=0x7f0f001a;
        public static final int common_google_play_services_enable_button=0x7f0f0043;
        public static final int common_google_play_services_enable_text=0x7f0f0044;
        public static final int common_google_play_services_enable_title=0x7f0f0045;
        public static final int common_google_play_services_install_button=0x7f0f0046;
        public static final int common_google_play_services_install_text_phone=0x7f0f0047;
        public static final int common_google_play_services_install_text_tablet=0x7f0f0048;
        public static final int common_google_play_services_install_title=0x7f0f0049;
        public static final int common_google_play_services_invalid_account_text=0x7f0f004a;
        public static final int common_google_play_services_invalid_account_title=0x7f0f004b;
        public static final int common_google_play_services_network_error_text=0x7f0f004c;
        public static final int common_google_play_services_network_error_title=0x7f0f004d;
        public static final int common_google_play_services_unknown_issue=0x7f0f004e;
        public static final int common_google_play_services_unsupported_date_text=0x7f0f004f;
        public static final int common_google_play_services_unsupported_text=0x7f0f0050;
        public static final int common_google_play_services_unsupported_title=0x7f0f0051;
        public static final int common_google_play_services_update_button=0x7f0f0052;
        public static final int common_google_play_services_update_text=0x7f0f0053;
        public static final int common_google_play_services_update_title=0x7f0f0054;
        public static final int common_signin_button_text=0x7f0f0055;
        public static final int common_signin_button_text_long=0x7f0f0056;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f100004;
        public static final int AppTheme=0x7f100005;
    }
    public static final class styleable {
        public static final int[] AdsAttrs={0x7f0100cf,0x7f0100d0};
        public static final int AdsAttrs_adSize=0;
        public static final int AdsAttrs_adUnitId=1;
        public static final int[] MapAttrs={0x7f0100d1,0x7f0100d2,0x7f0100d3,0x7f0100d4,0x7f0100d5,0x7f0100d6,0x7f0100d7,0x7f0100d8,0x7f0100d9,0x7f0100da,0x7f0100db,0x7f0100dc,0x7f0100dd,0x7f0100de};
        public static final int MapAttrs_cameraBearing=1;
        public static final int MapAttrs_cameraTargetLat=2;
        public static final int MapAttrs_cameraTargetLng=3;
        public static final int MapAttrs_cameraTilt=4;
        public static final int MapAttrs_cameraZoom=5;
        public static final int MapAttrs_mapType=0;
        public static final int MapAttrs_uiCompass=6;
        public static final int MapAttrs_uiRotateGestures=7;
        public static final int MapAttrs_uiScrollGestures=8;
        public static final int MapAttrs_uiTiltGestures=9;
        public static final int MapAttrs_uiZoomControls=10;
        public static final int MapAttrs_uiZoomGestures=11;
        public static final int MapAttrs_useViewLifecycle=12;
        public static final int MapAttrs_zOrderOnTop=13;
    }
}
