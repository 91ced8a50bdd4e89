/*
 * Lets the user change their password. The three fields are filtered as the user types, and
 * submitting checks them locally before the change is sent to the server on a background thread.
 * The old password is compared with the AES-decrypted value stored under "Password" in the private
 * "UserInfo" preferences. When the server accepts the change, the new password is encrypted back
 * into those preferences.
 */
package com.selritia.jxhd.client.yxt.activity.system;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.selritia.jxhd.client.yxt.activity.BaseActivity;
import com.selritia.jxhd.client.yxt.service.system.LoginService;
import com.selritia.jxhd.client.yxt.util.aes.AES;
import com.selritia.jxhd.client.yxt.util.ApplicationUtils;
import com.selritia.jxhd.client.yxt.util.Tools;
import com.selritia.jxhd.client.yxt.util.Utils;
import com.selritia.jxhd.client.yxt.util.ui.NLTopbar;
import com.selritia.jxhd.client.yxt2.activity.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ModifyPassWord extends BaseActivity implements NLTopbar.OnSubmitListener {

	private LoginService loginService = new LoginService();
	private EditText old_pw, new_pw, new_pw_again;
	private SharedPreferences sharePref;
	protected Handler handler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ApplicationUtils.saveLastActivity(PersonImageActivity.class);
		// Order matters: initView sets the content view that the findViewById calls in initWidget
		// need, and initWidgetEvent uses the fields that initWidget assigns.
		initView();
		initWidget();
		initWidgetEvent();
	}

	private void initView() {
		setContentView(R.layout.modify_password);
		mNLTopbar.setSubmitListener("提交", this);
	}

	private void initWidget() {
		old_pw = (EditText) findViewById(R.id.modify_password_et_old_pw);
		new_pw = (EditText) findViewById(R.id.modify_password_et_new_pw);
		new_pw_again = (EditText) findViewById(R.id.modify_password_et_new_pw_again);
	}

	private void initWidgetEvent() {
		old_pw.addTextChangedListener(watcher);
		new_pw.addTextChangedListener(watcher);
		new_pw_again.addTextChangedListener(watcher);
		CheckBox cb = (CheckBox) findViewById(R.id.checkBox_show_pwd);
		cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// Checked shows all three fields as plain text and unchecked masks them again;
				// both branches always update all three fields together.
				if (isChecked) {
					old_pw.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
					new_pw.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
					new_pw_again.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
					Tools.setSelection(old_pw, new_pw, new_pw_again);
				} else {
					old_pw.setTransformationMethod(PasswordTransformationMethod.getInstance());
					new_pw.setTransformationMethod(PasswordTransformationMethod.getInstance());
					new_pw_again.setTransformationMethod(PasswordTransformationMethod.getInstance());
					Tools.setSelection(old_pw, new_pw, new_pw_again);
				}
			}
		});

	}

	/**
	 * 处理输入的编辑框中的内容
	 */
	TextWatcher watcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		// All three fields share this watcher, and only the final character of the text is
		// examined. On empty text, such as after the field is cleared, substring gets -1 and
		// throws, so the catch logs it and nothing is deleted.
		@Override
		public void afterTextChanged(Editable s) {
			try {
				String temp = s.toString();
				String tem = temp.substring(temp.length() - 1, temp.length());
				char[] temC = tem.toCharArray();
				// The ranges are the ASCII codes for '0'-'9', 'A'-'Z' and 'a'-'z'. For example,
				// '#' is 35, which falls outside all three, so the toast is shown and the
				// character is removed.
				int mid = temC[0];
				if ((mid >= 48 && mid <= 57) || (mid >= 65 && mid <= 90)
						|| (mid >= 97 && mid <= 122)) {
				} else {
					Utils.showToast(ModifyPassWord.this,"请输入数字或者英文字母！");
					// Deleting from the Editable fires afterTextChanged again on the shorter text,
					// which then checks the new last character.
					s.delete(temp.length() - 1, temp.length());
				}
			} catch (Exception e) {
				Log.e("ModifyPassWord", e.getMessage(), e);
			}
		}
	};

	@Override
	public void TbSubmit() {
		final String oldPassWord = old_pw.getText().toString().trim();
		final String newPassWord = new_pw.getText().toString().trim();
		String newPassWord_again = new_pw_again.getText().toString();

		// The lookaheads reject text made only of digits or only of letters, and the rest allows
		// only letters and digits: "abc123" matches, while "123456" and "abcdef" do not.
		String regExp = "^(?![0-9]+$)(?![a-zA-Z]+$)[0-9A-Za-z]*$";
		this.sharePref = this.getSharedPreferences("UserInfo", MODE_PRIVATE);
		Pattern p = Pattern.compile(regExp);
		final Matcher m = p.matcher(newPassWord);
		String old_pwd = AES.decrypt(sharePref.getString("Password", ""));

		//判断不为空
		if (!Tools.isEmpty(old_pw, "原密码不能为空！")
				&& !Tools.isEmpty(new_pw, "新密码不能为空！")
				&& !Tools.isEmpty(new_pw_again, "请再一次输入新密码！")) {
			
			// These checks run in order and stop at the first failure: the old password against
			// the stored one, then confirmation equality, then a minimum of 6 characters, then the
			// mixed letters-and-digits pattern.
			if (!oldPassWord.equals(old_pwd)) {
				Tools.setEidtTextError(old_pw, "旧密码不正确！");
			} else if (!newPassWord_again.equals(newPassWord)) {
				Tools.setEidtTextError(new_pw_again, "再次输入不正确！");
			} else if(newPassWord.length()<6){
				Tools.setEidtTextError(new_pw, "密码长度不小于6位！");
			} else if (!m.find()) {
				Tools.setEidtTextError(new_pw, "密码必须由数字和字母混合组成！");
			} else {
				Utils.showProgressDialog(this);
				new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							// Only when modify returns true is the new password stored, encrypted,
							// under both "Password" and "rightPassword" before the screen closes.
							if (loginService.modify(oldPassWord, newPassWord)) {
								sharePref.edit().putString("Password",AES.encrypt(newPassWord)).commit();
								sharePref.edit().putString("rightPassword",AES.encrypt(newPassWord)).commit();
								Utils.showSubmitSuccessToast();
								finish();
							} else {
								ApplicationUtils.toastMakeTextLong(R.string.login_modify_fail);
							}
						} catch (Exception e) {
							Tools.printStackTrace(ModifyPassWord.this, e);
						} finally {
							// Runs on every outcome, including a false result or an exception.
							Utils.dismissProgressDialog();
						}
					}
				}).start();
			}
		}
	}
}
