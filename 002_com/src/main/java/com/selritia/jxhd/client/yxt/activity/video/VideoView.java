package com.selritia.jxhd.client.yxt.activity.video;

import android.app.Activity;
import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;

/**
 * 播放控件：autoStart 时准备好就播放，autoClose 时播完关闭所在页面；
 * playeByVideoWH 时按视频宽高比显示，否则铺满。
 */
public class VideoView extends android.widget.VideoView {

	private boolean autoStart = true;
	private boolean autoClose = true;
	private boolean playeByVideoWH = true;
	private int videoWidth;
	private int videoHeight;
	private MediaPlayer.OnPreparedListener onPreparedListener;
	private MediaPlayer.OnCompletionListener onCompletionListener;

	public VideoView(Context context) {
		this(context, null);
	}

	public VideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		super.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			public void onPrepared(MediaPlayer mp) {
				videoWidth = mp.getVideoWidth();
				videoHeight = mp.getVideoHeight();
				requestLayout();
				if (autoStart)
					start();
				if (onPreparedListener != null)
					onPreparedListener.onPrepared(mp);
			}
		});
		super.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			public void onCompletion(MediaPlayer mp) {
				if (onCompletionListener != null)
					onCompletionListener.onCompletion(mp);
				if (autoClose && getContext() instanceof Activity)
					((Activity) getContext()).finish();
			}
		});
	}

	public void setAutoStart(boolean autoStart) {
		this.autoStart = autoStart;
	}

	public void setAutoClose(boolean autoClose) {
		this.autoClose = autoClose;
	}

	public void setPlayeByVideoWH(boolean playeByVideoWH) {
		this.playeByVideoWH = playeByVideoWH;
		requestLayout();
	}

	@Override
	public void setOnPreparedListener(MediaPlayer.OnPreparedListener l) {
		onPreparedListener = l;
	}

	@Override
	public void setOnCompletionListener(MediaPlayer.OnCompletionListener l) {
		onCompletionListener = l;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = getDefaultSize(0, widthMeasureSpec);
		int height = getDefaultSize(0, heightMeasureSpec);
		if (playeByVideoWH && videoWidth > 0 && videoHeight > 0) {
			if (videoWidth * height > width * videoHeight)
				height = width * videoHeight / videoWidth;
			else
				width = height * videoWidth / videoHeight;
		}
		setMeasuredDimension(width, height);
	}
}
