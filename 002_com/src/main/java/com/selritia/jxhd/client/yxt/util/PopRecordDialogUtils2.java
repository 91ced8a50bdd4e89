/*
 * Tap-to-record dialog. showRecordDialog builds the dialog once, stops any recorder still running,
 * resets the arc progress and starts recording at once. A background thread counts elapsed
 * milliseconds in 200 ms steps and posts mRunnable to the volume image view, which refreshes the
 * arc, the time text and the volume icon. The stop button, the dialog's cancel listener and
 * reaching the maximum length all go through stopRecord. After 300 ms it stops the recorder and
 * reports the path and seconds through the OnResult given to showRecordDialog, or only shows a
 * toast for clips under 1.2 s.
 */
package com.selritia.jxhd.client.yxt.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.selritia.jxhd.client.yxt.activity.work.AudioRecorder;
import com.selritia.jxhd.client.yxt.util.ui.circleprogress.ArcProgress;
import com.selritia.jxhd.client.yxt2.activity.R;

/**
 * 点击录音按钮出现
 */
public class PopRecordDialogUtils2 implements View.OnClickListener {

	private Activity activity;

	private OnResult mOnResult;// 录音结果回调

	/** 整体界面 */
	private Dialog mRecordDialog;

	/** 音量图标 */
	private ImageView mVoiceImageView;

	private AudioRecorder ar;

	private String path;

	// 录音状态
	private final int RECORD_NO = 0; // 不在录音

	private final int RECORD_ING = 1; // 正在录音

	private int RECORD_STATE = 0; // 录音的状态

	/**
	 * Taken from the constructor in seconds and stored in milliseconds, e.g. 60 becomes 60000. It
	 * is applied to the arc only when the dialog is first built.
	 */
	private int MAX_TIME = 60 * 1000; // 最长录音时间,单位毫秒

	private final int MIX_TIME = 1200; // 最短录音时间,单位毫秒，0为无限制

	private double voiceValue = 0.0; // 录音的音量值

	/**
	 * Milliseconds, counted by the timer thread in 200 ms steps.
	 */
	private int recordedLength;// 已录音时长

	private ArcProgress mArcProgress;

	public interface OnResult {
		void onSuccess(Bundle mBundle);

		void onError(Bundle mBundle);
	}

	public PopRecordDialogUtils2(Activity activity, int maxRecordDuration) {
		this.activity = activity;
		MAX_TIME = maxRecordDuration * 1000;
	}

