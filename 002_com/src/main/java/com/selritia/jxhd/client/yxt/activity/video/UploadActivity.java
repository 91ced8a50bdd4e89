/*
 * Lets the user name a video, pick a local file and upload it into the category passed in by the
 * caller. onCreate reads the category id and name from the extras, the file button opens
 * FileManager filtered to video, and onActivityResult stores the chosen path. The top-bar submit
 * callback TbSubmit checks the inputs and runs the upload on a worker thread. On success it posts
 * to updateHandler, which returns RESULT_OK on the main thread so VideoActivity can refresh its
 * grid.
 */
package com.selritia.jxhd.client.yxt.activity.video;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.selritia.jxhd.client.yxt.activity.BaseActivity;
import com.selritia.jxhd.client.yxt.activity.common.FileManager;
import com.selritia.jxhd.client.yxt.activity.common.TopBar;
import com.selritia.jxhd.client.yxt.service.VideoService;
import com.selritia.jxhd.client.yxt.util.Tools;
import com.selritia.jxhd.client.yxt.util.Utils;
import com.selritia.jxhd.client.yxt2.activity.R;

/**
 * 功能说明：视频上传
 */
public class UploadActivity extends BaseActivity implements TopBar.SubmitListener {
	/**
	 * Request code for the file picker; onActivityResult matches on it to pick out the picker's
	 * reply.
	 */
	public static final int FILE_RESULT_CODE = 1;

	VideoService service = new VideoService();
	private TextView tvVideoCategory;
	private EditText etVideoName;
	private TextView etVideoPath;
	private Button btnLocal;
	private String categoryName;
	/**
	 * Stays 0 when the activity is started without extras; VideoActivity sends it under the key
	 * "ID".
	 */
	private long categoryId;
	/**
	 * Null until a file is picked; TbSubmit refuses to upload while it is null.
	 */
	private String filePath;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.video_upload);
		new TopBar(this, "视频上传").setSubmitListener("提交", this);

		// 获取参数
		Bundle bundle = this.getIntent().getExtras();
		if (bundle != null) {
			categoryId = bundle.getLong("ID");
			categoryName = bundle.getString("CategoryName");
		}

		etVideoName = (EditText) findViewById(R.id.et_video_videoname);
		tvVideoCategory = (TextView) findViewById(R.id.tv_video_videocategory);
		etVideoPath = (TextView) findViewById(R.id.et_video_videopath);
		btnLocal = (Button) findViewById(R.id.btnLocal);

		tvVideoCategory.setText(categoryName);

		btnLocal.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(UploadActivity.this,
						FileManager.class);
				Bundle bundle = new Bundle();
				bundle.putString("Filter", "video");
				intent.putExtras(bundle);
				startActivityForResult(intent, FILE_RESULT_CODE);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 接收选择的文件路径
		if (FILE_RESULT_CODE == requestCode && data != null) {
			final Bundle bundle = data.getExtras();
			if (bundle != null) {
				final String file = bundle.getString("file");
				if (file != null) {
					filePath = file;
					etVideoPath.setText(filePath);
				}
			}
		}
	}

	/**
	 * Created on the main thread, so handleMessage runs there and may finish the activity; the
	 * worker thread in TbSubmit reaches the UI only through it.
	 */
	private Handler updateHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			setResult(RESULT_OK);
			UploadActivity.this.finish();
		}
	};

	public void TbSubmit() {
		final String name = etVideoName.getEditableText().toString().trim();
		// The name is trimmed first, so a name made only of spaces counts as empty.
		if (name.equals("") || filePath == null) {
			Utils.showToast(UploadActivity.this,
					getString(R.string.please_fill_in));
		} else {
			Utils.showProgressDialog(UploadActivity.this,
					getString(R.string.please_wait),
					getString(R.string.submit_data));
			Thread thread = new Thread(new Runnable() {
				public void run() {
					// Exceptions are only logged. The dialog is dismissed either way, but the
					// message is sent only when update reports success, so the screen closes with
					// RESULT_OK only when the upload succeeded.
					boolean uploaded = false;
					try {
						uploaded = service.update(name, filePath, categoryId);
					} catch (Exception e) {
						Tools.printStackTrace(UploadActivity.this, e);
					}
					Utils.dismissProgressDialog();
					if (uploaded) {
						updateHandler.sendEmptyMessage(0);
					}
				}

			});
			thread.start();
		}
	}

}
