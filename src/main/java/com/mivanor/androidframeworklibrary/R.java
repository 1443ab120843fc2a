package com.mivanor.androidframeworklibrary;

public final class R {
    public static final class anim {
        public static final int slide_in_from_bottom = 2130968577;
        public static final int slide_in_from_top = 2130968578;
        public static final int slide_out_to_bottom = 2130968579;
        public static final int slide_out_to_top = 2130968580;
    }

    public static final class attr {
        public static final int animate = 2130772033;
        public static final int animationVelocity = 2130772001;
        public static final int borderWidth = 2130772028;
        public static final int insetBottom = 2130772007;
        public static final int insetLeft = 2130772004;
        public static final int insetRight = 2130772005;
        public static final int insetTop = 2130772006;
        public static final int iscanscroll = 2130772008;
        public static final int matProg_barColor = 2130772019;
        public static final int matProg_barSpinCycleTime = 2130772023;
        public static final int matProg_barWidth = 2130772026;
        public static final int matProg_circleRadius = 2130772024;
        public static final int matProg_fillRadius = 2130772025;
        public static final int matProg_linearProgress = 2130772027;
        public static final int matProg_progressIndeterminate = 2130772018;
        public static final int matProg_rimColor = 2130772020;
        public static final int matProg_rimWidth = 2130772021;
        public static final int matProg_spinSpeed = 2130772022;
        public static final int measureFactor = 2130772003;
        public static final int newoffColor = 2130772030;
        public static final int newonColor = 2130772031;
        public static final int offBorderColor = 2130772029;
        public static final int offColor = 2130771998;
        public static final int offDrawable = 2130771988;
        public static final int onColor = 2130771997;
        public static final int onDrawable = 2130771987;
        public static final int ptrAdapterViewBackground = 2130771984;
        public static final int ptrAnimationStyle = 2130771980;
        public static final int ptrDrawable = 2130771974;
        public static final int ptrDrawableBottom = 2130771986;
        public static final int ptrDrawableEnd = 2130771976;
        public static final int ptrDrawableStart = 2130771975;
        public static final int ptrDrawableTop = 2130771985;
        public static final int ptrHeaderBackground = 2130771969;
        public static final int ptrHeaderSubTextColor = 2130771971;
        public static final int ptrHeaderTextAppearance = 2130771978;
        public static final int ptrHeaderTextColor = 2130771970;
        public static final int ptrListViewExtrasEnabled = 2130771982;
        public static final int ptrMode = 2130771972;
        public static final int ptrOverScroll = 2130771977;
        public static final int ptrRefreshableViewBackground = 2130771968;
        public static final int ptrRotateDrawableWhilePulling = 2130771983;
        public static final int ptrScrollingWhileRefreshingEnabled = 2130771981;
        public static final int ptrShowIndicator = 2130771973;
        public static final int ptrSubHeaderTextAppearance = 2130771979;
        public static final int ptr_content = 2130772010;
        public static final int ptr_duration_to_close = 2130772013;
        public static final int ptr_duration_to_close_header = 2130772014;
        public static final int ptr_header = 2130772009;
        public static final int ptr_keep_header_when_refresh = 2130772016;
        public static final int ptr_pull_to_fresh = 2130772015;
        public static final int ptr_ratio_of_header_height_to_refresh = 2130772012;
        public static final int ptr_resistance = 2130772011;
        public static final int ptr_rotate_ani_time = 2130772017;
        public static final int radius = 2130772002;
        public static final int spotColor = 2130772032;
        public static final int thumbColor = 2130771999;
        public static final int thumbDrawable = 2130771989;
        public static final int thumbPressedColor = 2130772000;
        public static final int thumb_height = 2130771996;
        public static final int thumb_margin = 2130771990;
        public static final int thumb_marginBottom = 2130771992;
        public static final int thumb_marginLeft = 2130771993;
        public static final int thumb_marginRight = 2130771994;
        public static final int thumb_marginTop = 2130771991;
        public static final int thumb_width = 2130771995;
    }

    public static final class dimen {
        public static final int header_footer_left_right_padding = 2131034115;
        public static final int header_footer_top_bottom_padding = 2131034116;
        public static final int indicator_corner_radius = 2131034113;
        public static final int indicator_internal_padding = 2131034114;
        public static final int indicator_right_padding = 2131034112;
    }

    public static final class drawable {
        public static final int common_listview_headview_red_arrow = 2130837551;
        public static final int custom_progressbar = 2130837552;
        public static final int default_ptr_flip = 2130837553;
        public static final int default_ptr_rotate = 2130837554;
        public static final int footerloading = 2130837569;
        public static final int ic_launcher = 2130837585;
        public static final int indicator_arrow = 2130837610;
        public static final int indicator_bg_bottom = 2130837611;
        public static final int indicator_bg_top = 2130837612;
        public static final int p2 = 2130837652;
        public static final int point_red_falv = 2130837654;
        public static final int point_whit_falv = 2130837655;
        public static final int ptr_rotate_arrow = 2130837660;
        public static final int refresh_01 = 2130837669;
        public static final int refresh_02 = 2130837670;
        public static final int refresh_03 = 2130837671;
        public static final int refresh_04 = 2130837672;
        public static final int refresh_05 = 2130837673;
        public static final int refresh_06 = 2130837674;
        public static final int refresh_07 = 2130837675;
        public static final int refresh_08 = 2130837676;
        public static final int refresh_09 = 2130837677;
        public static final int refresh_progressbar = 2130837678;
    }

