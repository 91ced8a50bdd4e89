package com.selritia.jxhd.client.yxt.activity.message;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.selritia.jxhd.client.yxt.activity.BaseActivity;
import com.selritia.jxhd.client.yxt.activity.member.UserSelectorActivity;
import com.selritia.jxhd.client.yxt.datamodel.message.Message;
import com.selritia.jxhd.client.yxt.service.MessageService;
import com.selritia.jxhd.client.yxt.service.user.UserInfoService;
import com.selritia.jxhd.client.yxt.util.Tools;
import com.selritia.jxhd.client.yxt.util.Utils;
import com.selritia.jxhd.client.yxt.util.ui.NLTopbar;
import com.selritia.jxhd.client.yxt2.activity.R;

import java.util.HashSet;

/**
 * 发短信：选接收人（个人、整班），写内容后发送；messageType 为短信类型
 */
public class SmsSendActivity extends BaseActivity implements NLTopbar.OnSubmitListener, View.OnClickListener {

	private MessageService service = new MessageService();
	private TextView tvReceiver;
	private EditText etContent;
	private HashSet<Long> idSet = new HashSet<Long>();
	private HashSet<Long> classIdSet = new HashSet<Long>();

	@SuppressWarnings("unchecked")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sms_send);
		mNLTopbar.setTitle("发短信");
		mNLTopbar.setSubmitListener("发送", this);
		tvReceiver = (TextView) findViewById(R.id.tv_receiver);
		etContent = (EditText) findViewById(R.id.et_sms_content);
		tvReceiver.setOnClickListener(this);
		Bundle bundle = getIntent().getExtras();
		if (bundle != null && bundle.containsKey("EXTRA_ID")) {
			idSet = (HashSet<Long>) bundle.getSerializable("EXTRA_ID");
			tvReceiver.setText(bundle.getCharSequence("EXTRA_NAME"));
		}
	}

	// 选接收人
	@Override
	public void onClick(View v) {
		Bundle bundle = new Bundle();
		bundle.putSerializable("EXTRA_ID", idSet);
		Utils.startActivityForResult(this, UserSelectorActivity.class, bundle, 1);
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 1 && resultCode == RESULT_OK && data != null) {
			Bundle bundle = data.getExtras();
			idSet = (HashSet<Long>) bundle.getSerializable("EXTRA_ID");
			classIdSet = bundle.containsKey("EXTRA_CLASS_ID") ? (HashSet<Long>) bundle
					.getSerializable("EXTRA_CLASS_ID") : new HashSet<Long>();
			StringBuilder names = new StringBuilder();
			for (String key : new String[] { "EXTRA_CLASS_NAME", "EXTRA_TEACHER_NAME", "EXTRA_NAME" }) {
				if (bundle.get(key) != null) {
					names.append(names.length() > 0 ? "\n" : "").append(bundle.get(key));
				}
			}
			tvReceiver.setText(names);
		}
	}

	@Override
	public void TbSubmit() {
		if ((idSet == null || idSet.isEmpty()) && classIdSet.isEmpty()) {
			Utils.showToast(this, getString(R.string.please_fill_receive));
			return;
		}
		if (Tools.isEmpty(etContent, getString(R.string.please_input_content))) {
			return;
		}
		final String content = etContent.getText().toString().trim();
		Utils.showSubmitProgressDialog(this);
		new Thread(new Runnable() {
			public void run() {
				boolean success = true;
				if (idSet != null && !idSet.isEmpty()) {
					success = service.update(newMessage(content, TextUtils.join(",", idSet), "COMMON"));
				}
				if (success && !classIdSet.isEmpty()) {
					success = service.update(newMessage(content, TextUtils.join(",", classIdSet), "CLASS"));
				}
				final boolean result = success;
				Utils.runOnUiThread(new Runnable() {
					public void run() {
						Utils.dismissProgressDialog();
						Utils.showToast(SmsSendActivity.this, result ? "发送成功 ！" : "发送失败 ！");
						if (result) {
							setResult(11);
							finish();
						}
					}
				});
			}
		}).start();
	}

	private Message newMessage(String content, String receivers, String sendType) {
		Message message = new Message();
		message.setSmsContent(content);
		message.setReceiverList(receivers);
		message.setNumberList("");
		message.setSendTime("");
		message.setSenderName(UserInfoService.currentUserInfo.getUsername());
		message.setSendType(sendType);
		message.setMessageType(getIntent().getIntExtra("messageType", 0));
		return message;
	}
}