	/**
	 * 显示录音弹窗
	 */
	public void showRecordDialog(OnResult mOnResult) {
		RECORD_STATE = RECORD_NO; // 未录音
		this.mOnResult = mOnResult;
		if (mRecordDialog == null) {
			mRecordDialog = new Dialog(activity, R.style.RecordDialog);
			mRecordDialog.setContentView(R.layout.pop_webview_record2);
			mRecordDialog.setCanceledOnTouchOutside(false);
			Window window = mRecordDialog.getWindow();
			window.setWindowAnimations(R.style.panelMenuDialogAnimation);
			mRecordDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					RECORD_STATE = RECORD_NO;
				}
			});
			mRecordDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

				@Override
				public void onCancel(DialogInterface dialog) {
					// Cancelling, e.g. with the back key, still finishes through stopRecord, so a
					// long enough clip is reported.
					stopRecord();
				}
			});
			mVoiceImageView = (ImageView) this.findViewById(R.id.dialog_img);
			mArcProgress = (ArcProgress) findViewById(R.id.arc_progress);
			findViewById(R.id.btn_stopRecord).setOnClickListener(this);
			int colorint = activity.getResources().getColor(R.color.bar_bg);
			mArcProgress.setMax(MAX_TIME);
			mArcProgress.setBottomTextSize(Tools.sp2px(28.0f));
			mArcProgress.setProgressVisibility(false);
			mArcProgress.setTextColor(colorint);
			mArcProgress.setFinishedStrokeColor(colorint);
			mArcProgress.setUnfinishedStrokeColor(Color.parseColor("#DADADA"));
		}
		try {
			// Stops a recorder left running from a previous showing before a new one is started.
			if (RECORD_STATE == RECORD_ING && ar != null) {
				ar.stop();
				voiceValue = 0.0;
			}
		} catch (Exception e) {
			Tools.printStackTrace("PopRecordDialogUtils2", e);
		}
		mArcProgress.setProgress(0);
		mRecordDialog.show();
		// 自动开始录音
		startRecord();
	}

	/**
	 * 开始录音
	 */
	private void startRecord() {
		startRecord(0);
	}

	/**
	 * 开始录音
	 */
	private void startRecord(long startDelay) {
		// Posted to the UI thread after startDelay. RECORD_STATE is set before the timer thread
		// starts so that its loop runs.
		Utils.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					mArcProgress.setBottomText("00.00");
					RECORD_STATE = RECORD_ING;
					path = Tools.getBlankAudioFile().getAbsolutePath();
					ar = new AudioRecorder(path);
					ar.start();
					new Thread(timeRunnable).start();
				} catch (Exception e) {
					Tools.printStackTrace("PopRecordDialogUtils2", e);
				}
			}
		}, startDelay);
	}

	/**
	 * 完成录音
	 */
	public void stopRecord() {
		Utils.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				try {
					RECORD_STATE = RECORD_NO;
					ar.stop();
					voiceValue = 0.0;
					// Under 1200 ms only a toast is shown and neither callback runs; the finally
					// block still closes the dialog.
					if (recordedLength < MIX_TIME) {
						Utils.showToast("录音时间太短");
						return;
					}
					Tools.debugLog("record success---");
					Bundle mBundle = new Bundle();
					mBundle.putString("filePath", path);
					// Whole seconds by integer division, e.g. 59800 ms gives 59.
					mBundle.putInt("recordedLength", recordedLength / 1000);
					mOnResult.onSuccess(mBundle);
				} catch (Exception e) {
					Tools.printStackTrace("PopRecordDialogUtils2", e);
					mOnResult.onError(null);
				} finally {
					mRecordDialog.dismiss();
				}
			}
		}, 300);
	}

	/**
	 * 取消录音
	 */
	public void cancle() {
		// Discards the clip: the dialog closes and the recorder stops without calling OnResult.
		try {
			mRecordDialog.dismiss();
			ar.stop();
			voiceValue = 0.0;
		} catch (Exception e) {
			Tools.printStackTrace("PopRecordDialogUtils2", e);
		}
	}

	/**
	 * 开启线程录制音频和改变录音动画
	 */
	private Runnable timeRunnable = new Runnable() {
		public void run() {
			recordedLength = 0;
			while (RECORD_STATE == RECORD_ING) {
				// Example with MAX_TIME 60000: at 59800 the check gives 60100, so recordedLength
				// is clamped to 60000 and later reported as 60 s.
				if (recordedLength + 300 >= MAX_TIME) {
					recordedLength = MAX_TIME;
					stopRecord();
					// stopRecord 延迟执行，只请求一次
					break;
				} else {
					try {
						Thread.sleep(200);
						recordedLength = recordedLength + 200;
						// Drops a pending update before posting a new one, so at most one refresh
						// is queued on the view.
						mVoiceImageView.removeCallbacks(mRunnable);
						mVoiceImageView.post(mRunnable);
					} catch (Exception e) {
						Tools.printStackTrace("PopRecordDialogUtils2", e);
					}
				}
			}
		}
	};

	/**
	 * 更新录音进度和音量图标
	 */
	private Runnable mRunnable = new Runnable() {
		@Override
		public void run() {
			if (RECORD_STATE == RECORD_ING) {
				voiceValue = ar.getAmplitude();
			}
			mArcProgress.setProgress(recordedLength);
			mArcProgress.setBottomText(convertMilliSecondToMinute(recordedLength));
			Tools.setDialogImage(mVoiceImageView, voiceValue);
		}
	};

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_stopRecord) {
			stopRecord();
		}
	}

	public View findViewById(int id) {
		if (this.mRecordDialog != null) {
			return this.mRecordDialog.findViewById(id);
		} else
			return null;
	}

	/**
	 * Example: 75400 ms gives minute 1, remainder 15400 and second 15, returned as "01:15";
	 * leftover milliseconds are dropped.
	 */
	private String convertMilliSecondToMinute(int millisencond) {
		int minute = millisencond / 60000;
		int min = millisencond - minute * 60000;
		int sencond = min / 1000;
		return getNum(minute) + ":" + getNum(sencond);
	}

	private String getNum(int num) {
		return num >= 10 ? num + "" : "0" + num;
	}
}
