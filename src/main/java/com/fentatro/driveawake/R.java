package com.fentatro.driveawake;

public final class R {
    public static final class anim {
        public static final int dark_detect=0x7f040000;
        public static final int fadeout=0x7f040001;
        public static final int light_detect=0x7f040002;
        public static final int scaledown_notdetect=0x7f040003;
        public static final int scaleup=0x7f040004;
        public static final int scaleup_sleep=0x7f040005;
    }
    public static final class attr {
        public static final int cameraBearing=0x7f010003;
        public static final int cameraTargetLat=0x7f010004;
        public static final int cameraTargetLng=0x7f010005;
        public static final int cameraTilt=0x7f010006;
        public static final int cameraZoom=0x7f010007;
        public static final int camera_id=0x7f010001;
        public static final int mapType=0x7f010002;
        public static final int show_fps=0x7f010000;
        public static final int uiCompass=0x7f010008;
        public static final int uiRotateGestures=0x7f010009;
        public static final int uiScrollGestures=0x7f01000a;
        public static final int uiTiltGestures=0x7f01000b;
        public static final int uiZoomControls=0x7f01000c;
        public static final int uiZoomGestures=0x7f01000d;
        public static final int useViewLifecycle=0x7f01000e;
        public static final int zOrderOnTop=0x7f01000f;
    }
    public static final class drawable {
        public static final int bg_main=0x7f020000;
        public static final int black_alpha=0x7f020001;
        public static final int btn_accept=0x7f020002;
        public static final int btn_accept_act=0x7f020003;
        public static final int btn_accept_inact=0x7f020004;
        public static final int btn_activate=0x7f020005;
        public static final int btn_activate_act=0x7f020006;
        public static final int btn_activate_inact=0x7f020007;
        public static final int btn_calibrate=0x7f020008;
        public static final int btn_calibrate_act=0x7f020009;
        public static final int btn_calibrate_inact=0x7f02000a;
        public static final int btn_close_detect=0x7f02000b;
        public static final int btn_close_detect_to_act=0x7f02000c;
        public static final int btn_close_detect_to_inact=0x7f02000d;
        public static final int btn_close_how_to_act=0x7f02000e;
        public static final int btn_close_how_to_inact=0x7f02000f;
        public static final int btn_close_howto=0x7f020010;
        public static final int btn_close_notice=0x7f020011;
        public static final int btn_howto=0x7f020012;
        public static final int btn_howto_act=0x7f020013;
        public static final int btn_howto_inact=0x7f020014;
        public static final int btn_img_activate=0x7f020015;
        public static final int btn_left=0x7f020016;
        public static final int btn_location_close=0x7f020017;
        public static final int btn_map=0x7f020018;
        public static final int btn_map_act=0x7f020019;
        public static final int btn_map_inact=0x7f02001a;
        public static final int btn_new_act=0x7f02001b;
        public static final int btn_new_inact=0x7f02001c;
        public static final int btn_news=0x7f02001d;
        public static final int btn_night_mode_off=0x7f02001e;
        public static final int btn_night_mode_on=0x7f02001f;
        public static final int btn_notice_ok=0x7f020020;
        public static final int btn_preset=0x7f020021;
        public static final int btn_preset_act=0x7f020022;
        public static final int btn_preset_inact=0x7f020023;
        public static final int btn_retry_internet=0x7f020024;
        public static final int btn_retry_location=0x7f020025;
        public static final int btn_right=0x7f020026;
        public static final int btn_term=0x7f020027;
        public static final int btn_term_act=0x7f020028;
        public static final int btn_term_inact=0x7f020029;
        public static final int bubble_mask=0x7f02002a;
        public static final int bubble_shadow=0x7f02002b;
        public static final int button_go=0x7f02002c;
        public static final int cal_retry=0x7f02002d;
        public static final int cal_success=0x7f02002e;
        public static final int current_pin=0x7f02002f;
        public static final int detect_img=0x7f020030;
        public static final int detect_img1=0x7f020031;
        public static final int detect_img2=0x7f020032;
        public static final int detect_img3=0x7f020033;
        public static final int detect_img4=0x7f020034;
        public static final int howto1=0x7f020035;
        public static final int howto2=0x7f020036;
        public static final int howto3=0x7f020037;
        public static final int howto4=0x7f020038;
        public static final int howto5=0x7f020039;
        public static final int howto6=0x7f02003a;
        public static final int howto7=0x7f02003b;
        public static final int ic_launcher=0x7f02003c;
        public static final int img_driveawake_act=0x7f02003d;
        public static final int img_driveawake_inact=0x7f02003e;
        public static final int light_detect_img=0x7f02003f;
        public static final int light_detect_img1=0x7f020040;
        public static final int light_detect_img2=0x7f020041;
        public static final int light_detect_img3=0x7f020042;
        public static final int light_detect_img4=0x7f020043;
        public static final int n0=0x7f020044;
        public static final int n1=0x7f020045;
        public static final int n10=0x7f020046;
        public static final int n2=0x7f020047;
        public static final int n3=0x7f020048;
        public static final int n4=0x7f020049;
        public static final int n5=0x7f02004a;
        public static final int n6=0x7f02004b;
        public static final int n7=0x7f02004c;
        public static final int n8=0x7f02004d;
        public static final int n9=0x7f02004e;
        public static final int near_pin=0x7f02004f;
        public static final int night_off_bg=0x7f020050;
        public static final int not_detect_img=0x7f020051;
        public static final int notice_close_act=0x7f020052;
        public static final int notice_close_inact=0x7f020053;
        public static final int notice_content=0x7f020054;
        public static final int notice_ok_act=0x7f020055;
        public static final int notice_ok_inact=0x7f020056;
        public static final int pin_cup=0x7f020057;
        public static final int popup_location=0x7f020058;
        public static final int popup_location_act=0x7f020059;
        public static final int popup_location_close_act=0x7f02005a;
        public static final int popup_location_close_inact=0x7f02005b;
        public static final int popup_network=0x7f02005c;
        public static final int popup_network_act=0x7f02005d;
        public static final int sleepy_img=0x7f02005e;
        public static final int term1=0x7f02005f;
        public static final int term2=0x7f020060;
        public static final int term_content=0x7f020061;
        public static final int term_top_bar=0x7f020062;
        public static final int top_bar_howto=0x7f020063;
        public static final int top_detect=0x7f020064;
        public static final int top_detecting=0x7f020065;
        public static final int top_map=0x7f020066;
        public static final int top_not_detect=0x7f020067;
        public static final int top_notice=0x7f020068;
        public static final int top_preset=0x7f020069;
        public static final int top_sleep=0x7f02006a;
        public static final int white_alpha=0x7f02006b;
    }
    public static final class dimen {
        public static final int activity_horizontal_margin=0x7f090000;
        public static final int activity_vertical_margin=0x7f090001;
    }
    public static final class string {
        public static final int app_name=0x7f06000b;
        public static final int common_google_play_services_enable_button=0x7f060006;
        public static final int common_google_play_services_enable_text=0x7f060005;
        public static final int common_google_play_services_enable_title=0x7f060004;
        public static final int common_google_play_services_install_button=0x7f060003;
        public static final int common_google_play_services_install_text_phone=0x7f060001;
        public static final int common_google_play_services_install_text_tablet=0x7f060002;
        public static final int common_google_play_services_install_title=0x7f060000;
        public static final int common_google_play_services_unknown_issue=0x7f060009;
        public static final int common_google_play_services_update_button=0x7f06000a;
        public static final int common_google_play_services_update_text=0x7f060008;
        public static final int common_google_play_services_update_title=0x7f060007;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f080003;
        public static final int AppTheme=0x7f080004;
        public static final int Bubble_TextAppearance_Dark=0x7f080000;
        public static final int Bubble_TextAppearance_Light=0x7f080001;
        public static final int ClusterIcon_TextAppearance=0x7f080002;
        public static final int Dialog=0x7f080005;
    }
    public static final class id {
        public static final int any=0x7f070001;
        public static final int back=0x7f070002;
        public static final int btnCalibrate=0x7f07001d;
        public static final int btn_accept=0x7f070031;
        public static final int btn_activate=0x7f070009;
        public static final int btn_back=0x7f07001b;
        public static final int btn_close=0x7f070015;
        public static final int btn_close_net=0x7f07002d;
        public static final int btn_close_no_loc=0x7f070029;
        public static final int btn_close_notice=0x7f070012;
        public static final int btn_howto=0x7f07000c;
        public static final int btn_img_activate=0x7f070008;
        public static final int btn_left=0x7f070022;
        public static final int btn_map=0x7f07000e;
        public static final int btn_news=0x7f07000b;
        public static final int btn_ok=0x7f070013;
        public static final int btn_preset=0x7f07000d;
        public static final int btn_right=0x7f070021;
        public static final int btn_swap=0x7f070017;
        public static final int btn_term=0x7f07000a;
        public static final int button1=0x7f070024;
        public static final int button2=0x7f070025;
        public static final int button3=0x7f070026;
        public static final int content=0x7f07001c;
        public static final int fd_activity_surface_view=0x7f070018;
        public static final int frame_notice=0x7f07000f;
        public static final int front=0x7f070003;
        public static final int imageView1=0x7f070011;
        public static final int img=0x7f070023;
        public static final int img_no=0x7f07001e;
        public static final int img_result=0x7f070016;
        public static final int img_top=0x7f07001a;
        public static final int map=0x7f070027;
        public static final int no_internet_frame=0x7f07002c;
        public static final int no_location_frame=0x7f070028;
        public static final int none=0x7f070004;
        public static final int normal=0x7f070005;
        public static final int normal_frame=0x7f07002b;
        public static final int pager=0x7f070020;
        public static final int parentview=0x7f070014;
        public static final int progressBar1=0x7f07002e;
        public static final int retry=0x7f07002a;
        public static final int satellite=0x7f070006;
        public static final int scrollView1=0x7f070030;
        public static final int status=0x7f07001f;
        public static final int terrain=0x7f070007;
        public static final int text=0x7f070000;
        public static final int top_bar=0x7f070019;
        public static final int topbar=0x7f07002f;
        public static final int white_frame=0x7f070010;
    }
    public static final class layout {
        public static final int activity_main=0x7f030000;
        public static final int detect_layout=0x7f030001;
        public static final int face_detect_surface_view=0x7f030002;
        public static final int howto_layout=0x7f030003;
        public static final int howto_slide_screen=0x7f030004;
        public static final int landing_layout=0x7f030005;
        public static final int map=0x7f030006;
        public static final int news_layout=0x7f030007;
        public static final int news_slide_screen=0x7f030008;
        public static final int not_detect_layout=0x7f030009;
        public static final int popup=0x7f03000a;
        public static final int sleepy_layout=0x7f03000b;
        public static final int term_layout=0x7f03000c;
        public static final int text_bubble=0x7f03000d;
    }
    public static final class styleable {
        public static final int CameraBridgeViewBase_camera_id=1;
        public static final int CameraBridgeViewBase_show_fps=0;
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
        public static final int[] CameraBridgeViewBase={
            0x7f010000, 0x7f010001
        };
        public static final int[] MapAttrs={
            0x7f010002, 0x7f010003, 0x7f010004, 0x7f010005,
            0x7f010006, 0x7f010007, 0x7f010008, 0x7f010009,
            0x7f01000a, 0x7f01000b, 0x7f01000c, 0x7f01000d,
            0x7f01000e, 0x7f01000f
        };
    }
    public static final class raw {
        public static final int alertsound=0x7f050000;
        public static final int branch=0x7f050001;
        public static final int eye_not_detect=0x7f050002;
        public static final int eyedetected=0x7f050003;
        public static final int haarcascade_lefteye_2splits=0x7f050004;
        public static final int lbpcascade_frontalface=0x7f050005;
        public static final int speak_detect=0x7f050006;
        public static final int speak_not_detect=0x7f050007;
    }
}
