package com.selritia.jxhd.client.yxt2.activity;

/**
 * Constant resource identifiers for view IDs and layout files.
 */
public final class R {
    public static final class layout {
        public static final int album=0x7f030000;
        //相册
        public static final int album_album_add=0x7f030001;
        public static final int album_album_image=0x7f030002;
        public static final int album_bottom=0x7f030003;
        public static final int album_class=0x7f030004;
        public static final int album_class_album_list=0x7f030005;

        public static final int album_class_list_item=0x7f030006;

        public static final int album_class_share=0x7f030007;

        public static final int album_content=0x7f030008;
        public static final int album_content_item=0x7f030009;
        public static final int album_draw_photo=0x7f03000a;
        public static final int album_edit=0x7f03000b;
        public static final int album_edit_item=0x7f03000c;
        public static final int album_grid_item=0x7f03000d;
        public static final int album_gridview=0x7f03000e;
        public static final int album_gridview_guide_dialog=0x7f03000f;
        public static final int album_gridview_pop=0x7f030010;
        public static final int album_gridview_pop_item=0x7f030011;
        public static final int album_gridview_popwindow_item=0x7f030012;
        public static final int album_group=0x7f030013;
        public static final int album_group_dialog_item=0x7f030014;
        public static final int album_group_item=0x7f030015;
        public static final int album_group_tag_item=0x7f030016;
        public static final int album_image_detail=0x7f030017;
        public static final int album_image_detail_item=0x7f030018;
        public static final int album_imageviewer=0x7f030019;
        public static final int album_list_item=0x7f03001a;
        public static final int album_listview=0x7f03001b;
        public static final int album_main=0x7f03001c;
        public static final int album_main_school=0x7f03001d;
        public static final int album_manage_pop=0x7f03001e;
        public static final int album_move_albumname=0x7f03001f;
        public static final int album_move_share_photo=0x7f030020;
        public static final int album_new_item=0x7f030021;
        public static final int album_not_square=0x7f030022;
        public static final int album_original_layout=0x7f030023;
        public static final int album_personal=0x7f030024;
        public static final int album_show_content_item=0x7f030025;
        public static final int album_show_dialog=0x7f030026;
        public static final int album_square=0x7f030027;
        public static final int album_upload=0x7f030028;
        public static final int album_viewflipper_image=0x7f030029;

        public static final int attendance_record=0x7f03002a;
        public static final int attendance_record_item=0x7f03002b;
        public static final int black=0x7f03002c;
        public static final int blog_detail=0x7f03002d;
        public static final int blog_fragment=0x7f03002e;
        public static final int blog_view=0x7f03002f;
        public static final int blogs=0x7f030030;
        public static final int blogs_leaveword=0x7f030031;

        //日程表
        public static final int calendar_content_list_item =0x7f030032;
        public static final int calendar_flipper =0x7f030033;
        public static final int calendar_main = 0x7f030034;
        public static final int calendar_main1 = 0x7f030035;

        public static final int card_daily_day=0x7f030036;
        public static final int card_daily_day_item=0x7f030037;
        public static final int card_item=0x7f030038;
        public static final int card_search=0x7f030039;
        public static final int cards=0x7f03003a;

        public static final int carte=0x7f03003b;
        public static final int carte_add=0x7f03003c;
        public static final int carte_item=0x7f03003d;
        public static final int ceshi_device=0x7f03003e;

        //班级应用
        public static final int class_app=0x7f03003f;

        public static final int common_children_select=0x7f030040;
        public static final int common_children_select_item=0x7f030041;
        public static final int common_class_select=0x7f030042;
        public static final int common_class_select_item=0x7f030043;
        public static final int common_class_selector_item=0x7f030044;
        public static final int common_classmutil_select=0x7f030045;
        public static final int common_classselector=0x7f030046;
        public static final int common_userselector=0x7f030047;
        public static final int common_userselector_item=0x7f030048;

