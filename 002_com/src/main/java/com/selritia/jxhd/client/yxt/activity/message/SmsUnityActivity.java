/*
 * Composes one text message and sends it to a set of classes chosen in a separate selector screen,
 * optionally at a scheduled time and with a configurable signature. The draft body is kept in the
 * "SmsUnity" preferences: it is restored on open, saved on every submit attempt and cleared after
 * a successful send. The signature options live in an NLSignDialog, and setSignMsg reads its check
 * boxes and radio buttons when the message is built. TbSubmit validates the inputs, builds a CLASS
 * message and sends it on a worker thread. updateHandler then reports the outcome on the UI
 * thread.
 */
package com.selritia.jxhd.client.yxt.activity.message;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.selritia.jxhd.client.yxt.activity.BaseActivity;
import com.selritia.jxhd.client.yxt.activity.common.ClassSelectorNew;
import com.selritia.jxhd.client.yxt.activity.common.TopBar;
import com.selritia.jxhd.client.yxt.datamodel.user.Department;
import com.selritia.jxhd.client.yxt.service.MessageService;
import com.selritia.jxhd.client.yxt.service.user.UserInfoService;
import com.selritia.jxhd.client.yxt.util.NLSignDialog;
import com.selritia.jxhd.client.yxt.util.Tools;
import com.selritia.jxhd.client.yxt.util.Utils;
import com.selritia.jxhd.client.yxt.util.ui.NLEditText;
import com.selritia.jxhd.client.yxt2.activity.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 统一发送短信
 */
