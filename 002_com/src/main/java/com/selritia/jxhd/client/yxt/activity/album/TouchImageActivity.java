package com.selritia.jxhd.client.yxt.activity.album;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;

import com.selritia.jxhd.client.yxt.activity.BaseActivity;
import com.selritia.jxhd.client.yxt2.activity.R;

/**
 * 看大图：extras imageUrl（网络地址或本地路径）；canDelete 时显示删除，删除返回 RESULT_OK。
 * 两指缩放，单击关闭。
 */
public class TouchImageActivity extends BaseActivity {

	private ImageView image;
	private ScaleGestureDetector scaleDetector;
	private float scale = 1f;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.album_touch_image);
		Bundle bundle = getIntent().getExtras();
		image = (ImageView) findViewById(R.id.iv_touch_image);
		AsyncImageLoader.loadDrawable(image, bundle.getString("imageUrl"));
		image.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		scaleDetector = new ScaleGestureDetector(this, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			public boolean onScale(ScaleGestureDetector detector) {
				scale = Math.max(1f, Math.min(4f, scale * detector.getScaleFactor()));
				image.setScaleX(scale);
				image.setScaleY(scale);
				return true;
			}
		});
		View delete = findViewById(R.id.btn_touch_delete);
		if (bundle.getBoolean("canDelete")) {
			delete.setVisibility(View.VISIBLE);
			delete.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					setResult(RESULT_OK);
					finish();
				}
			});
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		scaleDetector.onTouchEvent(ev);
		return scaleDetector.isInProgress() || super.dispatchTouchEvent(ev);
	}
}