        public static final int common_userselector_item_new=0x7f030049;
        public static final int common_userselector_new=0x7f03004a;
        public static final int common_userselector_new_listview=0x7f03004b;
        public static final int common_userselector_person=0x7f03004c;

        public static final int communion_main=0x7f03004d;
        public static final int communion_main2=0x7f03004e;
        public static final int crop_view=0x7f03004f;

        //课程表
        public static final int curriculum_daily=0x7f030050;
        public static final int curriculum_daily_list_item=0x7f030051;
        public static final int curriculum_main=0x7f030052;
        public static final int curriculum_week=0x7f030053;

        public static final int datepicker_layout=0x7f030054;
        public static final int dialog=0x7f030055;
        public static final int dialog_layout=0x7f030056;
        public static final int equipment_item=0x7f030057;
        public static final int equipment_list=0x7f030058;
        public static final int example=0x7f030059;
        public static final int file_row=0x7f03005a;
        public static final int file_select=0x7f03005b;
        public static final int function_app_item=0x7f03005c;
        public static final int function_gridview=0x7f03005d;
        public static final int function_main=0x7f03005e;
        public static final int grade_check_tch=0x7f03005f;
        public static final int grade_item=0x7f030060;
        public static final int grade_item_pa=0x7f030061;
        public static final int grade_item_parents=0x7f030062;
        public static final int grade_list_detail=0x7f030063;
        public static final int grade_list_fragment=0x7f030064;
        public static final int grade_list_fragment_parent=0x7f030065;
        public static final int grade_list_ls=0x7f030066;
        public static final int grade_list_parent=0x7f030067;
        public static final int grade_list_parent_item=0x7f030068;
        public static final int grade_message=0x7f030069;
        public static final int grade_parent_list=0x7f03006a;
        public static final int grade_parent_search=0x7f03006b;
        public static final int grade_search=0x7f03006c;
        public static final int grade_tabhost_item=0x7f03006d;
        public static final int grades=0x7f03006e;
        public static final int grades_parent=0x7f03006f;
        public static final int griditem_milaucher=0x7f030070;
        public static final int gridview_refresh_footer=0x7f030071;
        public static final int head=0x7f030072;
        public static final int homework_add=0x7f030073;
        public static final int homework_grade=0x7f030074;
        public static final int homework_media_delete_pop=0x7f030075;
        public static final int homework_publish=0x7f030076;
        public static final int homework_publish_item=0x7f030077;
        public static final int homework_select_class=0x7f030078;
        public static final int homework_teacher_item=0x7f030079;
        public static final int homework_view=0x7f03007a;
        public static final int homework_view_item=0x7f03007b;

        public static final int layout_bx=0x7f03007c;
        //基础布局
        public static final int layout_gridview_pull_refresh=0x7f03007d;
        public static final int layout_group_container=0x7f03007e;
        //考勤
        public static final int layout_kq=0x7f03007f;
        public static final int layout_listview=0x7f030080;
        public static final int layout_listview_pull_refresh=0x7f030081;
        public static final int layout_nlgridview=0x7f030082;
        public static final int layout_radiobuton=0x7f030083;

        public static final int lesson_bx_add=0x7f030084;
        public static final int lesson_bx_info=0x7f030085;
        public static final int lesson_bx_list_item=0x7f030086;

        //考勤
        public static final int lesson_kq_add_other=0x7f030087;
        public static final int lesson_kq_info=0x7f030088;
        public static final int lesson_kq_list_item=0x7f030089;
        //班级假条
        public static final int lesson_leave_add=0x7f03008a;
        public static final int lesson_leave_info=0x7f03008b;
        public static final int lesson_leave_list=0x7f03008c;
        public static final int lesson_leave_list_item=0x7f03008d;
        public static final int lesson_leave_list_student=0x7f03008e;
        public static final int lesson_leave_more_pop=0x7f03008f;
        //上课时间
        public static final int lesson_lessontime_list=0x7f030090;
        public static final int lesson_lessontime_list_item=0x7f030091;
        public static final int lesson_more_pop=0x7f030092;
        public static final int lesson_recond_list_item=0x7f030093;
        public static final int lesson_record_main=0x7f030094;
        public static final int lesson_stu_gridview_item=0x7f030095;

