package com.selritia.jxhd.client.yxt2.activity;

public final class R {
	public static final class id {
		public static final int ibt_weibo_search_people_list_item_attendtion_type=0x7f0703ea;
		public static final int layout_item_left=0x7f0703e7;
		public static final int layout_item_rihgt=0x7f0703e9;
		public static final int bt_weibo_write_popu_local=0x7f07041e;
		public static final int bt_weibo_write_popu_camera=0x7f07041f;
		public static final int gv_chilren = 0x7f0700fa;
		public static final int gv_class = 0x7f0700fd;
		public static final int btn_class = 0x7f070198;
		public static final int btn_kf_phone = 0x7f070357;
		public static final int im_album_select = 0x7f070080;
		public static final int layout = 0x7f070196;
		public static final int btn = 0x7f07014d;
		public static final int dl_progress = 0x7f07027c;
		public static final int dl_tv = 0x7f07027d;
		public static final int et_tch_choice = 0x7f070081;
		public static final int iv_teacher = 0x7f070127;
		public static final int ll_icon = 0x7f070296;
		public static final int ll_face = 0x7f070086;
		public static final int ll_face_and_name = 0x7f07008b;
		public static final int iv_face = 0x7f070087;
		public static final int bt_userselector_clean = 0x7f070109;
		public static final int ll_loading = 0x7f070089;
		public static final int homework_relative=0x7f070192;
		public static final int leavework_layout=0x7f0700a4;
		public static final int layout_black=0x7f070090;
		public static final int et_word_content=0x7f0700a5;
		public static final int calendar_subject_name=0x7f0700a8;
		public static final int calendar_teacher_name=0x7f0700a9;
		public static final int calendar_lesson_time=0x7f0700aa;
		public static final int calendar_info=0x7f0700ac;
		public static final int calendar_time_left=0x7f0700ad;
		public static final int calendar_dateSet=0x7f0700ae;
		public static final int calendar_time=0x7f0700af;
		public static final int calendar_time_xingqi=0x7f0700b0;
		public static final int calendar_time_right=0x7f0700b1;
		public static final int calendar_content=0x7f0700b2;
		public static final int calendar_content_id01=0x7f0700b6;
		public static final int calendar_content_id01_t_name=0x7f0700b7;
		public static final int calendar_content_id01_time=0x7f0700b8;
		public static final int calendar_content_id02=0x7f0700b9;
		public static final int calendar_content_id02_t_name=0x7f0700ba;
		public static final int calendar_content_id02_time=0x7f0700bb;
		public static final int calendar_content_id03=0x7f0700bc;
		public static final int calendar_content_id03_t_name=0x7f0700bd;
		public static final int calendar_content_id03_time=0x7f0700be;
		public static final int calendar_content_id04=0x7f0700bf;
		public static final int calendar_content_id04_t_name=0x7f0700c0;
		public static final int calendar_content_id04_time=0x7f0700c1;
		public static final int calendar_content_id05=0x7f0700c2;
		public static final int calendar_content_id05_t_name=0x7f0700c3;
		public static final int calendar_content_id05_time=0x7f0700c4;
		public static final int calendar_content_id06=0x7f0700c5;
		public static final int calendar_content_id06_t_name=0x7f0700c6;
		public static final int calendar_content_id06_time=0x7f0700c7;
		public static final int calendar_content_id07=0x7f0700c8;
		public static final int calendar_content_id07_t_name=0x7f0700c9;
		public static final int calendar_content_id07_time=0x7f0700ca;
		public static final int calendar_content_id08=0x7f0700b5;
		public static final int et_content=0x7f07019e;
		public static final int iv_work=0x7f0702c5;
		public static final int btn_send=0x7f0700a6;
		public static final int et_work_subject=0x7f0701ab;
		public static final int iv_subject_name=0x7f0701a2;

		public static final int btn_sure=0x7f07019f;
		public static final int iv_image=0x7f0701b1;
		public static final int iv_record=0x7f0701af;
		public static final int iv_delete=0x7f0701ba;
		public static final int btn_record=0x7f07019c;
		public static final int btn_press_record=0x7f0701a0;
		public static final int empty=0x7f0700cb;
		public static final int btn_work__answer=0x7f07043c;

