package com.selritia.jxhd.client.yxt.activity.video;

import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.MediaController;

import com.selritia.jxhd.client.yxt.activity.BaseActivity;
import com.selritia.jxhd.client.yxt2.activity.R;

/**
 * 全屏播放 extras URL，从 START_POSITION 开始；GO_SMALL_SCREEN 时返回时带回当前位置（START_POSITION）。
 */
public class VideoPlayerActivity extends BaseActivity {

	protected VideoView mVideo;
	private boolean goSmallScreen;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.video_player);
		Bundle bundle = getIntent().getExtras();
		goSmallScreen = bundle.getBoolean("GO_SMALL_SCREEN", false);
		mVideo = (VideoView) findViewById(R.id.videoview);
		mVideo.setAutoClose(!goSmallScreen);
		mVideo.setMediaController(new MediaController(this));
		mVideo.setVideoPath(bundle.getString("URL"));
		int start = bundle.getInt("START_POSITION", 0);
		if (start > 0)
			mVideo.seekTo(start);
		mVideo.requestFocus();
	}

	@Override
	public void finish() {
		if (goSmallScreen)
			setResult(RESULT_OK, new Intent().putExtra("START_POSITION", mVideo.getCurrentPosition()));
		super.finish();
	}
}
