/*
 * Shows the videos of one category in a grid and opens UploadActivity to add more. The category id
 * and name come from the extras under "Id" and "CategoryName" and are passed on to the upload
 * screen under "ID". A RESULT_OK reply to request code 1 reloads the grid.
 */
package com.selritia.jxhd.client.yxt.activity.video;

import android.content.Intent;
import android.os.Bundle;
import android.widget.GridView;

import com.selritia.jxhd.client.yxt.activity.BaseActivity;
import com.selritia.jxhd.client.yxt.activity.common.TopBar;
import com.selritia.jxhd.client.yxt.util.Utils;
import com.selritia.jxhd.client.yxt.util.ui.GridViewHelper;
import com.selritia.jxhd.client.yxt.util.ui.NLGrid;
import com.selritia.jxhd.client.yxt2.activity.R;

/**
 * 功能说明：视频管理主Activity
 */
public class VideoActivity extends BaseActivity implements TopBar.SubmitListener {

	private GridViewHelper gridViewHelper;
	private TopBar mTopBar;
	private long categoryId;
	private String categoryName;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		initWidget();
	}

	private void initView() {
		setContentView(R.layout.video);
		// 实例化TopBar
		mTopBar = new TopBar(this, "视频分享");
		mTopBar.setSubmitListener(this);
	}

	private void initWidget() {
		Bundle bundle = this.getIntent().getExtras();
		// getExtras is not null-checked, so this activity needs a bundle from its caller, as
		// VideoMainActivity supplies.
		categoryId = bundle.getLong("Id");
		categoryName = bundle.getString("CategoryName");

		GridView gridView = (NLGrid) findViewById(R.id.video_gridview);
		gridViewHelper = new VideoGridViewListener(this, gridView, categoryId).getGridViewHelper(null);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// UploadActivity sets RESULT_OK only after a successful upload, so a cancelled or failed
		// upload leaves the grid as it is.
		if (1 == requestCode && resultCode == RESULT_OK) {
			if (gridViewHelper != null) {
				gridViewHelper.refresh();
			}
		}
	}

	@Override
	protected void onDestroy() {
		if (gridViewHelper != null) {
			gridViewHelper = null;
		}
		super.onDestroy();
	}

	public void TbSubmit() {
		Bundle bundle = new Bundle();
		bundle.putLong("ID", categoryId);
		bundle.putString("CategoryName", categoryName);
		Utils.startActivityForResult(this, UploadActivity.class, bundle, 1);
	}

}