		public static final int im_face = 0x7f07008c;
		public static final int layout_crop_tool = 0x7f070117;
		public static final int group_listview_item = 0x7f070054;
		public static final int btn_tch_choice = 0x7f070082;
		public static final int et_phonenumber = 0x7f07023f;
		public static final int btnLocal = 0x7f070363;

		public static final int btn_message_resend = 0x7f070336;
		public static final int button_message_reply = 0x7f070332;
		public static final int camer = 0x7f070068;
		public static final int exit = 0x7f070295;
		public static final int information = 0x7f07028c;

		public static final int btnCamera = 0x7f07029a;
		public static final int face = 0x7f070299;
		public static final int cancel = 0x7f070118;
		public static final int crop = 0x7f070119;

		public static final int divider = 0x7f0702c8;

		public static final int image = 0x7f070116;

		public static final int imageView1=  0x7f07023a;
		public static final int imageView_logs=  0x7f070240;

		public static final int layout_bottom = 0x7f0701f4;

		public static final int ll_btn = 0x7f0702d4;
		public static final int btn_yes = 0x7f0702d3;
		public static final int dlg_txv_btnDivider = 0x7f0702d2;
		public static final int btn_no= 0x7f0702d1;

		public static final int layout_root = 0x7f0702e2;
		public static final int dialog_img = 0x7f0702df;
		public static final int ll_main = 0x7f070277;
		public static final int iv_sound = 0x7f0702c6;
		public static final int iv_work_parent_check = 0x7f070446;
		public static final int iv_bigger = 0x7f0702ce;
		public static final int iv_smaller = 0x7f0702cd;
		public static final int et_advice = 0x7f0702e1;
		public static final int iv_rotation = 0x7f0702cc;
		public static final int donwload_image = 0x7f0702cb;

		public static final int layout_personal_app = 0x7f070284;
		public static final int gv_student = 0x7f070227;
		public static final int linear = 0x7f0700cc;
		public static final int daily_index = 0x7f07012d;
		public static final int iv_courseTime = 0x7f07012a;
		public static final int daily1 = 0x7f07012e;
		public static final int daily2 = 0x7f07012f;
		public static final int daily3 = 0x7f070130;
		public static final int daily4 = 0x7f070131;
		public static final int daily5 = 0x7f070132;
		public static final int daily6 = 0x7f070133;
		public static final int daily7 = 0x7f070134;
		public static final int head = 0x7f07012c;
		public static final int iv_section  = 0x7f070271;
		public static final int jl = 0x7f0701bf;
		public static final int kf = 0x7f0701c1;
		public static final int kq_num  = 0x7f0701c4;
		public static final int kq_cd = 0x7f0701c5;
		public static final int kq_zt = 0x7f0701c6;
		public static final int kq_kk = 0x7f0701c7;
		public static final int kq_qt = 0x7f0701c8;
		public static final int dialognum  = 0x7f070141;

		public static final int btnPhoto = 0x7f07029b;
		public static final int dialogname = 0x7f07013e;
		public static final int dialog = 0x7f07013d;
		public static final int dialog_cb= 0x7f07013c;
		public static final int dialog_tv = 0x7f07013b;

		public static final int hour = 0x7f070139;
		public static final int day = 0x7f070138;

		public static final int layout0 = 0x7f07038d;
		public static final int et_exam_timeFrom = 0x7f07017e;
		public static final int et_exam_timeTo = 0x7f07017f;
		public static final int iv_icon = 0x7f070297;
		public static final int et_startTime = 0x7f070140;
		public static final int etEndTime = 0x7f070143;
		public static final int btn_delete = 0x7f0700f0;
		public static final int layout2 = 0x7f0703c8;
		public static final int iv_tick = 0x7f07004a;

		public static final int linearlayout_classave = 0x7f070158;
		public static final int iv_up_down = 0x7f0702b2;
		public static final int gridview = 0x7f070047;

		public static final int fl_content = 0x7f0701b6;
		public static final int bx = 0x7f0701bd;
		public static final int btn2 = 0x7f07024b;
		public static final int btn3 = 0x7f07024c;
		public static final int btn4 = 0x7f07024d;
		public static final int btn5 = 0x7f07024e;

