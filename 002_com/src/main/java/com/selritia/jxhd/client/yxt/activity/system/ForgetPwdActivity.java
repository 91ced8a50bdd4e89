/*
 * Lets a user request a password reset by phone number. TbSubmit validates the number and checks
 * the network, then clears the previous result and shows a progress dialog. It then calls
 * LoginService.forgetPwd on a worker thread. The worker stores the reply in mReturnMsg and posts
 * message 1 to updateHandler, which shows the outcome text, a success or fail icon on the input
 * and the hotline button. Message 2 is always posted afterwards; it dismisses the dialog and
 * labels the hotline button. A successful submit also saves its time in preferences, and the next
 * launch shows that time.
 */
package com.selritia.jxhd.client.yxt.activity.system;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.selritia.jxhd.client.yxt.activity.BaseActivity;
import com.selritia.jxhd.client.yxt.datamodel.ReturnMsg;
import com.selritia.jxhd.client.yxt.datamodel.user.UserInfo;
import com.selritia.jxhd.client.yxt.service.system.LoginService;
import com.selritia.jxhd.client.yxt.service.user.UserInfoService;
import com.selritia.jxhd.client.yxt.util.SPUtil;
import com.selritia.jxhd.client.yxt.util.Tools;
import com.selritia.jxhd.client.yxt.util.Utils;
import com.selritia.jxhd.client.yxt.util.ui.NLTopbar;
import com.selritia.jxhd.client.yxt2.activity.R;

/**
 * 忘记密码
 * 
 */
public class ForgetPwdActivity extends BaseActivity implements NLTopbar.OnSubmitListener {

	private TextView tv_message;
	private LoginService service;
	private Button btn_server_phone;
	/**
	 * Written by the worker thread and read by the handler; message 1 is posted only after the
	 * assignment returns, so the handler never sees a reply from a failed call.
	 */
	private ReturnMsg mReturnMsg;
	protected Handler updateHandler;
	private TextView tv_history;
	private EditText et_phoneNum;

	/**
	 * Starts as Tools.getServerPhone() and is replaced only when a reply carries a non-empty
	 * "contactPhone"; the button label and the call dialog both read it.
	 */
	private String server_phone;

	public ForgetPwdActivity() {
		service = new LoginService();
		// Created without a Looper argument, so it is bound to the thread that constructs the
		// activity, and handleMessage runs there.
		updateHandler = new Handler() {
			public void handleMessage(Message msg) {
				if (msg.what == 1) {// 更新完毕
					tv_message.setVisibility(View.VISIBLE);
					btn_server_phone.setVisibility(View.VISIBLE);
					// If other is null or lacks a phone, the previous number is kept.
					if (mReturnMsg.other != null && !TextUtils.isEmpty(mReturnMsg.other.get("contactPhone"))) {
						server_phone = mReturnMsg.other.get("contactPhone");
					}
					Drawable mIcon;
					if (mReturnMsg.success) {
						if (TextUtils.isEmpty(mReturnMsg.message)) {
							tv_message.setText("信息已发送，请留意手机短信!");
						} else {
							tv_message.setText(mReturnMsg.message);
						}
						mIcon = getResources().getDrawable(R.drawable.forgetpwd_success);
						String dateTime = Tools.getLocalDateTime();
						// The raw time is stored here and shown with a prefix now; initView later
						// reads the same key and formats it with Tools.formatTimeStampString.
						SPUtil.setValue("doForgetPwdTime", dateTime);
						tv_history.setText("上次操作:" + dateTime);
						tv_history.setVisibility(View.VISIBLE);
					} else {
						if (TextUtils.isEmpty(mReturnMsg.message)) {
							tv_message.setText("网络不给力,请重新操作");
						} else {
							tv_message.setText(mReturnMsg.message);
						}
						mIcon = getResources().getDrawable(R.drawable.forgetpwd_fail);
					}
					et_phoneNum.setCompoundDrawablesWithIntrinsicBounds(null, null, mIcon, null);
				} else if (msg.what == 2) {// 更新完毕
					Utils.dismissProgressDialog();
					btn_server_phone.setText("客服热线: " + server_phone);
				}
			};
		};
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// When restored with saved state, currentUserInfo is filled with an empty UserInfo before
		// super.onCreate, so it is not null from then on.
		if (savedInstanceState != null) {
			if (UserInfoService.currentUserInfo == null) {
				UserInfoService.currentUserInfo = new UserInfo();
			}
		}
		super.onCreate(savedInstanceState);
		initView();
		initWidgetEvent();
	}

	private void initView() {
		this.setContentView(R.layout.login_forgetpwd);
		mNLTopbar.setTitle(getIntent().getStringExtra("title"));
		mNLTopbar.setSubmitListener("提交", this);
		et_phoneNum = (EditText) findViewById(R.id.et_phonenumber);
		tv_history = (TextView) findViewById(R.id.tv_history);
		tv_message = (TextView) findViewById(R.id.tv_message);
		btn_server_phone = (Button) findViewById(R.id.btn_server_phone);
		server_phone = Tools.getServerPhone();
		// 最近提交 保存的初始值为空
		String history = SPUtil.getValue("doForgetPwdTime", "");
		// An empty value means no successful submit was ever saved, and tv_history is left as the
		// layout defines it.
		if (!"".equals(history)) {
			tv_history.setText(Tools.formatTimeStampString(history) + " 提交过。");
			tv_history.setVisibility(View.VISIBLE);
		}
	}

	private void initWidgetEvent() {
		findViewById(R.id.iv_topbar_back).setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				Tools.hideSoftInput(ForgetPwdActivity.this);
				ForgetPwdActivity.this.finish();
			}
		});
		btn_server_phone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Tools.CallPhoneDialog(ForgetPwdActivity.this, server_phone, "客服热线", null);
			}
		});
	}

	/**
	 * Hides and clears the previous attempt's output so that a failing retry never shows a stale
	 * success message or icon.
	 */
	private void resetView() {
		btn_server_phone.setVisibility(View.GONE);
		tv_history.setVisibility(View.GONE);
		tv_message.setVisibility(View.GONE);
		tv_message.setText("");
		tv_history.setText("");
		et_phoneNum.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
	}

	@Override
	public void TbSubmit() {
		// Each check returns before resetView, so an invalid entry leaves the previous result on
		// screen.
		if (Tools.isEmpty(et_phoneNum, "请输入手机号码"))
			return;
		if (!Tools.isPhoneNumber(Tools.getText(et_phoneNum))) {
			Tools.setEidtTextError(et_phoneNum, "手机号码输入有误");
			return;
		}
		if (!Tools.isNetworkAvailableAndshowSetNetworkDialog(this))
			return;
		resetView();
		Utils.showProgressDialog(this, "请稍候", "正在处理中...");
		new Thread(new Runnable() {

			public void run() {
				try {
					mReturnMsg = service.forgetPwd(Tools.getText(et_phoneNum));
					updateHandler.sendEmptyMessage(1);
				} catch (Exception e) {
					Tools.printStackTrace(ForgetPwdActivity.this, e);
				} finally {
					// Sent in finally so the progress dialog is dismissed whether the request
					// succeeds or throws.
					updateHandler.sendEmptyMessage(2);
				}

			}
		}).start();

	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// Any restore from saved state closes the screen instead of rebuilding it.
		this.finish();
	}

}
