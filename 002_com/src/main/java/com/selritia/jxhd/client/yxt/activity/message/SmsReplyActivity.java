/*
 * Sends a reply text message to one recipient whose id and name come in the launching intent's
 * extras. onCreate sets up the layout and top bar, reads the extras, then fills the form. The top
 * bar's submit button calls TbSubmit, which validates the form and starts SendThread. SendThread
 * builds a COMMON message and passes it to MessageService off the UI thread. It then reports back
 * through SendHandler, which dismisses the progress dialog and either closes the screen or keeps
 * it open for a retry.
 */
package com.selritia.jxhd.client.yxt.activity.message;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.EditText;
import android.widget.TextView;

import com.selritia.jxhd.client.yxt.activity.BaseActivity;
import com.selritia.jxhd.client.yxt.activity.common.TopBar;
import com.selritia.jxhd.client.yxt.service.MessageService;
import com.selritia.jxhd.client.yxt.service.user.UserInfoService;
import com.selritia.jxhd.client.yxt.util.Tools;
import com.selritia.jxhd.client.yxt.util.Utils;
import com.selritia.jxhd.client.yxt2.activity.R;

/**
 * 回复短信
 */
public class SmsReplyActivity  extends BaseActivity implements TopBar.SubmitListener{
	private long replayId;
	private String replyName;
	private TextView etReplyName;
	private EditText etSenderName, etContent;
	private int messageType = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		// initData must run before initWidget, because initWidget writes replyName into the
		// recipient field.
		initData();
		initWidget();
	}

	private void initView() {
		setContentView(R.layout.sms_reply);
		TopBar topbar = new TopBar(this);
		topbar.setSubmitListener("发送", this);
		topbar.bindData();
	}
    private void initWidget(){
    	etReplyName = (TextView)findViewById(R.id.et_tch_choice);
    	etContent = (EditText)findViewById(R.id.et_sms_content);
    	etSenderName = (EditText)findViewById(R.id.et_underwriter);

    	etReplyName.setText(replyName);
    	// Pre-fills the signature with the current user's name in brackets, so "Li" becomes
    	// "[Li]".
    	String name = UserInfoService.currentUserInfo.getUsername();
    	name = "["+name+"]";
    	etSenderName.setText(name);
    }	
	public void initData() {
		// Precondition: the launching intent carries extras. A missing key gives 0 for the long
		// and the int, and null for the name.
		Bundle bundle = getIntent().getExtras();

		replayId = bundle.getLong("replyId");
		replyName = bundle.getString("replyName");
		messageType = bundle.getInt("messageType");
	}

	/**
	 * Checks the content first and the sender name second, and stops at the first empty one. An
	 * exception thrown by either check also counts as invalid.
	 */
	private boolean checkEditValid() {
		try {
			if (Tools.isEmpty(etContent, getString(R.string.please_fill_in))) {
				return false;
			}
			if (Tools.isEmpty(etSenderName,
					getString(R.string.please_fill_receive))) {
				return false;
			}
		} catch (Exception e) {
			return false;
		}
		return true;
	}

	public void send() {
		if (checkEditValid()) {
			Utils.showProgressDialog(this, "请稍后", "请求发送中...");
			new SendThread().start();
		}
	}

	@Override
	public void TbSubmit() {
		send();
	}

	MessageService service = new MessageService();

	class SendThread extends Thread {
		public void run() {
			com.selritia.jxhd.client.yxt.datamodel.message.Message item = new com.selritia.jxhd.client.yxt.datamodel.message.Message();
			item.setSmsContent(etContent.getText().toString().trim());
			// The recipient list holds only the one reply id, as a decimal string.
			item.setReceiverList(String.valueOf(replayId));
			item.setSendTime("");
			item.setNumberList("");
			item.setSenderName(etSenderName.getText().toString().trim());
			item.setSendType("COMMON");
			item.setMessageType(messageType);
			if (service.update(item)) {
				handler.sendEmptyMessage(1);
			} else {
				handler.sendEmptyMessage(0);
			}
		}
	}

	/**
	 * Created together with the activity, so its messages are handled on the UI thread: 1 means
	 * sent and 0 means failed.
	 */
	Handler handler = new SendHandler();

	class SendHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			Utils.dismissProgressDialog();
			switch (msg.what) {
			case 1:
				Utils.showToast(SmsReplyActivity.this, "发送成功");
				finish();
				break;
			case 0:
				Utils.showToast(SmsReplyActivity.this, "发送失败,请重试");
				break;
			}
		}
	}
}
