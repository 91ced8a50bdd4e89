/*
 * Collects a name and description for a new video category and saves it through VideoService when
 * the top-bar button is pressed. On success it finishes with result code 11, which
 * VideoMainActivity checks for before showing and reloading the personal category list. On failure
 * it shows a toast and stays open.
 */
package com.selritia.jxhd.client.yxt.activity.video;

import android.os.Bundle;
import android.widget.EditText;

import com.selritia.jxhd.client.yxt.activity.BaseActivity;
import com.selritia.jxhd.client.yxt.activity.app.MyApp;
import com.selritia.jxhd.client.yxt.activity.common.TopBar;
import com.selritia.jxhd.client.yxt.datamodel.video.VideoCategory;
import com.selritia.jxhd.client.yxt.service.VideoService;
import com.selritia.jxhd.client.yxt.util.Utils;
import com.selritia.jxhd.client.yxt2.activity.R;

/**
 * 功能说明：视频分类添加Activity
 */
public class VideoCategoryAddActivity extends BaseActivity implements TopBar.SubmitListener {
	private VideoService service = new VideoService();
	private EditText etCategoryName;
	private EditText etCategoryDescn;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		initWidget();
	}

	private void initView() {
		setContentView(R.layout.video_category_add);
		TopBar topbar = new TopBar(this);
		topbar.setSubmitListener("添加", this);
		topbar.bindData();
	}

	private void initWidget() {
		etCategoryName = (EditText) findViewById(R.id.et_video_categoryname);
		etCategoryDescn = (EditText) findViewById(R.id.et_video_categorydescn);
	}

	@Override
	public void TbSubmit() {
		final String categoryName = etCategoryName.getEditableText().toString().trim();
		final String categoryDescn = etCategoryDescn.getEditableText().toString().trim();
		// Both fields are trimmed and required; a blank in either stops the save with a prompt.
		if (categoryName.equals("") || categoryDescn.equals("")) {
			Utils.showToast(VideoCategoryAddActivity.this, getString(R.string.please_fill_in));
		} else {

			VideoCategory obj = new VideoCategory();
			obj.setName(categoryName);
			obj.setDescn(categoryDescn);
			// The save runs on the calling main thread, and only its boolean result decides
			// between closing and the failure toast.
			if (service.update(obj)) {
				setResult(11);
				finish();
			}
			else {
				MyApp.toastMakeTextLong("操作失败，请重新操作！");
			}
		}
	}
}
