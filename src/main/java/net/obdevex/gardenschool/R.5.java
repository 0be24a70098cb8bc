package net.obdevex.gardenschool;

// This file is an excerpt of the generated resource-identifier class. It holds the
// nested groups for menu, raw, string and style resource ids.
public final class R {

    public static final class menu {
        public static final int menu_dele=0x7f0c0000;
        //购买时
        public static final int self_buy = 0x7f0c0001;
        public static final int self_detail = 0x7f0c0002;
        public static final int self_order = 0x7f0c0003;
        public static final int video_list = 0x7f0c0004;
    }
    public static final class raw {
        /**
         * chat-ormlite
         */
        public static final int chat_ormlite_config = 0x7f050000;
        public static final int ormlite_config = 0x7f050001;
        /**
         * subject-ormlite
         */
        public static final int subject_ormlite_config = 0x7f050002;
    }
    public static final class string {
        public static final int actionbar_activity_not_found = 0x7f080000;

        public static final int app_title = 0x7f080009;
        public static final int app_name = 0x7f08000a;
        public static final int download_failure =0x7f080001;
        public static final int is_latest_version_label =0x7f080002 ;
        public static final int latest_version_title =0x7f080003 ;
        public static final int update_latest_version_title =0x7f080004 ;
        public static final int later_on_wifi =0x7f080005 ;
        public static final int later_update_tip =0x7f080006 ;
        public static final int ignore =0x7f080008 ;
        public static final int update=0x7f080007 ;
        public static final int error_loading =0x7f08000b ;
        public static final int error_loading_sns =0x7f08000c ;
        public static final int error_loading_snsdynamic =0x7f08000d ;
        public static final int no_sns =0x7f08000f ;
        public static final int no_snsdynamic =0x7f080010 ;
        //考勤
        public static final int error_loading_attend_info=0x7f08000e ;
        public static final int qq=0x7f080012 ;
        public static final int cq=0x7f080011 ;
        public static final int network_err=0x7f080013 ;
        public static final int network_abnormal=0x7f080014 ;
        public static final int toast_no_network=0x7f080015 ;
        public static final int network_error_to_refresh=0x7f080016 ;
        public static final int network_error_tip=0x7f080017;
        //当前网络不可用
        public static final int current_has_no_net=0x7f080018 ;
        public static final int toast_network_not_normal=0x7f080019 ;
        public static final int storage_space_not_enough=0x7f08001a ;
        //默认尾部
        public static final int footer = 0x7f08001b;
        public static final int yes=0x7f08001c ;
        public static final int no=0x7f08001d ;
        public static final int delete_success=0x7f080021 ;
        public static final int delete_failure=0x7f080022 ;
        //删除 title
        public static final int delete_title=0x7f08001f ;
        public static final int deleting=0x7f080020 ;
        public static final int student_album=0x7f08001e ;
        public static final int delete_message=0x7f080023 ;
        public static final int delete_pciture=0x7f080024 ;
        public static final int delete_video=0x7f080025 ;
        public static final int menu_delete=0x7f080026 ;
        public static final int garden_no_data=0x7f080027;
        //展示文字
        public static final int message=0x7f080028;
        //状态
        public static final int status=0x7f080029;
        //时间
        public static final int date=0x7f08002a;
        //免费
        public static final int free=0x7f08002b;
        public static final int cancel=0x7f08002c;
        public static final int ok=0x7f08002d;
        public static final int error=0x7f08002e;
        //完成
        public static final int finish=0x7f080030;
        //上传
        public static final int upload=0x7f08002f;
        public static final int test=0x7f080031;
        public static final int title=0x7f080032;
        public static final int download=0x7f080033;
        public static final int no_content=0x7f080034;
        public static final int student_album_content=0x7f080035;
        //发送
        public static final int send=0x7f080036;
        //请输入内容
        public static final int please_input_text=0x7f080037;
        //本人联系方式
        public static final int self_contact=0x7f080038;

        public static final int subscription=0x7f080039;
        public static final int contact_process=0x7f08003b;
        // 今日没有学生签到
        public static final int today_no_student_sign=0x7f08003c;
        public static final int at_loading=0x7f08003d;
        //是否检查最新版本
        public static final int check_a_new_version=0x7f080040;
        //当前版本
        public static final int current_version_add=0x7f08003f;
        // 立刻升级
        public static final int now_update=0x7f08003e;
        public static final int move_to_current_album=0x7f08003a;
        public static final int des=0x7f080045;

