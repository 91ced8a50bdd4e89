package com.selritia.jxhd.client.yxt.activity.common;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.selritia.jxhd.client.yxt.activity.BaseActivity;
import com.selritia.jxhd.client.yxt.util.ObtainPicturesCall;
import com.selritia.jxhd.client.yxt.util.Utils;
import com.selritia.jxhd.client.yxt.util.ui.NLTopbar;
import com.selritia.jxhd.client.yxt2.activity.R;

/**
 * 裁剪照片：确定时把 path 的图片裁成居中的正方形存回原文件；againName 按钮重拍或重选
 */
public class ImageCrop extends BaseActivity implements NLTopbar.OnSubmitListener {

	private String path;
	private Bitmap bitmap;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.image_crop);
		mNLTopbar.setTitle("裁剪");
		mNLTopbar.setSubmitListener("确定", this);
		path = getIntent().getStringExtra("path");
		bitmap = BitmapFactory.decodeFile(path);
		((ImageView) findViewById(R.id.iv_image)).setImageBitmap(bitmap);
		Button again = (Button) findViewById(R.id.btn_again);
		String againName = getIntent().getStringExtra("againName");
		if (againName != null) {
			again.setText(againName);
		}
		again.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				setResult(ObtainPicturesCall.DO_AGAIN);
				finish();
			}
		});
	}

	@Override
	public void TbSubmit() {
		if (bitmap != null) {
			int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
			Bitmap square = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - size) / 2,
					(bitmap.getHeight() - size) / 2, size, size);
			Utils.saveBitmapToLocal(path, square);
		}
		setResult(RESULT_OK);
		finish();
	}
}
