/*
 * Bottom record dialog with a hold-to-talk button. Pressing starts an AudioRecorder on a fresh
 * audio file and a background timer thread. Dragging the finger up or down toggles between send
 * and cancel, and releasing either discards the clip or reports its path and length through
 * OnResult. The timer thread and the main thread share RECORD_STATE, recordTime, voiceValue and
 * isCancel. The thread posts SUCCEED to recordHandler to refresh the volume icon and FAIL once the
 * maximum time is reached, and the handler then stops and reports the recording itself.
 * showRecordDialog must run before touches arrive, because the button and its touch listener are
 * set up there.
 */
package com.selritia.jxhd.client.yxt.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.selritia.jxhd.client.yxt.activity.work.AudioRecorder;
import com.selritia.jxhd.client.yxt2.activity.R;

import java.io.IOException;

/**
 * 按住说话的录音弹窗
 */
public class PopRecordDialogUtils implements View.OnTouchListener, View.OnClickListener {

	/*
	 * MessageWhat
	 */
	private static final int FAIL = 0;

	private static final int SUCCEED = 1;

	/**
	 * Checked against recordTime, which the timer thread raises by 0.2 per 200 ms tick, so 120 is
	 * reached after about 600 ticks.
	 */
	private static final int MAX_TIME = 120;// 最长录音时间,单位秒

	private static final int MIX_TIME = 1;// 最短录音时间,单位秒，0为无限制

	private AudioRecorder ar;

	private String path;

	/**
	 * Ten times the platform's scaled touch slop; a vertical drag must exceed this many pixels to
	 * switch between send and cancel.
	 */
	private int touchSlop;

	/**
	 * Raw screen Y of the last reference point. It is set on ACTION_DOWN and moved each time a
	 * drag flips the send/cancel mode, so every switch needs a fresh drag of more than touchSlop.
	 */
	private float yDown;

	private Activity activity;

	private OnResult mOnResult;// 录音结果回调

	/** 整体界面 */
	private Dialog mRecordDialog;

	/** 录音界面(喊麦界面) */
	private Dialog mVioceDialog;

	private View mllSend;

	private View mllCancel;

	/** 音量图标 */
	private ImageView dialog_img;

	/** 按住喊话按钮 */
	private View btnPressRecord;

	/** 按钮键盘 */
	private View btnKeyboard;

	// 录音状态
	private final int RECORD_NO = 0; // 不在录音

	private final int RECORD_ING = 1; // 正在录音

	private final int RECORD_ED = 2; // 完成录音

	/**
	 * Written on the main thread and polled by the timer thread; any value other than RECORD_ING
	 * ends that thread's loop.
	 */
	private int RECORD_STATE = 0; // 录音的状态

	private float recordTime = 0.0f;// 录音的时间

	private double voiceValue = 0.0; // 录音的音量值

	private boolean isCancel = false;// 是否取消,false不取消，即发送

	/**
	 * Closes the record dialog and hands the finished recording on; recordTime is already in
	 * seconds.
	 */
	private void reportRecording() {
		mRecordDialog.dismiss();
		Bundle mBundle = new Bundle();
		mBundle.putString("filePath", path);
		mBundle.putInt("recordedLength", (int) recordTime);
		mOnResult.onSuccess(mBundle);
	}