        public static final int tip_add_picture=0x7f080042;

        public static final int add_picture=0x7f080041;

        public static final int tip_voice_limit=0x7f080043;

        public static final int add_video=0x7f080044;
        public static final int des_voice=0x7f080049;
        //请输入描述信息
        public static final int input_des_info=0x7f080046;
        //请输入评语信息
        public static final int input_evaluate_info=0x7f080048;
        public static final int input_mark_info=0x7f080047;

        public static final int save_to_album=0x7f08004a;

        public static final int select_album=0x7f08004b;

        public static final int save_to_grow_record=0x7f08004c;

        public static final int please_select_theme=0x7f08004d;

        public static final int send_to_stu=0x7f08004e;

        public static final int select_stu=0x7f08004f;

        public static final int send_to=0x7f080050;

        public static final int share_happy=0x7f080051;

        public static final int attend_activity=0x7f080052;

        public static final int curiosity_and_knowledge=0x7f080053;

        public static final int give_mark=0x7f080054;

        public static final int assessment_content=0x7f080055;

        public static final int record_press=0x7f080056;

        public static final int voice=0x7f080057;

        public static final int unfinish=0x7f080058;

        public static final int has_finish=0x7f080059;
        //话题名称
        public static final int topic_name=0x7f08005a;
        public static final int topic_time=0x7f08005b;

        public static final int topic_kind=0x7f08005c;

        public static final int give_to=0x7f08005d;

        public static final int fit_grade=0x7f08005e;

        public static final int evaluate_project=0x7f08005f;

        public static final int evaluate_value=0x7f080060;

        public static final int evaluate_limit=0x7f080061;

        public static final int text_limit=0x7f080062;

        public static final int topic_des=0x7f080063;

        public static final int data_test_1=0x7f080064;

        public static final int data_test_2=0x7f080065;

        public static final int video_download=0x7f080066;

        public static final int video_cancel=0x7f080067;

        public static final int presentation=0x7f080068;

        public static final int select_save=0x7f080069;

        public static final int version_update=0x7f08006a;

        public static final int password_change=0x7f08006b;

        public static final int change_success=0x7f08006d;

        public static final int update_success=0x7f080071;

        public static final int update_failure=0x7f080072;

        public static final int current_version=0x7f080073;

        public static final int user_exit=0x7f080074;

        public static final int user_take_photos=0x7f080075;

        public static final int personal_info=0x7f08006e;

        public static final int personal_picture=0x7f08006f;

        public static final int user_name=0x7f080076;

        public static final int change_password=0x7f08007a;

        public static final int original_password=0x7f080077;

        public static final int new_password=0x7f080078;

        public static final int school_time=0x7f080079;

        public static final int password_not_null=0x7f08007b;

        public static final int new_password_not_null=0x7f08007c;

        public static final int updating=0x7f08007d;

        public static final int more_data=0x7f08007e;

        public static final int pull_down_load_more=0x7f08007f;

        public static final int error_view_click_to_refresh=0x7f080080;

        //加载中
        public static final int error_view_loading=0x7f080082;

        public static final int error_view_no_data=0x7f080081;

        public static final int error_view_load_error_click_to_refresh=0x7f080083;

        public static final int error_view_network_error_click_to_refresh=0x7f080084;

        public static final int tip_network_error=0x7f080085;

        public static final int get_school_info=0x7f080086;

        public static final int clear_dis_cache=0x7f080087;

        public static final int clear_success=0x7f080088;

        public static final int clear_failure=0x7f080089;

        public static final int uploading=0x7f08008a;

        public static final int upload_success=0x7f08008b;

        public static final int select_theme=0x7f08008c;

        public static final int class_album_photo=0x7f08008d;

        public static final int file_not_exist=0x7f08008e;

        public static final int open_album_photo_error=0x7f08008f;

        public static final int personal_album_photo=0x7f080090;

        public static final int grow_up_footprint=0x7f080091;

        public static final int sure_switch_account=0x7f080092;

        public static final int switch_account=0x7f080070;

        public static final int status_not_wifi=0x7f080093;

        public static final int more=0x7f080096;

        public static final int create=0x7f080094;

        public static final int rule=0x7f080095;

        public static final int queding=0x7f080097;

        public static final int create_success=0x7f080098;

        public static final int create_new_album_photo=0x7f08009a;

        public static final int create_album_photoing=0x7f080099;

