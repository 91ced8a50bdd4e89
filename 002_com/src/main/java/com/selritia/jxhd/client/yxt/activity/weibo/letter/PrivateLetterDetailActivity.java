/*
 * Shows one private letter using only the intent extras from the list screen: text, the other
 * party's name and the time. letterType chooses the sender or receiver labels. The reply button
 * opens ReplyPrivateLetterActivity with that party's id as recvId, and the header's home button is
 * hidden.
 */
package com.selritia.jxhd.client.yxt.activity.weibo.letter;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.selritia.jxhd.client.yxt.activity.BaseActivity;
import com.selritia.jxhd.client.yxt.activity.common.TopBar4Weibo;
import com.selritia.jxhd.client.yxt.util.Utils;
import com.selritia.jxhd.client.yxt2.activity.R;

public class PrivateLetterDetailActivity extends BaseActivity implements
		View.OnClickListener {

	private PrivateLetterDetailActivity activity = this;
	/**
	 * These values arrive as the byte extra "letterType" put by PrivateLetterActivity.
	 */
	public static final byte PRIVATE_LETTER_TYPE_SENDED = 1;
	public static final byte PRIVATE_LETTER_TYPE_RECEIVED = 2;
	private TextView tvTime;
	private TextView tvTimeTile;
	private TextView tvOperator;
	private TextView tvOperatorTitle;
	private TextView tvLetterText;
	private long operatorId;
	private byte letterType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.weibo_private_letter_detail);

		TopBar4Weibo topBar = new TopBar4Weibo(activity);
		topBar.bindData();

		// Bundle.getByte returns 0 when the key is missing. 0 matches neither constant, so
		// initView uses the receiver labels.
		letterType = getIntent().getExtras().getByte("letterType");

		initView();
		initData();
	}

	private void initView() {
		findViewById(R.id.ivBack).setOnClickListener(this);
		findViewById(R.id.ivHome).setVisibility(View.GONE);
		((TextView) findViewById(R.id.tvMiddle))
				.setText(R.string.private_letter);
		tvLetterText = (TextView) findViewById(R.id.tvPrivateLetterText);
		tvOperatorTitle = (TextView) findViewById(R.id.tvOperatorTitle);
		tvOperator = (TextView) findViewById(R.id.tvOperator);
		tvTimeTile = (TextView) findViewById(R.id.tvTimeTitle);
		tvTime = (TextView) findViewById(R.id.tvTime);
		findViewById(R.id.btReply).setOnClickListener(this);

		// For a received letter the other party is the sender; any other type, including sent,
		// labels it as the receiver.
		if (letterType == PRIVATE_LETTER_TYPE_RECEIVED) {
			tvOperatorTitle.setText(R.string.private_letter_sender);
			tvTimeTile.setText(R.string.private_letter_send_time);
		} else {
			tvOperatorTitle.setText(R.string.private_letter_receiver);
			tvTimeTile.setText(R.string.private_letter_receive_time);
		}
	}

	private void initData() {
		Bundle bundle = getIntent().getExtras();
		// Kept in a field because onClick needs it later as the reply recipient.
		operatorId = bundle.getLong("operatorId");
		String text = bundle.getString("text");
		String operator = bundle.getString("operator");
		String time = bundle.getString("time");
		tvLetterText.setText(text);
		tvOperator.setText(operator);
		tvTime.setText(time);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ivBack:
			finish();
			break;
		case R.id.btReply:
			Bundle bundle = new Bundle();
			// The reply goes to the other party of this letter, whichever list it came from.
			bundle.putLong("recvId", operatorId);
			Utils.startActivity(activity, ReplyPrivateLetterActivity.class,
					bundle);
			break;
		default:
			break;
		}
	}
}
