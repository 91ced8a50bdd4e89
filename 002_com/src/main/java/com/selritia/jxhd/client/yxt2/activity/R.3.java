package com.selritia.jxhd.client.yxt2.activity;

public final class R {
    public static final class id {
        public static final int videoview = 0x7f070072;
        public static final int zl_topright = 0x7f070296;

        public static final int year = 0x7f070134;

        public static final int webView = 0x7f0703cf;
        
        public static final int wv_news_web = 0x7f0701da;
        
        public static final int zl_headerBar = 0x7f070064;
        public static final int zl_dayBar = 0x7f07010f;
        
        
        public static final int viewRoot = 0x7f0700d9;
        
        
        public static final int voice_rcd_hint_cancel_icon = 0x7f070357;
        
        public static final int voice_rcd_hint_cancel_text = 0x7f070358;
        
        
        public static final int vp_advertise = 0x7f070275;
        
        public static final int view_switcher = 0x7f07027b;

        public static final int viewpager = 0x7f07028a;
        
        
        public static final int vp_panel = 0x7f0702c0;
        
        
        public static final int work_check_parent_sv = 0x7f07040b;
        public static final int work_accessory_download_lv = 0x7f070412;
        public static final int work_accessory_ico_download2 = 0x7f070423;
        // Assigned in the static block, so it is not a compile-time constant
        public static final int open_share;

        static {
            open_share = 0x7f0703b4;
        }
    }

    
    public static final class layout {
        //相册模块
        public static final int album_album_add = 0x7f030000;
        
        public static final int album_album_image = 0x7f030001;
        
        /** 相册列表*/
        public static final int album_class_album_list = 0x7f030002;
        public static final int album_content_item = 0x7f030003;
        public static final int album_edit = 0x7f030004;
        /** 相册编辑条目*/
        public static final int album_edit_item = 0x7f030005;
        public static final int album_framelayout = 0x7f030006;
        public static final int album_grid_item = 0x7f030007;
        
        public static final int album_gridview = 0x7f030008;
        public static final int album_gridview_guide_dialog = 0x7f030009;
        public static final int album_gridview_popwindow_item = 0x7f03000a;
        
        public static final int album_group_item = 0x7f03000b;
        public static final int album_image_detail = 0x7f03000c;
        public static final int album_image_detail_item = 0x7f03000d;
        public static final int album_list_item = 0x7f03000e;
        public static final int album_listview = 0x7f03000f;
        public static final int album_main = 0x7f030010;
        
        
        public static final int album_manage_pop = 0x7f030011;
        public static final int album_move_albumname = 0x7f030012;
        public static final int album_move_share_photo = 0x7f030013;
        public static final int album_original_layout = 0x7f030014;
        
        public static final int album_personal = 0x7f030015;
        /** 条目布局*/
        public static final int album_show_content_item = 0x7f030016;
        public static final int album_square = 0x7f030017;
        public static final int album_square_listview = 0x7f030018;
        public static final int album_square_listview_item = 0x7f030019;
        public static final int album_theme_main = 0x7f03001a;
        public static final int album_topbar_order = 0x7f03001b;
        public static final int album_upload = 0x7f03001c;
        public static final int album_video_add = 0x7f03001d;
        public static final int album_video_detail_player = 0x7f03001e;
        public static final int album_video_play = 0x7f03001f;
        public static final int album_video_recorder = 0x7f030020;
        
        
        public static final int app_msg = 0x7f030021;
        /** 考勤*/
        public static final int attendance_record = 0x7f030022;
        public static final int attendance_record_item = 0x7f030023;
        public static final int black = 0x7f030024;
        
        //博客模块
        public static final int blog_detail = 0x7f030025;
        public static final int blog_view = 0x7f030026;
        public static final int blogs = 0x7f030027;
        public static final int blogs_leaveword = 0x7f030028;
        
        public static final int calendar_content_list_item = 0x7f030029;
        public static final int calendar_flipper = 0x7f03002a;
        public static final int card_daily_day = 0x7f03002b;
        public static final int card_daily_day_item = 0x7f03002c;
        public static final int card_image_video_item = 0x7f03002d;
        public static final int card_item = 0x7f03002e;
        
        public static final int card_search = 0x7f03002f;
        
        public static final int card_send_msg_pop_confirem = 0x7f030030;
        public static final int card_student_attendance_record = 0x7f030031;
        public static final int card_student_image_video = 0x7f030032;

        public static final int card_teacher_attendance_record = 0x7f030033;