        public static final int cache_clear=0x7f08006c;

        public static final int name_not_be_null=0x7f08009b;

        public static final int teacher_name_list=0x7f08009c;

        public static final int student_name_list=0x7f08009d;

        public static final int pull_to_refresh_footer_release_label=0x7f08009e;

        public static final int pull_to_refresh_footer_pull_label=0x7f08009f;

        public static final int pull_to_refresh_footer_refreshing_label=0x7f0800a0;

        public static final int memory_recovery=0x7f0800a1;

        public static final int admin_not_give_class=0x7f0800a2;

        public static final int dialog_tips=0x7f0800aa;

        public static final int dialog_message=0x7f0800ab;

        public static final int pull_to_refresh_pull_label=0x7f0800ac;

        public static final int pull_to_refresh_release_label=0x7f0800ad;

        public static final int pull_to_refresh_update=0x7f0800af;

        public static final int pull_to_refresh_refreshing_label=0x7f0800ae;

        public static final int upload_picture=0x7f0800a9;

        public static final int please_select_pic=0x7f0800a7;

        public static final int photo_too_much=0x7f0800a8;

        public static final int please_hold_on=0x7f0800a6;

        public static final int no_pic=0x7f0800a3;

        public static final int select_backuped_number=0x7f0800a4;

        public static final int select_backuped_exposure=0x7f0800a5;
        public static final int error_mime_type=0x7f0800d2;
        //加载中
        public static final int loading=0x7f0800d1;

        public static final int hello_world=0x7f0800d4;
        public static final int title_activity_self_pro=0x7f0800d3;
        //密码
        public static final int password = 0x7f0800cf;
        //用户名
        public static final int username = 0x7f0800ce;
        //刷新
        public static final int refreshing = 0x7f0800cb;
        //最近修改
        public static final int last_modified= 0x7f0800c9;
        public static final int recently_modified = 0x7f0800ca;
        //释放刷新
        public static final int release_refresh = 0x7f0800c6;
        //上拉加载更多
        public static final int pullup_refresh = 0x7f0800c7;
        public static final int pulldown_refresh =0x7f0800c8 ;
        public static final int pulldown_time_error =0x7f0800c5 ;
        public static final int pulldown_updated_just_now =0x7f0800c4 ;
        public static final int pulldown_updated_at =0x7f0800c3 ;
        public static final int pulldown_not_updated_yet =0x7f0800c2 ;
        public static final int pulldown_refreshing =0x7f0800c1 ;
        public static final int pulldown_release_to_refresh =0x7f0800c0 ;
        public static final int pulldown_to_refresh =0x7f0800bf ;
        public static final int pull_to_refresh_tap_label =0x7f0800be ;

        public static final int xlistview_header_hint_normal =0x7f0800b8 ;
        public static final int xlistview_header_hint_ready =0x7f0800b9 ;
        public static final int xlistview_header_hint_loading =0x7f0800ba ;
        public static final int xlistview_header_last_time =0x7f0800bb ;
        public static final int xlistview_footer_hint_normal =0x7f0800bc ;
        public static final int xlistview_footer_hint_ready =0x7f0800bd ;


        public static final int p2refresh_head_load_more = 0x7f0800b0;
        public static final int p2refresh_end_load_more = 0x7f0800b1;
        public static final int p2refresh_end_click_load_more = 0x7f0800b2;
        public static final int p2refresh_pull_to_refresh = 0x7f0800b4;
        public static final int p2refresh_release_refresh = 0x7f0800b3;
        public static final int p2refresh_doing_head_refresh = 0x7f0800b5;
        public static final int p2refresh_doing_end_refresh = 0x7f0800b6;

        public static final int p2refresh_refresh_lasttime =0x7f0800b7 ;
        public static final int action = 0x7f0800d0;
        public static final int image_description= 0x7f0800cd;

        public static final int action_settings = 0x7f0800cc;

        public static final int pull_to_refresh_from_bottom_pull_label = 0x7f0800d8;
        public static final int pull_to_refresh_from_bottom_release_label = 0x7f0800d9;
        public static final int pull_to_refresh_from_bottom_refreshing_label = 0x7f0800da;