        public static final int lesson_stu_gridview_item1=0x7f030096;
        public static final int lesson_student_select=0x7f030097;
        public static final int lesson_student_select_list_item=0x7f030098;

        public static final int listview_item=0x7f030099;
        public static final int log_add=0x7f03009a;
        public static final int login=0x7f03009b;
        public static final int login_forgetpwd=0x7f03009c;
        public static final int logs=0x7f03009d;
        public static final int logs_item=0x7f03009e;
        public static final int lv_grade_message_item=0x7f03009f;
        public static final int main=0x7f0300a0;

        public static final int main2 =0x7f0300a1;

        public static final int member=0x7f0300a2;
        public static final int member_detail=0x7f0300a3;
        public static final int member_info=0x7f0300a4;
        public static final int member_parent=0x7f0300a5;
        public static final int member_student=0x7f0300a6;
        public static final int member_teacher=0x7f0300a7;
        public static final int member_view=0x7f0300a8;

        public static final int modify_password=0x7f0300a9;
        //更多
        public static final int more=0x7f0300aa;

        public static final int news=0x7f0300ab;
        public static final int news_item=0x7f0300ac;

        //公告
        public static final int news_news=0x7f0300ad;
        public static final int news_news_fragment=0x7f0300ae;
        public static final int news_news_item=0x7f0300af;
        public static final int news_notcie_item=0x7f0300b0;
        public static final int news_tabhost_item=0x7f0300b1;

        public static final int nl_edittext=0x7f0300b2;

        public static final int notice_add=0x7f0300b3;

        public static final int notice_add_pop=0x7f0300b4;
        /**
         * 区域通知列表
         */
        public static final int notice_area_list=0x7f0300b5;
        public static final int notice_epidemic=0x7f0300b6;
        public static final int notice_list=0x7f0300b7;
        public static final int notice_list_item=0x7f0300b8;
        public static final int notice_search=0x7f0300b9;
        public static final int notify_download_layout=0x7f0300ba;
        public static final int notify_msg_layout=0x7f0300bb;

        public static final int panel=0x7f0300bc;
        public static final int panel_calendar_item=0x7f0300bd;
        public static final int panel_gridview=0x7f0300be;
        public static final int panel_head=0x7f0300bf;
        public static final int panel_help_guide_dialog=0x7f0300c0;
        public static final int panel_item=0x7f0300c1;
        public static final int panel_main=0x7f0300c2;
        public static final int panel_menu_gridview=0x7f0300c3;
        public static final int panel_menu_item=0x7f0300c4;
        public static final int panel_message=0x7f0300c5;
        public static final int panel_more=0x7f0300c6;
        public static final int panel_msg_item=0x7f0300c7;
        public static final int panel_person_image=0x7f0300c8;
        public static final int panel_person_image_popuitem=0x7f0300c9;
        public static final int panel_personal_item=0x7f0300ca;
        public static final int panel_pop_select_userinfo=0x7f0300cb;
        public static final int panel_school=0x7f0300cc;
        public static final int panel_school_delete_pop=0x7f0300cd;
        public static final int panel_teacher_school=0x7f0300ce;
        public static final int panel_userinfo_choice_item=0x7f0300cf;
        public static final int panel_work_item=0x7f0300d0;

        public static final int personal_app=0x7f0300d1;
        public static final int photo_viewer=0x7f0300d2;

        public static final int pop_camera_choice=0x7f0300d3;
        public static final int pop_confirem=0x7f0300d4;
        public static final int pop_confirem_call=0x7f0300d5;
        public static final int pop_confirem_date=0x7f0300d6;
        public static final int pop_confirem_service=0x7f0300d7;
        public static final int pop_confirm_normal=0x7f0300d8;
        public static final int pop_divider=0x7f0300d9;
        public static final int pop_listview=0x7f0300da;
        public static final int pop_listview_item=0x7f0300db;
        public static final int pop_sign=0x7f0300dc;
        public static final int pop_window_listview=0x7f0300dd;
        public static final int record_dialog=0x7f0300de;

