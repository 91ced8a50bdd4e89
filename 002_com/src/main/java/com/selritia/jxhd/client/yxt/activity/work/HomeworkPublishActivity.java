/*
 * Screen where a teacher composes homework from typed text, voice clips recorded while a button is
 * held, and pictures, then submits it for one subject and class. Typed text moves from the input
 * box into a header row of the list, while clips and pictures become WorkAccessory entries in
 * dataList, shown by the adapter. Recording passes through onTouch, a timer runnable that polls
 * the volume every 200 ms and posts to a UI handler, and endRecording, all sharing RECORD_STATE.
 * The class comes back from HomeworkSelectClassActivity (request 200, result 201), and the subject
 * comes from an NLChoiceDialog whose pick can chain into class selection. Submit validates the
 * inputs, then builds a WorkData on a worker thread and sends it through WorkService.addHomework.
 */
package com.selritia.jxhd.client.yxt.activity.work;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.selritia.jxhd.client.yxt.activity.BaseActivity;
import com.selritia.jxhd.client.yxt.activity.app.MyApp;
import com.selritia.jxhd.client.yxt.activity.common.TopBar;
import com.selritia.jxhd.client.yxt.datamodel.user.Subject;
import com.selritia.jxhd.client.yxt.datamodel.work.WorkAccessory;
import com.selritia.jxhd.client.yxt.datamodel.work.WorkData;
import com.selritia.jxhd.client.yxt.service.WorkService;
import com.selritia.jxhd.client.yxt.service.user.UserInfoService;
import com.selritia.jxhd.client.yxt.util.NLChoiceDialog;
import com.selritia.jxhd.client.yxt.util.ObtainPicturesCall;
import com.selritia.jxhd.client.yxt.util.Tools;
import com.selritia.jxhd.client.yxt.util.Utils;
import com.selritia.jxhd.client.yxt2.activity.R;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

/**
 * 老师添加作业类
 * 
 * @class HomeworkPublishActivity
 */