        public static final int carte = 0x7f030034;
        /**设备*/
        public static final int ceshi_device = 0x7f030035;
        /** 圈子主页面*/
        public static final int circle_main = 0x7f030036;
        public static final int circle_main_header = 0x7f030037;
        
        public static final int circle_topic_add = 0x7f030038;
        public static final int circle_topic_add_pop = 0x7f030039;
        public static final int circle_topic_detail = 0x7f03003a;
        public static final int circle_topic_detail_header = 0x7f03003b;
        public static final int circle_topic_dialog = 0x7f03003c;
        public static final int circle_topic_list_item = 0x7f03003d;
        public static final int circle_topic_report = 0x7f03003e;
        public static final int class_app = 0x7f03003f;
        public static final int comment_listview_item = 0x7f030040;
        public static final int comment_main = 0x7f030041;
        public static final int common_children_select = 0x7f030042;
        public static final int common_children_select_item = 0x7f030043;
        public static final int common_class_select = 0x7f030044;
        public static final int common_class_selector_item = 0x7f030045;
        public static final int common_classmutil_select = 0x7f030046;
        /** 班级选择相关的*/
        public static final int common_classselector = 0x7f030047;
        public static final int common_userselector = 0x7f030048;
        public static final int common_userselector_item = 0x7f030049;
        public static final int common_userselector_item_new = 0x7f03004a;
        public static final int common_userselector_new = 0x7f03004b;
        
        public static final int common_userselector_new_listview = 0x7f03004c;
        public static final int common_userselector_person = 0x7f03004d;
        /** 沟通*/
        public static final int communion_main = 0x7f03004e;
        public static final int crop_view = 0x7f03004f;
        public static final int curriculum_daily = 0x7f030050;
        public static final int curriculum_daily_list_item = 0x7f030051;
        /** 课程展示*/
        public static final int curriculum_main = 0x7f030052;
        public static final int curriculum_week = 0x7f030053;
        public static final int datepicker_layout = 0x7f030054;
        public static final int dialog = 0x7f030055;
        public static final int dialog_layout = 0x7f030056;
        public static final int dormitory_add = 0x7f030057;
        public static final int dormitory_list_item = 0x7f030058;
        public static final int dormitory_main = 0x7f030059;
        public static final int dormitory_pop = 0x7f03005a;
        public static final int dormitory_search = 0x7f03005b;
        public static final int dormitory_student_list_item = 0x7f03005c;
        /** 设备子条目*/
        public static final int equipment_item = 0x7f03005d;
        /** 设备展示*/
        public static final int equipment_list = 0x7f03005e;
        public static final int error_reload = 0x7f03005f;
        public static final int error_remove = 0x7f030060;
        public static final int error_search_empty = 0x7f030061;
        public static final int example = 0x7f030062;
        public static final int file_row = 0x7f030063;
        public static final int function_app_item = 0x7f030064;
        public static final int function_gridview = 0x7f030065;
        public static final int function_main = 0x7f030066;
        /** 成绩分析*/
        public static final int grade_analyse_parent = 0x7f030067;
        /** 分析的item*/
        public static final int grade_analyse_parent_item = 0x7f030068;
        public static final int grade_check_tch = 0x7f030069;
        public static final int grade_coach_online = 0x7f03006a;
        public static final int grade_item = 0x7f03006b;
        public static final int grade_list_detail = 0x7f03006c;
        public static final int grade_list_fragment = 0x7f03006d;
        public static final int grade_list_fragment_parent = 0x7f03006e;
        public static final int grade_list_parent_item = 0x7f03006f;
        /** 留言*/
        public static final int grade_message = 0x7f030070;
        public static final int grade_more_pop = 0x7f030071;
        public static final int grade_parent_list = 0x7f030072;
        public static final int grade_search = 0x7f030073;
        public static final int grade_sticky_item_ls = 0x7f030074;
        /**家长*/
        public static final int grade_sticky_item_parent = 0x7f030075;
        public static final int grade_sticky_list_header = 0x7f030076;
        public static final int grade_sticky_list_parent_item_detail = 0x7f030077;
        public static final int grade_tabhost_item = 0x7f030078;
        public static final int grade_v5_0_detail = 0x7f030079;
        public static final int grade_v5_0_sticky_item = 0x7f03007a;
        public static final int grade_v5_0_sticky_list_item_detail = 0x7f03007b;
        public static final int grades = 0x7f03007c;
        public static final int grades_parent = 0x7f03007d;
        public static final int grades_v5_0 = 0x7f03007e;

        
        