        public static final int umeng_socialize_network_break_alert = 0x7f0800db;
        public static final int umeng_socialize_back = 0x7f0800de;
        public static final int umeng_socialize_comment = 0x7f0800dc;
        public static final int umeng_socialize_comment_detail = 0x7f0800dd;
        public static final int umeng_socialize_near_At = 0x7f0800df;
        public static final int umeng_socialize_friends = 0x7f0800e0;
        public static final int umeng_socialize_send = 0x7f0800e1;
        public static final int umeng_socialize_tip_blacklist = 0x7f0800e2;
        public static final int umeng_socialize_tip_loginfailed = 0x7f0800e3;
        public static final int umeng_socialize_msg_sec = 0x7f0800e4;
        public static final int umeng_socialize_msg_min = 0x7f0800e5;
        public static final int umeng_socialize_msg_hor = 0x7f0800e6;
        public static final int umeng_socialize_ucenter_login_title_guide = 0x7f0800e7;
        public static final int umeng_socialize_ucenter_login_title_platform = 0x7f0800e8;
        public static final int umeng_socialize_share_content = 0x7f0800e9;
        public static final int umeng_socialize_login_qq = 0x7f0800ea;
        public static final int umeng_socialize_login = 0x7f0800eb;
        public static final int umeng_socialize_text_choose_account = 0x7f0800ec;
        public static final int umeng_socialize_text_unauthorize = 0x7f0800ee;
        public static final int umeng_socialize_text_authorize = 0x7f0800ed;
        public static final int umeng_socialize_text_ucenter = 0x7f0800ef;
        public static final int umeng_socialize_text_login_fail = 0x7f0800f0;
        public static final int umeng_socialize_text_comment_hint = 0x7f0800f1;
        public static final int umeng_socialize_text_friend_list = 0x7f0800f2;
        public static final int umeng_socialize_text_visitor = 0x7f0800f3;
        public static final int umeng_socialize_text_tencent_no_connection = 0x7f0800f4;
        public static final int umeng_socialize_text_tencent_oauth_login_fail = 0x7f0800f5;
        public static final int umeng_socialize_text_tencent_version_no_match = 0x7f0800f6;
        public static final int umeng_socialize_text_tencent_no_install = 0x7f0800f7;
        public static final int umeng_socialize_text_waitting = 0x7f0800f8;
        public static final int umeng_socialize_text_waitting_weixin = 0x7f0800f9;
        public static final int umeng_socialize_text_waitting_weixin_circle = 0x7f0800fa;
        public static final int umeng_socialize_text_waitting_yixin = 0x7f0800fb;
        public static final int umeng_socialize_text_waitting_yixin_circle = 0x7f0800fc;
        public static final int umeng_socialize_text_waitting_qq = 0x7f0800fd;
        public static final int umeng_socialize_text_waitting_qzone = 0x7f0800fe;
        public static final int umeng_socialize_text_waitting_redirect = 0x7f0800ff;
        public static final int umeng_socialize_text_waitting_message = 0x7f080100;
        public static final int umeng_socialize_text_loading_message = 0x7f080101;
        public static final int umeng_socialize_text_tencent_key = 0x7f080102;
        public static final int umeng_socialize_text_sina_key = 0x7f080103;
        public static final int umeng_socialize_text_qq_key = 0x7f080104;
        public static final int umeng_socialize_text_qq_zone_key = 0x7f080105;
        public static final int umeng_socialize_text_renren_key = 0x7f080106;
        public static final int umeng_socialize_text_douban_key = 0x7f080107;
        public static final int umeng_socialize_text_weixin_key = 0x7f080108;
        public static final int umeng_socialize_text_weixin_circle_key = 0x7f080109;
        public static final int umeng_socialize_text_add_custom_platform = 0x7f08010a;
        public static final int umeng_example_home_btn_plus = 0x7f08010b;
        public static final int umeng_socialize_content_hint = 0x7f08010d;
        public static final int umeng_socialize_text_waitting_share = 0x7f08010c;
        public static final int umeng_socialize_cancel_btn_str = 0x7f08010e;
        public static final int umeng_socialize_send_btn_str = 0x7f08010f;
        public static final int umeng_socialize_img_des = 0x7f080110;
        public static final int umeng_socialize_share = 0x7f080111;
        public static final int title_activity_self_detail = 0x7f0800d5;
        public static final int title_activity_self_order = 0x7f0800d6;
        public static final int title_activity_self_buy = 0x7f0800d7;
    }
    public static final class style {
        public static final int ActionBar = 0x7f090002;
        public static final int ActionBarHomeLogo = 0x7f090000;
        public static final int ActionBarProgressBar = 0x7f090001;
        public static final int ActionBarItem = 0x7f090003;
        public static final int ActionBarHomeItem = 0x7f090004;
        public static final int dialog = 0x7f090005;
        public static final int button = 0x7f090006;
        public static final int checkbox = 0x7f090007;

