/*
 * Lets the user pick several students of one lesson from a grid, then record attendance or
 * performance for the whole selection. onCreate reads the LessonTime extra and loads the student
 * page on a worker thread. The handler then installs the adapter and a tap listener that adds
 * students to resultList or removes them. The two add buttons build a shared Bundle and open a
 * dialog. Three attendance choices call updateAttendance once per selected student, while every
 * other choice opens AttendanceAddActivity or PerformanceAddActivity with that bundle. resultList
 * is the single record of the selection, read by the adapter, the tap listener and both buttons.
 */
package com.selritia.jxhd.client.yxt.activity.lesson;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selritia.jxhd.client.yxt.activity.BaseActivity;
import com.selritia.jxhd.client.yxt.activity.common.TopBar;
import com.selritia.jxhd.client.yxt.activity.app.Global;
import com.selritia.jxhd.client.yxt.datamodel.PageData;
import com.selritia.jxhd.client.yxt.datamodel.lesson.LessionStudent;
import com.selritia.jxhd.client.yxt.datamodel.lesson.LessonTime;
import com.selritia.jxhd.client.yxt.service.LessonService;
import com.selritia.jxhd.client.yxt.service.user.UserInfoService;
import com.selritia.jxhd.client.yxt.util.Tools;
import com.selritia.jxhd.client.yxt.util.Utils;
import com.selritia.jxhd.client.yxt2.activity.R;

import java.io.Serializable;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 课堂考勤多选
 *
 */