        public static final int schoole_app=0x7f0300df;
        public static final int share_advice=0x7f0300e0;
        public static final int share_dialog=0x7f0300e1;
        public static final int share_feedback=0x7f0300e2;
        public static final int share_main=0x7f0300e3;
        public static final int share_share=0x7f0300e4;
        public static final int sharecontact=0x7f0300e5;
        public static final int sharecontact_item=0x7f0300e6;
        public static final int sms=0x7f0300e7;
        public static final int sms_alreadly_receive=0x7f0300e8;
        public static final int sms_alreadly_send=0x7f0300e9;
        public static final int sms_common=0x7f0300ea;
        public static final int sms_detail=0x7f0300eb;
        public static final int sms_detail_fragment=0x7f0300ec;
        public static final int sms_dialog=0x7f0300ed;
        public static final int sms_dialog_listview_item=0x7f0300ee;
        public static final int sms_item_receive=0x7f0300ef;
        public static final int sms_receive_list=0x7f0300f0;
        public static final int sms_received_list=0x7f0300f1;
        public static final int sms_reply=0x7f0300f2;
        public static final int sms_search=0x7f0300f3;
        public static final int sms_send_pop=0x7f0300f4;
        public static final int sms_send_view=0x7f0300f5;
        public static final int sms_unity=0x7f0300f6;
        public static final int spinner_item=0x7f0300f7;
        public static final int system_message_layout=0x7f0300f8;
        public static final int tab_indicator=0x7f0300f9;
        public static final int tab_item_class=0x7f0300fa;
        public static final int tab_item_personal=0x7f0300fb;
        public static final int tab_item_school=0x7f0300fc;
        public static final int tabhost_item=0x7f0300fd;
        public static final int tasks=0x7f0300fe;
        public static final int toast=0x7f0300ff;

        //头部
        public static final int topbar=0x7f030100;

        public static final int user_parentfile=0x7f030101;
        public static final int user_studentfile=0x7f030102;
        public static final int user_teacherfile=0x7f030103;

        //版本信息
        public static final int version_information=0x7f030104;

        public static final int video=0x7f030105;

        public static final int video_category_add=0x7f030106;
        public static final int video_gridview_item=0x7f030107;
        public static final int video_list=0x7f030108;
        public static final int video_loading_dialog=0x7f030109;
        public static final int video_main=0x7f03010a;
        public static final int video_mediaplayer=0x7f03010b;
        public static final int video_personal=0x7f03010c;
        public static final int video_upload=0x7f03010d;
        public static final int videolist=0x7f03010e;
        public static final int videolist_item=0x7f03010f;
        public static final int videoplayer=0x7f030110;

        public static final int viewpage_fragment_guide_dialog=0x7f030111;

