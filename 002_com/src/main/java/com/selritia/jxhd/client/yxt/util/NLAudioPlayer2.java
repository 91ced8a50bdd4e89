/*
 * Plays one audio clip in a panel with a SeekBar and texts for elapsed and total seconds. The
 * constructor prepares the clip from the path Tools.getCachePath gives for url; onPrepared enables
 * the bar and starts playback. A Timer ticks every 100 ms. While the clip plays and the bar isn't
 * held, each tick posts mShowIndicatorRunnable to the bar's thread to refresh the texts and the
 * thumb. Dragging pauses, releasing seeks and resumes, and onDestroy stops the timer and releases
 * the player.
 */
package com.selritia.jxhd.client.yxt.util;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.util.Log;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.selritia.jxhd.client.yxt2.activity.R;

import java.util.Timer;
import java.util.TimerTask;

public class NLAudioPlayer2 implements MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnPreparedListener,
		SeekBar.OnSeekBarChangeListener {

	public MediaPlayer mediaPlayer; // 媒体播放器
	private SeekBar mSeekbak; // 播放进度条
	private Timer mTimer = new Timer();
	private String Tag = "NLAudioPlayer2";

	private TextView tvTime, tvCountTime;

	public NLAudioPlayer2(View mContentView, String url, MediaPlayer.OnCompletionListener mOnCompletionListener) {
		tvTime = (TextView) mContentView.findViewById(R.id.tv_time);
		tvCountTime = (TextView) mContentView.findViewById(R.id.tv_countTime);
		// 获取控件的实例
		mSeekbak = (SeekBar) mContentView.findViewById(R.id.seekbar);
		mSeekbak.setOnSeekBarChangeListener(this);
		// Stays disabled until onPrepared, so the user can't drag before the clip is ready.
		mSeekbak.setEnabled(false);

		try {
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setOnCompletionListener(mOnCompletionListener);
			// 设置播放的参数类型
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mediaPlayer.setOnBufferingUpdateListener(this);// 设置缓冲监听
			mediaPlayer.setOnPreparedListener(this);

		} catch (Exception e) {
			Log.e(Tag, "error", e);
		}

		// 设置进度条的定时器
		mTimer.schedule(mTimerTask, 100, 100);
		String videoUrl = Tools.getCachePath(url);
		playUrl(videoUrl);

	}

	/**
	 * 开始播放
	 */
	public void play() {
		mediaPlayer.start();
	}

	/**
	 * 播放url路径指向的音频或视频
	 */
	public void playUrl(String videoUrl) {
		try {
			mediaPlayer.reset();
			mediaPlayer.setDataSource(videoUrl);
			mediaPlayer.prepare();// 进行缓冲

		} catch (Exception e) {
			Tools.printStackTrace(Tag, e);
		}

	}

	/**
	 * 暂停播放
	 */
	public void pause() {
		mediaPlayer.pause();
	}

	/**
	 * 关闭播放
	 */
	public void stop() {
		// 停止播放
		synchronized (this) {
			if (mediaPlayer != null) {
				// 停止播放
				mediaPlayer.stop();
				// 释放MediaPlayer
				mediaPlayer.release();
				mediaPlayer = null;
			}
		}
	}

	/**
	 * 当prepare完成之后，会进入到此方法，表示已经可以开始播放了
	 */
	public void onPrepared(MediaPlayer mediaPlayer) {
		mSeekbak.setEnabled(true);
		mediaPlayer.start();
	}

	/**
	 * 在播放的过程中当前缓冲的百分比改变时就进入到这个方法
	 */
	public void onBufferingUpdate(MediaPlayer arg0, int bufferingProgress) {
		mSeekbak.setSecondaryProgress(bufferingProgress);
	}

	/**
	 * 当seekbar的值发生变化的时候
	 */
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

	}

	/**
	 * 当开始触碰到SeekBar的时候
	 */
	public void onStartTrackingTouch(SeekBar seekBar) {
		mSeekbak.removeCallbacks(mShowIndicatorRunnable);
		mediaPlayer.pause();
	}

	/**
	 * 当放开SeekBar的时候
	 */
	public void onStopTrackingTouch(SeekBar seekBar) {
		mSeekbak.removeCallbacks(mShowIndicatorRunnable);
		// Maps the bar fraction to milliseconds: progress 50 of max 100 on a 180000 ms clip seeks
		// to 90000 ms.
		mediaPlayer.seekTo(seekBar.getProgress() * mediaPlayer.getDuration() / seekBar.getMax());
		// Playback resumes only when the thumb was not dropped at the very end.
		if (seekBar.getMax() > seekBar.getProgress()) {
			play();
		}
	}

	public void onDestroy() {
		try {
			// Callbacks and the timer are cancelled before stop, so no further tick runs once the
			// player is released.
			mSeekbak.removeCallbacks(mShowIndicatorRunnable);
			mTimer.cancel();
			stop();
		} catch (Exception e) {
			Tools.printStackTrace(Tag, e);
		}
	}

	TimerTask mTimerTask = new TimerTask() {
		@Override
		public void run() {
			synchronized (NLAudioPlayer2.this) {
				if (mediaPlayer == null)
					return;
				if (mediaPlayer.isPlaying() && !mSeekbak.isPressed()) {
					mSeekbak.removeCallbacks(mShowIndicatorRunnable);
					mSeekbak.post(mShowIndicatorRunnable);
				}
			}
		}
	};

	Runnable mShowIndicatorRunnable = new Runnable() {
		@Override
		public void run() {
			try {
				int position = mediaPlayer.getCurrentPosition();
				int duration = mediaPlayer.getDuration();
				// Integer division gives whole seconds: 12500 ms shows 12".
				tvTime.setText((int) Math.rint(position / 1000) + "\"");
				tvCountTime.setText((int) Math.rint(duration / 1000) + "\"");
				int mMax = mSeekbak.getMax();

				// With max 100, position 30000 and duration 120000, the thumb goes to 25; a
				// duration of 0 or less leaves it where it is.
				if (duration > 0) {
					long pos = mMax * position / duration;
					mSeekbak.setProgress((int) pos);
				}
			} catch (Exception e) {
				Tools.printStackTrace(Tag, e);
			}
		}
	};
}