        public static final int griditem_milaucher=0x7f03007f;
        /** 上啦刷新*/
        public static final int gridview_refresh_footer = 0x7f030080;
        public static final int guide_item = 0x7f030081;
        public static final int het__dropdown_history_item = 0x7f030082;
        public static final int het__simple_dropdown_hint = 0x7f030083;
        public static final int het__simple_dropdown_item_1line = 0x7f030084;
        public static final int het_demo = 0x7f030085;
        
        public static final int homework_grade = 0x7f030086;
        public static final int homework_media_delete_pop = 0x7f030087;
        public static final int homework_progress_list_item = 0x7f030088;
        /** 布置作业*/
        public static final int homework_publish = 0x7f030089;
        public static final int homework_select_class = 0x7f03008a;
        public static final int homework_teacher_item = 0x7f03008b;
        public static final int homework_view = 0x7f03008c;
        public static final int homework_view_item = 0x7f03008d;
        
        public static final int homework_view_item_add = 0x7f03008e;
        public static final int image_mutil_album = 0x7f03008f;

        //关于 图片
        public static final int image_mutil_album_item = 0x7f030090;
        public static final int image_mutil_detail_fragment = 0x7f030091;

        public static final int image_mutil_detail_fragment_item= 0x7f030092;
        public static final int image_mutil_image = 0x7f030093;
        public static final int image_mutil_image_item = 0x7f030094;

        public static final int image_mutil_selected_imageview = 0x7f030095;
        public static final int information_fragment = 0x7f030096;

        public static final int information_fragment_item = 0x7f030097;
        public static final int information_list_item = 0x7f030098;

        public static final int information_main = 0x7f030099;
        public static final int information_saved_list = 0x7f03009a;
        public static final int information_tabhost_item = 0x7f03009b;
        
        
        public static final int layout_add_time = 0x7f03009c;
        
        
        public static final int layout_floating_group_expandable = 0x7f03009d;

        /** 下拉刷新 Gridview*/
        public static final int layout_gridview_pull_refresh = 0x7f03009e;
        public static final int layout_gridview_pull_refresh_header = 0x7f03009f;
        
        public static final int layout_group_container = 0x7f0300a0;
        
        
        
        /** ListView*/
        public static final int layout_listview = 0x7f0300a1;

        /** 下啦刷新ListView*/
        public static final int layout_listview_pull_refresh = 0x7f0300a2;
        public static final int layout_listview_pull_refresh_loading = 0x7f0300a3;
        
        public static final int layout_listview_pull_refresh_quick_return = 0x7f0300a4;
        public static final int layout_listview_pull_refresh_sticky = 0x7f0300a5;
        /** 搜索*/
        public static final int layout_listview_search_bar = 0x7f0300a6;

        /** 加载中*/
        public static final int layout_loading_data = 0x7f0300a7;

        public static final int layout_nl_webview = 0x7f0300a8;
        public static final int layout_nlgridview = 0x7f0300a9;
  