        public static final int weibo_back_home_layout=0x7f030112;
        public static final int weibo_back_send_layout=0x7f030113;
        public static final int weibo_bt_bt_layout=0x7f030114;
        public static final int weibo_collect=0x7f030115;
        public static final int weibo_comment_item_view=0x7f030116;
        public static final int weibo_comment_list=0x7f030117;
        public static final int weibo_detail_lite=0x7f030118;
        public static final int weibo_details=0x7f030119;
        public static final int weibo_emotion_item_view =0x7f03011a;
        public static final int weibo_fans_popuitem=0x7f03011b;
        public static final int weibo_fans_select_item=0x7f03011c;
        public static final int weibo_find_group=0x7f03011d;
        public static final int weibo_find_group_item=0x7f03011e;
        public static final int weibo_group_info=0x7f03011f;
        public static final int weibo_home=0x7f030120;
        public static final int weibo_home_group_tag_item=0x7f030121;
        public static final int weibo_home_popup=0x7f030122;
        public static final int weibo_item_view=0x7f030123;
        public static final int weibo_main=0x7f030124;
        public static final int weibo_main_loading=0x7f030125;
        public static final int weibo_main_skin3=0x7f030126;
        public static final int weibo_message=0x7f030127;
        public static final int weibo_private_letter=0x7f030128;
        public static final int weibo_private_letter_detail=0x7f030129;
        public static final int weibo_private_letter_reply=0x7f03012a;
        public static final int weibo_private_letter_select_receiver=0x7f03012b;
        public static final int weibo_private_letter_update=0x7f03012c;
        public static final int weibo_private_msg_item=0x7f03012d;
        public static final int weibo_profile_edit=0x7f03012e;
        public static final int weibo_pull_to_refresh_head=0x7f03012f;
        public static final int weibo_relationship_list=0x7f030130;
        public static final int weibo_repost_comment=0x7f030131;
        public static final int weibo_search_people_list_item=0x7f030132;
        public static final int weibo_search_pre=0x7f030133;
        public static final int weibo_search_square_item=0x7f030134;
        public static final int weibo_search_user_item=0x7f030135;
        public static final int weibo_square=0x7f030136;
        public static final int weibo_topic_item_view=0x7f030137;
        public static final int weibo_topic_list=0x7f030138;
        public static final int weibo_user_profile=0x7f030139;
        public static final int weibo_weibo_list=0x7f03013a;
        public static final int weibo_write_bottom_bar=0x7f03013b;
        public static final int weibo_write_img_select_popuwindow=0x7f03013c;
        public static final int weibo_write_limits_bg=0x7f03013d;
        public static final int weibo_write_weibo=0x7f03013e;
        public static final int wheel_bg=0x7f03013f;
        public static final int wheel_val=0x7f030140;
        public static final int work_add=0x7f030141;
        public static final int work_add_pop=0x7f030142;
        public static final int work_answers=0x7f030143;
        public static final int work_check_parent=0x7f030144;
        public static final int work_check_tch=0x7f030145;
        public static final int work_item=0x7f030146;
        public static final int work_item_jz=0x7f030147;
        public static final int work_item_layout=0x7f030148;
        public static final int work_list_check_ls=0x7f030149;
        public static final int work_list_jz=0x7f03014a;
        public static final int work_list_ls=0x7f03014b;
        public static final int work_parent_accessory_download=0x7f03014c;
        public static final int work_search=0x7f03014d;
        public static final int work_techer_list_item=0x7f03014e;
        public static final int work_techer_list_item2=0x7f03014f;
        public static final int ymd_picker_layout=0x7f030150;
        public static final int zl_topbar=0x7f030151;
    }

    public static final class id {

