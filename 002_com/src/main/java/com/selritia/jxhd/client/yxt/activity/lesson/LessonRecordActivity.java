/*
 * Shows lesson attendance records and lesson performance records on two pages of a pager, each a
 * pull-refresh list driven by its own LessonRecordListListener. Both listeners share one
 * LessonTime and one avatar image cache. onCreate builds the layout and top bar, chooses the
 * LessonTime, sets up the pager and loads only the attendance list; the performance list is built
 * the first time its page is selected. For user types 60 and 50 the top bar gets a date button
 * whose dialog rewrites the shared LessonTime range and refreshes the lists already built. Detail
 * screens opened from a row report back through onActivityResult, which reloads the matching list.
 */
package com.selritia.jxhd.client.yxt.activity.lesson;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.selritia.jxhd.client.yxt.activity.BaseActivity;
import com.selritia.jxhd.client.yxt.activity.common.TopBar;
import com.selritia.jxhd.client.yxt.util.ui.customview.datepicker.DatePickerUtils;
import com.selritia.jxhd.client.yxt.datamodel.lesson.LessonTime;
import com.selritia.jxhd.client.yxt.service.LessonService;
import com.selritia.jxhd.client.yxt.service.user.UserInfoService;
import com.selritia.jxhd.client.yxt.util.Tools;
import com.selritia.jxhd.client.yxt.util.Utils;
import com.selritia.jxhd.client.yxt.util.ui.ListViewHelper;
import com.selritia.jxhd.client.yxt.util.ui.ViewPagerAdapter;
import com.selritia.jxhd.client.yxt2.activity.R;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Map;

