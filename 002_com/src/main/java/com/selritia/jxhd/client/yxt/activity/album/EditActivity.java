/*
 * Edits one album photo's name, description and public/private permission, and saves the change on
 * a background thread. The Photo arrives as the "photo" intent extra and fills the form. On submit
 * the form is copied back into that same object, and AlbumService.update then runs off the UI
 * thread. The thread reports through updateHandler, which returns the edited photo with result
 * code 11 and refreshes the open SquareActivity when the permission changed.
 */
package com.selritia.jxhd.client.yxt.activity.album;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;

import com.selritia.jxhd.client.yxt.activity.BaseActivity;
import com.selritia.jxhd.client.yxt.activity.common.TopBar;
import com.selritia.jxhd.client.yxt.datamodel.PageData;
import com.selritia.jxhd.client.yxt.datamodel.album.Photo;
import com.selritia.jxhd.client.yxt.service.AlbumService;
import com.selritia.jxhd.client.yxt.util.Tools;
import com.selritia.jxhd.client.yxt.util.Utils;
import com.selritia.jxhd.client.yxt2.activity.R;

//相册修改 EditActivity
public class EditActivity extends BaseActivity implements TopBar.SubmitListener {

    private EditText album_album_title, album_album_describevt;
	private Spinner album_spinner;
	private Photo photo;
	/**
	 * Permission value captured on load, compared after a successful save to decide whether the
	 * square view needs a refresh.
	 */
	private int oldPermission = 0;
	//权限类型Spinner的取值
	private static final String[] permissionLabels = new String[] {"公开", "隐私"};
	// 服务类
	private AlbumService service = new AlbumService();
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		initWidget();
	}

	private void initView() {
		setContentView(R.layout.album_edit);
		TopBar topbar = new TopBar(this, "编辑相片");
		topbar.setSubmitListener("提交", this);
	}

	private void initWidget() {
		// initWidget reads this extra unconditionally, and every later step works on this one
		// object.
		photo = (Photo) this.getIntent().getSerializableExtra("photo");
		oldPermission = photo.getPermission();
		album_album_title = (EditText) findViewById(R.id.album_album_title);
		album_album_title.setText(photo.getPhotoName());
		album_album_describevt = (EditText) findViewById(R.id.album_album_describevt);
		album_album_describevt.setText(photo.getDescribe());
		album_spinner = (Spinner) findViewById(R.id.album_spinner);
		ArrayAdapter<String> permissionSpinnerAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, permissionLabels);
		permissionSpinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		album_spinner.setAdapter(permissionSpinnerAdapter);
		album_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		// Value 64 selects "公开" (position 0); any other value selects "隐私" (position 1).
		album_spinner.setSelection((photo.getPermission() == 64) ? 0 : 1);
	}

	// 提交按钮
	@Override
	public void TbSubmit() {
		// 判断提交文件是否为空，并提示
		if (!Tools.isEmptyShowHint(album_album_title)) {
			photo.setPhotoName(album_album_title.getText().toString());
			// Inverse of the load mapping: position 0 saves 64 and position 1 saves 0. A loaded
			// value such as 32 therefore comes back as 0 even if the spinner was not touched.
			photo.setPermission((album_spinner.getSelectedItemPosition() == 0) ? 64 : 0);
			photo.setDescribe(this.album_album_describevt.getText().toString());
			Utils.showProgressDialog(this, R.string.please_wait, R.string.loading_data);
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						PageData pagedate = service.update(photo);
						// A null result reports failure (what 2) and anything else reports success
						// (what 1). An exception also reports failure (what 2).
						if (pagedate == null) {
							updateHandler.sendEmptyMessage(2);
						} else {
							updateHandler.sendEmptyMessage(1);
						}
					} catch (Exception e) {
						updateHandler.sendEmptyMessage(2);
					}
				}
			}).start();
		}
	}
	
	// 更新hanlder
	private Handler updateHandler = new Handler() {
		// The Handler is created during field initialisation with no Looper argument, so it is
		// bound to the thread that builds the activity, and messages from the worker thread are
		// handled there.
		@Override
		public void handleMessage(Message msg) {
			Utils.dismissProgressDialog();
			if (msg.what == 1) {
				Utils.showToast(EditActivity.this, R.string.yxt_sucess);
				Intent intent = new Intent();
				intent.putExtra("photo", photo);
				// Result code 11 carries the updated photo so the caller can replace its copy, and
				// it is set before finish so the caller receives it.
				EditActivity.this.setResult(11, intent);
				if (oldPermission != photo.getPermission()) {
					// The refresh runs only when the permission differs from the loaded value; a
					// null lookup result means there is nothing to refresh.
					SquareActivity activity = AlbumMainActivity.getActivity(null, SquareActivity.class);
					if (activity != null) {
						activity.refresh();
					}
				}
				EditActivity.this.finish();
			} else if (msg.what == 2) {
				// On failure the activity stays open with the edited values still in the form and
				// in photo, so the user can submit again.
				Utils.showToast(EditActivity.this, R.string.yxt_bad);
			}
		}
	};
}