public class LessonStudentSelectActivity extends BaseActivity implements
		TopBar.SubmitListener {

	private Activity activity = this;
	private GridView gvStudent;
	private PageData items;
	private Button bt_kq_add;
	private Button bt_bx_add;
	private StudentAdapter stuAdapter;
	private LessonTime parentItem;
	/**
	 * Cache object returned by Utils; every avatar bitmap in getView is loaded through it, and
	 * onDestroy clears it.
	 */
	private Map<String, SoftReference<Bitmap>> imageCache = Utils
			.getImageCacheInstance();
	private LessonService service = new LessonService();
	// 学生对象
	private final List<LessionStudent> resultList = new ArrayList<LessionStudent>();
	// 用户登陆id
	private long userid;

	// 班级id
	private long classid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// UserInfoService.currentUserInfo must already be set when this screen opens, or this line
		// throws; the id is later passed to updateAttendance as the recording user.
		userid = UserInfoService.currentUserInfo.getUserId(); // 记录用户登陆id
		initView();
		// initData runs before initWidget, but its result arrives as a handler message on the main
		// thread, which cannot be handled until onCreate returns, so gvStudent is assigned by the
		// time case 1 uses it.
		initData();
		initWidget();
	}

	private void initView() {
		setContentView(R.layout.lesson_student_select);

		TopBar topBar = new TopBar(this, "课堂考评");
		// Tapping the top bar's submit entry calls TbSubmit on this activity.
		topBar.setSubmitListener("考评记录", LessonStudentSelectActivity.this);
		topBar.bindData();
	}

	private void initWidget() {
		bt_kq_add = (Button) findViewById(R.id.ib_add_kq);
		bt_bx_add = (Button) findViewById(R.id.ib_add_bx);
		gvStudent = (GridView) findViewById(R.id.gv_student);
		bt_kq_add.setOnClickListener(clickListener);
		bt_bx_add.setOnClickListener(clickListener);

	}

	private void initData() {
		// The intent must carry a serializable "lessonTime" extra; with no extras at all
		// getExtras() returns null and this line throws.
		parentItem = (LessonTime) LessonStudentSelectActivity.this.getIntent()
				.getExtras().getSerializable("lessonTime");
		classid = parentItem.getClassId();
		Utils.showProgressDialog(activity, "请稍等", "数据加载中");
		// The fetch runs off the main thread; it sends message 1 for a non-null page, and message
		// 0 when the page is null or any exception is thrown.
		new Thread(new Runnable() {
			public void run() {
				try {
					items = service.getLessionStudentList(
							parentItem.getId(), parentItem.getStartTime(),
							classid);
					if (items != null) {
						handler.sendEmptyMessage(1);
					} else {
						handler.sendEmptyMessage(0);
					}
				} catch (Exception e) {
					Log.e("LessonStudentSelectActivity", e.getMessage(), e);
					handler.sendEmptyMessage(0);
				}
			}
		}).start();
	}

	/**
	 * Created during construction on the main thread, so it binds to that thread's looper and
	 * handleMessage can touch views directly.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// On failure only the dialog and a toast are shown; the grid keeps no adapter and
			// stays empty.
			case 0:
				Utils.dismissProgressDialog();
				Utils.showToast(activity, "数据加载失败，请重试");
				break;
			case 1:
				// 加载数据
				stuAdapter = new StudentAdapter(items);
				gvStudent.setAdapter(stuAdapter);
				// 单击事件
				gvStudent.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// The tag is the holder that getView stores on every cell, so the frame
						// can be toggled in place without waiting for a redraw.
						ViewHolder vh = (ViewHolder) view.getTag();
						LessionStudent stuItem = (LessionStudent) items
								.getList().get(position);
						// The frame's visibility decides the toggle. Because getView draws the
						// frame from resultList, the view and the list stay in step after
						// scrolling.
						if (vh.ivFrame.getVisibility() == View.GONE) {
							vh.ivFrame.setVisibility(View.VISIBLE);
							resultList.add(stuItem);
						} else {
							vh.ivFrame.setVisibility(View.GONE);
							// The same object taken from items is added and removed here, and
							// getView's contains check sees the same objects, so a second tap
							// finds the entry that the first tap added.
							resultList.remove(stuItem);
						}
					}

				});
				Utils.dismissProgressDialog();
				break;
			}
		}
	};

	@Override
	protected void onDestroy() {
		// Clearing the cache before super.onDestroy releases the avatar bitmaps held for this
		// grid.
		Utils.clearImageCache(imageCache);
		super.onDestroy();
	}

	@Override
	public void TbSubmit() {
		Bundle bundle = new Bundle();
		bundle.putSerializable("lessonTimeInfo", parentItem);
		bundle.putInt("requestType", 2);
		bundle.putLong("classid", classid);
		Utils.startActivity(activity,
				LessonRecordActivity.class, bundle);
	}
	
	class StudentAdapter extends BaseAdapter {
		private PageData items;
		ViewHolder holder = null;
		/**
		 * A single holder field is reused across getView calls; it only points at the holder of
		 * the cell being bound.
		 */
		Boolean[] isChecked;

		public StudentAdapter(PageData items) {
			super();
			this.items = items;
		}

		@Override
		public int getCount() {
			// A null page or a null list yields a count of 0, so the grid shows nothing rather
			// than failing.
			if (items != null && items.getList() != null) {
				return items.getList().size();
			}
			return 0;
		}

		@Override
		public Object getItem(int position) {
			return items.getList().get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(activity,
						R.layout.lesson_student_select_list_item, null);

				holder.tvStuName = (TextView) convertView
						.findViewById(R.id.studentName);
				holder.ivStuAvatar = (ImageView) convertView
						.findViewById(R.id.image);
				holder.ivFrame = (ImageView) convertView
						.findViewById(R.id.frame);

			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// A recycled cell still shows the previous student's name, avatar and frame, so it is
			// cleared before being bound again.
			resetViewHolder(holder);

			LessionStudent stuItem = (LessionStudent) items.getList().get(
					position);
			// Selection is drawn from resultList, not from the cell, so a recycled cell never
			// inherits another student's frame.
			if (resultList.contains(stuItem)) {
				holder.ivFrame.setVisibility(View.VISIBLE);
			} else {
				holder.ivFrame.setVisibility(View.GONE);
			}

			holder.tvStuName.setText(stuItem.getStuName());
			Bitmap bitmap = Utils.loadBitmapFromImageCacheRoundCorner(
					stuItem.getStuImageUrl(), imageCache);
			holder.ivStuAvatar.setImageBitmap(bitmap);

			convertView.setTag(holder);
			return convertView;
		}

	}

	class ViewHolder {
		TextView tvStuName;
		ImageView ivStuAvatar;
		ImageView ivFrame;
	}

	/**
	 * Blanks the name and avatar and hides the frame, leaving the holder ready to bind another
	 * student.
	 */
	public void resetViewHolder(ViewHolder view) {
		view.tvStuName.setText(null);
		view.ivStuAvatar.setImageBitmap(null);
		view.ivFrame.setVisibility(View.GONE);
	}
	
	/**
	 * Evaluated once, when the activity is constructed, and passed as both time arguments to each
	 * updateAttendance call. For example, a screen opened at 08:00 and used at 08:30 records
	 * 08:00.
	 */
	String lateTime = Tools.getServerTime("yyyy-MM-dd HH:mm:ss", true);
	View.OnClickListener clickListener = new View.OnClickListener() {

		public void onClick(View v) {
			// A fresh bundle is built on each button tap and shared by every choice in that
			// dialog; each choice writes its own kqName before use.
			final Bundle bundle = new Bundle();
			bundle.putLong("classId", classid);
			bundle.putSerializable("lessonTimeInfo", parentItem);
			// "studentInfo" is only put when the selection is non-empty, but "studentNum" is
			// always put; the cast works because ArrayList implements Serializable.
			if(resultList != null && resultList.size() > 0)
				bundle.putSerializable("studentInfo", (Serializable) resultList);
			bundle.putInt("studentNum", resultList.size());
			switch (v.getId()) {
			case R.id.ib_add_kq:// 添加考勤信息
				// With nothing selected, only a toast appears and no dialog opens.
				if (resultList.size() == 0) {
					Utils.showToast(activity, "请先选择学生");
				} else {
					LayoutInflater inflater = getLayoutInflater();
					final View layout = inflater.inflate(R.layout.layout_kq,
							null);
					final AlertDialog myDialog = new AlertDialog.Builder(
							activity).create();
					// The custom layout is set after show(), so it replaces the dialog's own
					// content instead of being replaced when the dialog is first shown.
					myDialog.show();
					myDialog.getWindow().setContentView(layout);
					TextView kq_num = (TextView) layout.findViewById(R.id.kq_num);
					// Sets the label's layout or the checkbox visibility before the count text is
					// filled in; see showSendMsgForLesson.
					showSendMsgForLesson(myDialog, kq_num);
					kq_num.setText("共" + resultList.size()+"人");
					Button kq_cd = (Button) layout.findViewById(R.id.kq_cd);
					Button kq_zt = (Button) layout.findViewById(R.id.kq_zt);
					Button kq_kk = (Button) layout.findViewById(R.id.kq_kk);
					Button kq_qt = (Button) layout.findViewById(R.id.kq_qt);
					kq_cd.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							bundle.putInt("kqName", 2);
							// One service call and one toast per selected student, so n students
							// give n toasts; the calls run on a worker thread and the dialog
							// closes at once, whether or not any call fails.
							final List<LessionStudent> students = new ArrayList<LessionStudent>(resultList);
							new Thread(new Runnable() {
								public void run() {
									for (int i = 0; i < students.size(); i++) {
										LessionStudent lessonStudent = students.get(i);
										long stuId = lessonStudent.getStuId();
										lessonStudent.getStuName();
										// Arguments in order: 0, the student id, the class id, the
										// lesson id and start time, lateTime twice, the code 2
										// (the same value as kqName above), the user id, the fixed
										// label text, and the dialog's send flag.
										boolean result = service.updateAttendance(0, stuId, classid, parentItem.getId(),
												parentItem.getStartTime(), lateTime, lateTime, 2, userid, "迟到", getIsSendMessage(myDialog));
										if(result)
											Utils.showToast(activity, "添加成功");
										else
											Utils.showToast(activity, "添加失败，请重试");
									}
								}
							}).start();
							myDialog.cancel();
						}
					});

					kq_zt.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							bundle.putInt("kqName", 4);
							// Same flow as the branch above, with the code 4 and its own label.
							final List<LessionStudent> students = new ArrayList<LessionStudent>(resultList);
							new Thread(new Runnable() {
								public void run() {
									for (int i = 0; i < students.size(); i++) {
										LessionStudent lessonStudent = students.get(i);
										long stuId = lessonStudent.getStuId();
										boolean result = service.updateAttendance(0, stuId, classid, parentItem.getId(),
												parentItem.getStartTime(), lateTime, lateTime, 4, userid, "早退", getIsSendMessage(myDialog));
										if(result)
											Utils.showToast(activity, "添加成功");
										else
											Utils.showToast(activity, "添加失败，请重试");
									}
								}
							}).start();
							myDialog.cancel();
						}
					});

					kq_kk.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							bundle.putInt("kqName", 8);
							// Same flow again, with the code 8 and its own label.
							final List<LessionStudent> students = new ArrayList<LessionStudent>(resultList);
							new Thread(new Runnable() {
								public void run() {
									for (int i = 0; i < students.size(); i++) {
										LessionStudent lessonStudent = students.get(i);
										long stuId = lessonStudent.getStuId();
										boolean result = service.updateAttendance(0, stuId, classid, parentItem.getId(),
												parentItem.getStartTime(), lateTime, lateTime, 8, userid, "旷课", getIsSendMessage(myDialog));
										if(result)
											Utils.showToast(activity, "添加成功");
										else
											Utils.showToast(activity, "添加失败，请重试");
									}
								}
							}).start();
							myDialog.cancel();
						}
					});

					kq_qt.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// Unlike the three branches above, this choice records nothing here:
							// it hands the bundle and the send flag to AttendanceAddActivity,
							// reading the flag before the dialog is cancelled.
							bundle.putInt("kqName", 512);
							bundle.putBoolean("isSendMessage", getIsSendMessage(myDialog));
							Utils.startActivity(activity,
									AttendanceAddActivity.class, bundle);
							myDialog.cancel();
						}
					});
				}
				break;
			case R.id.ib_add_bx:// 添加表现信息
				if (resultList.size() == 0) {
					Utils.showToast(activity, "请先选择学生");
				} else {
					// The performance dialog has seven choices; each one only sets a different
					// kqName (1 to 6, or 9) before opening PerformanceAddActivity.
					LayoutInflater inflater1 = getLayoutInflater();
					final View layout_bx = inflater1.inflate(R.layout.layout_bx,
							null);
					final AlertDialog myDialog1 = new AlertDialog.Builder(
							activity).create();
					myDialog1.show();
					myDialog1.getWindow().setContentView(layout_bx);
					TextView bNum = (TextView)layout_bx.findViewById(R.id.num);
					// Same count-label and checkbox handling as the attendance dialog.
					showSendMsgForLesson(myDialog1, bNum);
					bNum.setText("共"+resultList.size()+"人");
					Button b1 = (Button) layout_bx.findViewById(R.id.bx);
					Button b2 = (Button) layout_bx.findViewById(R.id.pp);
					Button b3 = (Button) layout_bx.findViewById(R.id.jl);
					Button b4 = (Button) layout_bx.findViewById(R.id.cf);
					Button b5 = (Button) layout_bx.findViewById(R.id.kf);
					Button b6 = (Button) layout_bx.findViewById(R.id.pj);
					Button b7 = (Button) layout_bx.findViewById(R.id.qt);

					b1.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							bundle.putInt("kqName", 1);
							bundle.putBoolean("isSendMessage", getIsSendMessage(myDialog1));
							Utils.startActivity(activity,
									PerformanceAddActivity.class, bundle);

							myDialog1.cancel();
						}
					});
					b2.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							bundle.putInt("kqName", 2);
							bundle.putBoolean("isSendMessage", getIsSendMessage(myDialog1));
							Utils.startActivity(activity,
									PerformanceAddActivity.class, bundle);

							myDialog1.cancel();
						}
					});
					b3.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							bundle.putInt("kqName", 3);
							bundle.putBoolean("isSendMessage", getIsSendMessage(myDialog1));
							Utils.startActivity(activity,
									PerformanceAddActivity.class, bundle);

							myDialog1.cancel();
						}
					});
					b4.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							bundle.putInt("kqName", 4);
							bundle.putBoolean("isSendMessage", getIsSendMessage(myDialog1));
							Utils.startActivity(activity,
									PerformanceAddActivity.class, bundle);

							myDialog1.cancel();
						}
					});
					b5.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							bundle.putInt("kqName", 5);
							bundle.putBoolean("isSendMessage", getIsSendMessage(myDialog1));
							Utils.startActivity(activity,
									PerformanceAddActivity.class, bundle);

							myDialog1.cancel();
						}
					});
					b6.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							bundle.putInt("kqName", 6);
							bundle.putBoolean("isSendMessage", getIsSendMessage(myDialog1));
							Utils.startActivity(activity,
									PerformanceAddActivity.class, bundle);

							myDialog1.cancel();
						}
					});
					b7.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							bundle.putInt("kqName", 9);
							bundle.putBoolean("isSendMessage", getIsSendMessage(myDialog1));
							Utils.startActivity(activity,
									PerformanceAddActivity.class, bundle);

							myDialog1.cancel();
						}
					});
				}
				break;
			}
		}

	};
	
	/**
	 * Returns false when the dialog's layout has no lesson_is_sendMsg checkbox; otherwise returns
	 * the checkbox's current state.
	 */
	private boolean getIsSendMessage(AlertDialog dialog){
		return dialog.findViewById(R.id.lesson_is_sendMsg) == null? false :((CheckBox)dialog.findViewById(R.id.lesson_is_sendMsg)).isChecked();
	}
	private void showSendMsgForLesson(AlertDialog dialog, TextView tv){
		RelativeLayout.LayoutParams lp=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.CENTER_IN_PARENT);
		
		// When Global.appName does not contain that substring, the count label is centered and the
		// checkbox is left as its layout defines it. Otherwise the checkbox, if present, is made
		// visible and the label keeps its own layout.
		if(Global.appName.indexOf("四川") == -1){
			tv.setLayoutParams(lp);
		}else{
			if(dialog.findViewById(R.id.lesson_is_sendMsg) != null)
				dialog.findViewById(R.id.lesson_is_sendMsg).setVisibility(View.VISIBLE);
		}
	}
	
}
