/*
 * Shows one day's lessons from CalendarService in a list and opens student selection for a tapped
 * lesson. initData hands a LessonTimeListener to ListViewHelper, which calls getPageData to fetch
 * the day held in whichDay, then setItemView for each row and onItemClick on taps. lessonTimes,
 * filled by the fetch, is the shared list those row methods index into. The date dialog in onClick
 * changes whichDay and asks the helper to refresh, which repeats the fetch for the new day.
 */
package com.selritia.jxhd.client.yxt.activity.lesson;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.selritia.jxhd.client.yxt.activity.BaseActivity;
import com.selritia.jxhd.client.yxt.activity.common.TopBar;
import com.selritia.jxhd.client.yxt.util.ui.customview.datepicker.YMDPickerUtils;
import com.selritia.jxhd.client.yxt.datamodel.PageData;
import com.selritia.jxhd.client.yxt.datamodel.lesson.LessonTime;
import com.selritia.jxhd.client.yxt.service.CalendarService;
import com.selritia.jxhd.client.yxt.util.Tools;
import com.selritia.jxhd.client.yxt.util.Utils;
import com.selritia.jxhd.client.yxt.util.ui.ListViewHelper;
import com.selritia.jxhd.client.yxt.util.ui.ListViewListener;
import com.selritia.jxhd.client.yxt2.activity.R;

import java.util.ArrayList;

public class LessonTimeListActivity extends BaseActivity implements
		View.OnClickListener {

	private Activity activity = this;
	private CalendarService service = new CalendarService();
	private ArrayList<LessonTime> lessonTimes;
	/**
	 * Day whose lessons are fetched; it starts at the server's current date and is replaced only
	 * when a different date is picked in the dialog.
	 */
	private String whichDay = Tools.getServerDate();
	private ListViewHelper lvhTaskCheck;
	/**
	 * Last date picked in the dialog, passed into the next picker; before any pick it is null.
	 */
	private String date;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 初始化界面
		initView();
		// 初始化值
		initData();
	}

	private void initView() {
		setContentView(R.layout.lesson_lessontime_list);
		TopBar topBar = new TopBar(this, "课程考评");
		topBar.showMoreBtn(R.layout.lesson_more_pop, null);
	}

	public void initData() {
		LessonTimeListener lessonTimeListener = new LessonTimeListener();
		lvhTaskCheck = new ListViewHelper(this,
				R.layout.lesson_lessontime_list_item, (ListView) findViewById(R.id.lesson_lt_lv),
				lessonTimeListener);
		lvhTaskCheck.bindData();
	}

	/**
	 * 内部类 实现ListViewListener接口 绑定List数据 获取List View
	 */
	class LessonTimeListener implements ListViewListener {

		@Override
		public PageData getPageData(int pageSize, int pageNum) {
			try {
				lessonTimes = service.getLessonTimeList(whichDay);
			} catch (Exception e) {
				// The service has already reported the failure; the list shows no page.
				return null;
			}
			PageData mPageData = new PageData();
			mPageData.setList(lessonTimes);
			mPageData.setRecordCount(lessonTimes.size());
			return mPageData;
		}

		@Override
		public void setItemView(View view, int position) {
			// The holder stored as the view's tag keeps the five TextViews, so the findViewById
			// lookups run only the first time a row view is bound.
			ViewHolder holder = (ViewHolder) view.getTag();
			if (holder == null) {
				holder = new ViewHolder();
				holder.tvLessonName = (TextView) view
						.findViewById(R.id.tv_lessonName);
				holder.tvIsTiaoKe = (TextView) view
						.findViewById(R.id.tv_istiaoke);
				holder.tvClassName = (TextView) view
						.findViewById(R.id.tv_lesson_className);
				holder.tvStartTime = (TextView) view
						.findViewById(R.id.tv_lessonStartTime);
				holder.tvEndTime = (TextView) view
						.findViewById(R.id.tv_lessonEndTime);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}
			// position indexes the list from the latest getPageData call.
			LessonTime item = (LessonTime) lessonTimes.get(position);
			holder.tvClassName.setText("【" + item.getClassName() + "】");
			holder.tvLessonName.setText(item.getName());
			holder.tvStartTime.setText(Tools.formatDateNotSecond(item
					.getStartTime()));
			holder.tvEndTime.setText(Tools.formatDateNotSecond(item.getEndTime()));
			// tkType 0, 1 and 2 show a red adjustment label (self-study, subject swap,
			// substitute); 9 hides the label.
			int tiaoKeType = item.getTkType();
			switch (tiaoKeType) {
			case 0:
				holder.tvIsTiaoKe.setVisibility(View.VISIBLE);
				holder.tvIsTiaoKe.setText("调课：调成自习");
				holder.tvIsTiaoKe.setTextColor(Color.RED);
				break;
			case 1:
				holder.tvIsTiaoKe.setVisibility(View.VISIBLE);
				holder.tvIsTiaoKe.setText("调课：调换科目");
				holder.tvIsTiaoKe.setTextColor(Color.RED);
				break;
			case 2:
				holder.tvIsTiaoKe.setVisibility(View.VISIBLE);
				holder.tvIsTiaoKe.setText("调课：代课");
				holder.tvIsTiaoKe.setTextColor(Color.RED);
				break;
			case 9:
				holder.tvIsTiaoKe.setVisibility(View.GONE);
				break;
			}
		}

		public final class ViewHolder {
			TextView tvLessonName = null;
			TextView tvClassName = null;
			TextView tvIsTiaoKe = null;
			TextView tvStartTime = null;
			TextView tvEndTime = null;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long rowId) {
			// The tapped lesson is passed whole under the key "lessonTime" to
			// LessonStudentSelectActivity.
			LessonTime item = (LessonTime) lessonTimes.get(position);
			Bundle bundle = new Bundle();
			bundle.putSerializable("lessonTime", item);
			Utils.startActivity(activity, LessonStudentSelectActivity.class, bundle);
		}
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		case R.id.rl_manage:
			Utils.startActivity(this, LeaveRecordListActivity.class);
			break;

		// Builds a dialog around a date picker seeded with the last picked date; the confirm
		// Runnable reads the picker's value.
		case R.id.rl_choiceDate:
			final YMDPickerUtils startDatePickerUtils = new YMDPickerUtils(
					this, date);
			// 点击弹出选中框，对不同的事件，传入不同的监听器
			Dialog mDialog = Tools.getDialog(this,
					R.layout.pop_confirem_date, new Runnable() {
						@Override
						public void run() {
							date = startDatePickerUtils.dateChange();
							// Picking the day already shown skips the reload and only dismisses
							// the progress dialog. A new day is stored in whichDay before
							// refreshData(true), so the fetch uses it.
							if (whichDay.equals(date)) {
								Utils.dismissProgressDialog();
							} else {
								whichDay = date;
								lvhTaskCheck.refreshData(true);
							}

						}
					}, null);
			// 添加日期选择控件
			LinearLayout ll_content = (LinearLayout) mDialog
					.findViewById(R.id.ll_content);
			ll_content.addView(startDatePickerUtils.crateDateTimePicker());
			TextView tv_title = (TextView) mDialog.findViewById(R.id.tv_title);
			tv_title.setText("请选择日期");
			mDialog.show();
			break;

		default:
			break;
		}

	}
}