/** ###############课堂--考勤记录############### */
public class LessonRecordActivity extends BaseActivity implements
		TopBar.SubmitListener {
	// 要传入的课堂时间实体，根据其查询相应考勤或表现记录
	private LessonTime mLessonTime;
	private LessonService service = new LessonService();
	/**
	 * Both helpers stay null until their list is built; a null performanceLvh also means the
	 * performance page has never been selected.
	 */
	private ListViewHelper attendanceLvh;
	private ListViewHelper performanceLvh;

	// --------------加入View пager------------------
	private ViewPager viewPager;
	private ArrayList<View> listViews = new ArrayList<View>();
	private LayoutInflater inflater;
	private ViewPagerAdapter vpa;

	private TopBar mTopBar;

	// 弹出的日期选择框
	private Dialog mDialog;
	private EditText etSearchStartTime;
	private EditText etSearchEndTime;

	/**
	 * Avatar bitmap cache handed to both list listeners and cleared in onDestroy.
	 */
	private Map<String, SoftReference<Bitmap>> imageCache = Utils
			.getImageCacheInstance();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Order matters: initView creates mTopBar and mLessonTime, which the later steps use, and
		// initViewPager fills listViews before initAttendance reads page 0.
		initView();
		initViewPager();
		initAttendance();
		vpa.setFirstViewPage(true);
	}

	private void initView() {
		setContentView(R.layout.lesson_record_main);
		inflater = LayoutInflater.from(this);

		mTopBar = new TopBar(this, "考勤记录");
		// User types 60 and 50 search by date range, starting from an empty LessonTime that the
		// list listener fills with a default range; other users get the LessonTime passed in the
		// lessonTimeInfo extra, so the lists show that one lesson.
		int userType = UserInfoService.currentUserInfo.getUserType();
		if (userType == 60 || userType == 50) {
			// 显示右边时间查询按钮
			mLessonTime = new LessonTime();
			mTopBar.setSubmitListener(R.drawable.topbar_date_btn,
					LessonRecordActivity.this);
		} else {
			mLessonTime = (LessonTime) getIntent().getExtras().getSerializable(
					"lessonTimeInfo");
		}
	}

	private void initViewPager() {
		viewPager = (ViewPager) findViewById(R.id.vPager);
		// Two identical list pages: index 0 holds attendance and index 1 holds performance.
		listViews.add(inflater.inflate(R.layout.layout_listview_pull_refresh,
				null));
		listViews.add(inflater.inflate(R.layout.layout_listview_pull_refresh,
				null));

		vpa = new ViewPagerAdapter(listViews, viewPager);
		mTopBar.showRadioButton(vpa, "课堂考勤", "课堂表现");
		// 页面滑动监听事件
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}

			@Override
			public void onPageSelected(int position) {
				// Keeps the index within the page count; with two pages, position 3 maps to 1.
				position = position % listViews.size();
				vpa.setCureentRadioButtontIndex(position);
				mTopBar.setCheckRadioButton(position);

				// Builds the performance list on its first visit only; later visits reuse the
				// existing helper.
				if (position == 1 && performanceLvh == null)
					initPerformance();
			}
		});
	}

	/** 课堂考勤 */
	private void initAttendance() {
		// Type 1 makes the listener load attendance records. The helper needs the listener in its
		// constructor, so the listener's lvHelp back-reference and cache are filled in afterwards,
		// before bindData.
		LessonRecordListListener listener = new LessonRecordListListener(this,
				service, mLessonTime, 1);
		attendanceLvh = new ListViewHelper(this,
				R.layout.lesson_recond_list_item, (ListView) listViews.get(0),
				listener);
		listener.lvHelp = attendanceLvh;
		listener.imageCache = imageCache;
		attendanceLvh.bindData();
	}

	/** 课堂表现 */
	private void initPerformance() {
		// Same wiring as initAttendance, but with type 2 for performance records and list page 1.
		LessonRecordListListener listener = new LessonRecordListListener(this,
				service, mLessonTime, 2);
		performanceLvh = new ListViewHelper(this,
				R.layout.lesson_recond_list_item, (ListView) listViews.get(1),
				listener);
		listener.lvHelp = performanceLvh;
		listener.imageCache = imageCache;
		performanceLvh.bindData();
	}

	@Override
	public void TbSubmit() {
		showDateDialog();
	}

	/** 显示日期选择框 */
	public void showDateDialog() {
		// The dialog is built once and reused, so later opens keep the last chosen dates rather
		// than reformatting mLessonTime.
		if (mDialog != null) {
			mDialog.show();
		} else {

			mDialog = Tools.getDialog(this, R.layout.pop_confirem_date,
					new Runnable() {
						@Override
						public void run() {
							if (canSumt()) {
								// A valid range is widened to whole days, from 00:00:00 on the
								// start day to 23:59:59 on the end day.
								mLessonTime.setStartTime(etSearchStartTime
										.getText().toString().trim()
										+ " 00:00:00");
								mLessonTime.setEndTime(etSearchEndTime
										.getText().toString().trim()
										+ " 23:59:59");

								// Every list already created reloads. A performance list created later
								// picks up the new range because it reads the same mLessonTime.
								if (attendanceLvh != null)
									attendanceLvh.refreshData();
								if (performanceLvh != null)
									performanceLvh.refreshData();

							} else {
								// For an invalid range, the alert's OK button reopens the date
								// dialog so the user can correct it.
								new AlertDialog.Builder(LessonRecordActivity.this)
								.setTitle("提示")
								.setMessage("结束时间比开始时间早，请重新选择")
								.setPositiveButton("确定",
										new DialogInterface.OnClickListener() {

											@Override
											public void onClick(
													DialogInterface arg0,
													int arg1) {
												showDateDialog();
											}
										}).show();
							}
						}
					}, null);

			LayoutInflater inflater = LayoutInflater.from(this);
			View textEntryView = inflater.inflate(R.layout.dialog_layout, null);

			etSearchStartTime = (EditText) textEntryView
					.findViewById(R.id.et_startTime);
			etSearchEndTime = (EditText) textEntryView
					.findViewById(R.id.etEndTime);

			// At first open the fields show whatever range mLessonTime holds, formatted as
			// yyyy-MM-dd.
			etSearchStartTime.setText(Tools.formatDate(
					mLessonTime.getStartTime(), "yyyy-MM-dd"));
			etSearchEndTime.setText(Tools.formatDate(mLessonTime.getEndTime(),
					"yyyy-MM-dd"));
			Utils.initSearchDate(this, etSearchStartTime, etSearchEndTime);

			((LinearLayout) mDialog.findViewById(R.id.ll_content))
					.addView(textEntryView);
			((TextView) mDialog.findViewById(R.id.tv_title)).setText("查询的日期范围");
			mDialog.show();
		}
	}

	/**
	 * Returns false if either field is empty, with Tools.isEmpty given the prompt for that field,
	 * or if the start day is later than the end day. Both dates get the same 00:00:00 suffix, so
	 * only the days are compared. A range that starts and ends on the same day compares as zero
	 * rather than positive and passes.
	 */
	public boolean canSumt() {
		if (Tools.isEmpty(etSearchStartTime, "请选择开始时间")
				|| Tools.isEmpty(etSearchEndTime, "请选择结束时间")) {
			return false;
		} else {
			if (DatePickerUtils.compareStrDate(etSearchStartTime.getText()
					.toString().trim()
					+ " 00:00:00", etSearchEndTime.getText().toString().trim()
					+ " 00:00:00") > 0) {
				etSearchEndTime.setError("结束时间应该比开始时间晚");
				return false;
			} else {
				return true;
			}
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request codes 1 and 2 are the ones the list listener uses to open attendance and
		// performance details; only result codes 11 and 12 reload the matching list.
		if (requestCode == 1 && resultCode == 11
				) {
			attendanceLvh.refreshData();
		} else if (requestCode == 2 && resultCode == 12) {
			performanceLvh.refreshData();
		}
	}
	@Override
	protected void onDestroy() {
		// Releases the avatar bitmaps shared by both listeners.
		Utils.clearImageCache(imageCache);
		super.onDestroy();
	}
}
