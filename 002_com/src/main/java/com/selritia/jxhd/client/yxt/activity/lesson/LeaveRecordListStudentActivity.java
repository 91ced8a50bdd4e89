/*
 * Lets the user pick a student of the current class to add a leave record for. initData loads the
 * members on a background thread and reports to the Handler with what 1 when the result is not
 * null, or with what 0 on a null result or an exception. On what 1 the handler sets the GridView
 * adapter and click listener on the main thread. Tapping a student opens the add screen with
 * request code 1. A result of 11 from that screen is passed on as this activity's own result, so
 * the leave list that started it refreshes.
 */
package com.selritia.jxhd.client.yxt.activity.lesson;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.selritia.jxhd.client.yxt.activity.BaseActivity;
import com.selritia.jxhd.client.yxt.activity.common.TopBar;
import com.selritia.jxhd.client.yxt.datamodel.PageData;
import com.selritia.jxhd.client.yxt.datamodel.member.Member;
import com.selritia.jxhd.client.yxt.service.MemberService;
import com.selritia.jxhd.client.yxt.service.user.UserInfoService;
import com.selritia.jxhd.client.yxt.util.Utils;
import com.selritia.jxhd.client.yxt2.activity.R;

import java.lang.ref.SoftReference;
import java.util.Map;

/**
 * 选择学生以添加请假记录
 *
 */
public class LeaveRecordListStudentActivity extends  BaseActivity{

	Activity activity = this;
	MemberService memberService = new MemberService();
	private GridView gvStudent;
	/**
	 * Written by the loader thread and read by the handler and the click listener. The message is
	 * sent only after the assignment.
	 */
	private PageData items;
	private Map<String, SoftReference<Bitmap>> imageCache = Utils.getImageCacheInstance();
	
	
	/**
	 * Created during field setup on the activity's thread, so handleMessage runs there and may
	 * touch views.
	 */
	private Handler handler = new Handler(){
		
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 0:
				Utils.dismissProgressDialog();
				Utils.showToast(activity, "数据加载失败，请重试");
				break;
			case 1:
					// items is not null here, because the loader sends what 1 only after checking
					// it.
					gvStudent.setAdapter(new StudentAdapter(items));
					gvStudent.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	
						public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
							
							Bundle bundle = new Bundle();
							Member member = (Member)items.getList().get(position);
							// The image is cleared on the member object in items itself, so the
							// grid's own data loses it too.
							member.setImage(null);
							bundle.putSerializable("student", member);
							bundle.putLong("classId", UserInfoService.CurrentClassId);//要传递给编辑界面
							Utils.startActivityForResult(activity, LeaveRecordAddActivity.class,bundle,1);
							
						}
					});
				Utils.dismissProgressDialog();
				break;
			default:
				break;
			}
		}
	};
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		initView();
		initData();
		
	}
	
	private void initView(){
		setContentView(R.layout.lesson_leave_list_student);
		new TopBar(this, "课堂考评");
		gvStudent = (GridView) findViewById(R.id.gv_student_4leaverecord);
	}
	
	private void initData() {
		Utils.showProgressDialog(activity);
		new Thread(new Runnable() {
			public void run() {
				try {
					items = memberService.getList(1000, 1, UserInfoService.CurrentClassId, 50);
					// A null result is treated as a failure, the same as an exception, and the
					// user is told to retry.
					if (items != null) {
						handler.sendEmptyMessage(1);
					} else {
						handler.sendEmptyMessage(0);
					}
				} catch (Exception e) {
					Log.e("LeaveRecordListStudentActivity", e.getMessage(), e);
					handler.sendEmptyMessage(0);
				}
			}
		}).start();
	}
	
	class StudentAdapter extends BaseAdapter{

		private PageData items;
		
		public StudentAdapter(PageData items) {
			super();
			this.items = items;
		}

		
		public int getCount() {
			// Returns 0 when either the page data or its list is null, so the grid shows nothing
			// and does not fail.
			return items == null || items.getList()== null? 0 : items.getList().size();}

		
		public Object getItem(int position) {
			return items.getList().get(position);
		}

		
		public long getItemId(int position) {
			return position;
		}

		
		public View getView(int position, View convertView, ViewGroup parent) {
			StuViewHolder holder = null;
			// A new cell inflates its layout and finds its views once. A recycled cell reuses the
			// holder stored in its tag.
			if(convertView == null){
				holder = new StuViewHolder();
				convertView = View.inflate(activity, R.layout.lesson_stu_gridview_item1, null);
				holder.tvStuName = (TextView)convertView.findViewById(R.id.studentName);
				holder.ivStuAvatar = (ImageView)convertView.findViewById(R.id.image);
			}else{
				holder = (StuViewHolder)convertView.getTag();
			}
			
			// Clearing first stops a recycled cell from keeping another student's name or avatar.
			resetViewHolder(holder);
			
			convertView.setTag(holder);
			
			Member stuItem = (Member)items.getList().get(position);
			holder.tvStuName.setText(stuItem.getUsername());
			holder.ivStuAvatar.setImageBitmap(Utils.loadBitmapFromImageCacheRoundCorner(stuItem.getImgUrl(), imageCache));
			
			return convertView;
		}
		
		public void resetViewHolder(StuViewHolder view){
			view.tvStuName.setText(null);
			view.ivStuAvatar.setImageBitmap(null);
		}

		class StuViewHolder{
			TextView tvStuName;
			ImageView ivStuAvatar;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Result 11 is only recorded here. This activity stays open, and the leave list refreshes
		// when it later returns.
		if(requestCode == 1 && resultCode == 11){
			setResult(11);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	protected void onDestroy() {
		// Cleared before super.onDestroy, matching the list screen.
		Utils.clearImageCache(imageCache);
		super.onDestroy();
	}

}
