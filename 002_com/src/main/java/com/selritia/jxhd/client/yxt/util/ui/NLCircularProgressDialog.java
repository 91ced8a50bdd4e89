/*
 * Modal dialog showing upload progress with a circular progress button and a message line.
 * createDialog builds it with the NLProgressDialog style and calls init, which sets the layout and
 * wires the button. setProgress then updates both the button and the text. The dialog cannot be
 * cancelled until progress reaches 100 or goes negative, and only then does tapping the button
 * dismiss it.
 */
package com.selritia.jxhd.client.yxt.util.ui;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.selritia.jxhd.client.yxt.util.ApplicationUtils;
import com.selritia.jxhd.client.yxt.util.Tools;
import com.selritia.jxhd.client.yxt.util.Utils;
import com.selritia.jxhd.client.yxt.util.ui.circularProgressButton.CircularProgressButton;
import com.selritia.jxhd.client.yxt2.activity.R;

public class NLCircularProgressDialog extends Dialog {

	// *************************************** UI控件
	private CircularProgressButton mCircularProgressButton;

	public String title;

	public NLCircularProgressDialog(Context context) {
		super(context);
	}

	public NLCircularProgressDialog(Context context, int theme) {
		super(context, theme);
	}

	public void init() {
		// init must run before the dialog is used, because it sets the layout that the
		// findViewById calls in setMsg and setProgress depend on.
		setContentView(R.layout.nl_circular_progress_dialog);
		getWindow().getAttributes().gravity = Gravity.CENTER;
		setCancelable(false);
		setCanceledOnTouchOutside(false);
		mCircularProgressButton = (CircularProgressButton) findViewById(R.id.cpb_progress);
		mCircularProgressButton.setProgressStrokeWidth(Tools.dip2px(5));
		mCircularProgressButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Progress below 0 is treated as failure and 100 as success; a tap dismisses the
				// dialog only in those two end states.
				if (mCircularProgressButton.getProgress() < 0 || mCircularProgressButton.getProgress() == 100) {
					NLCircularProgressDialog.this.dismiss();
				}
			}
		});
	}

	public void setMsg(String msg) {
		TextView tvMsg = (TextView) findViewById(R.id.tv_msg);
		if (tvMsg != null) {
			// Empty or null text hides the message line instead of leaving a blank gap.
			if (TextUtils.isEmpty(msg) == true) {
				tvMsg.setVisibility(View.GONE);
			} else {
				tvMsg.setVisibility(View.VISIBLE);
				tvMsg.setText(msg);
			}
		}
	}

	public void setProgress(int progress) {
		if (mCircularProgressButton == null) {
			// The button is found here if init has not stored it yet. If the layout is not set,
			// the call does nothing.
			mCircularProgressButton = (CircularProgressButton) findViewById(R.id.cpb_progress);
		}
		if (mCircularProgressButton != null) {
			// 100 and any negative value make the dialog cancellable and set the success or
			// failure text. Other values, for example 40, are formatted into the
			// file_uploading_precent string.
			if (progress == 100) {
				this.setCancelable(true);
				setMsg("上传成功");
			} else if (progress < 0) {
				this.setCancelable(true);
				setMsg("上传失败");
			} else {
				setMsg(ApplicationUtils.getAppInstance().getString(R.string.file_uploading_precent, progress));
			}
			mCircularProgressButton.setProgress(progress);
		}
	}

	public int getProgress() {
		return mCircularProgressButton == null ? 0 : mCircularProgressButton.getProgress();
	}

	/**
	 * Schedules the dismissal through Utils.runOnUiThread after delayedTime. Any exception thrown
	 * by dismiss at that point is logged, not raised.
	 */
	public void dismiss(long delayedTime) {
		Utils.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					NLCircularProgressDialog.this.dismiss();
				} catch (Exception e) {
					Tools.printStackTrace("NLCircularProgressDialog", e);
				}
			}
		}, delayedTime);
	}

	// ===========================================================
	// 功能函数
	// ===========================================================
	/**
	 * 创建NLCircularProgressDialog
	 * 
	 * @param context
	 *            Context
	 * @return NLCircularProgressDialog对象
	 */
	public static NLCircularProgressDialog createDialog(Context context) {
		NLCircularProgressDialog mNLProgressDialog = new NLCircularProgressDialog(context,
				R.style.NLProgressDialog);
		mNLProgressDialog.init();
		return mNLProgressDialog;
	}

	/**
	 * 创建NLCircularProgressDialog
	 * 
	 * @param context
	 *            Context
	 * @return NLCircularProgressDialog对象
	 */
	public static NLCircularProgressDialog createDialog(Context context, String title) {
		// Builds through the one-argument factory, so init has already run; the title is only
		// stored in the public field.
		NLCircularProgressDialog mNLProgressDialog = createDialog(context);
		mNLProgressDialog.title = title;
		return mNLProgressDialog;
	}
}
