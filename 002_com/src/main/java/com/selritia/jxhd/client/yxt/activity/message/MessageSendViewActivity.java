/*
 * Shows the details of one message from either the sent box or the inbox, chosen by the integer
 * "type" extra (0 for sent, 2 for received). onCreate sets the layout and title bar, binds
 * widgets, then loads the message by its "ID" extra through MessageService on a worker thread.
 * That thread stores the result in item and pings updateHandler, which fills the views and shows
 * the right buttons. The buttons route through onClick to the reply or resend screens.
 */
package com.selritia.jxhd.client.yxt.activity.message;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selritia.jxhd.client.yxt.activity.BaseActivity;
import com.selritia.jxhd.client.yxt.activity.common.TopBar;
import com.selritia.jxhd.client.yxt.service.MessageService;
import com.selritia.jxhd.client.yxt.util.Utils;
import com.selritia.jxhd.client.yxt2.activity.R;

/**
 * 发件箱 内容明细
 * 收件箱 内容明细
 */
public class MessageSendViewActivity extends BaseActivity implements
		View.OnClickListener {
	private TextView tvSenderName, tvSmsContent, tvSendTime, tvSendType,
			tvState, tvReceiverList;
	/**
	 * Stays null until the worker thread's load finishes; handleMessage does nothing while it is
	 * null.
	 */
	private com.selritia.jxhd.client.yxt.datamodel.message.Message item = null;
	private MessageService service = new MessageService();
	/**
	 * 0 means a sent message and 2 a received one; any other value fills no views.
	 */
	private int type;
	private Button btn_message_resend, btn_message_replay;
	/**
	 * Built on the UI thread during field setup, so its messages run there and it may touch views
	 * after the worker thread's load.
	 */
	protected Handler updateHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (item != null) {
				if (type == 0) { // 发件
					tvSenderName.setText(item.getSenderName());
					tvSmsContent.setText(item.getSmsContent());
					tvSendTime.setText(item.getSendTime());
					tvSendType.setText(item.getSendType());
					tvState.setText(item.getState());
					tvReceiverList.setText(item.getReceiverList());
					// Resend appears only when the send-type text is exactly 发送失败.
					if (tvSendType.getText().equals("发送失败")) {
						// 根据查看的信息是发件箱里得到的，选择重发
						btn_message_resend.setVisibility(View.VISIBLE);
					}

				}
				if (type == 2) { // 收件
					tvSenderName.setText(item.getSenderName());
					tvSmsContent.setText(item.getSmsContent());
					tvSendTime.setText(item.getSendTime());
					btn_message_replay.setVisibility(View.VISIBLE);

					// Received messages have no send type, state or receiver list, so these three
					// rows are hidden and the bottom_linear20 bar is shown instead.
					LinearLayout layout1 = (LinearLayout) findViewById(R.id.Layout01);
					LinearLayout layout2 = (LinearLayout) findViewById(R.id.Layout02);
					LinearLayout layout3 = (LinearLayout) findViewById(R.id.Layout03);

					layout1.setVisibility(View.GONE);
					layout2.setVisibility(View.GONE);
					layout3.setVisibility(View.GONE);
					LinearLayout layout = (LinearLayout) findViewById(R.id.bottom_linear20);
					layout.setVisibility(View.VISIBLE);

				}
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		initWidget();
		initData();
	}

	private void initView() {
		this.setContentView(R.layout.sms_send_view);
		new TopBar(this).bindData("内容明细");

	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		Bundle bunde = this.getIntent().getExtras();
		final long id = bunde.getLong("ID");
		type = bunde.getInt("type");
		// The load runs off the UI thread and hands back through updateHandler with message code
		// 0.
		Thread thread = new Thread(new Runnable() {
			
			@Override
			public void run() {
				item = service.get(id);
				updateHandler.sendEmptyMessage(0);
			}
		});
		thread.start();
		
	}

	/**
	 * 初始化窗口控件
	 */
	private void initWidget() {

		if (type == 0) {
			tvSenderName = (TextView) findViewById(R.id.tv_message_sendername);
			tvSmsContent = (TextView) findViewById(R.id.tv_message_smscontent);
			tvSendTime = (TextView) findViewById(R.id.tv_message_sendtime);
			tvSendType = (TextView) findViewById(R.id.tv_message_sendtype);
			tvState = (TextView) findViewById(R.id.tv_message_state);
			tvReceiverList = (TextView) findViewById(R.id.tv_message_receiverlist);
			btn_message_resend = (Button) findViewById(R.id.btn_message_resend);
			btn_message_resend.setOnClickListener(this);

			btn_message_replay = (Button) findViewById(R.id.button_message_reply);
			btn_message_replay.setOnClickListener(this);
		}

		if (type == 2) {

			btn_message_replay = (Button) findViewById(R.id.button_message_reply);
			btn_message_replay.setOnClickListener(this);

			LinearLayout layout1 = (LinearLayout) findViewById(R.id.Layout01);
			LinearLayout layout2 = (LinearLayout) findViewById(R.id.Layout02);
			LinearLayout layout3 = (LinearLayout) findViewById(R.id.Layout03);

			layout1.setVisibility(View.GONE);
			layout2.setVisibility(View.GONE);
			layout3.setVisibility(View.GONE);

		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_message_reply:
			// replay
			Bundle bundle = new Bundle();
			// Reply forwards the sender's name and id, plus this activity's own messageType extra
			// (0 if absent), to SmsReplyActivity.
			bundle.putString("replyName", item.getSenderName());
			bundle.putLong("replyId", item.getSenderId());
			bundle.putInt("messageType", this.getIntent().getIntExtra(
					"messageType", 0));

			Utils.startActivity(this, SmsReplyActivity.class, bundle);
			break;
		case R.id.btn_message_resend:
			// Resend opens SmsCommonActivity with no extras, so nothing about this message is
			// carried over.
			Utils.startActivity(MessageSendViewActivity.this,
					SmsCommonActivity.class);
			break;
		default:
			break;
		}

	}

}
