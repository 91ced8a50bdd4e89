/*
 * Loads one teacher's file record by id on a background thread and shows it, university included,
 * in a profile layout. onCreate sets the layout, initControl binds the top bar and views, and
 * initData reads the "ID" extra, shows a progress dialog and starts the thread. The thread stores
 * the record and photo in fields, then messages updateHandler, which writes them into the views.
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
import com.selritia.jxhd.client.yxt.util.Utils;
import com.selritia.jxhd.client.yxt2.activity.R;

public class TeacherFileViewActivity extends BaseActivity{
	
	/**
	 * Set by the loading thread and read by updateHandler; stays null when service.get finds
	 * nothing, and then no view is filled.
	 */
	private UserFile item = null;
	private MemberService service = new MemberService();
	
	private long  id;
	private TextView  tvName;
	private TextView  tvPosition;
	private TextView  tvBirthday;
	private TextView  tvComeFrom;
	private TextView  tvUniversity;
	private TextView  tvMemo;
	private TextView  tvMobile;
	private TextView  tvEmail;
	private TextView  tvFile;
	private ImageView ivImageUrl;
	Drawable drawable;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.user_teacherfile);
		
		// Views must be bound before initData starts the thread whose message fills them.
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
		tvUniversity 	= (TextView) findViewById(R.id.tv_user_university);
		tvMemo 			= (TextView) findViewById(R.id.tv_user_memo);
		tvMobile 		= (TextView) findViewById(R.id.tv_user_mobile);
		tvEmail			= (TextView) findViewById(R.id.tv_user_email);
		ivImageUrl 		= (ImageView)findViewById(R.id.iv_user_imageurl);
		tvFile 			= (TextView) findViewById(R.id.tv_user_file); 
	}
	
	private void initData(){
		// Requires a long extra under "ID", because getExtras returns null when the intent carries
		// no extras.
		id = getIntent().getExtras().getLong("ID");
		Utils.showProgressDialog(this, R.string.please_wait, R.string.loading_data);
			Thread thread = new Thread(new Runnable() {
				@Override
				public void run() {
					item = service.get(id);
					if(item != null){
						// Built only for a found record, so drawable stays null otherwise.
						drawable = new BitmapDrawable(Utils.loadBitmapFromImageCache(item.getImageUrl()));
					}
					// Sent even when no record was found, so the handler always runs once.
					updateHandler.sendEmptyMessage(0);
					Utils.dismissProgressDialog();
	            }
	        });
	        thread.start();
	}
	
	/**
	 * The no-argument constructor binds this handler to the looper of the thread that creates the
	 * activity.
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
				tvUniversity.setText(item.getUniversity());
				tvMemo.setText(item.getMemo());
				// Unlike the student view, the stored mobile number is shown to every viewer.
				tvMobile.setText(item.getMobile());
				tvEmail.setText(item.getEmail());
				if(drawable != null){
					ivImageUrl.setImageDrawable(drawable); 
				}
				tvFile.setText(item.getFile());
			}
        }
    };
	
}