	/**
	 * Bound to the looper of the thread that constructs this object, so the dialog and image
	 * changes requested by the timer thread run there.
	 */
	@SuppressLint("HandlerLeak")
	public Handler recordHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case FAIL:
				if (RECORD_STATE == RECORD_ING) {
					// Moving to RECORD_ED ends the timer loop and makes a later ACTION_UP skip;
					// a long enough recording that is not cancelled is reported here.
					RECORD_STATE = RECORD_ED;
					if (mVioceDialog.isShowing())
						mVioceDialog.dismiss();
					try {
						ar.stop();// 停止录音
						voiceValue = 0.0;
					} catch (IOException e) {
						e.printStackTrace();
					}
					if (recordTime < MIX_TIME) {
						// 展示时间太短,录音失败
						Utils.showToast("时间太短,录音失败");
						RECORD_STATE = RECORD_NO;
					} else if (!isCancel) {
						reportRecording();
					}
				}
				break;
			case SUCCEED:
				// Sent only while not cancelled, so each tick re-shows the send view and maps
				// voiceValue to a volume image.
				setSendVisibility(View.VISIBLE);
				Tools.setDialogImage(dialog_img, voiceValue);
				break;
			default:
				break;
			}
		}
	};

	public interface OnResult {
		void onSuccess(Bundle mBundle);

		void onError(Bundle mBundle);
	}

	public PopRecordDialogUtils(Activity activity, OnResult mOnResult) {
		this.activity = activity;
		this.mOnResult = mOnResult;
		touchSlop = ViewConfiguration.get(activity).getScaledTouchSlop() * 10;
	}

	/**
	 * 显示录音弹窗
	 */
	public void showRecordDialog() {
		RECORD_STATE = RECORD_NO; // 未录音
		// The dialog and its views are built once and reused; later calls only reset the state and
		// show it again.
		if (mRecordDialog == null) {
			mRecordDialog = new Dialog(activity, R.style.panelMenuDialog);
			mRecordDialog.setContentView(R.layout.pop_webview_record);
			mRecordDialog.setCanceledOnTouchOutside(false);
			Window window = mRecordDialog.getWindow();
			window.setGravity(Gravity.BOTTOM);
			window.setWindowAnimations(R.style.panelMenuDialogAnimation);
			LinearLayout llBottom = (LinearLayout) this.findViewById(R.id.ll_bottom);
			btnPressRecord = findViewById(R.id.btn_press_record);
			btnKeyboard = findViewById(R.id.btn_keyboard);
			btnPressRecord.setOnTouchListener(this);
			btnKeyboard.setOnClickListener(this);
			llBottom.setLayoutParams(new LinearLayout.LayoutParams(ApplicationUtils.getScreenWidth(),
					LinearLayout.LayoutParams.WRAP_CONTENT));
			llBottom.setFocusableInTouchMode(true);
			// Closing the dialog by any route, including the keyboard button, returns to
			// RECORD_NO, and a running timer thread then leaves its loop.
			mRecordDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					RECORD_STATE = RECORD_NO;
				}
			});
		}
		mRecordDialog.show();
	}

	@Override
	public void onClick(View v) {
		mRecordDialog.dismiss();
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {// 上下滑动手指，判断点击事件
		case MotionEvent.ACTION_DOWN:
			// Ignored while a recording is running, so a second ACTION_DOWN cannot start another
			// recorder or timer.
			if (RECORD_STATE != RECORD_ING) {
				yDown = event.getRawY();
				RECORD_STATE = RECORD_ING;
				path = Tools.getBlankAudioFile().getAbsolutePath();
				ar = new AudioRecorder(path);
				showVoiceDialog();
				try {
					ar.start();// 开始录音
					// The timer is started only after ar.start() returns, so a failed start leaves
					// no timer thread running.
					new Thread(timeRunnable).start();
				} catch (Exception e) {
					if (this.mVioceDialog != null) {
						if (this.mVioceDialog.isShowing())
							this.mVioceDialog.dismiss();
					}
					isCancel = true;
					Tools.printStackTrace(activity, e);
				}
			}
			break;
		case MotionEvent.ACTION_UP:
			if (RECORD_STATE == RECORD_ING) {
				if (this.mVioceDialog.isShowing()) {
					this.mVioceDialog.dismiss();
				}
				try {
					// Example: lifting after three ticks gives recordTime 0.6, below MIX_TIME 1,
					// so the clip is stopped, the toast is shown and nothing is reported.
					if (recordTime < MIX_TIME) {
						ar.stop();// 停止录音
						voiceValue = 0.0;
						RECORD_STATE = RECORD_NO;
						Utils.showToast("时间太短,录音失败");
					} else if (isCancel == true) {
						ar.stop();// 停止录音
						voiceValue = 0.0;
						RECORD_STATE = RECORD_NO;
					} else {
						// Stopping and reporting are deferred by Tools.getStopRecordDelayTime().
						// RECORD_STATE stays RECORD_ING until then, so the timer keeps adding to
						// recordTime and the reported length includes the delay.
						Utils.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								try {
									ar.stop();
									voiceValue = 0.0;
									RECORD_STATE = RECORD_ED;
									reportRecording();
								} catch (Exception e) {
									Tools.printStackTrace("PopRecordDialogUtils", e);
								}
							}
						}, Tools.getStopRecordDelayTime());
					}
				} catch (Exception e) {
					Tools.printStackTrace("PopRecordDialogUtils", e);
				}

			}
			break;
		case MotionEvent.ACTION_MOVE:
			// Positive when the finger has moved up, since screen Y grows downward. Example with
			// touchSlop 80: yDown 1000 and rawY 900 give yMove 100, so the mode flips to cancel
			// and yDown becomes 900.
			int yMove = (int) (yDown - event.getRawY());
			if (yMove > touchSlop) {
				setSendVisibility(View.GONE);
				yDown = event.getRawY();
				isCancel = true;
			} else if (yMove < 0) {
				if (Math.abs(yMove) > touchSlop) {
					setSendVisibility(View.VISIBLE);
					yDown = event.getRawY();
					isCancel = false;
				}
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			if (RECORD_STATE == RECORD_ING) {
				// An interrupted gesture stops the recorder without reporting; RECORD_ED ends the
				// timer loop.
				RECORD_STATE = RECORD_ED;
				if (this.mVioceDialog.isShowing())
					this.mVioceDialog.dismiss();
				try {
					ar.stop();// 停止录音
					voiceValue = 0.0;
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			break;
		default:
			break;
		}
		// Returning false leaves the event unconsumed, so the view's own touch handling also runs.
		return false;
	}

	/**
	 * 初始化录音期间弹框的UI
	 */
	private void showVoiceDialog() {
		if (mVioceDialog == null) {
			mVioceDialog = new Dialog(activity, R.style.record_dialog_style);
			mVioceDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			mVioceDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
			mVioceDialog.setContentView(R.layout.record_dialog);
			// Every close of the voice dialog restores the send view and clears isCancel, so each
			// new press starts in send mode.
			mVioceDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				public void onDismiss(DialogInterface dialog) {
					setSendVisibility(View.VISIBLE);
					isCancel = false;
				}
			});
			mllSend = mVioceDialog.findViewById(R.id.ll_voice_send);
			mllCancel = mVioceDialog.findViewById(R.id.ll_voice_cancel);
		}
		dialog_img = (ImageView) mVioceDialog.findViewById(R.id.dialog_img);
		mVioceDialog.show();
	}

	/**
	 * 开启线程录制音频和改变录音动画
	 */
	private Runnable timeRunnable = new Runnable() {
		public void run() {
			recordTime = 0.0f;
			// Ticks every 200 ms while RECORD_STATE is RECORD_ING. Once recordTime reaches
			// MAX_TIME it sends FAIL, and the handler's move to RECORD_ED ends the loop.
			while (RECORD_STATE == RECORD_ING) {
				if (recordTime >= MAX_TIME) {
					recordHandler.sendEmptyMessage(FAIL);
				} else {
					try {
						Thread.sleep(200);
						recordTime = (float) (recordTime + 0.2);
						// Rechecked after the sleep so the amplitude is not read from a recorder
						// that was stopped during it.
						if (RECORD_STATE == RECORD_ING) {
							voiceValue = ar.getAmplitude();
							if (isCancel == false)
								recordHandler.sendEmptyMessage(SUCCEED);
						}
					} catch (Exception e) {
						Tools.printStackTrace("RecordListener", e);
					}
				}
			}
		}

	};

	/**
	 * 改变取消、发送功能icon
	 * 
	 * @param visibility
	 */
	private void setSendVisibility(int visibility) {
		// The send and cancel views always show opposite states. Both are null until the voice
		// dialog is first built, hence the checks.
		if (this.mllSend != null) {
			this.mllSend.setVisibility(visibility);
		}
		if (this.mllCancel != null) {
			this.mllCancel.setVisibility(visibility == View.VISIBLE ? View.GONE : View.VISIBLE);
		}
	}

	/**
	 * Looks up views in the record dialog; returns null before showRecordDialog has built it.
	 */
	public View findViewById(int id) {
		if (this.mRecordDialog != null) {
			return this.mRecordDialog.findViewById(id);
		} else
			return null;
	}
}