        public static final int layout_panel_time_line_listview_header = 0x7f0300aa;
        public static final int layout_panel_time_line_listview_header_sichuan = 0x7f0300ab;
        public static final int layout_radiobuton = 0x7f0300ac;
        public static final int lesson_add_pop = 0x7f0300ad;
        public static final int lesson_leave_add = 0x7f0300ae;
        public static final int lesson_leave_info = 0x7f0300af;
        public static final int lesson_leave_list = 0x7f0300b0;
        public static final int lesson_leave_list_item = 0x7f0300b1;
        public static final int lesson_leave_more_pop = 0x7f0300b2;
        public static final int lesson_lessontime_list = 0x7f0300b3;
        public static final int lesson_lessontime_list_item = 0x7f0300b4;
        public static final int lesson_more_pop = 0x7f0300b5;
        public static final int lesson_recond_list_item = 0x7f0300b6;
        public static final int lesson_recond_list_item_parent = 0x7f0300b7;
        public static final int lesson_record_add = 0x7f0300b8;
        public static final int lesson_record_info = 0x7f0300b9;
        public static final int lesson_record_main = 0x7f0300ba;
        public static final int lesson_record_main_parent = 0x7f0300bb;
        public static final int lesson_record_student_selector_grid = 0x7f0300bc;
        public static final int lesson_student_select_list_item = 0x7f0300bd;
        public static final int listview_item = 0x7f0300be;
        public static final int log_add = 0x7f0300bf;
        /** 登陆界面*/
        public static final int login = 0x7f0300c0;
        public static final int login_forgetpwd = 0x7f0300c1;
        public static final int login_switch_app_item = 0x7f0300c2;
        public static final int login_validate_telecom_card = 0x7f0300c3;
        public static final int logs = 0x7f0300c4;
        public static final int logs_item = 0x7f0300c5;
        public static final int main = 0x7f0300c6;
        public static final int main_guid = 0x7f0300c7;
        public static final int member = 0x7f0300c8;
        public static final int member_detail = 0x7f0300c9;
        public static final int member_info = 0x7f0300ca;
        public static final int member_student = 0x7f0300cb;
        public static final int member_teacher = 0x7f0300cc;
        public static final int member_view = 0x7f0300cd;
        public static final int modify_password = 0x7f0300ce;
        public static final int more = 0x7f0300cf;
        public static final int more_qrcode_download = 0x7f0300d0;
        public static final int news_add_grid_item = 0x7f0300d1;
        public static final int news_item = 0x7f0300d2;
        public static final int news_news = 0x7f0300d3;
        public static final int news_news_fragment = 0x7f0300d4;
        public static final int news_tabhost_item = 0x7f0300d5;
        public static final int nl_advetise_view = 0x7f0300d6;
        public static final int nl_circular_progress_dialog = 0x7f0300d7;
        public static final int nl_comment_editview = 0x7f0300d8;
        public static final int nl_edittext = 0x7f0300d9;
        public static final int nl_image_viewer = 0x7f0300da;
        public static final int nl_image_viewpage_item = 0x7f0300db;
        public static final int nl_image_viewpager = 0x7f0300dc;
        public static final int nl_mutil_image = 0x7f0300dd;
        public static final int nl_search_view = 0x7f0300de;

        public static final int nl_topbar = 0x7f0300df;
        public static final int nl_webview_detail = 0x7f0300e0;        
        public static final int nlprogressdialog = 0x7f0300e1;
        public static final int notice_add = 0x7f0300e2;
        public static final int notice_add_pop = 0x7f0300e3;
        public static final int notice_area_list = 0x7f0300e4;
        public static final int notice_epidemic = 0x7f0300e5;
        public static final int notice_list = 0x7f0300e6;
        public static final int notice_list_item = 0x7f0300e7;
        public static final int notice_more_pop = 0x7f0300e8;
        public static final int notice_search = 0x7f0300e9;
        /** 下载*/
        public static final int notification_download_layout = 0x7f0300ea;
        public static final int notify_msg_layout = 0x7f0300eb;
        
        public static final int panel4_teacher = 0x7f0300ec;
        /** 广告的点*/
        public static final int panel_advertise_dot = 0x7f0300ed;
        public static final int panel_advetise = 0x7f0300ee;
        public static final int panel_calendar_item = 0x7f0300ef;
        public static final int panel_circle_list_item = 0x7f0300f0;
        public static final int panel_gridview = 0x7f0300f1;
        public static final int panel_help_guide_dialog = 0x7f0300f2;
        public static final int panel_item = 0x7f0300f3;
        /** 圈子*/
        public static final int panel_main_circle = 0x7f0300f4;
        public static final int panel_main_family_class = 0x7f0300f5;
        public static final int panel_main_family_school = 0x7f0300f6;
        public static final int panel_main_member = 0x7f0300f7;
        public static final int panel_main_message_center = 0x7f0300f8;
        public static final int panel_main_nlgridview = 0x7f0300f9;
        public static final int panel_main_safety_management = 0x7f0300fa;
        public static final int panel_main_teacher = 0x7f0300fb;
        public static final int panel_menu_gridview = 0x7f0300fc;
        public static final int panel_menu_item = 0x7f0300fd;
        public static final int panel_menu_list_item = 0x7f0300fe;
        public static final int panel_message = 0x7f0300ff;
        public static final int panel_more = 0x7f030100;
        public static final int panel_more_share_pop = 0x7f030101;
        public static final int panel_msg_item = 0x7f030102;
        public static final int panel_my = 0x7f030103;
        /** 人物*/
        public static final int panel_person_image = 0x7f030104;
        public static final int panel_person_image_popuitem = 0x7f030105;
        public static final int panel_personal_item = 0x7f030106;
        public static final int panel_pop_choice_type_item = 0x7f030107;
        public static final int panel_pop_select_type = 0x7f030108;
        public static final int panel_pop_select_userinfo = 0x7f030109;
        public static final int panel_school_delete_pop = 0x7f03010a;
        
