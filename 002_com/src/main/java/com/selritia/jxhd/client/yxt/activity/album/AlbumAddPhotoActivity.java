/*
 * Collects a title, description, visibility and optional class ids for one or more local images,
 * then uploads each image through AlbumService. onCreate builds the paths list from the intent. A
 * top-bar submit runs updateLoad, which checks the form and uploads on a background thread. The
 * result reaches updateHandler on the main thread as message 1 or 2. idList is shared state:
 * onActivityResult fills it from the class selector, each upload sends it, and the success branch
 * checks it.
 */
package com.selritia.jxhd.client.yxt.activity.album;

import android.content.Intent;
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

import java.util.ArrayList;

import com.selritia.jxhd.client.yxt.activity.BaseActivity;
import com.selritia.jxhd.client.yxt.activity.app.MyApp;
import com.selritia.jxhd.client.yxt.activity.common.ClassSelectorNew;
import com.selritia.jxhd.client.yxt.activity.common.TopBar;
import com.selritia.jxhd.client.yxt.datamodel.PageData;
import com.selritia.jxhd.client.yxt.datamodel.system.ImageItem;
import com.selritia.jxhd.client.yxt.service.AlbumService;
import com.selritia.jxhd.client.yxt.util.Tools;
import com.selritia.jxhd.client.yxt.util.Utils;
import com.selritia.jxhd.client.yxt2.activity.R;

/**
 * Uploads the image whose file path arrives in the "path" extra, or each image picked in the album
 * ("imageSelected"). Submitting through the top bar starts the upload on a worker thread.
 */
