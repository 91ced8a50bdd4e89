/*
 * Composes a new private letter. The user picks a receiver through SelectReceiverActivity, types
 * text and sends it. When the synchronize box is checked, the same text also goes out as a message
 * through MessageService. Pressing send shows a progress dialog and checks receiver and text on
 * the main thread, then runs both sends on SingleExecutor's background thread. Each outcome
 * returns to handler as an empty message: SMS results only toast, while the letter result
 * dismisses the dialog and, on success, closes the screen.
 */
package com.selritia.jxhd.client.yxt.activity.weibo.letter;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.selritia.jxhd.client.yxt.activity.BaseActivity;
import com.selritia.jxhd.client.yxt.activity.app.MyApp;
import com.selritia.jxhd.client.yxt.activity.common.TopBar4Weibo;
import com.selritia.jxhd.client.yxt.service.MessageService;
import com.selritia.jxhd.client.yxt.service.weibo.PrivateLetterService;
import com.selritia.jxhd.client.yxt.util.SingleExecutor;
import com.selritia.jxhd.client.yxt.util.Utils;
import com.selritia.jxhd.client.yxt2.activity.R;

public class UpdatePrivateLetterActivity extends BaseActivity implements
		OnClickListener {

	/**
	 * Letter and SMS codes use separate values (10, 11, 20, 21) so the one handler can tell all
	 * four outcomes apart.
	 */
	public final static int UPDATE_PRIVATE_LETTER_SUCCESS = 10;
	public final static int UPDATE_PRIVATE_LETTER_FAILE = 11;

	/**
	 * Request code for the receiver picker, and also the result code that picker sets on a tap;
	 * NOT_SELECT equals the code it sets on back.
	 */
	public final static int FINISH_SELECT = 1;
	public final static int NOT_SELECT = 0;

	public final static byte UPDATE_SMS_SUCCESS = 20;
	public final static byte UPDATE_SMS_FAILE = 21;

	private UpdatePrivateLetterActivity activity = this;
	private MyApp app = MyApp.getInstance();
	private PrivateLetterService service = new PrivateLetterService(activity);
	private MessageService smsService = new MessageService();

	/**
	 * -1 means no receiver chosen yet; it changes only when onActivityResult accepts a pick.
	 */
	private long recvId = -1;

	private TextView tvRecvName;
	private EditText etLetterText;
	private CheckBox cbSynchronize;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.weibo_private_letter_update);

		TopBar4Weibo topBar = new TopBar4Weibo(activity);
		topBar.bindData();

		initView();
	}

	private void initView() {
		// 设置标题
		TextView tvMid = (TextView) this.findViewById(R.id.tvMiddle);
		tvMid.setText(R.string.update_private_letter);
		// 返回键
		View ivBack = this.findViewById(R.id.ivBack);
		ivBack.setOnClickListener(this);
		// 首页键
		View ivHome = this.findViewById(R.id.ivHome);
		ivHome.setVisibility(View.GONE);

		tvRecvName = (TextView) this.findViewById(R.id.tvRecvName);
		this.findViewById(R.id.btSelectReceiver).setOnClickListener(this);
		etLetterText = (EditText) this.findViewById(R.id.etLetterText);
		this.findViewById(R.id.btUpdateLetter).setOnClickListener(this);
		cbSynchronize = (CheckBox) this.findViewById(R.id.cbSynchronize);
	}

	/**
	 * Returns true after toasting the warning when str is null or empty, so callers only need to
	 * branch on the result.
	 */
	private boolean isStringEmpty(String str, String warning) {
		if (str == null || str.length() == 0) {
			Utils.showToast(activity, warning);
			return true;
		}
		return false;
	}

	private void updatePrivateLetter() {
		// Both early exits dismiss the dialog that onClick showed just before this call; on the
		// background path handler dismisses it.
		if (recvId == -1) {
			Utils.showToast(activity, R.string.not_select_receiver);
			Utils.dismissProgressDialog();
		} else {
			// Trimmed so that whitespace-only text fails the empty check.
			final String text = etLetterText.getText().toString().trim();
			if (! isStringEmpty(text, this.getString(R.string.text_is_empty))) {
				SingleExecutor.getInstance().submit(new Runnable() {
					@Override
					public void run() {
						if (callOnDestroy)
							return;
						// The SMS send finishes before the letter send starts, so with the box
						// checked both results reach handler in that order.
						if (cbSynchronize.isChecked()) {
							com.selritia.jxhd.client.yxt.datamodel.message.Message message = new com.selritia.jxhd.client.yxt.datamodel.message.Message();
							message.setSmsContent(text);
							// The receiver list is the single id as text, e.g. recvId 42 becomes
							// "42".
							message.setReceiverList(Long.toString(recvId));
							message.setSendTime(Utils.getCurrentLocalTime());
							message.setNumberList("");
							// The sender name is the logged-in username in square brackets, e.g.
							// "abc" gives "[abc]".
							message.setSenderName("["
									+ app.getInfo().getUsername() + "]");
							message.setSendType("COMMON");
							message.setMessageType(605);
							if (smsService.update(message)) {
								handler.sendEmptyMessage(UPDATE_SMS_SUCCESS);
							} else {
								handler.sendEmptyMessage(UPDATE_SMS_FAILE);
							}
						}
						// Sent whatever the SMS outcome was, so a failed sync does not stop the
						// letter.
						if (service.updatePrivateLetter(recvId, text, null,
								null)) {
							handler.sendEmptyMessage(UPDATE_PRIVATE_LETTER_SUCCESS);
						} else {
							handler.sendEmptyMessage(UPDATE_PRIVATE_LETTER_FAILE);
						}
					}
				});
			} else {
				Utils.dismissProgressDialog();
			}
		}
	}

	/**
	 * Only the letter outcomes dismiss the progress dialog, because the letter send runs after the
	 * optional SMS.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message message) {
			switch (message.what) {
			case UPDATE_PRIVATE_LETTER_SUCCESS:
				Utils.showToast(activity,
						R.string.update_private_letter_success);
				Utils.dismissProgressDialog();
				finish();
				break;
			case UPDATE_PRIVATE_LETTER_FAILE:
				Utils.showToast(activity,
						R.string.update_private_letter_faile);
				Utils.dismissProgressDialog();
				break;
			case UPDATE_SMS_SUCCESS:
				Utils.showToast(activity, R.string.synchronize_success);
				break;
			case UPDATE_SMS_FAILE:
				Utils.showToast(activity, R.string.synchronize_faile);
				break;
			}
		}
	};

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.ivBack:
			finish();
			break;
		case R.id.btUpdateLetter:
			// Shown before validation; every path in updatePrivateLetter that stops before the
			// background task must dismiss it.
			Utils.showProgressDialog(activity, R.string.please_wait,
					R.string.loading_data);
			updatePrivateLetter();
			break;
		case R.id.btSelectReceiver:
			// FINISH_SELECT serves as the request code, which onActivityResult matches below.
			Utils.startActivityForResult(activity,
					SelectReceiverActivity.class, FINISH_SELECT);
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Both codes must be 1. A pick in SelectReceiverActivity sets result 1, while its back
		// icon sets 0 and is ignored here, keeping the earlier receiver.
		if (requestCode == FINISH_SELECT && resultCode == FINISH_SELECT) {
			tvRecvName.setText(data.getStringExtra("recvName"));
			// A missing extra falls back to -1, which updatePrivateLetter treats as no receiver.
			recvId = data.getLongExtra("recvId", -1);
		}
	}
}
