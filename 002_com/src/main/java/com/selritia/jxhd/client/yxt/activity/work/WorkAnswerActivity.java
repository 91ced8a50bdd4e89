/*
 * Lets a user attach a picture and type an answer, then uploads both for the transaction whose id
 * arrives as the "transatctId" intent extra. The photo button lazily creates an
 * ObtainPicturesCall, which starts the picture activity. onActivityResult hands the result back to
 * it and, for request code 2, shows the chosen file and stores its path in filePath. sendAnswers
 * checks the form, submits on a worker thread and reports through updateHandler. On success that
 * handler closes the progress dialog, clears the form and finishes.
 */
package com.selritia.jxhd.client.yxt.activity.work;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.selritia.jxhd.client.yxt.activity.BaseActivity;
import com.selritia.jxhd.client.yxt.activity.app.MyApp;
import com.selritia.jxhd.client.yxt.activity.common.TopBar;
import com.selritia.jxhd.client.yxt.datamodel.work.WorkData;
import com.selritia.jxhd.client.yxt.service.WorkService;
import com.selritia.jxhd.client.yxt.util.ObtainPicturesCall;
import com.selritia.jxhd.client.yxt.util.Tools;
import com.selritia.jxhd.client.yxt.util.Utils;
import com.selritia.jxhd.client.yxt2.activity.R;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.Map;

public class WorkAnswerActivity extends BaseActivity implements View.OnClickListener {
	private ImageView mImageView_answers_image;
	private EditText mEditText_answers_content;
	private Button mButton_photo;
	private Button mButton_answers_cancel;
	private Button mButton_answers_send;
	
	private WorkService service = new WorkService();
	private ObtainPicturesCall mPicturesCall;
	/**
	 * Bitmaps loaded for the preview go into this cache, and onDestroy empties it.
	 */
	private Map<String, SoftReference<Bitmap>> imageCache = Utils.getImageCacheInstance();
	/**
	 * Read from the intent extras only when a submission starts.
	 */
	private long transatctId;
	/**
	 * Absolute path of the last chosen picture; it stays null until onActivityResult sets it.
	 */
	private String filePath;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		initView();
		initWidget();
		initWidgetEvent();
	}

	private void initView() {
		setContentView(R.layout.work_answers);
		TopBar topbar = new TopBar(this);
		topbar.bindData(getString(R.string.work_answers));
	}

	private void initWidget() {
		mImageView_answers_image = (ImageView) findViewById(R.id.mImageView_answers_image);
		mEditText_answers_content = (EditText) findViewById(R.id.mEditText_answers_content);
		mButton_photo = (Button) findViewById(R.id.mButton_photo);
		mButton_answers_cancel = (Button) findViewById(R.id.mButton_answers_cancel);
		mButton_answers_send = (Button) findViewById(R.id.mButton_answers_send);
	}

	private void initWidgetEvent() {
		mButton_photo.setOnClickListener(this);
		mButton_answers_cancel.setOnClickListener(this);
		mButton_answers_send.setOnClickListener(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results are handled only once the photo button has created mPicturesCall.
		if (mPicturesCall == null)
			return;
		// Every result goes to mPicturesCall first; only request code 2 with RESULT_OK then reads
		// its mFilePictures file and draws it into the preview through Utils.setSuitableBitmap.
		mPicturesCall.handleActivityForResult(requestCode, resultCode, data);
		
		if (requestCode == 2 && resultCode == RESULT_OK) {
			filePath = mPicturesCall.mFilePictures.getAbsolutePath();
			Utils.setSuitableBitmap(filePath, mImageView_answers_image, imageCache);
		}
	}
	
	private void sendAnswers() {
		final String answers_content = mEditText_answers_content.getText().toString();
		// This default name is kept when filePath is null or the substring throws; otherwise the
		// name is the text after the last slash, e.g. "/sdcard/a/b.jpg" gives "b.jpg".
		String photoName = "答题";
		try {
			photoName = filePath.substring(filePath.lastIndexOf("/") + 1, filePath.length());
		} catch (Exception e) {
			Log.e("WorkAnswerActivity", e.getMessage(), e);
		}
		final String image_name = photoName;
		// A picture must be shown and Tools.isEmpty must return false for the text field before
		// anything is sent.
		if (mImageView_answers_image.getDrawable() == null) {
			Utils.showToast(this, R.string.work_answers_imge);
		} else if (!Tools.isEmpty(mEditText_answers_content, getString(R.string.work_answers_clues))) {
			Utils.showProgressDialog(this, R.string.please_wait, R.string.submit_data);
			// The launching intent must carry extras, or getExtras() returns null here.
			transatctId = getIntent().getExtras().getLong("transatctId");
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						long beginTime = System.currentTimeMillis();
						WorkData mWorkData = new WorkData();
						mWorkData.setTransatctId(transatctId);
						mWorkData.setAnswer(answers_content);
						mWorkData.setImageName(image_name);
						mWorkData.mFile = new File(filePath);
						
						if (service.submitAnswers(mWorkData)) {
							// Pads the reply to about two seconds after beginTime: a 500 ms upload
							// waits 1500 ms more, and if the upload took longer, Handler treats
							// the negative delay as zero. Message 0 means success and 1 failure.
							updateHandler.sendEmptyMessageDelayed(0, 2000 - (System.currentTimeMillis() - beginTime));
						} else {
							updateHandler.sendEmptyMessageDelayed(1, 2000 - (System.currentTimeMillis() - beginTime));
						}
					} catch (Exception e) {
						Log.e("WorkAnswerActivity", e.getMessage(), e);
						// Posts the failure message, so the dialog closes and the form stays open.
						updateHandler.sendEmptyMessage(1);
					}
				}
			}).start();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.mButton_photo:
				if (mPicturesCall == null)
					mPicturesCall = new ObtainPicturesCall(this);
				mPicturesCall.showAlertDialog();
				break;

			// Cancel discards the form and closes without sending anything.
			case R.id.mButton_answers_cancel:
				mEditText_answers_content.setText("");
				mImageView_answers_image.setImageBitmap(null);
				finish();
				break;

			case R.id.mButton_answers_send:
				sendAnswers();
				break;
		}
	}

	private Handler updateHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 0:
					Utils.dismissProgressDialog();
					mImageView_answers_image.setImageDrawable(null);
					mEditText_answers_content.setText("");
					MyApp.toastMakeTextLong(R.string.work_answers_submitsuccess);
					finish();
					break;
				case 1:
					Utils.dismissProgressDialog();
					MyApp.toastMakeTextLong("提交失败，请重新操作！");
					break;
			}
		}
	};
	
	@Override
	protected void onDestroy() {
		Utils.clearImageCache(imageCache);
		super.onDestroy();
	}
}