public class HomeworkPublishActivity extends BaseActivity implements
		View.OnTouchListener, View.OnClickListener, TopBar.SubmitListener {

	/**
	 * RECORD_STATE only takes these three values; the UI thread and the timer thread both read it,
	 * and the timer loop runs only while it equals RECORD_ING.
	 */
	private int RECORD_NO = 0; // 不在录音
	private int RECORD_ING = 1; // 正在录音
	private int RECORD_ED = 2; // 完成录音
	private int RECORD_STATE = 0;

	private ViewSwitcher viewSwitcher; // 切换器
	private Button btnDelete;
	private Button btnRecord;
	private Button btnAddImage;
	private Button btnSure;
	private Button btnClass;
	private Button btnPressRecord; // 长按录音
	private TextView tvClass; // 班级选择
	private EditText etContent; // 作业内容
	private EditText etWorkSubject; // 作业科目
	private TextView tvWorkContent; // 文字作业
	private ImageView ivDelete; // 删除作业
	private String work_content;
	private Dialog dialog;
	private ObtainPicturesCall obtainPicturesCall;
	private NLChoiceDialog subjectCD;

	private View headView;
	private ListView listView;
	private ArrayList<WorkAccessory> dataList = new ArrayList<WorkAccessory>();
	private WorkAdapter adapter;
	/**
	 * Written by the timer thread after each tick and read by the UI handler to pick the volume
	 * image; endRecording resets it to 0.
	 */
	private static double voiceValue = 0.0; // 录音音量
	private ImageView dialog_img; // 音量图片
	private AudioRecorder ar; // 录音文件类
	/**
	 * Seconds recorded so far, grown by 0.2 on each 200 ms tick and compared with MAX_TIME and
	 * MIX_TIME.
	 */
	private float recordTime = 0; // 记录录音时间
	private static final int MAX_TIME = 120; // 最长录音时间
	/**
	 * A clip shorter than this many seconds is discarded with a toast instead of being added to
	 * the list.
	 */
	private static final int MIX_TIME = 1; // 最短录音时间
	private static final int SUCCEED = 1;
	private static final int FAIL = 0;
	/**
	 * Timestamp base name of the clip being recorded, shared by AudioRecorder and
	 * getRecordFilePath.
	 */
	private String path;
	/**
	 * Stays 0 when there is no current class or class list; a value above 1 makes a subject pick
	 * open the class screen.
	 */
	private int classSize; //班级数		
	/**
	 * Sent as the class name of the WorkData and replaced by the id returned from the class
	 * screen.
	 */
	private String defualtClassId; //默认班级
	private String defualtSubjectId; //默认课程

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		initWidget();
		initWidgetEvent();
	}

	/**
	 * 初始化View
	 */
	private void initView() {
		setContentView(R.layout.homework_publish);
		TopBar topBar = new TopBar(this);
		topBar.bindData(this.getResources().getString(R.string.menu_work_add_work));
		topBar.setSubmitListener(this.getResources().getString(R.string.submit), this);
	}

	/**
	 * 初始化Widget
	 */
	private void initWidget() {
		listView = (ListView) findViewById(R.id.listview);
		btnRecord = (Button) findViewById(R.id.btn_record);
		btnAddImage = (Button) findViewById(R.id.btn_add_picture);
		btnSure = (Button) findViewById(R.id.btn_sure);
		etContent = (EditText) findViewById(R.id.et_content);
		btnClass = (Button) findViewById(R.id.btn_class);
		etWorkSubject = (EditText) findViewById(R.id.et_work_subject);
		tvClass = (TextView) findViewById(R.id.tv_class);
		viewSwitcher = (ViewSwitcher) findViewById(R.id.view_switcher);
		btnPressRecord = (Button) findViewById(R.id.btn_press_record);
		btnDelete = (Button) findViewById(R.id.btn_delete);
		headView = getLayoutInflater().inflate(R.layout.homework_view_item,
				null);
		headView.setVisibility(View.GONE);
		tvWorkContent = (TextView) headView.findViewById(R.id.tv_work_content);
		ivDelete = (ImageView) headView.findViewById(R.id.iv_delete);
		listView.addHeaderView(headView, null, false);
		
		if (UserInfoService.CurrentClass != null) {
            defualtClassId = UserInfoService.CurrentClass.getDepartmentId() + "";
            if (UserInfoService.currentUserInfo.getClassList() != null) {
                classSize = UserInfoService.currentUserInfo.getClassList().size();
            }
        }
		
		// The first subject's id is always the default; with several subjects the picker opens at
		// once, with one its name is filled in, and with exactly one subject and at least one
		// class the class label is also filled, e.g. one subject and two classes shows the current
		// class without asking.
		int size = UserInfoService.currentUserInfo.getSubjectList().size();
		if (size > 0) {
		    Subject mSubject = UserInfoService.currentUserInfo.getSubjectList().get(0);
		    defualtSubjectId = mSubject.getSubjectId() + "";
		    if(size > 1) {
		        showDialog();
		    } else {
		        etWorkSubject.setText(mSubject.getSubjectName());
		    }
		    
		    if(size == 1 && classSize >=1 ) {
                setClassData();
            } 	
        } 	
		
		adapter = new WorkAdapter(this, dataList, true);
		listView.setAdapter(adapter);
	}
	
	private void setClassData() {
	    tvClass.setText(UserInfoService.CurrentClass.getDepartmentName());
	}

	/**
	 * 编写界面事件监听
	 */
	private void initWidgetEvent() {
		btnPressRecord.setOnTouchListener(this);
		btnRecord.setOnClickListener(this);
		btnAddImage.setOnClickListener(this);
		btnSure.setOnClickListener(this);
		ivDelete.setOnClickListener(this);
		btnClass.setOnClickListener(this);
		btnDelete.setOnClickListener(this);
		tvWorkContent.setOnClickListener(this);
		etWorkSubject.setOnClickListener(this);
	}

	/**
	 * 显示录音Dialog
	 */
	private void showVoiceDialog() {
		// A new dialog is made for each recording, so dialog_img is re-bound and the handler
		// updates the volume image of the dialog now showing.
		dialog = new Dialog(this,R.style.record_dialog_style);
		dialog.requestWindowFeature(1);
		dialog.getWindow().setFlags(1024, 1024);
		dialog.setContentView(R.layout.record_dialog);
		dialog_img = (ImageView) dialog.findViewById(R.id.dialog_img);
		dialog.show();
	}

	/**
	 * 检查数据
	 */
	private boolean checkValid() {
		// Checks run in order and only the first failure is toasted; the content checked is the
		// confirmed header text, not the input box.
		if(UserInfoService.currentUserInfo.getSubjectList() == null || UserInfoService.currentUserInfo.getSubjectList().size() == 0){
			Utils.showToast(this.getResources().getString(R.string.no_courses));
		}else if (Tools.isEmpty(tvWorkContent)) {
			Utils.showToast(this.getResources().getString(R.string.please_input_work_content));
		} else if (Tools.isEmpty(tvClass)) {
			Utils.showToast(this.getResources().getString(R.string.please_select_class));
		} else if(Tools.isEmpty(etWorkSubject)){
			Utils.showToast(this.getResources().getString(R.string.please_choice_subject));
		} else {
			return true;
		}
		return false;
	}

	/**
	 * Submit按钮监听事件
	 */
	@Override
	public void TbSubmit() {
		if (!this.checkValid())
			return;
		Tools.hideSoftInput(HomeworkPublishActivity.this, etContent);
		// Read on the UI thread before the worker starts so the thread uses a fixed copy of the
		// text.
		work_content = tvWorkContent.getText().toString().trim();
		Utils.showProgressDialog(HomeworkPublishActivity.this,
				R.string.please_wait, R.string.submit_data);
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
				    WorkData work = new WorkData();
				    // Entries without a file address are skipped; type 2 goes to imageSet, and
				    // type 1 goes to recordSet with its duration appended to timeList at the same
				    // position.
				    for (WorkAccessory data : dataList) {
	                    if(TextUtils.isEmpty(data.getFileAddress())) {
	                        continue;
	                    }
	                    if(data.getFileType() == 2) {
	                        work.imageSet.add(new File(data.getFileAddress()));
	                    } else if(data.getFileType() == 1) {
	                        work.recordSet.add(new File(data.getFileAddress()));
	                        work.timeList.add(data.recordTime);
	                    }
	                }
	                
	                // subjectCD exists only once the picker has been shown (several subjects or a
	                // tap on the subject field); otherwise the first subject's id is sent.
	                if(subjectCD != null ) {
	                    work.setSubjectId(Long.valueOf(subjectCD.getId()));
	                } else { 
	                    work.setSubjectId(Long.valueOf(defualtSubjectId));
	                }
	                work.setClassName(defualtClassId);
                    work.setContent(work_content);
					boolean isSuccess = new WorkService().addHomework(work);
					if (!isSuccess) {
						MyApp.toastMakeText(R.string.msg_work_add_fail);
						return;
					}
					MyApp.toastMakeText(R.string.msg_work_add_success);
					// Only on success are the app files removed, result 12 set and the screen
					// closed; a failure or exception leaves everything in place for another try.
					Utils.deleteFile(getFilesDir());
					setResult(12);
					finish();
				} catch (Exception e) {
					Tools.printStackTrace(HomeworkPublishActivity.this, e);
					MyApp.toastMakeText(R.string.msg_work_add_fail);
				} finally {
					// Runs on every path, including the early return after a failed add, so the
					// progress dialog never stays open.
					Utils.dismissProgressDialog();
				}
			}
		}).start();
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// While the adapter's player is playing, touches on the record button are consumed and no
		// recording starts.
		if (adapter != null && adapter.player.isPlaying()) {
			return true;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// A second down event during a recording is ignored; the clip is named by the press
			// time, to the second.
			if (RECORD_STATE != RECORD_ING) {
				RECORD_STATE = RECORD_ING;
				Date date = new Date();
				SimpleDateFormat sdf = new SimpleDateFormat(
						"yy-MM-dd-HH-mm-ss");
				path = sdf.format(date);
				ar = new AudioRecorder(HomeworkPublishActivity.this,path);
				showVoiceDialog();
				try {
					ar.start();
				} catch (IOException e) {
					e.printStackTrace();
					// If the recorder cannot start, the state is reset and the dialog closed
					// before the timer is launched, so no timer thread runs.
					RECORD_STATE = RECORD_NO;
					dialog.dismiss();
					break;
				}
				new Thread(timeRunnable).start();
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Release or cancel ends only a recording in progress; returning false leaves the
			// button's own touch handling untouched.
			if (RECORD_STATE == RECORD_ING) {
				endRecording();
			}
			break;
		default:
			break;
		}
		return false;
	}

	/**
	 * Stops the recorder on release, cancel or the time limit, and adds the clip to the list.
	 */
	private void endRecording() {
		// Leaving RECORD_ING first makes the timer loop exit; a failed stop is only logged and the
		// clip is still judged by recordTime.
		RECORD_STATE = RECORD_ED;
		if (dialog.isShowing()) {
			dialog.dismiss();
		}
		try {
			ar.stop();
			voiceValue = 0.0;
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Example: released after 3 ticks, recordTime is about 0.6 and the clip is dropped; after
		// 12 ticks it is about 2.4 and is kept with recordTime 2, since the cast truncates.
		if (recordTime < MIX_TIME) {
			Utils.showToast("时间太短,录音失败");
			RECORD_STATE = RECORD_NO;
		} else {
			WorkAccessory wark = new WorkAccessory();
			wark.setFileAddress(getRecordFilePath());
			wark.recordTime = (int) recordTime;
			wark.setFileType(1);
			dataList.add(wark);
			adapter.notifyDataSetChanged();
			// Scrolls past the header so the newly added clip is in view.
			listView.setSelection(adapter.getCount()
					+ listView.getHeaderViewsCount());
		}
	}

	private Runnable timeRunnable = new Runnable() {

		// Created during activity construction, so its messages run on the UI thread: what 1
		// redraws the volume image, and what 0 ends a recording that reached the limit.
		Handler recordHandler = new Handler() {

			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1:
					Tools.setDialogImage(dialog_img, voiceValue);
					break;
				case 0:
					if (RECORD_STATE == RECORD_ING) {
						endRecording();
					}
					break;
				}
			}
		};

		@Override
		public void run() {
			// Reset for each recording; once MAX_TIME is reached the loop posts message 0 on every
			// pass, without sleeping, until endRecording changes the state.
			recordTime = 0;
			while (RECORD_STATE == RECORD_ING) {
				if (recordTime >= MAX_TIME) {
					recordHandler.sendEmptyMessage(0);
				} else {
					try {
						Thread.sleep(200);
						recordTime += 0.2;
						// Rechecked after the sleep so the amplitude is not read from a recorder
						// stopped during that sleep.
						if (RECORD_STATE == RECORD_ING) {

							voiceValue = ar.getAmplitude();
							recordHandler.sendEmptyMessage(1);
						}

					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}

			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request 200 with result 201 is the class screen's answer; any other result is passed to
		// the picture helper, and request 2 with RESULT_OK adds the helper's picture file as a
		// type 2 entry.
		if (requestCode == 200 && resultCode == 201) {
			if (data != null) {
				tvClass.setText(data.getExtras().getString("text"));
				defualtClassId = data.getExtras().getString("id");
			}
		} else {
			if (obtainPicturesCall != null) {
				obtainPicturesCall.handleActivityForResult(requestCode,
						resultCode, data);
			}
			if (requestCode == 2
					&& resultCode == Activity.RESULT_OK) {
				WorkAccessory wor = new WorkAccessory();
				wor.setFileAddress(obtainPicturesCall.mFilePictures
						.getAbsolutePath());
				dataList.add(wor);
				wor.setFileType(2);
				adapter.notifyDataSetChanged();
				listView.setSelection(adapter.getCount()
						+ listView.getHeaderViewsCount());
			}
		}
	}

	private String getRecordFilePath() {
		// Clips go under /yxt/record/<path>.amr on external storage when an SD card exists,
		// otherwise under the app files directory.
		String filepath = "/yxt/record/" + path + ".amr";
		return Tools.isExistSDCard() ? Environment.getExternalStorageDirectory()
				.getAbsolutePath() + filepath : getFilesDir() + filepath;
	}

	@Override
	public void onBackPressed() {
		// Only the record folder in the app files directory is deleted here; the player is stopped
		// and released only if it is still playing.
		File file=new File(getFilesDir().getAbsolutePath()+"/yxt/record");
		Utils.deleteFile(file);
		if (adapter != null && adapter.player != null&&adapter.player.isPlaying() ) {
			adapter.player.stop();
			adapter.player.release();
		}
		super.onBackPressed();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_delete:
			// btn_delete returns the switcher to its first child, and btn_record advances it to
			// the next one.
			if (viewSwitcher.getDisplayedChild() == 1) {
				viewSwitcher.setDisplayedChild(0);
			}
			break;
		case R.id.btn_class:
            startToSelectClass();
		    break;
		case R.id.btn_record:
			viewSwitcher.showNext();
			break;
		case R.id.btn_add_picture:
			if (obtainPicturesCall == null) {
				obtainPicturesCall = new ObtainPicturesCall(this);
			}
			obtainPicturesCall.showAlertDialog();
			break;
		case R.id.btn_sure:
			// Three cases: an empty input shows a toast; input plus existing header text asks
			// before overwriting; otherwise the header is shown with the text and the input is
			// cleared.
			if (Tools.isEmpty(etContent)) {
				Utils.showToast(this.getResources().getString(R.string.please_input_work_content));
				return;
			} else if (!Tools.isEmpty(etContent)
					&& !Tools.isEmpty(tvWorkContent)) {
				final HashMap<String, String> map = new HashMap<String, String>();
				map.put("title", this.getString(R.string.cover_work_content));
				map.put("btn_yes", this.getString(R.string.confirm));
				map.put("btn_no", this.getString(R.string.cancel));
				Tools.confiremDialog(this, new Runnable() {

					@Override
					public void run() {
						tvWorkContent.setText(etContent.getText()
								.toString().trim());
						etContent.setText("");

					}
				}, null, map);
				return;
			} else {
				headView.setVisibility(View.VISIBLE);
				ivDelete.setVisibility(View.VISIBLE);
				tvWorkContent.setVisibility(View.VISIBLE);
				tvWorkContent.setText(etContent.getText()
						.toString().trim());
				etContent.setText("");
			}
			
			break;
		case R.id.et_work_subject:
		    if(UserInfoService.currentUserInfo.getSubjectList() == null || UserInfoService.currentUserInfo.getSubjectList().size() == 0){
	            Utils.showToast(this.getResources().getString(R.string.no_courses));
	            return;
	        } else {
	            showDialog();
	            // The listener that showDialog just set is cleared, so picking a subject from this
	            // tap does not chain into class selection.
	            subjectCD.setOnResultListener(null);
	        }
			break;

		case R.id.tv_work_content:
			// Tapping the header copies its text back into the input box for editing.
			etContent.setText(tvWorkContent.getText().toString().trim());
			break;

		case R.id.iv_delete:
			// After confirmation the text is cleared and hidden, while headView itself stays
			// visible.
			Tools.deleteConfiremDialog(HomeworkPublishActivity.this,
					new Runnable() {

						@Override
						public void run() {
							tvWorkContent.setVisibility(View.GONE);
							tvWorkContent.setText("");
							ivDelete.setVisibility(View.GONE);
						}
					}, null);
			break;

		default:
			break;
		}
	}

	/**
	 * 选择班级
	 */
    private void startToSelectClass() {
        Bundle bundle = new Bundle();
        // The current class id is passed as the initial selection; the answer comes back through
        // onActivityResult with request 200.
        bundle.putString("initId", defualtClassId);
        Utils.startActivityForResult(HomeworkPublishActivity.this,
		        HomeworkSelectClassActivity.class, bundle, 200);
    }
    
    /**
     * 显示课程选择对话框
     */
    private void showDialog() {
        // The picker is built once, bound to etWorkSubject and started on the default subject,
        // then reused on later calls.
        if(subjectCD == null ) {
            subjectCD = new NLChoiceDialog(HomeworkPublishActivity.this,
                    etWorkSubject,
                    0);
            subjectCD.setInitId(defualtSubjectId);
        }
        subjectCD.show();
        subjectCD.setOnResultListener(new NLChoiceDialog.OnResultListener() {
            @Override
            public void doResult() {
                // After a subject pick, more than one class opens the class screen; otherwise the
                // current class name is filled in.
                if(classSize > 1) {
                    startToSelectClass();
                } else {
                    setClassData();
                }
            }
        });
    }

}