		public static final int fl_main = 0x7f0701c9;
		public static final int listView = 0x7f0700e3;

		public static final int checkbox_id = 0x7f070221;
		public static final int linearLayout1 = 0x7f070096;
		public static final int listview_linear = 0x7f0702f4;
		public static final int et_choice = 0x7f07042e;
		public static final int linearlayout_classavetotal = 0x7f07016a;
		public static final int gridview_class = 0x7f070094;
		public static final int btn_work_item_details = 0x7f070461;
		public static final int btn_work_item_graded = 0x7f070460;

		public static final int cb_lesson_type_late = 0x7f0701e5;
		public static final int et_type = 0x7f0701d7;

		public static final int ll_image = 0x7f07005a;
		public static final int ll_comment = 0x7f07005b;

		public static final int linearlayout_stugrade=0x7f070166;

		public static final int item_image=0x7f070289;
		public static final int et_grade=0x7f070445;
		public static final int btn_seeGrade=0x7f0701b5;
		public static final int iv_check=0x7f07044f;
		public static final int listViewMargin = 0x7f070450;
		public static final int item_line=0x7f07005f;

		public static final int cb_lesson_type_early = 0x7f0701e6;

		public static final int ll_bottom= 0x7f070237;
		public static final int et_lesson_add_remarks= 0x7f0701e0;

		public static final int et_lesson_leave_add_proposer= 0x7f0701f8;
		public static final int et_lesson_leave_add_reason= 0x7f0701fa;

		public static final int linearLayout4 = 0x7f070458;

		public static final int layout1= 0x7f0703c5;

		public static final int et_exam_name = 0x7f070183;

		public static final int linearLayout3 = 0x7f07044a;

		public static final int et_lesson_leave_add_start_time = 0x7f0701f6;
		public static final int lesson_lt_lv = 0x7f070210;

		public static final int cb_lesson_type_midin = 0x7f0701e7;

		public static final int checkBox_school = 0x7f0702d7;
		public static final int checkBox_date = 0x7f0702dd;
		public static final int checkBox_telephone = 0x7f0702de;

		public static final int layout_lesson_is_sendMsg = 0x7f0701f9;

		public static final int cb_lesson_type_other = 0x7f0701e8;
		public static final int layout_left = 0x7f070208;
		public static final int et_lesson_leave_info_start_time = 0x7f070200;

		public static final int iv_user_imageurl = 0x7f070351;

		public static final int et_lesson_leave_info_proposer = 0x7f070202;
		public static final int et_lesson_info_remarks = 0x7f0701eb;

		public static final int et_lesson_leave_info_end_time = 0x7f070201;

		public static final int layout04 = 0x7f0701ee;
		public static final int et_lesson_leave_info_reason = 0x7f070203;
		public static final int lesson_evaluate_level = 0x7f0701cb;
		public static final int lesson_is_name = 0x7f0701cc;
		public static final int et_lesson_bx_info_desc = 0x7f0701d8;
		public static final int et_lesson_leave_add_end_time = 0x7f0701f7;
		public static final int lesson_time_title = 0x7f07021e;

		public static final int layout_buttom = 0x7f07010b;
		public static final int lesson_record_type = 0x7f07021c;
		public static final int lesson_is_sendMsg = 0x7f0701bc;

		public static final int lesson_time = 0x7f07021f;
		public static final int iv_stu_avatar = 0x7f070220;
		public static final int choice_layout = 0x7f070108;

		public static final int device_user_name = 0x7f0700f4;
		public static final int device_user_password = 0x7f0700f5;
		public static final int device_user_ip = 0x7f0700f6;
		public static final int device_port_name=0x7f0700f7;
		public static final int device_domin_name=0x7f0700f8;
		public static final int device_id_name=0x7f0700f9;

		public static final int head_layout = 0x7f070004;

		public static final int listview = 0x7f07001f;

		public static final int left = 0x7f070002;

		public static final int btn_member_weixin = 0x7f070251;
		public static final int btn_member_phone = 0x7f070252;
		public static final int btn_member_sms = 0x7f070253;
		public static final int img_member_icon = 0x7f07024f;
		public static final int et_member_content = 0x7f070259;
		public static final int btn_member_send = 0x7f07025a;

