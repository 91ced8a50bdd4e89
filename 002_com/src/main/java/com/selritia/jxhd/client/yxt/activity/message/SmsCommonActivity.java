/*
 * Lets the user compose and send one SMS with selected receivers, extra phone numbers, an optional
 * send time and signature options. The "from" extra picks a mode. The daily-SMS mode, or
 * ApplicationUtils.isSichuan, hides the extra-number field and keeps its draft in a separate
 * preferences file. The member mode hides every field except the content and sends to one receiver
 * id taken from the intent. Submitting validates the input, builds a Message and sends it on a
 * background thread. The outcome returns through updateHandler; success clears the draft and
 * returns result code 11.
 */
package com.selritia.jxhd.client.yxt.activity.message;

import com.selritia.jxhd.client.yxt.util.ApplicationUtils;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.selritia.jxhd.client.yxt.activity.BaseActivity;
import com.selritia.jxhd.client.yxt.activity.app.MyApp;
import com.selritia.jxhd.client.yxt.activity.common.TopBar;
import com.selritia.jxhd.client.yxt.activity.common.UserSelector;
import com.selritia.jxhd.client.yxt.activity.common.UserSelectorNew;
import com.selritia.jxhd.client.yxt.activity.share.ShareContactActivity;
import com.selritia.jxhd.client.yxt.activity.app.Global;
import com.selritia.jxhd.client.yxt.datamodel.user.Department;
import com.selritia.jxhd.client.yxt.datamodel.user.UserInfo;
import com.selritia.jxhd.client.yxt.service.MessageService;
import com.selritia.jxhd.client.yxt.service.user.UserInfoService;
import com.selritia.jxhd.client.yxt.util.NLSignDialog;
import com.selritia.jxhd.client.yxt.util.Tools;
import com.selritia.jxhd.client.yxt.util.Utils;
import com.selritia.jxhd.client.yxt.util.ui.NLEditText;
import com.selritia.jxhd.client.yxt2.activity.R;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 发送短信
 */
public class SmsCommonActivity extends BaseActivity implements TopBar.SubmitListener, View.OnClickListener {

    private NLEditText etUser;
    private NLEditText etOtherNumber;
    private NLEditText etSendTime;
    private NLEditText etSign;
    private EditText et_content;
    /**
     * Receiver ids as returned in the selector's "ID" extra, or the single ReceiverId in member
     * mode. It starts empty and is reset when the receiver field is empty.
     */
    private String idList = "";
    private String nameList;
    private String sendTime = "";
    /**
     * Set from the user's first class in choiceUser and kept across calls; 0 means no school is
     * known.
     */
    private long schoolId = 0;
    private CheckBox cb_school;
    private CheckBox cb_date;
    private CheckBox cb_telephone;
    private RadioGroup rg_school;
    private RadioButton rb_before;
    private RadioButton rb_after;
    private TextView tv_before;
    private TextView tv_after;
    private NLSignDialog mSignDialog;
    /**
     * Draft storage. onCreate opens the "SmsCommon" file, and initView may swap it for the
     * daily-SMS file before initData reads from it.
     */
    private SharedPreferences sharedPreferences;

    private MessageService service = new MessageService();

    private Activity activity = this;

    /**
     * True only when started with from set to MemberSendSms. It narrows validation to the content
     * and sends through sendSms instead of update.
     */
    private boolean isMemberSendSms = false;

    /**
     * Text colors for enabled and disabled signature options, loaded in initWidget.
     */
    private ColorStateList editColor;
    private ColorStateList disableColor;

    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sharedPreferences = getSharedPreferences("SmsCommon", MODE_PRIVATE);

        // The order matters. initView sets the layout and may swap the preferences file, and
        // initWidget then finds views in that layout and in the sign dialog. initData fills the
        // content, and listeners are attached only after that.
        initView();

        initWidget();

        initData();

