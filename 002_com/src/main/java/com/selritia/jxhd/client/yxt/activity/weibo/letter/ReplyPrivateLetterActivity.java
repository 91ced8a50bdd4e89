/*
 * Lets the user reply to a private letter whose receiver id arrives as the long extra "recvId" in
 * the starting intent. Tapping send trims the typed text and rejects it with a toast if it is
 * empty. Otherwise the send runs on SingleExecutor's background thread, and its outcome comes back
 * to the main thread as an empty message to handler. On success handler toasts and closes the
 * screen; on failure it toasts and stays open. The service is created on the first send and reused
 * after that.
 */
package com.selritia.jxhd.client.yxt.activity.weibo.letter;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.TextView;

import com.selritia.jxhd.client.yxt.activity.BaseActivity;
import com.selritia.jxhd.client.yxt.activity.common.TopBar4Weibo;
import com.selritia.jxhd.client.yxt.service.weibo.PrivateLetterService;
import com.selritia.jxhd.client.yxt.util.SingleExecutor;
import com.selritia.jxhd.client.yxt.util.Utils;
import com.selritia.jxhd.client.yxt2.activity.R;

public class ReplyPrivateLetterActivity extends BaseActivity implements
		OnClickListener {
	/**
	 * Message codes posted from the background send to handler; only their distinctness matters.
	 */
	public final static int UPDATE_PRIVATE_LETTER_SUCCESS = 1;
	public final static int UPDATE_PRIVATE_LETTER_FAILE = 0;
	private ReplyPrivateLetterActivity activity = this;

	private EditText etText;
	private PrivateLetterService service;

	private long recvId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.weibo_private_letter_reply);

		TopBar4Weibo topBar = new TopBar4Weibo(activity);
		topBar.bindData();

		Bundle bundle = this.getIntent().getExtras();
		// getExtras() is used without a null check, so the starting intent must carry extras; a
		// missing "recvId" key yields 0.
		recvId = bundle.getLong("recvId");

		setContentView(R.layout.weibo_private_letter_reply);
		initView();
	}

	private void initView() {
		// 设置标题
		TextView tvMid = (TextView) this.findViewById(R.id.tvMiddle);
		tvMid.setText(R.string.reply_private_letter);
		// 返回键
		View ivBack = this.findViewById(R.id.ivBack);
		ivBack.setOnClickListener(this);
		// 首页键
		View ivHome = this.findViewById(R.id.ivHome);
		// The home icon is hidden on this screen; only back stays active.
		ivHome.setVisibility(View.GONE);

		etText = (EditText) this.findViewById(R.id.etLetterText);

		this.findViewById(R.id.btUpdateLetter).setOnClickListener(this);
	}

	private void updatePrivateLetter() {
		final String text = etText.getText().toString().trim();

		// Trimming first makes input of only spaces count as empty, e.g. "   " becomes length 0
		// and only the toast is shown.
		if (text == null || text.length() <= 0) {
			Utils.showToast(activity, R.string.text_is_empty);
		} else {
			// Built on the first send and kept for later retries from the same screen.
			if (service == null) {
				service = new PrivateLetterService(activity);
			}
			SingleExecutor.getInstance().submit(new Runnable() {
				@Override
				public void run() {
					// The flag inherited from BaseActivity is checked when the task starts, not
					// when it is queued, so a queued send can still be skipped.
					if (callOnDestroy)
						return;
					// Runs on the executor thread, so the result is passed to handler instead of
					// touching views here; the two trailing nulls are passed as they are.
					if (service.updatePrivateLetter(recvId, text, null, null)) {
						handler.sendEmptyMessage(UPDATE_PRIVATE_LETTER_SUCCESS);
					} else {
						handler.sendEmptyMessage(UPDATE_PRIVATE_LETTER_FAILE);
					}
				}
			});
		}
	}

	/**
	 * Created on the main thread with the activity, so handleMessage runs there and may show
	 * toasts and call finish(). On failure the typed text stays in place for another try.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message message) {
			switch (message.what) {
			case UPDATE_PRIVATE_LETTER_SUCCESS:
				Utils.showToast(activity, R.string.reply_private_letter_success);
				finish();
				break;
			case UPDATE_PRIVATE_LETTER_FAILE:
				Utils.showToast(activity, R.string.reply_private_letter_faile);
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
			updatePrivateLetter();
			break;
		}
	}

}