		public static final int flipper = 0x7f07035c;
		public static final int button_video_uploadVideo = 0x7f07035b;
		public static final int laoding_pb = 0x7f07035d;
		public static final int imageButton = 0x7f07035a;

		public static final int button_video_categoryadd = 0x7f07035f;
		public static final int et_video_categoryname = 0x7f070358;
		public static final int frameLayout = 0x7f070365;
		public static final int et_video_categorydescn = 0x7f070359;

		public static final int et_video_videoname = 0x7f070361;
		public static final int et_video_videopath = 0x7f070362;

		public static final int et_album_albumname = 0x7f07000f;
		public static final int et_album_albumdescn = 0x7f070010;

		public static final int button_share_share = 0x7f0702ec;
		public static final int button_share_feedback = 0x7f0702ed;

		public static final int et_sms_user = 0x7f070303;
		public static final int et_sms_people = 0x7f070301;
		public static final int et_sms_num = 0x7f0702ff;
		public static final int et_sms_content = 0x7f070307;
		public static final int et_sms_sign = 0x7f070306;
		public static final int et_sms_sendtime = 0x7f070305;
		public static final int et_sms_timeFrom=0x7f07032b;
	    public static final int et_sms_timeTo=0x7f07032c;

		public static final int iv_common_icon = 0x7f0700fb;

		public static final int iv_headIamge = 0x7f0702c0;

		public static final int icon=0x7f070146;
		public static final int cb_common_check = 0x7f0700fe;
		public static final int item_img = 0x7f070188;
		public static final int item_text = 0x7f070189;
		public static final int iv_add = 0x7f07006f;
		public static final int iv_import = 0x7f070273;
		public static final int button_card_search = 0x7f0700e2;

		public static final int iv_server_phone = 0x7f07023d;
		public static final int et_serchContact = 0x7f070104;
		public static final int checkbox_common_choice_all = 0x7f070106;

		public static final int ivWriteWeibo = 0x7f0703a0;
		public static final int ivRefreshWeibo = 0x7f0703a3;
		public static final int ivHome = 0x7f070368;
		public static final int ivBack = 0x7f070366;
		public static final int ivUserAvatar = 0x7f07036c;

		public static final int ivPreview = 0x7f0703e3;
		public static final int ivItemPortrait = 0x7f0703a9;
		public static final int frameLayout0 = 0x7f0703a8;
		public static final int ivGroupPortrait = 0x7f070393;
		public static final int ivWeiGroupPortrait = 0x7f070399;

		public static final int llWeibo = 0x7f07040f;
		public static final int llFollow = 0x7f07040d;
		public static final int llFans = 0x7f070411;
		public static final int llTopic = 0x7f070413;
		public static final int ivComment=0x7f0703bb;
		public static final int ivAtMe=0x7f0703ba;
		public static final int gvWeiboSquare = 0x7f0703f9;
		public static final int etContent = 0x7f0703e2;
		public static final int cbSynchronize = 0x7f0703d1;
		public static final int gvFace = 0x7f0703e4;
		public static final int ivSquareItem = 0x7f0703f2;
		public static final int ivMemberIdentityIcon=0x7f0703f4;
		public static final int btnMore=0x7f07025f;
		public static final int ivUserGender=0x7f070409;
		public static final int layout_body=0x7f070331;

		public static final int cbRepostOrComment=0x7f0703e6;

		public static final int layoutTweetBottomBar = 0x7f070400;
		public static final int et_breakfast=0x7f0700e6;
		public static final int iv_breakfast=0x7f0700e4;
		public static final int et_lunch=0x7f0700e9;
		public static final int iv_lunch=0x7f0700e7;
		public static final int iv_highTea=0x7f0700ea;
		public static final int et_highTea=0x7f0700ec;
		public static final int btn_add_picture =0x7f07019d;
		public static final int et_lesson_bx_add_desc=0x7f0701ce;

		public static final int iv_left_face = 0x7f070313;
		public static final int iv_right_div = 0x7f0700ed;
		public static final int ll_nodata = 0x7f07001d;
		public static final int et_other_number = 0x7f070304;
		public static final int iv_right_face = 0x7f070323;
		public static final int imgView=0x7f0703fa;
		public static final int iv_clear = 0x7f07026a;
		public static final int iv_end = 0x7f07026b;
		public static final int btn_common_confirm = 0x7f070101;