    public static final class id {
        public static final int both = 2131099651;
        public static final int disabled = 2131099652;
        public static final int fl_inner = 2131099975;
        public static final int flip = 2131099658;
        public static final int gridview = 2131099648;
        public static final int image = 2131099765;
        public static final int indicator = 2131099854;
        public static final int iv_listview_header_arrow = 2131099915;
        public static final int listview_header = 2131099914;
        public static final int loading = 2131099852;
        public static final int loadmore_pro = 2131099912;
        public static final int loadmore_tv = 2131099913;
        public static final int manualOnly = 2131099653;
        public static final int pager = 2131099853;
        public static final int pb_progress = 2131099916;
        public static final int progressBar = 2131099919;
        public static final int ptr_classic_header_rotate_view = 2131099744;
        public static final int ptr_classic_header_rotate_view_header_text = 2131099746;
        public static final int ptr_classic_header_rotate_view_header_title = 2131099747;
        public static final int ptr_classic_header_rotate_view_progressbar = 2131099745;
        public static final int ptr_classic_header_rotate_view_header_last_update = 2131099748;
        public static final int ptr_cartoon_header_rotate_view_header_title = 2131099972;
        public static final int ptr_cartoon_header_rotate_view_header_last_update = 2131099973;
        public static final int ptr_refreshing_frame = 2131099970;
        public static final int ptr_refreshing_txt = 2131099971;
        public static final int ptr_refreshing_progressbar = 2131099974;
        public static final int pull_to_refresh_image = 2131099976;
        public static final int pull_to_refresh_progress = 2131099977;
        public static final int pull_to_refresh_text = 2131099978;
        public static final int pull_to_refresh_sub_text = 2131099979;
        public static final int pullDownFromTop = 2131099654;
        public static final int pullFromEnd = 2131099655;
        public static final int pullFromStart = 2131099656;
        public static final int pullUpFromBottom = 2131099657;
        public static final int rotate = 2131099659;
        public static final int scrollview = 2131099650;
        public static final int tv_last_update_time = 2131099918;
        public static final int tv_refresh_state = 2131099917;
        public static final int txt_invalidatenet = 2131099920;
        public static final int webview = 2131099649;
    }

    public static final class layout {
        public static final int image_detail_fragment = 2130903085;
        public static final int image_detail_pager = 2130903086;
        public static final int listview_footer = 2130903092;
        public static final int listview_header = 2130903093;
        public static final int loading_footer = 2130903094;
        public static final int ptr_classic_default_header = 2130903100;
        public static final int ptr_frame_cartoon_header = 2130903101;
        public static final int pull_to_refresh_header_horizontal = 2130903102;
        public static final int pull_to_refresh_header_vertical = 2130903103;
    }

    public static final class string {
        public static final int action_settings = 2131165192;
        public static final int app_name = 2131165190;
        public static final int cube_ptr_hours_ago = 2131165203;
        public static final int cube_ptr_last_update = 2131165200;
        public static final int cube_ptr_minutes_ago = 2131165202;
        public static final int cube_ptr_pull_down = 2131165194;
        public static final int cube_ptr_pull_down_to_refresh = 2131165195;
        public static final int cube_ptr_refresh_complete = 2131165198;
        public static final int cube_ptr_refresh_incomplete = 2131165199;
        public static final int cube_ptr_refreshing = 2131165197;
        public static final int cube_ptr_release_to_refresh = 2131165196;
        public static final int cube_ptr_seconds_ago = 2131165201;
        public static final int hello_world = 2131165191;
        public static final int pull_to_refresh_from_bottom_pull_label = 2131165187;
        public static final int pull_to_refresh_from_bottom_refreshing_label = 2131165189;
        public static final int pull_to_refresh_from_bottom_release_label = 2131165188;
        public static final int pull_to_refresh_pull_label = 2131165184;
        public static final int pull_to_refresh_refreshing_label = 2131165186;
        public static final int pull_to_refresh_release_label = 2131165185;
        public static final int viewpager_indicator = 2131165193;
    }

