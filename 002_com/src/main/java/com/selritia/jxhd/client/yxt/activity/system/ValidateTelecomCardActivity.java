/*
 * Collects an SMS verification code, submits it through LoginService, and lets the user ask for a
 * new code after a 60-second countdown. Each network call runs on a background thread that stores
 * its ReturnMsg in mReturnMsg and then signals updateHandler on the main thread. Message 1 is a
 * validation result, 2 a resend result and 3 a countdown tick. A successful validation clears
 * UserInfoService.isNeedValidateCode and returns RESULT_OK, and onDestroy stops the countdown and
 * drops any pending messages.
 */
package com.selritia.jxhd.client.yxt.activity.system;

import android.graphics.Color;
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
import com.selritia.jxhd.client.yxt.util.Tools;
import com.selritia.jxhd.client.yxt.util.Utils;
import com.selritia.jxhd.client.yxt.util.ui.NLTopbar;
import com.selritia.jxhd.client.yxt2.activity.R;

public class ValidateTelecomCardActivity extends BaseActivity implements
		NLTopbar.OnSubmitListener {

	private EditText et_validate;
	private TextView tv_message;
	private Button btn_resend;

	private LoginService service = new LoginService();

	private ReturnMsg mReturnMsg;

	private int resendTime;

	private Thread resendThread;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 页面被重建且用户信息已丢失时，补一个空的用户信息
		if (savedInstanceState != null && UserInfoService.currentUserInfo == null) {
			UserInfoService.currentUserInfo = new UserInfo();
		}
		super.onCreate(savedInstanceState);
		initView();

		initWidgetEvent();
	}

	private void initView() {
		setContentView(R.layout.login_validate_telecom_card);
		mNLTopbar.setSubmitListener("提交", this);

		et_validate = (EditText) findViewById(R.id.et_validate);

		tv_message = (TextView) findViewById(R.id.tv_message);

		btn_resend = (Button) findViewById(R.id.btn_resend);
	}

	private void initWidgetEvent() {

		// 返回
		findViewById(R.id.iv_topbar_back).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Tools.hideSoftInput(ValidateTelecomCardActivity.this);
						finish();
					}
				});

		btn_resend.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Earlier error marks and messages are cleared before each new request, so only
				// the latest result is shown.
				resetView();
				Utils.showProgressDialog(ValidateTelecomCardActivity.this,
						"请稍候", "正在发送中...");
				new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							mReturnMsg = service.resend();
							// If the call throws, no message is sent, so the only visible effect
							// is that the progress dialog closes.
							updateHandler.sendEmptyMessage(2);
						} catch (Exception e) {
							Tools.printStackTrace(
									ValidateTelecomCardActivity.this, e);
						} finally {
							Utils.dismissProgressDialog();
						}
					}
				}).start();
			}
		});
		setResendButton();

	}

	private void resetView() {
		Tools.hideSoftInput(this);
		Tools.clearEidtTextError(et_validate);
		tv_message.setVisibility(View.GONE);
		tv_message.setText("");
		et_validate.setCompoundDrawablesWithIntrinsicBounds(null, null, null,
				null);
	}

	private void setResendButton() {
		// The thread decrements before each one-second sleep, so the first tick after one second
		// shows 59, and the tick after 60 seconds sees 0 and re-enables the button; setting
		// resendTime to 0 anywhere ends the loop early.
		resendTime = 60;
		resendThread = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					while (resendTime > 0) {
						resendTime--;
						Thread.sleep(1000);
						updateHandler.sendEmptyMessage(3);
					}
				} catch (Exception e) {
				}
			}
		});
		resendThread.start();
	}

	@Override
	public void TbSubmit() {
		// Proceeds only when the field passes Tools.isEmptyShowHint and the network check both
		// succeed; the typed code is read on the worker thread.
		if (!Tools.isEmptyShowHint(et_validate)
				&& Tools.isNetworkAvailableAndshowSetNetworkDialog(this)) {
			resetView();
			Utils.showProgressDialog(this, "请稍候", "正在验证中...");

			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						mReturnMsg = service.validateTelecomPhone(Tools
								.getText(et_validate));
						updateHandler.sendEmptyMessage(1);
					} catch (Exception e) {
						Tools.printStackTrace(
								ValidateTelecomCardActivity.this, e);
					} finally {
						Utils.dismissProgressDialog();
					}
				}
			}).start();
		}
	}

	protected Handler updateHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Message 1 carries the validation result. On failure it shows the server message, or
			// a default text when that message is empty, and puts a failure icon on the input.
			if (msg.what == 1) {
				tv_message.setVisibility(View.VISIBLE);
				if (mReturnMsg.success) {
					UserInfoService.isNeedValidateCode = false;
					setResult(RESULT_OK);
					finish();
				} else {
					tv_message.setTextColor(Color.RED);
					if (TextUtils.isEmpty(mReturnMsg.message)) {
						tv_message.setText("验证失败");
					} else {
						tv_message.setText(mReturnMsg.message);
					}
					et_validate
							.setCompoundDrawablesWithIntrinsicBounds(
									null,
									null,
									getResources().getDrawable(
											R.drawable.forgetpwd_fail), null);
				}
			} else if (msg.what == 2) {
				tv_message.setVisibility(View.VISIBLE);
				if (mReturnMsg.success) {
					// A successful resend restarts the 60-second countdown and clears the old
					// code. The previous countdown has already reached zero, because the button is
					// only enabled at zero.
					setResendButton();
					tv_message.setTextColor(Color.parseColor("#5a5a5a"));
					et_validate.setText("");
					if (TextUtils.isEmpty(mReturnMsg.message)) {
						tv_message.setText("短信验证码获取成功，请留意手机短信!");
					} else {
						tv_message.setText(mReturnMsg.message);
					}
				} else {
					tv_message.setTextColor(Color.RED);
					if (TextUtils.isEmpty(mReturnMsg.message)) {
						tv_message.setText("网络不给力,获取短信验证码失败,请点击重新获取");
					} else {
						tv_message.setText(mReturnMsg.message);
					}
				}
			} else if (msg.what == 3) {
				// A countdown tick keeps the button disabled and shows the remaining seconds until
				// resendTime reaches 0.
				if (resendTime > 0) {
					btn_resend.setEnabled(false);
					btn_resend.setText(getString(
							R.string.validate_btn_resend, "" + resendTime));
				} else {
					btn_resend.setEnabled(true);
					btn_resend.setText(getString(R.string.validate_btn_resend_hint));
				}
			}
		}
	};

	@Override
	protected void onDestroy() {
		// Zeroing resendTime ends the loop, and interrupt cuts the current sleep short. Removing
		// all messages stops queued ticks or results from touching views after destroy.
		resendTime = 0;
		if (resendThread != null) {
			resendThread.interrupt();
		}
		updateHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// A restored instance closes immediately, so validation has to be started again from the
		// calling screen.
		finish();
	}
}