public class AlbumAddPhotoActivity extends BaseActivity implements
		TopBar.SubmitListener, View.OnClickListener {

	private long albumId = 0;
	// 照片活动页（type 5）传来的活动，照片同时分享到该活动
	private int type;
	/**
	 * Defaults to -1 when the extra is absent; the id is sent to the server only when type is 5
	 * and this value is not -1.
	 */
	private long activityId;
	private EditText album_album_title;
	private Spinner album_spinner;
	private EditText album_album_describevt;
	private ImageView imageView;
	private Button btnClasschoice;

	private String path;
	// 相册选图后传来的多张图片（imageSelected），逐张上传
	private ArrayList<String> paths = new ArrayList<String>();
	private AlbumService service = new AlbumService();
	private EditText etClass;
	/**
	 * Class ids returned by the selector and sent with each upload; empty string when no class is
	 * chosen.
	 */
	private String idList = "";
	private String nameList;
	private PageData pageData;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		path = getIntent().getStringExtra("path");
		type = getIntent().getIntExtra("type", -1);
		activityId = getIntent().getLongExtra("activityId", -1);
		ArrayList<ImageItem> selected = (ArrayList<ImageItem>) getIntent().getSerializableExtra("imageSelected");
		// The single "path" extra wins over a selection. With no path and three selected items,
		// path becomes item 0 for the preview and paths holds all three. With neither, paths stays
		// empty and path stays null.
		if (path == null && selected != null && !selected.isEmpty()) {
			path = selected.get(0).imagePath;
			for (ImageItem item : selected)
				paths.add(item.imagePath);
		} else if (path != null) {
			paths.add(path);
		}
		initView();
		initWidget();
	}

	private void initView() {
		setContentView(R.layout.album_upload);

		TopBar topbar = new TopBar(this);
		topbar.setSubmitListener("添加", this);
		topbar.bindData("分享");

	}

	private void initWidget() {
		imageView = (ImageView) findViewById(R.id.im_album_select);
		btnClasschoice = (Button) findViewById(R.id.btn_tch_choice);
		album_album_title = (EditText) findViewById(R.id.album_album_title);
		album_album_describevt = (EditText) findViewById(R.id.album_album_describevt);
		etClass = (EditText) findViewById(R.id.et_tch_choice);
		imageView.setOnClickListener(this);
		btnClasschoice.setOnClickListener(this);

		album_spinner = (Spinner) findViewById(R.id.album_spinner);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, new String[] { "公开", "隐私" });
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		album_spinner.setAdapter(adapter);
		// Position 1 is the second entry, so uploads default to the non-public choice unless the
		// user changes it.
		album_spinner.setSelection(1);

		Utils.setSuitableBitmapOnGlobalLayout(path, imageView);
	}

	private void updateLoad() {
		try {
			if (Tools.isEmpty(album_album_title, "标题不能为空")) {
				return;
			} else {
				// Null here means the intent carried no image, so only the toast appears and
				// nothing is uploaded.
				if (path == null) {
					Utils.showToast(this, getString(R.string.please_album_moblie));
				} else {
					final long beginTime = System.currentTimeMillis();
					Utils.showProgressDialog(this,
							getString(R.string.please_wait),
							getString(R.string.submit_data));
					new Thread(new Runnable() {

						@Override
						public void run() {
							try {
								int permission;
								// The first entry maps to permission 64 and any other choice to 0;
								// the spinner is read on the worker thread at upload time.
								if (album_spinner.getSelectedItemPosition() == 0) {
									permission = 64;
								} else {
									permission = 0;
								}
								// Images upload one after another with the same title,
								// description, permission and class ids. The first null result
								// stops the loop, so later images are not sent and message 2
								// follows.
								for (String p : paths) {
									pageData = service.update(p, albumId, 0,
											Tools.getText(album_album_title),
											permission,
											Tools.getText(album_album_describevt),
											idList,
											type == 5 && activityId != -1 ? String.valueOf(activityId) : null);
									if (pageData == null)
										break;
								}
								// The delay is 2000 ms minus the elapsed time, so an upload taking
								// 500 ms waits 1500 ms more. One taking over 2 s gives a negative
								// delay, which Handler treats as zero.
								if (pageData == null) {
									updateHandler
											.sendEmptyMessageDelayed(
													2,
													2000L
															- (System
																	.currentTimeMillis() - beginTime));
								} else {
									updateHandler
											.sendEmptyMessageDelayed(
													1,
													2000L
															- (System
																	.currentTimeMillis() - beginTime));
								}
							} catch (Exception e) {
								// If an exception is thrown, message 2 is posted so the failure
								// toast is shown.
								Tools.printStackTrace(
										AlbumAddPhotoActivity.this, e);
								updateHandler.sendEmptyMessage(2);
							}
							// Reached after both success and exception, so the dialog closes
							// whichever message was posted.
							Utils.dismissProgressDialog();
						}
					}).start();
				}
			}
		} catch (Exception e) {
			Tools.printStackTrace(this, e);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.im_album_select:
			Bundle bundle = new Bundle();
			bundle.putString("imageUrl", path);
			bundle.putInt("type", 2);
			Utils.startActivity(this, TouchImageActivity.class, bundle);
			break;
		case R.id.btn_tch_choice:
			// Clearing the ids when the class box is empty stops the selector from receiving
			// classes the user no longer sees.
			if (Tools.isEmpty(etClass)) {
				idList = "";
			}
			Bundle mBundle = new Bundle();
			mBundle.putString("ids", idList);
			Utils.startActivityForResult(this, ClassSelectorNew.class, mBundle,
					1);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 1 matches the class selector launch; resultCode isn't checked, so any
		// returned extras replace the current ids and names.
		if (1 == requestCode && data != null) {
			Bundle bundle = data.getExtras();
			if (bundle != null) {
				String name = bundle.getString("Name");
				String id = bundle.getString("ID");
				idList = id;
				nameList = name;
				etClass.setText(nameList);
			}
		}

	}

	@Override
	public void TbSubmit() {
		updateLoad();
	}

	private Handler updateHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				MyApp.toastMakeTextLong("操作成功，返回手机相册！");
				Intent mIntent = new Intent();
				// refreshClass is set only when class ids were sent with the upload.
				if (!TextUtils.isEmpty(idList)) {
					mIntent.putExtra("refreshClass", true);
				}
				setResult(RESULT_OK, mIntent);
				finish();
			} else if (msg.what == 2) {
				Utils.showToast(AlbumAddPhotoActivity.this,
						R.string.yxt_bad);
			}
		}
	};
}