        public static final int panel_temporary_school = 0x7f03010b;
        public static final int panel_time_line_list_item = 0x7f03010c;
        public static final int panel_topbar = 0x7f03010d;
        public static final int panel_userinfo_choice_item = 0x7f03010e;
        public static final int panel_viewpage_gridview = 0x7f03010f;
        
        public static final int panel_work_item = 0x7f030110;
        public static final int personal_app = 0x7f030111;
        public static final int photo_viewer = 0x7f030112;
        public static final int pop_add_lesson_choice = 0x7f030113;
        /** 相册重命名*/
        public static final int pop_album_rename = 0x7f030114;
        public static final int pop_album_share_listview = 0x7f030115;
        public static final int pop_camera_choice = 0x7f030116;
        public static final int pop_confirem = 0x7f030117;
        /** 拨打电话*/
        public static final int pop_confirem_call = 0x7f030118;
        public static final int pop_confirem_cotent = 0x7f030119;
        public static final int pop_confirem_date = 0x7f03011a;
        public static final int pop_confirem_service = 0x7f03011b;
        public static final int pop_confirm_normal = 0x7f03011c;
        public static final int pop_divider= 0x7f03011d;
        public static final int pop_homework_set_progress = 0x7f03011e;
        public static final int pop_listview = 0x7f03011f;
        public static final int pop_listview_item = 0x7f030120;
        public static final int pop_panel_switch_account_item = 0x7f030121;
        public static final int pop_panel_switch_account_listview = 0x7f030122;
        public static final int pop_send_message_choice = 0x7f030123;
        public static final int pop_share_listview_item = 0x7f030124;
        public static final int pop_sign = 0x7f030125;
        public static final int pop_sign_sender_name = 0x7f030126;
        public static final int pop_sign_sender_name_item = 0x7f030127;
        public static final int pop_simple_item = 0x7f030128;
        /** 删除*/
        public static final int pop_sms_remove_choice = 0x7f030129;
        public static final int pop_subject_item = 0x7f03012a;
        public static final int pop_webview_audio_player = 0x7f03012b;
        public static final int pop_webview_record = 0x7f03012c;
        public static final int pop_webview_record2 = 0x7f03012d;
        public static final int pop_window_listview = 0x7f03012e;
        public static final int record_dialog = 0x7f03012f;
        /** 请求日志*/
        public static final int request_log = 0x7f030130;
        public static final int request_log_detail = 0x7f030131;
        public static final int request_log_list_item = 0x7f030132;
        
        public static final int sc_hm_list_item=0x7f030133;
        public static final int sc_hm_video_list = 0x7f030134;
        public static final int schoole_app = 0x7f030135;
        public static final int share_advice = 0x7f030136;
        public static final int share_dialog = 0x7f030137;
        public static final int share_feedback = 0x7f030138;
        public static final int share_main=0x7f030139;
        
        public static final int share_share=0x7f03013a;
        
