/*
 * Loads one member's file record by id on a background thread and shows it in a profile layout.
 * onCreate sets the layout, initControl binds the top bar and views, and initData reads the "ID"
 * extra, shows a progress dialog and starts the loading thread. The thread stores the record and
 * its photo in fields, then messages updateHandler, which fills the views. The mobile number is
 * masked unless one of three viewer conditions holds.
 */
package com.selritia.jxhd.client.yxt.activity.member;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;
import android.widget.TextView;

import com.selritia.jxhd.client.yxt.activity.BaseActivity;
import com.selritia.jxhd.client.yxt.activity.common.TopBar;
import com.selritia.jxhd.client.yxt.datamodel.user.UserFile;
import com.selritia.jxhd.client.yxt.service.MemberService;
import com.selritia.jxhd.client.yxt.service.user.UserInfoService;
import com.selritia.jxhd.client.yxt.util.Utils;
import com.selritia.jxhd.client.yxt2.activity.R;

public class StudentFileViewActivity extends BaseActivity{
	
	/**
	 * Set by the loading thread and read by updateHandler; if service.get returns null, no view is
	 * filled.
	 */
	private UserFile item = null;
	private MemberService service = new MemberService();
	
	/**
	 * Also compared with the current user id and child id to decide whether the mobile number is
	 * shown.
	 */
	private long  id;
	private TextView  tvName;
	private TextView  tvPosition;
	private TextView  tvBirthday;
	private TextView  tvComeFrom;
	private TextView  tvMemo;
	private TextView  tvMobile;
	private TextView  tvEmail;
	private TextView  tvFile;
	private ImageView ivImageUrl;
	Drawable drawable;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.user_studentfile);
		
		// initControl must come before initData, because the handler writes to the views it binds.
		initControl();
		initData();
	}
	
	private void initControl(){
		TopBar topbar = new TopBar(this);
		topbar.bindData();
		tvName 			= (TextView) findViewById(R.id.tv_user_name);
		tvPosition 		= (TextView) findViewById(R.id.tv_user_position);
		tvBirthday 		= (TextView) findViewById(R.id.tv_user_birthday);
		tvComeFrom 		= (TextView) findViewById(R.id.tv_user_comefrom);
		tvMemo 			= (TextView) findViewById(R.id.tv_user_memo);
		tvMobile 		= (TextView) findViewById(R.id.tv_user_mobile);
		tvEmail			= (TextView) findViewById(R.id.tv_user_email);
		ivImageUrl 		= (ImageView)findViewById(R.id.iv_user_imageurl);
		tvFile 			= (TextView) findViewById(R.id.tv_user_file); 
	}
	
	private void initData(){
		// The starting intent must carry extras with a long under "ID", since getExtras returns
		// null when it has none.
		id = getIntent().getExtras().getLong("ID");
		Utils.showProgressDialog(this, R.string.please_wait, R.string.loading_data);
			Thread thread = new Thread(new Runnable() {
				@Override
				public void run() {
					item = service.get(id);
					if(item != null){
						drawable = new BitmapDrawable(Utils.loadBitmapFromImageCache(item.getImageUrl()));
					}
					// The message is sent whether or not a record was found, so the handler always
					// runs once.
					updateHandler.sendEmptyMessage(0);
					Utils.dismissProgressDialog();
	            }
	        });
	        thread.start();
	}
	
	/**
	 * Built with the no-argument constructor on the thread that creates the activity, so
	 * handleMessage runs on that thread's looper.
	 */
	protected Handler updateHandler = new Handler()
    { 
		@Override 
        public void handleMessage(Message msg)
        {
			if (item != null) {
				tvName.setText(item.getName());
				tvPosition.setText(item.getPosition());
				tvBirthday.setText(item.getBirthday());
				tvComeFrom.setText(item.getComeFrom());
				tvMemo.setText(item.getMemo());
				// The real number shows when the user type is 40, or when the viewed id equals the
				// current user or child id; for example, viewing id 7 while the current user is 7
				// shows it.
				if(UserInfoService.currentUserInfo.getUserType() == 40 || UserInfoService.currentUserInfo.getUserId() == id || UserInfoService.getCurrentChildrenId() == id){
					tvMobile.setText(item.getMobile());
				}
				else{
					tvMobile.setText("***********");
				}
				tvEmail.setText(item.getEmail());
				// The layout's own image stays when no photo was built.
				if(drawable != null){
					ivImageUrl.setImageDrawable(drawable); 
				}
				tvFile.setText(item.getFile());
			}
        }
    };
	
}