    public static final class styleable {
        public static final int[] ProgressWheel = {2130772018, 2130772019, 2130772020, 2130772021, 2130772022, 2130772023, 2130772024, 2130772025, 2130772026, 2130772027};
        public static final int ProgressWheel_matProg_barColor = 1;
        public static final int ProgressWheel_matProg_barSpinCycleTime = 5;
        public static final int ProgressWheel_matProg_barWidth = 8;
        public static final int ProgressWheel_matProg_circleRadius = 6;
        public static final int ProgressWheel_matProg_fillRadius = 7;
        public static final int ProgressWheel_matProg_linearProgress = 9;
        public static final int ProgressWheel_matProg_progressIndeterminate = 0;
        public static final int ProgressWheel_matProg_rimColor = 2;
        public static final int ProgressWheel_matProg_rimWidth = 3;
        public static final int ProgressWheel_matProg_spinSpeed = 4;
        public static final int[] PtrClassicHeader = {2130772017};
        public static final int PtrClassicHeader_ptr_rotate_ani_time = 0;
        public static final int[] PtrFrameLayout = {2130772009, 2130772010, 2130772011, 2130772012, 2130772013, 2130772014, 2130772015, 2130772016};
        public static final int PtrFrameLayout_ptr_content = 1;
        public static final int PtrFrameLayout_ptr_duration_to_close = 4;
        public static final int PtrFrameLayout_ptr_duration_to_close_header = 5;
        public static final int PtrFrameLayout_ptr_header = 0;
        public static final int PtrFrameLayout_ptr_keep_header_when_refresh = 7;
        public static final int PtrFrameLayout_ptr_pull_to_fresh = 6;
        public static final int PtrFrameLayout_ptr_ratio_of_header_height_to_refresh = 3;
        public static final int PtrFrameLayout_ptr_resistance = 2;
        public static final int[] PullToRefresh = {2130771968, 2130771969, 2130771970, 2130771971, 2130771972, 2130771973, 2130771974, 2130771975, 2130771976, 2130771977, 2130771978, 2130771979, 2130771980, 2130771981, 2130771982, 2130771983, 2130771984, 2130771985, 2130771986};
        public static final int PullToRefresh_ptrAdapterViewBackground = 16;
        public static final int PullToRefresh_ptrAnimationStyle = 12;
        public static final int PullToRefresh_ptrDrawable = 6;
        public static final int PullToRefresh_ptrDrawableBottom = 18;
        public static final int PullToRefresh_ptrDrawableEnd = 8;
        public static final int PullToRefresh_ptrDrawableStart = 7;
        public static final int PullToRefresh_ptrDrawableTop = 17;
        public static final int PullToRefresh_ptrHeaderBackground = 1;
        public static final int PullToRefresh_ptrHeaderSubTextColor = 3;
        public static final int PullToRefresh_ptrHeaderTextAppearance = 10;
        public static final int PullToRefresh_ptrHeaderTextColor = 2;
        public static final int PullToRefresh_ptrListViewExtrasEnabled = 14;
        public static final int PullToRefresh_ptrMode = 4;
        public static final int PullToRefresh_ptrOverScroll = 9;
        public static final int PullToRefresh_ptrRefreshableViewBackground = 0;
        public static final int PullToRefresh_ptrRotateDrawableWhilePulling = 15;
        public static final int PullToRefresh_ptrScrollingWhileRefreshingEnabled = 13;
        public static final int PullToRefresh_ptrShowIndicator = 5;
        public static final int PullToRefresh_ptrSubHeaderTextAppearance = 11;
        public static final int[] SwitchButton = {2130771987, 2130771988, 2130771989, 2130771990, 2130771991, 2130771992, 2130771993, 2130771994, 2130771995, 2130771996, 2130771997, 2130771998, 2130771999, 2130772000, 2130772001, 2130772002, 2130772003, 2130772004, 2130772005, 2130772006, 2130772007};
        public static final int SwitchButton_animationVelocity = 14;
        public static final int SwitchButton_insetBottom = 20;
        public static final int SwitchButton_insetLeft = 17;
        public static final int SwitchButton_insetRight = 18;
        public static final int SwitchButton_insetTop = 19;
        public static final int SwitchButton_measureFactor = 16;
        public static final int SwitchButton_offColor = 11;
        public static final int SwitchButton_offDrawable = 1;
        public static final int SwitchButton_onColor = 10;
        public static final int SwitchButton_onDrawable = 0;
        public static final int SwitchButton_radius = 15;
        public static final int SwitchButton_thumbColor = 12;
        public static final int SwitchButton_thumbDrawable = 2;
        public static final int SwitchButton_thumbPressedColor = 13;
        public static final int SwitchButton_thumb_height = 9;
        public static final int SwitchButton_thumb_margin = 3;
        public static final int SwitchButton_thumb_marginBottom = 5;
        public static final int SwitchButton_thumb_marginLeft = 6;
        public static final int SwitchButton_thumb_marginRight = 7;
        public static final int SwitchButton_thumb_marginTop = 4;
        public static final int SwitchButton_thumb_width = 8;
        public static final int[] ToggleButton = {2130772028, 2130772029, 2130772030, 2130772031, 2130772032, 2130772033};
        public static final int ToggleButton_animate = 5;
        public static final int ToggleButton_borderWidth = 0;
        public static final int ToggleButton_newoffColor = 2;
        public static final int ToggleButton_newonColor = 3;
        public static final int ToggleButton_offBorderColor = 1;
        public static final int ToggleButton_spotColor = 4;
        public static final int[] scrollviewpager = {2130772008};
        public static final int scrollviewpager_iscanscroll = 0;
    }
}