        initWidgetEvent();
    }

    /**
     * @Description 设置头部视图
     */
    private void initView() {
        this.setContentView(R.layout.sms_common);
        TopBar topbar = new TopBar(this);
        topbar.setSubmitListener("发送", this);
        topbar.bindData("发送短信");

        final String from = getIntent().getStringExtra("from");
        if (SmsDailySMS.equals(from) || ApplicationUtils.isSichuan) {

            findViewById(R.id.et_other_number).setVisibility(View.GONE);

            sharedPreferences = getSharedPreferences("SmsDailySMS_" + "SmsCommon", MODE_PRIVATE);
        } else if (MemberSendSms.equals(from)) {

            findViewById(R.id.et_sms_user).setVisibility(View.GONE);
            findViewById(R.id.et_other_number).setVisibility(View.GONE);
            findViewById(R.id.et_sms_sendtime).setVisibility(View.GONE);
            findViewById(R.id.et_sms_sign).setVisibility(View.GONE);
            findViewById(R.id.LinearLayout04).setVisibility(View.VISIBLE);

            // getLongExtra defaults to 0, so a missing ReceiverId yields the id string "0".
            idList = String.valueOf(getIntent().getLongExtra("ReceiverId", 0));

            TextView tv_userName = (TextView) findViewById(R.id.tv_member_username);
            tv_userName.setText(getIntent().getStringExtra("RecevierName"));

            isMemberSendSms = true;
        }

    }

    private void initWidget() {

        etUser = (NLEditText) findViewById(R.id.et_sms_user);
        etOtherNumber = (NLEditText) findViewById(R.id.et_other_number);
        etSendTime = (NLEditText) findViewById(R.id.et_sms_sendtime);
        etSign = (NLEditText) findViewById(R.id.et_sms_sign);
        et_content = (EditText) findViewById(R.id.et_sms_content);
        etOtherNumber.getEditText().setInputType(InputType.TYPE_CLASS_PHONE); //电话号码输入
        etSign.isShowClear = false;

        mSignDialog = new NLSignDialog(this, etSign);

        // The signature options live in the sign dialog's own view tree, so they are looked up
        // through mSignDialog and not through the activity.
        cb_school = (CheckBox) mSignDialog.findViewById(R.id.checkBox_school);
        cb_date = (CheckBox) mSignDialog.findViewById(R.id.checkBox_date);
        cb_telephone = (CheckBox) mSignDialog.findViewById(R.id.checkBox_telephone);
        rg_school = (RadioGroup) mSignDialog.findViewById(R.id.radiogroup_school);
        rb_before = (RadioButton) mSignDialog.findViewById(R.id.radio_before);
        rb_after = (RadioButton) mSignDialog.findViewById(R.id.radio_after);
        tv_before = (TextView) mSignDialog.findViewById(R.id.tv_before);
        tv_after = (TextView) mSignDialog.findViewById(R.id.tv_after);

        editColor = getResources().getColorStateList(R.color.edit_color);
        disableColor = getResources().getColorStateList(R.color.disable_color);
    }

    private void initData() {
        // A saved draft is shown first, and a non-empty smsContent extra then replaces it.
        String content = sharedPreferences.getString("content", "");
        et_content.setText(content);

        content = getIntent().getStringExtra("smsContent");
        if (!TextUtils.isEmpty(content))
            et_content.setText(content);

    }

    private void initWidgetEvent() {
        cb_school.setOnClickListener(this);
        rb_before.setOnClickListener(this);
        rb_after.setOnClickListener(this);
        tv_before.setOnClickListener(this);
        tv_after.setOnClickListener(this);

        etUser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                choiceUser();

            }
        });

        etSendTime.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Utils.createDateAndTimePicker(activity, sendTime, etSendTime, null);
                et_content.requestFocus();
            }
        });

        etSign.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mSignDialog.show();
                et_content.requestFocus();
            }
        });

        et_content.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                try {
                    // Clears any error mark on the content as soon as the content is no longer
                    // empty.
                    if (!Tools.isEmpty(et_content)) et_content.setError(null);
                } catch (Exception e) {
                    Tools.printStackTrace(SmsCommonActivity.this, e);
                }
            }
        });

    }

    /**
     * Returns true only when the content is filled. Outside member mode it also needs the receiver
     * field or the extra-number field to be filled, and any given send time must lie in the
     * future. A send time one minute in the past gets a toast and false. Text that does not parse
     * as yyyy-MM-dd HH:mm throws and is logged; the result is still false, because isValid has not
     * yet been set.
     */
    private boolean checkEditValid() {
        boolean isValid = false;
        try {
            if (!Tools.isEmpty(et_content, getString(R.string.please_fill_in))) {

                if (isMemberSendSms) {
                    isValid = true;
                } else {
                    if (!Tools.isEmpty(etUser) || !Tools.isEmpty(etOtherNumber)) {
                        if (!Tools.isEmpty(etSendTime)) {
                            SimpleDateFormat time = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                            Date d = time.parse(etSendTime.getContent());
                            Date now = new Date();
                            isValid = d.after(now);
                            if (!isValid) {
                                Utils.showToast("定时发送时间早于当前时间！");
                                return isValid;
                            }

                        }

                        isValid = true;
                    } else {
                        // When neither field is filled, the error is shown on the receiver field.
                        Tools.setEidtTextError(etUser.getEditText(), "请选择接收人");
                    }
                }
            }
        } catch (Exception e) {
            Log.e("SmsCommontActivity", e.getMessage(), e);
        }
        return isValid;
    }

    /**
     * 设置 短信签名对象
     *
     * @param msg
     */
    public void setSignMsg(com.selritia.jxhd.client.yxt.datamodel.message.Message msg) {
        // The sender name is added only when the user's smsSign flag is set; otherwise it is
        // blanked.
        if (UserInfoService.currentUserInfo.smsSign) {
            msg.signAddSenderName = true;
            msg.signSenderName = UserInfoService.currentUserInfo.getUsername();
        } else {
            msg.signAddSenderName = false;
            msg.signSenderName = "";
        }
        msg.signAddSchool = cb_school.isChecked();
        msg.signAddDate = cb_date.isChecked();
        msg.signAddPhone = cb_telephone.isChecked();
        // The school position is 1 for before and 2 for after, and it is written only when the
        // school box is checked. Otherwise the Message keeps whatever value it already holds.
        if (msg.signAddSchool)
            if (rb_before.isChecked())
                msg.signSchoolPosition = 1;
            else
                msg.signSchoolPosition = 2;
    }

    /**
     * @Description 选择接收人
     */
    private void choiceUser() {
        Bundle bundle = getIntent().getExtras();
        // An empty receiver field drops the old ids, so they are not passed back to the selector.
        if (TextUtils.isEmpty(etUser.getContent())) {
            idList = "";
        }
        // When Global.appName does not contain 珠海, the ordinary selector gets the current ids.
        // Otherwise a user of type 40 whose first class yields a non-zero school id gets
        // UserSelectorNew with that schoolId, and everyone else gets the ordinary selector. Every
        // branch uses request code 1, which onActivityResult handles.
        if (Global.appName.indexOf("珠海") == -1) { //一般选择联系人
            bundle.putString("ID", idList);
            Utils.startActivityForResult(this, UserSelector.class, bundle, 1);
        } else {
            // 珠海,老师按学校选择联系人
            UserInfo mUser = MyApp.getInstance().getInfo();
            if (mUser != null && mUser.getUserType() == 40) {
                if (mUser != null && mUser.getClassList() != null && mUser.getClassList().size() > 0) {
                    Department d = mUser.getClassList().get(0);
                    schoolId = d.getSchoolId();
                }
                // schoolId 不为0 ,显示学校联系人
                if (schoolId != 0) {
                    bundle.putLong("schoolId", schoolId);
                    Utils.startActivityForResult(this, UserSelectorNew.class, bundle, 1);
                }
                else {
                    bundle.putString("ID", idList);
                    Utils.startActivityForResult(this, UserSelector.class, bundle, 1);
                }
            } else {
                bundle.putString("ID", idList);
                Utils.startActivityForResult(this, UserSelector.class, bundle, 1);
            }
        }
    }

    /**
     * 选择其他接收人
     */
    private void choiceOtherNumber() {
        // Starts request code 10 with flag 2 and the current extra numbers under CALCULATION.
        // onActivityResult reads the chosen numbers back from the same key.
        Bundle b = getIntent().getExtras();
        Intent intent = new Intent(this, ShareContactActivity.class);
        b.putInt("flag", 2);
        b.putString("CALCULATION", etOtherNumber.getContent());
        intent.putExtras(b);
        startActivityForResult(intent, 10);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.checkBox_school:

                // Checking the school box enables the position choices and selects before.
                // Unchecking runs the after click, then unchecks both buttons and greys all three
                // labels, so no position stays selected while the option is off.
                boolean checked = cb_school.isChecked();

                rg_school.setClickable(checked);
                rb_before.setClickable(checked);
                rb_after.setClickable(checked);
                tv_before.setClickable(checked);
                tv_after.setClickable(checked);

                if (checked) {
                    rb_before.performClick();
                    cb_school.setTextColor(editColor);
                } else {
                    rb_after.performClick();
                    rb_before.setChecked(false);
                    rb_after.setChecked(false);

                    tv_before.setTextColor(disableColor);
                    tv_after.setTextColor(disableColor);
                    cb_school.setTextColor(disableColor);
                }

                break;

            case R.id.radio_before:
                Tools.debugLog("radio before");
                tv_before.setTextColor(editColor);
                tv_after.setTextColor(disableColor);
                break;

            case R.id.tv_before:
                // The text labels forward clicks to their radio buttons, so the color updates in
                // the radio cases above run.
                rb_before.performClick();
                break;

            case R.id.radio_after:
                tv_after.setTextColor(editColor);
                tv_before.setTextColor(disableColor);
                break;

            case R.id.tv_after:
                rb_after.performClick();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 1 is the receiver selector: its Name fills the field and its ID replaces idList.
        // Request 10 returns the extra phone numbers. A null result or null bundle leaves the
        // fields unchanged.
        if (1 == requestCode) {
            if (data != null) {
                Bundle bundle = data.getExtras();
                if (bundle != null) {
                    nameList = bundle.getString("Name");
                    idList = bundle.getString("ID");
                    etUser.setContent(nameList);
                    et_content.requestFocus();
                }
            }
        } else if (10 == requestCode) {
            if (data != null) {
                Bundle b = data.getExtras();
                if (b != null) {
                    String choiceTelephones = b.getString("CALCULATION");
                    etOtherNumber.setContent(choiceTelephones);
                }
            }
        }
    }

    /**
     * Values of the "from" extra that select the daily-SMS mode and the member mode in initView.
     */
    public static final String SmsDailySMS = "SmsDailySMS";
    public static final String MemberSendSms = "MemberSendSms";

    @Override
    public void TbSubmit() {
        // The progress dialog opens before validation, so the failure branch below must dismiss
        // it.
        Utils.showProgressDialog(this, getString(R.string.please_wait), getString(R.string.submit_data));

        String senderName = UserInfoService.currentUserInfo.getUsername();
        String content = et_content.getText().toString().trim();
        String idList = this.idList;
        String otherNum = etOtherNumber.getContent();
        // The draft is saved before validation, so it survives even when the send is rejected or
        // fails.
        sharedPreferences.edit().putString("content", content).commit();

        if (!checkEditValid()) {
            Utils.dismissProgressDialog();
        } else {

            final long beginTime = System.currentTimeMillis();

            final com.selritia.jxhd.client.yxt.datamodel.message.Message message = //
                    new com.selritia.jxhd.client.yxt.datamodel.message.Message();
            message.setSmsContent(content);
            message.setReceiverList(idList);
            // The picker's yyyy-MM-dd HH:mm text gets seconds appended, so 14:30 becomes 14:30:00.
            message.setSendTime(etSendTime.getContent() + ":00");
            message.setNumberList(otherNum);
            message.setSenderName(senderName);
            message.setSendType("COMMON");
            message.setMessageType(this.getIntent().getIntExtra("messageType", 0));
            setSignMsg(message);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        boolean flag;
                        // The network call runs off the UI thread. Member mode calls sendSms,
                        // every other mode calls update, and any exception counts as a failure.
                        if (isMemberSendSms) {
                            flag = service.sendSms(message);
                        } else {
                            flag = service.update(message);
                        }

                        // Success is held back so the dialog stays up for about two seconds in
                        // total. A call that took 500 ms waits 1500 ms more. A call over two
                        // seconds gives a negative delay, which Handler treats as none.
                        if (flag) updateHandler.sendEmptyMessageDelayed(0, 2000 - (System.currentTimeMillis() - beginTime));
                        else updateHandler.sendEmptyMessage(1);

                    } catch (Exception e) {
                        updateHandler.sendEmptyMessage(1);
                    }
                }
            }).start();

        }
    }

    /**
     * Created with the activity on the main thread, so handleMessage runs there and may touch
     * views. On success it clears the draft and finishes with result code 11, which SmsActivity
     * uses to reload its sent list. On failure the screen stays open with the draft kept.
     */
    private Handler updateHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                Utils.dismissProgressDialog();
                Utils.showToast(SmsCommonActivity.this, "发送成功 ！");
                sharedPreferences.edit().clear().commit();
                SmsCommonActivity.this.setResult(11);
                SmsCommonActivity.this.finish();
            } else if (msg.what == 1) {
                Utils.dismissProgressDialog();
                Utils.showToast(SmsCommonActivity.this, "发送失败 ！");
            }
        }
    };

}
