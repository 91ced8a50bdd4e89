/*
 * Collects details for one local image and uploads it to an album: a title, a description, a
 * visibility choice and, optionally, classes from ClassSelectorNew. Tapping the top-bar submit
 * button runs updateLoad, which checks the form and then calls AlbumService.update on a worker
 * thread. The result comes back through updateHandler. On success it refreshes the personal and
 * class album screens, opens SquareActivity for the returned album and closes this screen. The
 * image path must arrive in the starting intent's extras under "path".
 */
package com.selritia.jxhd.client.yxt.activity.album;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;

import com.selritia.jxhd.client.yxt.activity.BaseActivity;
import com.selritia.jxhd.client.yxt.activity.app.MyApp;
import com.selritia.jxhd.client.yxt.activity.common.ClassSelectorNew;
import com.selritia.jxhd.client.yxt.activity.common.TopBar;
import com.selritia.jxhd.client.yxt.datamodel.PageData;
import com.selritia.jxhd.client.yxt.datamodel.album.Photo;
import com.selritia.jxhd.client.yxt.service.AlbumService;
import com.selritia.jxhd.client.yxt.util.Tools;
import com.selritia.jxhd.client.yxt.util.Utils;
import com.selritia.jxhd.client.yxt2.activity.R;

public class CameraActivity extends BaseActivity implements
		TopBar.SubmitListener, View.OnClickListener {
	private EditText album_album_title;
	private EditText album_album_describevt;
	private Spinner album_spinner;
	private static final int FILE_RESULT_CODE = 1;
	private static final int RESULT_CAPTURE_IMAGE = 2;
	private static final String[] visibilityOptions = { "公开", "隐私" };
	private Button btnClasschoice;
	private EditText et_teacher;
	/**
	 * Class ids from the selector's "ID" extra; null until a selection returns. Passed unchanged
	 * to update, and a non-empty value also triggers the class album refresh.
	 */
	private String idList;
	private String nameList;

	/**
	 * Never reassigned here, so every upload passes album id 0.
	 */
	private long albumId = 0;
	private ImageView imageView;
	private Bitmap bitmap;
	private String path;
	/**
	 * Written by the worker thread and read by updateHandler only for message 1, which is sent
	 * only when this is non-null.
	 */
	private PageData pageData;
	private AlbumService service = new AlbumService();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.album_upload);
		TopBar topbar = new TopBar(this);

		topbar.setSubmitListener("添加", this);
		topbar.bindData("分享");
		// getExtras() is dereferenced directly, so starting this screen without extras throws a
		// NullPointerException.
		path = getIntent().getExtras().getString("path");
		System.out.println("path = " + path);
		initControl();
	}

	private void initControl() {
		imageView = (ImageView) findViewById(R.id.im_album_select);
		imageView.setOnClickListener(this);
		album_album_title = (EditText) findViewById(R.id.album_album_title);
		album_album_describevt = (EditText) findViewById(R.id.album_album_describevt);
		album_spinner = (Spinner) findViewById(R.id.album_spinner);

		btnClasschoice = (Button) findViewById(R.id.btn_tch_choice);
		btnClasschoice.setOnClickListener(this);
		et_teacher = (EditText) findViewById(R.id.et_tch_choice);

		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, visibilityOptions);
		adapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		album_spinner.setAdapter(adapter);
		// Defaults to the second option, so the upload sends visibility 0 unless the user picks
		// the first entry.
		album_spinner.setSelection(1);

		Utils.setSuitableBitmapOnGlobalLayout(path, imageView);
	}

	@Override
	public void onPause() {
		super.onPause();
		if (bitmap != null) {
			if (!bitmap.isRecycled())
				bitmap.recycle();
		}
		System.gc();
	}

	private void updateLoad() {
		try {
			// A false result from Tools.isEmpty stops the submission; the message is handed to
			// that helper.
			if (!(Tools.isEmpty(album_album_title, "标题不能为空")))
				return;
			// Without an image path nothing is uploaded; a toast is shown instead.
			if (null == path) {
				Utils.showToast(this, getString(R.string.please_album_moblie));
				return;
			}
			Utils.showProgressDialog(this, getString(R.string.please_wait),
					getString(R.string.submit_data));
			// The upload runs off the UI thread. Its outcome returns through updateHandler: 1 when
			// update returns data and 2 when it returns null or throws.
			Thread thread = new Thread(new Runnable() {

				@Override
				public void run() {
					System.gc();
					try {
						String title = album_album_title.getText().toString();
						String des = album_album_describevt.getText()
								.toString();
						// Maps the spinner to the service flag: position 0 gives 64, and any other
						// position gives 0.
						int visibility = 0;
						if (album_spinner.getSelectedItemPosition() == 0) {
							visibility = 64;
						}
						// idList may still be null here if no class was chosen.
						pageData = service.update(path, albumId, 0, title,
								visibility, des, idList, null);
						if (pageData == null) {
							updateHandler.sendEmptyMessage(2);
						} else {
							updateHandler.sendEmptyMessage(1);
						}
					} catch (Exception e) {
						e.printStackTrace();
						updateHandler.sendEmptyMessage(2);
					}
					Utils.dismissProgressDialog();
				}
			});
			thread.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private Handler updateHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				MyApp.toastMakeTextLong("操作成功，返回手机相册！");
				// 刷新个人相册
				PersonalActivity activity = (PersonalActivity) AlbumMainActivity
						.getActivity(CameraActivity.this,
								PersonalActivity.class);
				if (activity != null) {
					activity.refresh();
				}

				// 刷新班级相册
				if (!TextUtils.isEmpty(idList)) {
					ClassActivity classActivity = (ClassActivity) AlbumMainActivity
							.getActivity(CameraActivity.this,
									ClassActivity.class);
					if (classActivity != null) {
						classActivity.refresh();
					}
				}

				// pageData is known to be non-null here, because message 1 is only sent for a
				// non-null result. Only the first item is used, cast to Photo, and its album id
				// opens SquareActivity with type 7.
				if (pageData.getList() != null && pageData.getList().size() > 0) {
					if (pageData.getList().get(0) != null) {
						Photo photo = (Photo) pageData.getList().get(0);
						Bundle bundle = new Bundle();
						bundle.putLong("albumid", photo.getAlbumId());
						bundle.putInt("type", 7);
						Utils.startActivity(CameraActivity.this,
								SquareActivity.class, bundle);
					}
				}
				// 关闭页面
				finish();
			}
			if (msg.what == 2) {

				Utils.showToast(CameraActivity.this, R.string.yxt_bad);
			}
		}
	};

	@Override
	public void TbSubmit() {
		updateLoad();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Tapping the preview opens TouchImageActivity with the same local path and type 2.
		case R.id.im_album_select:
			Bundle bundle = new Bundle();
			bundle.putString("imageUrl", path);
			bundle.putInt("type", 2);
			Utils.startActivity(CameraActivity.this,
					TouchImageActivity.class, bundle);
			break;
		case R.id.btn_tch_choice:
			// The selector's answer comes back to onActivityResult under FILE_RESULT_CODE.
			Utils.startActivityForResult(CameraActivity.this,
					ClassSelectorNew.class,
					CameraActivity.FILE_RESULT_CODE);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// resultCode is not examined, so any returned intent with extras replaces idList and
		// nameList, even with null values.
		if (CameraActivity.FILE_RESULT_CODE == requestCode) {
			if (data != null) {
				Bundle bundle = data.getExtras();
				if (bundle != null) {
					String name = bundle.getString("Name");
					String ContactEntry = bundle.getString("ID");
					idList = ContactEntry;
					nameList = name;
					et_teacher.setText(nameList);
				}
			}
		}
	}
}
