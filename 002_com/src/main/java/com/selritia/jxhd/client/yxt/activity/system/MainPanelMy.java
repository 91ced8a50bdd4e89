/*
 * Builds a user panel inside an already-inflated view: it looks up child views through that view,
 * shows the current user's avatar and name, and sends taps on the panel's rows and avatar to other
 * screens. The constructor points every click listener at this one object and then calls initView,
 * so UserInfoService.currentUserInfo must be set before the panel is created. onClick picks its
 * action from the id of the tapped view.
 */
package com.selritia.jxhd.client.yxt.activity.system;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.selritia.jxhd.client.yxt.activity.album.AlbumActivity;
import com.selritia.jxhd.client.yxt.activity.album.AsyncImageLoader;
import com.selritia.jxhd.client.yxt.activity.album.TouchImageActivity;
import com.selritia.jxhd.client.yxt.activity.app.Global;
import com.selritia.jxhd.client.yxt.activity.calendar.CurriculumMainActivity;
import com.selritia.jxhd.client.yxt.activity.calendar.CurriculumTeacherActivity;
import com.selritia.jxhd.client.yxt.datamodel.user.UserInfo;
import com.selritia.jxhd.client.yxt.service.user.UserInfoService;
import com.selritia.jxhd.client.yxt.util.SystemUtils;
import com.selritia.jxhd.client.yxt.util.Utils;
import com.selritia.jxhd.client.yxt.util.ui.NLCircleImageView;
import com.selritia.jxhd.client.yxt2.activity.R;

/**
 * One instance serves as the click listener for all six rows and the avatar, and tells them apart
 * by view id.
 */
public class MainPanelMy implements OnClickListener {
	/**
	 * Root of the panel; every lookup in findViewById goes through it.
	 */
	public View contentView;
	private Activity activity;
	private SystemUtils mSystemUtils;
	private TextView userName;
	private NLCircleImageView ivFace;
	/**
	 * Snapshot of the current user taken in initView, which the avatar tap reads later.
	 */
	private UserInfo mUserInfo;

	public MainPanelMy(Activity activity, View view) {
		this.activity = activity;
		contentView = view;

		// Kept for the logout dialog that the switch row opens.
		mSystemUtils = new SystemUtils(activity);

		ivFace = (NLCircleImageView) findViewById(R.id.face);
		userName = (TextView) findViewById(R.id.tv_userName);
		// The command-log row is made visible only when Global.isAlpha() is true; otherwise it
		// keeps the visibility set in the layout.
		if (Global.isAlpha())
			findViewById(R.id.ll_cmd_log_main).setVisibility(View.VISIBLE);
		findViewById(R.id.ll_info).setOnClickListener(this);
		findViewById(R.id.ll_curriculum).setOnClickListener(this);
		findViewById(R.id.ll_cmd_log).setOnClickListener(this);
		findViewById(R.id.ll_class_album).setOnClickListener(this);
		findViewById(R.id.ll_switch).setOnClickListener(this);
		findViewById(R.id.ll_more).setOnClickListener(this);

		// Runs last because it needs ivFace and userName from the lookups above.
		initView();
	}

	public void initView() {
		// currentUserInfo is dereferenced right after this, so it must be non-null; call initView
		// again to show a changed user.
		mUserInfo = UserInfoService.currentUserInfo;
		ivFace.setBorderColor(Color.WHITE);
		AsyncImageLoader.loadDrawable(ivFace, mUserInfo.getPhotoUrl());
		ivFace.setOnClickListener(this);
		// For teachers the title is appended straight after the name with no separator.
		if (UserInfoService.isTeacher())
			userName.setText(mUserInfo.getUsername() + mUserInfo.userTitle);
		else
			userName.setText(mUserInfo.getUsername());
	}

	/**
	 * Scoped to contentView rather than the activity, so ids resolve only inside this panel.
	 */
	public View findViewById(int id) {
		return contentView.findViewById(id);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.ll_info) {
			// Started for a result with request code 1, so the hosting activity is told when it
			// returns.
			Utils.startActivityForResult(activity, PersonImageActivity.class, 1);
		} else if (v.getId() == R.id.ll_curriculum) {
			// Teachers and other users get different curriculum screens.
			if (UserInfoService.isTeacher())
				Utils.startActivity(activity, CurriculumTeacherActivity.class);
			else
				Utils.startActivity(activity, CurriculumMainActivity.class);
		} else if (v.getId() == R.id.ll_cmd_log) {
			Utils.startActivity(activity, RequestLogActivity.class);
		} else if (v.getId() == R.id.ll_class_album) {
			Utils.startActivity(activity, AlbumActivity.class);
		} else if (v.getId() == R.id.ll_switch) {
			mSystemUtils.logoutDialog();
		} else if (v.getId() == R.id.ll_more) {
			Utils.startActivity(activity, MoreActivity.class);
		} else if (v.getId() == R.id.face) {
			// Only the photo URL is passed to the image viewer, under the key "imageUrl".
			if (mUserInfo != null) {
				Bundle bundle = new Bundle();
				bundle.putString("imageUrl", mUserInfo.getPhotoUrl());
				Utils.startActivity(activity, TouchImageActivity.class, bundle);
			}
		}
	}
}