        public static final int MyAppTheme = 0x7f090008;
        public static final int ProgressBar_Mini = 0x7f090009;
        public static final int quick_option_dialog = 0x7f09000b;
        public static final int dialog_animation = 0x7f09000c;
        public static final int ActionSheetDialogTheme = 0x7f09000a;
        public static final int tab_item_text_style = 0x7f09000d;
        public static final int tab_new_item_text_style = 0x7f09000e;
        public static final int parent_addalbum_dialog = 0x7f09000f;
        public static final int PopDownMenu = 0x7f090010;
        public static final int AnimationActivity = 0x7f090014;
        public static final int ThemeActivity = 0x7f090013;
        public static final int GrowFromBottom = 0x7f090011;
        public static final int GrowFromTop = 0x7f090012;
        public static final int ProgressiveDialog = 0x7f090015;
        public static final int FullScreenDialog = 0x7f090016;
        public static final int loading = 0x7f090017;


        public static final int style_item = 0x7f090018;
        public static final int style_item_tip = 0x7f090019;
        public static final int style_item_chat_tip = 0x7f09001a;
        public static final int style_item_text = 0x7f09001b;
        public static final int dialog_base = 0x7f09001c;
        public static final int ProgressBar_Vote = 0x7f09001d;

        public static final int ProgressDialogAppTheme = 0x7f09002b;
        //加载时显示
        public static final int LoadingDialogAppTheme = 0x7f09002c;
        public static final int DialogAppTheme = 0x7f09002d;
        public static final int DialogAppThemeTwo =0x7f09002e ;

        public static final int ListView = 0x7f09002f;
        public static final int ListViewSubjcet = 0x7f090030;
        public static final int ExpandListView = 0x7f090031;
        public static final int ListItem = 0x7f090032;
        public static final int ListSubtitleText = 0x7f090033;
        public static final int Spinner = 0x7f090034;
        public static final int ListSpinner = 0x7f090035;
        public static final int LoadingDialogSpinner = 0x7f090036;
        public static final int LoadingDialogTwoSpinner = 0x7f090037;
        public static final int ShadowText = 0x7f090038;
        public static final int GreenButton =0x7f090039 ;
        public static final int RedButton =0x7f09003a ;

        public static final int GreenButtonSelector = 0x7f09003b;
        public static final int GreenMyButton1 = 0x7f09003c;
        public static final int ContentButton = 0x7f09003d;
        public static final int MyButton1= 0x7f09003e;
        public static final int MyButton2=0x7f09003f;
        public static final int MyButton3=0x7f090040;
        public static final int MyButton4=0x7f090041;
        public static final int MyButton5=0x7f090042;
        public static final int MyButton6=0x7f090043;
        public static final int SubscribeButton=0x7f090044;
        public static final int TitleLabelTextView = 0x7f090045;
        public static final int TitleTextview = 0x7f090046;
        public static final int SubTitleLabelTextView = 0x7f090047;
        public static final int SmallLabelTextView=0x7f090048;
        public static final int SmallLabelColorBlack=0x7f090049;
        public static final int SmallLabelContentColor=0x7f09004a;
        public static final int SmallLabelTitleColor=0x7f09004b;
        public static final int NavyLabelTextView=0x7f09004c;

        public static final int Theme_UMDialog = 0x7f090026;

        public static final int Theme_UMDefault = 0x7f090027;

        public static final int umeng_socialize_list_item = 0x7f090029;

        public static final int umeng_socialize_edit_padding = 0x7f09002a;

        public static final int umeng_socialize_divider = 0x7f090028;

        public static final int umeng_socialize_dialog_animations = 0x7f090023;

        public static final int umeng_socialize_dialog_anim_fade = 0x7f090024;

        public static final int umeng_socialize_shareboard_animation = 0x7f090025;

        public static final int umeng_socialize_popup_dialog_anim = 0x7f090021;

        public static final int umeng_socialize_popup_dialog = 0x7f090022;

        public static final int umeng_socialize_action_bar_itemlayout = 0x7f09001e;
        public static final int umeng_socialize_action_bar_item_im = 0x7f09001f;
        public static final int umeng_socialize_action_bar_item_tv = 0x7f090020;
    }

}
