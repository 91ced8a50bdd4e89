/*
 * Shows one student's homework with its completion state, grade, parent-check state and attachment
 * list. onCreate lays out the screen from the "homework" intent extra. initData then fetches the
 * full record on a worker thread and posts to handler, which fills the views and sizes the
 * attachment list. For user type 40 the top bar gains a submit action that opens
 * WorkCheckActivity; its result replaces the record's user entries and is passed back as this
 * screen's result. For user type 60, a record not yet checked is reported as checked in the
 * background.
 */
package com.selritia.jxhd.client.yxt.activity.work;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.selritia.jxhd.client.yxt.activity.BaseActivity;
import com.selritia.jxhd.client.yxt.activity.common.TopBar;
import com.selritia.jxhd.client.yxt.datamodel.work.WorkAccessory;
import com.selritia.jxhd.client.yxt.datamodel.work.WorkData;
import com.selritia.jxhd.client.yxt.datamodel.work.WorkToUser;
import com.selritia.jxhd.client.yxt.service.WorkService;
import com.selritia.jxhd.client.yxt.service.user.UserInfoService;
import com.selritia.jxhd.client.yxt.util.Tools;
import com.selritia.jxhd.client.yxt.util.Utils;
import com.selritia.jxhd.client.yxt2.activity.R;

import java.util.ArrayList;

/***
 * 学生作业成绩管理
 * */
public class HomeWorkGradeActivity extends BaseActivity implements
		TopBar.SubmitListener {
	private TopBar topBar;
	private WorkService service = new WorkService();
	/**
	 * First entry of the fetched record's user list; it stays null when that list is empty, which
	 * also skips the check report in handler.
	 */
	private WorkToUser mWorkToUser;
	/**
	 * work is the intent copy, used only for the title and the fetch keys; homework is the fetched
	 * record and stays null until the worker thread sets it.
	 */
	private WorkData work,homework;
	private ArrayList<WorkAccessory> workList;
	private WorkAdapter adapter;
	private ListView listView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		// initView finishes the activity when the intent has no extras, so the fetch is skipped in
		// that case.
		if (!isFinishing())
			initData();
	}

	private void initView() {
		setContentView(R.layout.homework_grade);
		if (getIntent().getExtras() == null) {
			finish();
			return;
		}
		LinearLayout linearLayout = (LinearLayout) findViewById(R.id.linearlayout_homework_parent);
		work = (WorkData) getIntent().getExtras().getSerializable("homework");
		topBar = new TopBar(this, work.getWorkName());
		// Type 40 hides the parent layout and gets the 评分 submit button, which calls TbSubmit.
		if (UserInfoService.currentUserInfo.getUserType()==40) {
			linearLayout.setVisibility(View.GONE);
			topBar.setSubmitListener("评分", this);
		}
	}

	private void initData() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Runs off the main thread; handler reads homework only after message 1 arrives.
				homework = service.getWorkData(
						String.valueOf(work.getWorkId()), work.studentId, true, false);
				handler.sendEmptyMessage(1);
			}
		}).start();
	}

	private void setText(int id, CharSequence text) {
		((TextView) findViewById(id)).setText(text);
	}

	/**
	 * Runs on the main thread. initData posts message 1 only after the worker thread has fetched
	 * homework, so the views are filled from fetched data, never from the intent copy; a failed
	 * fetch (null) leaves them as laid out.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (msg.what == 1 && homework != null) {
				workList = homework.workAccessoryList;
				setText(R.id.tv_subject_name,
						"科目：" + homework.getWorkName());
				setText(R.id.tv_teacher, homework.teacherName + "   "
						+ homework.getStartTime());
				setText(R.id.tv_content, homework.getContent());

				if (homework.workToUserList.size() > 0) {
					mWorkToUser = homework.workToUserList.get(0);
					setText(R.id.tv_complete,
							mWorkToUser.getStateText());
					setText(R.id.tv_grade, ""
							+ mWorkToUser.getGradeText());
					setText(R.id.tv_check,
							mWorkToUser.getParentCheck() ? "已查阅" : "未查阅");
				}

				ImageView iv = (ImageView) findViewById(R.id.iv_subject_name);
				iv.setImageResource(homework.getSubIcon());

				listView = (ListView) findViewById(R.id.listview);
				adapter = new WorkAdapter(HomeWorkGradeActivity.this,
						workList, homework.getWorkId());
				listView.setAdapter(adapter);
				ViewGroup.LayoutParams layoutParams = listView.getLayoutParams();
				// Grows the list's laid-out height per attachment: 200 for file type 2 and 130
				// otherwise. For example, two attachments, one of each kind, add 330. An empty
				// list is set to 100.
				if (workList.size() > 0) {
					for (int i = 0; i < workList.size(); i++) {
						if (workList.get(i).getFileType() == 2) {
							layoutParams.height = layoutParams.height + 200;
						} else {
							layoutParams.height = layoutParams.height + 130;
						}
					}
				} else {
					layoutParams.height = 100;
				}
				listView.setLayoutParams(layoutParams);
				// The views above already show the state text from before this check is sent, and
				// the submit result is not awaited.
				if (UserInfoService.currentUserInfo.getUserType()==60 && mWorkToUser != null && !mWorkToUser.getParentCheck()) {
					Check(mWorkToUser.getTransatctId());
				}

			}
		};
	};

	@Override
	public void TbSubmit() {
		Bundle bundle = new Bundle();
		bundle.putSerializable("homework", homework);
		// Request code 1 is the one matched in onActivityResult.
		Utils.startActivityForResult(this, WorkCheckActivity.class, bundle, 1);
	}

	private void Check(final long transatctId) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				service.submitParentCheck(transatctId);
			}
		}).start();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		try {
			// Only result 11 for request 1, with data and after a successful fetch, updates the
			// record. The updated record is then returned to the caller under the same key and
			// result code.
			if (1 == requestCode && 11 == resultCode && null!=data && null!=homework) {
				homework.workToUserList.clear();
				homework.workToUserList = ((WorkData) data
						.getSerializableExtra("homework")).workToUserList;
				Intent intent = new Intent();
				intent.putExtra("homework", homework);
				setResult(11, intent);
			}
		} catch (Exception ex) {
			Tools.printStackTrace(this, ex);
		}
	}

	@Override
	public void onBackPressed() {
		// Stops and releases the adapter's player when it is still playing, so audio does not go
		// on after leaving.
		if (null != adapter && null != adapter.player
				&& adapter.player.isPlaying()) {
			adapter.player.stop();
			adapter.player.release();
		}
		super.onBackPressed();
	}
}