public class SmsUnityActivity extends BaseActivity implements TopBar.SubmitListener,
		View.OnClickListener {
	private SharedPreferences sharedPreferences;
	private NLEditText etClass, etSendTime, etSign;
	private EditText et_content;
	private CheckBox cb_school,cb_date,cb_telephone;
	private RadioGroup rg_school;
	private RadioButton rb_before,rb_after;
	private TextView tv_before,tv_after;
	private String[] classes;
	private String sendTime = "";
	private String idList = "";
	private String nameList = "";
	private Activity activity = this;
	private NLSignDialog mSignDialog;
	private ColorStateList disableColor;
	private ColorStateList editColor;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must be set before initData, which reads the saved draft from it.
		sharedPreferences = getSharedPreferences("SmsUnity", MODE_PRIVATE);
		initView();
		initWidget();
		initData();
		initWidgetEvent();
	}

	private void initView() {
		setContentView(R.layout.sms_unity);
		TopBar topbar = new TopBar(this);
		topbar.setSubmitListener("发送", this);
		topbar.bindData();
	}

	private void initWidget() {
		etClass = (NLEditText) findViewById(R.id.et_sms_class);
		etSendTime = (NLEditText) findViewById(R.id.et_sms_sendtime);
		etSign = (NLEditText) findViewById(R.id.et_sms_sign);
		et_content = (EditText) findViewById(R.id.et_sms_content);
		etSign.isShowClear = false;
		
		// The sign option widgets below are looked up inside this dialog, not in the activity
		// layout, so the dialog must exist first.
		mSignDialog = new NLSignDialog(this, etSign);
		
		cb_school = (CheckBox)mSignDialog.findViewById(R.id.checkBox_school);
		cb_date = (CheckBox)mSignDialog.findViewById(R.id.checkBox_date);
		cb_telephone = (CheckBox)mSignDialog.findViewById(R.id.checkBox_telephone);
		
		rg_school = (RadioGroup)mSignDialog.findViewById(R.id.radiogroup_school);
		rb_before = (RadioButton)mSignDialog.findViewById(R.id.radio_before);
		rb_after = (RadioButton)mSignDialog.findViewById(R.id.radio_after);
		
		tv_before = (TextView)mSignDialog.findViewById(R.id.tv_before);
		tv_after = (TextView)mSignDialog.findViewById(R.id.tv_after);
		
		editColor = getResources().getColorStateList(R.color.edit_color);
		disableColor = getResources().getColorStateList(R.color.disable_color);
	}

	private void initData() {
		String text = sharedPreferences.getString("content", "");
		et_content.setText(text);
		List<Department> slist = UserInfoService.currentUserInfo.getClassList();
		// Holds one name per class of the current user, in list order.
		classes = new String[slist.size()];
		for (int j = 0; j < slist.size(); j++) {
			classes[j] = slist.get(j).getDepartmentName();
		}
	}

	private void initWidgetEvent() {
		etClass.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Clearing the class field by hand also drops the remembered ids, so the selector
				// opens with nothing preselected.
				if (TextUtils.isEmpty(etClass.getContent())) {
					idList = "";
				}
				Bundle mBundle = new Bundle();
				mBundle.putString("ids", idList);
				// Request code 1 is the one matched in onActivityResult.
				Utils.startActivityForResult(SmsUnityActivity.this,
						ClassSelectorNew.class, mBundle, 1);
			}
		});
		etSendTime.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Utils.createDateAndTimePicker(activity, sendTime, etSendTime,
						null);
			}
		});
		etSign.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				mSignDialog.show();
				et_content.requestFocus();
			}
		});
		
		et_content.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			// Removes the error marker once the body is no longer empty. A failure inside the
			// check is only logged.
			public void afterTextChanged(Editable s) {
				try {
					if (!Tools.isEmpty(et_content))
						et_content.setError(null);
				} catch (Exception e) {
					Tools.printStackTrace(SmsUnityActivity.this, e);
				}
			}

		});
		
		cb_school.setOnClickListener(this);
		rb_before.setOnClickListener(this);
		rb_after.setOnClickListener(this);
		tv_before.setOnClickListener(this);
		tv_after.setOnClickListener(this);
	}

	public void setSignMsg(com.selritia.jxhd.client.yxt.datamodel.message.Message msg) {
		// The sender name is added only when the user's smsSign setting is on. Otherwise it is set
		// to empty.
		if(UserInfoService.currentUserInfo.smsSign){
			msg.signAddSenderName = true;
			msg.signSenderName = UserInfoService.currentUserInfo.getUsername();
		}else{
			msg.signAddSenderName = false;
			msg.signSenderName = "";
		}
		msg.signAddSchool = cb_school.isChecked();
		msg.signAddDate = cb_date.isChecked();
		msg.signAddPhone = cb_telephone.isChecked();
		// The position is set only when the school is added: 1 when the before radio is checked,
		// otherwise 2. When the school is left out, the field keeps whatever a new Message starts
		// with.
		if(msg.signAddSchool){
			if(rb_before.isChecked()){
				msg.signSchoolPosition = 1;
			}else{
				msg.signSchoolPosition = 2;
			}
		}
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Requires both non-null data and non-null extras. The selector's "ID" and "Name" replace
		// the previous choice outright rather than being merged with it.
		if (1 == requestCode) {
			if (data != null) {
				Bundle bundle = data.getExtras();
				if (bundle != null) {
					String name = bundle.getString("Name");
					String id = bundle.getString("ID");
					idList = id;
					nameList = name;
					etClass.setContent(nameList);
				}
			}
		}
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.checkBox_school:
			boolean isCheck = cb_school.isChecked();
			// The school position controls are clickable only while the school check box is
			// ticked.
			rg_school.setClickable(isCheck);
			rb_before.setClickable(isCheck);
			rb_after.setClickable(isCheck);
			tv_before.setClickable(isCheck);
			tv_after.setClickable(isCheck);
			
			if(isCheck){
				// Performing the click runs the radio_before case below, which colours the labels
				// to match.
				rb_before.performClick();
				cb_school.setTextColor(editColor);
			}else{
				// Clicking after and then unchecking both radios leaves no position selected and
				// both labels greyed out.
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
		// Each text label forwards to its radio button, so tapping a label selects that position.
		case R.id.tv_before:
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

	private Handler updateHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// what 0 means success and 1 means failure. Success also clears the saved draft before
			// finishing.
			if (msg.what == 0) {
				Utils.dismissProgressDialog();
				Utils.showToast(SmsUnityActivity.this,"发送成功 ！");
				sharedPreferences.edit().clear().commit();
				setResult(11);// 结果码,用于判断时由哪个Activity返回过来的
				finish();
			} else if (msg.what == 1) {
				Utils.dismissProgressDialog();
				Utils.showToast(SmsUnityActivity.this,"发送失败 ！");
			}
		}
	};

	MessageService service = new MessageService();

	@Override
	public void TbSubmit() {

		final String content = et_content.getText().toString().trim();
		final String senderName = UserInfoService.currentUserInfo.getUsername();
		final String otherNum = etClass.getContent();

		// The draft is saved before validation, so it survives even when the checks below reject
		// the send.
		sharedPreferences.edit().putString("content", content).commit();
		// Both the ids and the visible class text must be present; if either is empty, the send is
		// blocked.
		if (TextUtils.isEmpty(idList) || TextUtils.isEmpty(otherNum)) {
			Tools.setEidtTextError(etClass.getEditText(), "请选择接收班级");
			return;
		}
		if (Tools.isEmpty(et_content, getString(R.string.please_fill_in))) {
			return;
		}
		// A scheduled time must parse as yyyy-MM-dd HH:mm and lie strictly in the future. A time
		// that cannot be parsed aborts the send without any message.
		if (!Tools.isEmpty(etSendTime)) {
			try {
				SimpleDateFormat time = new SimpleDateFormat("yyyy-MM-dd HH:mm");
				Date date = time.parse(etSendTime.getContent());
				Date now = new Date();
				if (!date.after(now)) {
					Utils.showToast("定时发送时间早于当前时间！");
					return;
				}
			} catch (ParseException e) {
				return;
			}
		}

		final long beginTime = System.currentTimeMillis();
		final com.selritia.jxhd.client.yxt.datamodel.message.Message message = new com.selritia.jxhd.client.yxt.datamodel.message.Message();
		message.setReceiverList(idList);
		message.setSmsContent(content);
		// Seconds are appended to the picker's minute-level value, so a time ending in 08:30 is
		// sent as 08:30:00.
		message.setSendTime(etSendTime.getContent() + ":00");
		message.setSenderName(senderName);
		message.setSendType("CLASS");
		// The message type comes from the launching intent and defaults to 0.
		message.setMessageType(getIntent().getIntExtra("messageType", 0));
		setSignMsg(message);
		Utils.showProgressDialog(this, getString(R.string.please_wait),
				getString(R.string.submit_data));
		new Thread(new Runnable() {
			public void run() {
				try {
					if (service.update(message)) {
						// The success message is delayed so the progress dialog stays up for about
						// two seconds in total. A send taking 500 ms gives a 1500 ms delay. A send
						// taking over 2000 ms gives a negative delay, which Handler treats as
						// immediate.
						updateHandler
								.sendEmptyMessageDelayed(0, 2000 - (System
										.currentTimeMillis() - beginTime));
					} else {
						updateHandler.sendEmptyMessage(1);
					}
				} catch (Exception e) {
					updateHandler.sendEmptyMessage(1);
				}
			}
		}).start();
	}
}