        public static final int tv_publisth_time=2131165619;
        public static final int tv_right_content=2131165982;
        public static final int tv_right_record_time=2131165983;
        public static final int tv_sa_date=2131165870;
        public static final int tv_schoolName=2131165891;
        public static final int tv_see_all=2131165817;
        public static final int tv_send_name=2131165765;
        public static final int tv_seq=2131165830;
        public static final int tv_sequence=2131165477;
        public static final int tv_server_phone=2131165756;
        public static final int tv_show_subj=2131165562;
        public static final int tv_sign=2131165878;
        public static final int tv_smsContent=2131165991;
        public static final int tv_smsTime=2131165992;
        public static final int tv_sms_num=2131165950;
        public static final int tv_sms_people=2131165952;
        public static final int tv_sms_sendPeople=2131165989;
        public static final int tv_sms_sendState=2131165990;
        public static final int tv_sms_state=2131165946;
        public static final int tv_sms_type=2131165948;
        public static final int tv_sms_user=2131165993;
        public static final int tv_spinner=2131166018;
        public static final int tv_stat=2131165873;
        public static final int tv_state=2131166286;
        public static final int tv_stu_name=2131165320;
        public static final int tv_sub=2131165516;
        public static final int tv_subject_name=2131165603;
        public static final int tv_summary=2131165816;
        public static final int tv_teacher=2131165480;
        public static final int tv_techer=2131165895;
        public static final int tv_time=2131165613;
        public static final int tv_time_from=2131165942;
        public static final int tv_time_to=2131165944;
        public static final int tv_title=2131165515;
        public static final int tv_unfinish=2131166298;
        public static final int tv_userName=2131165877;
        public static final int tv_user_birthday=2131166029;
        public static final int tv_user_career=2131166028;
        public static final int tv_user_comefrom=2131166030;
        public static final int tv_user_email=2131166032;
        public static final int tv_user_file=2131166035;
        public static final int tv_user_memo=2131166034;
        public static final int tv_user_mobile=2131166031;
        public static final int tv_user_name=2131166026;
        public static final int tv_user_position=2131166027;
        public static final int tv_user_university=2131166036;
        public static final int tv_video_name=2131165198;
        public static final int tv_video_videocategory=2131166048;
        public static final int tv_weibo_comment_list_item_addtime=2131166063;
        public static final int tv_weibo_details_content=2131166077;
        public static final int tv_weibo_details_forward_content=2131166080;
        public static final int tv_weibo_fans_select_list_item=2131166092;
        public static final int tv_weibo_search_people_list_item_addername=2131166187;
        public static final int tv_weibo_search_people_list_item_comfrom=2131166189;
        public static final int tv_weibo_search_people_list_item_usertype=2131166188;
        public static final int tv_word_adder=2131165342;
        public static final int tv_word_content=2131165344;
        public static final int tv_word_date=2131165343;
        public static final int tv_work_content=2131165623;
        public static final int tv_work_item_class=2131166302;
        public static final int tv_work_item_content=2131166295;
        public static final int tv_work_item_subject=2131166301;
        public static final int tv_work_item_time=2131166303;
        public static final int tv_work_leaveword=2131166275;
        public static final int tv_work_name=2131165620;
        public static final int tv_work_parentCheck=2131166272;
        public static final int tv_work_rank=2131166273;
        public static final int tv_work_record_time=2131165625;
        public static final int tv_work_state=2131166270;
        public static final int tv_work_stuName=2131166269;
        public static final int tv_work_subject=2131165589;
        public static final int tweet_bottom_bar=2131166067;
        public static final int tweet_divider=2131166076;
        public static final int tweet_profile=2131166072;
        public static final int tweet_profile_name=2131166074;
        public static final int tweet_profile_preview=2131166073;
        public static final int type_title=2131165723;
        public static final int update=2131165841;
        public static final int vPager=2131165191;
        public static final int version_bb_id=2131166037;
        public static final int version_kf_id=2131166038;
        public static final int vf_calendar_info=2131165355;
        public static final int video_gridview=2131165642;
        public static final int videoview=2131166052;
        public static final int view=2131165595;
        public static final int view_switcher=2131165594;
        public static final int weibo_gender_unknow=2131166216;
        public static final int weibo_send_msg_emotion=2131166090;
        public static final int weibo_title_bt_AT=2131166236;
        public static final int weibo_title_bt_FAC=2131166237;
        public static final int weibo_title_bt_PIC=2131166234;
        public static final int weibo_title_bt_TOP=2131166235;
        public static final int weibo_user_profile_root=2131166207;
        public static final int work_accessory_download_lv=2131166274;
        public static final int work_accessory_ico_download2=2131166289;
        public static final int work_advanced_set_icon=2131166256;
        public static final int work_check_parent_sv=2131166267;
        public static final int work_techer_list_item=2131166300;
        public static final int wv_news_web=2131165797;
        public static final int year=2131165494;
        public static final int zl_allmenu=2131166308;
        public static final int zl_backmenu=2131166307;
        public static final int zl_dayBar=2131165468;
        public static final int zl_headerBar=2131165189;
        public static final int zl_maintitle=2131166309;
        public static final int zl_topleft=2131166306;
        public static final int zl_topright=2131166019;
    }
}