		public static final int btn_share_tocontact= 0x7f0702e8;
		public static final int btn_share_toweibo= 0x7f0702e9;

		public static final int iv_bx_list_item_avatar = 0x7f0701db;
	    public static final int iv_kq_list_item_avatar = 0x7f0701ef;

		public static final int head_progressBar=0x7f0703de;

		public static final int head_arrowImageView = 0x7f0703dd;

		public static final int etSearchContent	= 0x7f07038f;
		public static final int gv_student_4leaverecord	=0x7f07020d;
		public static final int ib_add_kq	= 0x7f070224;

		public static final int btn_find = 0x7f070302;
		public static final int btn_grade_search = 0x7f070184;
		public static final int btn_login_login = 0x7f070238;
		public static final int btn_news_send_notice = 0x7f070276;
		public static final int btn_sharecheckBox1 = 0x7f0702f3;
		public static final int btn_submit = 0x7f070194;
		public static final int buttonConfirm = 0x7f070149;
		public static final int button_common_cancel = 0x7f070110;
		public static final int button_common_confirm = 0x7f07010f;
		public static final int cardListView = 0x7f0700e1;
		public static final int cbSendSms = 0x7f070428;
		public static final int cbSynchronizeHomework = 0x7f07042a;
		public static final int cbSynchronizeNotice = 0x7f070429;
		public static final int cb_login_autologin = 0x7f070236;
		public static final int cb_login_showpwd = 0x7f070235;
		public static final int cb_order_time = 0x7f07042c;
		public static final int cf = 0x7f0701c0;
		public static final int change = 0x7f070294;
		public static final int checkBox_show_pwd = 0x7f07025e;
		public static final int checkbox_common_choiceAll = 0x7f070102;
		public static final int class_list = 0x7f070103;
		public static final int clear = 0x7f07028e;
		public static final int contentPic = 0x7f0703af;
		public static final int de = 0x7f070384;
		public static final int detail_comment = 0x7f070386;
		public static final int detail_repost = 0x7f070385;
		public static final int device_name = 0x7f0700f3;
		public static final int editText = 0x7f070100;
		public static final int et = 0x7f07024a;
		public static final int etBirthday = 0x7f0702a2;
		public static final int etEmail = 0x7f0702a3;
		public static final int etLetterText = 0x7f0703cb;
		public static final int etNickName = 0x7f070406;
		public static final int etNoticeTitle = 0x7f070423;
		public static final int etSign = 0x7f0702a1;
		public static final int etTelephone1 = 0x7f07029f;
		public static final int etTelephone2 = 0x7f0702a0;
		public static final int et_card_stuName = 0x7f0700da;
		public static final int et_card_timeFrom = 0x7f0700dd;
		public static final int et_card_timeTo = 0x7f0700df;
		public static final int et_login_pwd = 0x7f070233;
		public static final int et_login_pwd_text = 0x7f070234;
		public static final int et_login_uid = 0x7f070231;
		public static final int et_login_uid_text = 0x7f070232;
		public static final int et_logs_content = 0x7f07022c;
		public static final int et_logs_title = 0x7f07022b;
		public static final int et_selector_names = 0x7f07010a;
		public static final int et_sms_class = 0x7f070337;
		public static final int et_state = 0x7f070444;
		public static final int et_subject = 0x7f070452;
		public static final int et_underwriter = 0x7f0702d6;
		public static final int et_work_choice_pic = 0x7f070432;
		public static final int et_work_content = 0x7f07042f;
		public static final int et_work_date = 0x7f07042b;
		public static final int et_work_name = 0x7f070454;
		public static final int et_work_timeFrom = 0x7f070455;
		public static final int et_work_timeTo = 0x7f070456;
		public static final int frame = 0x7f070228;
		public static final int frameLayoutNickName = 0x7f070405;
		public static final int gradeListLsView = 0x7f070170;
		public static final int gradeListView = 0x7f070172;
		public static final int gridview1 = 0x7f070285;
		public static final int gridview_refresh = 0x7f07001b;
		public static final int haveImageIcon = 0x7f0703ab;
		public static final int head_contentLayout = 0x7f0703db;
		public static final int head_lastUpdatedTextView = 0x7f0703e0;
		public static final int head_tipsTextView = 0x7f0703df;
		public static final int head_tipsTextView_layout = 0x7f0703dc;
		public static final int ib_add_bx = 0x7f070225;
		public static final int itemImage = 0x7f070261;
		public static final int itemTitle = 0x7f070262;
		public static final int item_new = 0x7f07028a;
		public static final int item_relate = 0x7f070187;
		public static final int iv = 0x7f07014a;
		public static final int ivAdvancedSettingsIcon = 0x7f070426;
		public static final int ivDeleteBg = 0x7f070420;
		public static final int ivDeleteWords = 0x7f070421;
		public static final int ivDivider = 0x7f0703c4;
		public static final int ivFirstSeparator = 0x7f0703a6;
		public static final int ivTag = 0x7f0703a2;
		public static final int ivUserPortrait = 0x7f0703d3;
		public static final int ivWeiboCommentBg = 0x7f0703b6;
		public static final int ivWeiboForwardBg = 0x7f0703b8;
		public static final int iv_addwork = 0x7f0702b8;
		public static final int iv_back = 0x7f070193;
		public static final int iv_choiceDate = 0x7f07020f;
		public static final int iv_hightTea = 0x7f0700f1;
		public static final int iv_left_image = 0x7f070319;
		public static final int iv_left_record = 0x7f070317;
		public static final int iv_lesson_leave_list_stu = 0x7f070209;
		public static final int iv_list_item_new = 0x7f07044d;
		public static final int iv_list_item_state = 0x7f070165;
		public static final int iv_manage = 0x7f070071;
		public static final int iv_photoCount = 0x7f07004c;
		public static final int iv_resend = 0x7f07031c;
		public static final int iv_right_image = 0x7f070322;
		public static final int iv_right_record = 0x7f070321;
		public static final int iv_schoolName = 0x7f0702c2;
		public static final int iv_topbar_back = 0x7f07033f;
		public static final int iv_topbar_more = 0x7f070348;
		public static final int iv_topbar_submit = 0x7f070347;
		public static final int iv_topbar_write = 0x7f070349;
		public static final int iv_useface = 0x7f0702ab;
		public static final int iv_weibo_details_forward_image = 0x7f070381;
		public static final int iv_weibo_details_image = 0x7f07037e;
		public static final int iv_weibo_search_people_list_item_vatar = 0x7f0703e8;
		public static final int ivnavigater_clickable = 0x7f070048;
		public static final int layoutAdavancedSettings = 0x7f070425;
		public static final int layoutDetailAdvancedSettings = 0x7f070427;
		public static final int layoutSynchronization = 0x7f070424;
		public static final int layout_1 = 0x7f070377;
		public static final int layout_not_approval = 0x7f070206;
		public static final int layout_weibo_details_forward = 0x7f07037f;
		public static final int left_pb = 0x7f07031a;
		public static final int left_progressBar = 0x7f070316;
		public static final int linearLayout0 = 0x7f07038e;
		public static final int linearLayout2 = 0x7f0700db;
		public static final int linear_advacne_set = 0x7f070431;
		public static final int linearlayout_aaa = 0x7f0702b9;
		public static final int linearlayout_homework_parent = 0x7f0701a5;
		public static final int linearlayout_level = 0x7f07015a;
		public static final int linerlayout = 0x7f070036;
		public static final int linerlayout01 = 0x7f070034;
		public static final int ll_calendar = 0x7f0702ba;
		public static final int ll_calendar_am = 0x7f0702bb;
		public static final int ll_calendar_am_data = 0x7f0702bc;
		public static final int ll_calendar_pm = 0x7f0702bd;
		public static final int ll_calendar_pm_data = 0x7f0702be;
		public static final int ll_check = 0x7f070223;
		public static final int ll_content = 0x7f070230;
		public static final int ll_grade_item = 0x7f070153;
		public static final int ll_left = 0x7f070312;
		public static final int ll_left_record_play = 0x7f070315;
		public static final int ll_list = 0x7f070199;
		public static final int ll_msg = 0x7f070052;
		public static final int ll_name_date = 0x7f07007a;
		public static final int ll_pathName = 0x7f070340;
	}
}