        public static final int sharecontact=0x7f03013b;
        public static final int sharecontact_item=0x7f03013c;
        public static final int sms=0x7f03013d;
        public static final int sms_common=0x7f03013e;
        public static final int sms_detail=0x7f03013f;
        public static final int sms_detail_fragment=0x7f030140;
        public static final int sms_dialog=0x7f030141;
        public static final int sms_dialog_listview_item=0x7f030142;
        public static final int sms_item_receive=0x7f030143;
        public static final int sms_receive_list=0x7f030144;
        public static final int sms_received_list=0x7f030145;
        public static final int sms_reply=0x7f030146;
        public static final int sms_search=0x7f030147;
        public static final int sms_send=0x7f030148;
        public static final int sms_send_pop=0x7f030149;
        public static final int sms_unity=0x7f03014a;
        public static final int spinner_item=0x7f03014b;
        public static final int success_dialog=0x7f03014c;
        public static final int switch_platform_gridview_item = 0x7f03014d;
        public static final int switch_platform_main = 0x7f03014e;
        public static final int system_message_layout = 0x7f03014f;
        /** 班级*/
        public static final int tab_item_class = 0x7f030150;
        /** 我*/
        public static final int tab_item_personal = 0x7f030151;
        /** 园区*/
        public static final int tab_item_school = 0x7f030152;
        public static final int tasks = 0x7f030153;
        public static final int toast = 0x7f030154;
        public static final int topbar = 0x7f030155;
        public static final int umeng_bak_at_list = 0x7f030156;
        public static final int umeng_bak_at_list_item = 0x7f030157;
        public static final int umeng_bak_platform_selector_dialog = 0x7f030158;
        // Assigned in the static block, so it is not a compile-time constant
        public static final int umeng_example_socialize_sharemod_example;
        public static final int umeng_socialize_at_item=0x7f03015a;
        public static final int umeng_socialize_at_overlay=0x7f03015b;
        public static final int umeng_socialize_at_view=0x7f03015c;
        public static final int umeng_socialize_base_alert_dialog=0x7f03015d;
        public static final int umeng_socialize_base_alert_dialog_button=0x7f03015e;
        public static final int umeng_socialize_bind_select_dialog=0x7f03015f;
        public static final int umeng_socialize_composer_header=0x7f030160;
        public static final int umeng_socialize_failed_load_page=0x7f030161;
        public static final int umeng_socialize_full_alert_dialog=0x7f030162;
        public static final int umeng_socialize_full_curtain=0x7f030163;
        public static final int umeng_socialize_oauth_dialog=0x7f030164;
        public static final int umeng_socialize_post_share=0x7f030165;
        public static final int umeng_socialize_shareboard_item=0x7f030166;
        public static final int umeng_socialize_simple_spinner_item=0x7f030167;
        public static final int umeng_socialize_titile_bar=0x7f030168;
        public static final int user_selector=0x7f030169;
        public static final int user_selector_list_child_item=0x7f03016a;
        public static final int user_selector_list_group_item=0x7f03016b;
        public static final int version_information=0x7f03016c;
        public static final int video=0x7f03016d;
        /** 分组添加*/
        public static final int video_category_add=0x7f03016e;
        public static final int video_gridview_item=0x7f03016f;
        public static final int video_list=0x7f030170;
        public static final int video_loading_dialog=0x7f030171;
        public static final int video_main=0x7f030172;
        public static final int video_mediaplayer=0x7f030173;
        public static final int video_monitor=0x7f030174;
        public static final int video_mutil_item=0x7f030175;
        public static final int video_personal=0x7f030176; 
        public static final int video_upload=0x7f030177;
        public static final int videolist=0x7f030178;
        public static final int videolist_item=0x7f030179;
        public static final int videoplayer=0x7f03017a;
        public static final int vidoe_mutil=0x7f03017b;
        public static final int viewpage_fragment_guide_dialog=0x7f03017c;
        public static final int webview=0x7f03017d;
        public static final int webview_cordova=0x7f03017e;
        public static final int webview_default=0x7f03017f;
        public static final int weibo_pull_to_refresh_head=0x7f030180;
        public static final int wheel_bg=0x7f030181;
        public static final int wheel_val=0x7f030182;
        public static final int work_add_pop=0x7f030183;
        public static final int work_answers=0x7f030184;
        public static final int work_check_parent=0x7f030185;
        public static final int work_check_tch=0x7f030186;
        public static final int work_detail_pop=0x7f030187;
        public static final int work_grade_pop=0x7f030188;
        public static final int work_item=0x7f030189;
        
        public static final int work_item_layout=0x7f03018a;
        
        public static final int work_list=0x7f03018b;
        public static final int work_list_check_ls=0x7f03018c;
        public static final int work_parent_accessory_download=0x7f03018d;
        public static final int work_parent_sticky_list_item=0x7f03018e;
        
        public static final int work_parent_sticky_list_item2=0x7f03018f;
        public static final int work_parent_sticky_list_item_header=0x7f030190;
        public static final int work_pop_select_subject=0x7f030191;
        public static final int work_pop_subject_item=0x7f030192;
        public static final int work_progress_more_pop_send_msg=0x7f030193;
        public static final int work_progress_parent_set_pop=0x7f030194;
        public static final int work_progress_parent_set_progress=0x7f030195;
        public static final int work_progress_parent_sticky_list_item=0x7f030196;
        public static final int work_progress_student_list=0x7f030197;
        public static final int work_progress_teacher_sticky_list_item=0x7f030198;
        public static final int work_search=0x7f030199;
        public static final int work_teacher_sticky_list_item=0x7f03019a;
        public static final int work_teacher_sticky_list_item_header=0x7f03019b;
        public static final int ymd_picker_layout=0x7f03019c;

        static {
            umeng_example_socialize_sharemod_example = 0x7f030159;
        }
    }
}
