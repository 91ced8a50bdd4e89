/*
 * Supplies pages and row bindings for one lesson-record list, holding either attendance records
 * (type 1) or performance records (type 2). getPageData picks a LessonService query by user type.
 * User types 60 and 50 query a date range for the current class and child and fill in a default
 * range on first use; other users query one lesson by its id. setItemView fills a cached row
 * holder from whichever record class the page holds. onItemClick opens that record's detail screen
 * with request code 1 or 2 and marks the row read.
 */
package com.selritia.jxhd.client.yxt.activity.lesson;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selritia.jxhd.client.yxt.datamodel.PageData;
import com.selritia.jxhd.client.yxt.datamodel.lesson.AttendanceRecord;
import com.selritia.jxhd.client.yxt.datamodel.lesson.LessonTime;
import com.selritia.jxhd.client.yxt.datamodel.lesson.Performance;
import com.selritia.jxhd.client.yxt.service.LessonService;
import com.selritia.jxhd.client.yxt.service.user.UserInfoService;
import com.selritia.jxhd.client.yxt.util.Tools;
import com.selritia.jxhd.client.yxt.util.Utils;
import com.selritia.jxhd.client.yxt.util.ui.ListViewHelper;
import com.selritia.jxhd.client.yxt.util.ui.ListViewListener;
import com.selritia.jxhd.client.yxt2.activity.R;

import java.lang.ref.SoftReference;
import java.util.Map;

/* ###############课堂考勤记录列表数据事件############### */
public class LessonRecordListListener implements ListViewListener {
	/**
	 * The activity's own instance, shared with the other list's listener, so a range written here
	 * or in the date dialog reaches every later query.
	 */
	public LessonTime mLessonTime;
	public SharedPreferences sharePref;
	public LessonService service;
	public Map<String, SoftReference<Bitmap>> imageCache;
	/**
	 * Set by the owner after construction; both row methods read the current page list through it.
	 */
	public ListViewHelper lvHelp;
	public Activity activity;
	/**
	 * 1 loads attendance records; any other value, such as 2, takes the performance query in
	 * getPageData.
	 */
	public int type;

	/**
	 * @param activity
	 *            用于获取SharedPreferences
	 * @param service
	 *            课堂服务实体
	 * @param lessonTime
	 *            课堂时间实体
	 * @param type
	 *            1为课堂考勤，2为课堂表现
	 */
	public LessonRecordListListener(Activity activity, LessonService service,
			LessonTime lessonTime, int type) {
		super();
		this.activity = activity;
		this.service = service;
		this.mLessonTime = lessonTime;
		this.type = type;
		sharePref = activity.getSharedPreferences("LessonRecord",
				Activity.MODE_PRIVATE);
	}

	@Override
	public PageData getPageData(int pageSize, int pageNum) {
		PageData pdata = new PageData();
		int userType = UserInfoService.currentUserInfo.getUserType();
		// User types 60 and 50 query by date range with the current class and child ids, and the
		// performance overload adds a trailing -1. Other users query a single lesson by id and
		// class; the attendance and performance calls differ only in whether the start time or 0L
		// comes first.
		if (userType == 60 || userType == 50) {

			// Only a query made while the start time is empty sets the default range, so later
			// pages and the other list reuse it. Start is the date Tools.getSpecifiedDayBefore
			// gives for 6 and the server date, and end is the server date; split(" ")[0] keeps the
			// date part before each time suffix is added.
			if (TextUtils.isEmpty(mLessonTime.getStartTime())) {
				String whichDay = Tools.getServerDate();
				String weekBeforeDay = Tools.getSpecifiedDayBefore(whichDay,
						"yyyy-MM-dd", 6);
				mLessonTime.setStartTime(weekBeforeDay.split(" ")[0]
						+ " 00:00:00");
				mLessonTime.setEndTime(whichDay.split(" ")[0] + " 23:59:59");
			}

			// 根据时间范围查询学生身份的课堂考勤记录以及课堂表现
			if (type == 1)
				pdata = service.getListByTime(pageSize, pageNum,
						mLessonTime.getStartTime(), mLessonTime.getEndTime(),
						2, UserInfoService.CurrentClassId,
						UserInfoService.CurrentChildrenId);
			else
				pdata = service.getListByTime(pageSize, pageNum,
						mLessonTime.getStartTime(), mLessonTime.getEndTime(),
						2, UserInfoService.CurrentClassId,
						UserInfoService.CurrentChildrenId, -1);
		} else {
			// 获取某节课的课堂考勤记录以及课堂表现
			if (type == 1)
				pdata = service.getListByLTID(pageSize, pageNum,
						mLessonTime.getId(), mLessonTime.getStartTime(), 0L,
						-1, mLessonTime.getClassId());
			else
				pdata = service.getListByLTID(pageSize, pageNum,
						mLessonTime.getId(), 0L, mLessonTime.getStartTime(), -1,
						mLessonTime.getClassId());
		}

		return pdata;
	}

	@Override
	public void setItemView(View view, int position) {
		// The first bind of a row view finds each child once and stores the holder in the view's
		// tag; recycled views reuse that holder.
		ViewHolder holder = (ViewHolder) view.getTag();
		if (holder == null) {
			holder = new ViewHolder();
			holder.tv_stuName = (TextView) view.findViewById(R.id.stu_name);
			holder.tv_typeTitle = (TextView) view.findViewById(R.id.type_title);
			holder.tv_lessonTime = (TextView) view
					.findViewById(R.id.lesson_time);
			holder.tv_timeTitle = (TextView) view
					.findViewById(R.id.lesson_time_title);
			holder.tv_subjectName = (TextView) view
					.findViewById(R.id.subject_name);
			holder.tv_type = (TextView) view
					.findViewById(R.id.lesson_record_type);
			holder.iv_avatar = (ImageView) view.findViewById(R.id.stu_avatar);
			holder.ll_add_time = (LinearLayout) view.findViewById(R.id.add_time);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		// position indexes the helper's current page list; a null entry leaves the row's previous
		// content in place.
		Object item = lvHelp.getPageData().getList().get(position);
		if (item != null) {
			// Stays 0 if the item is neither record class, and that 0 is still passed to
			// Tools.isRead.
			long id = 0;
			if (item instanceof AttendanceRecord) {
				AttendanceRecord record = (AttendanceRecord)item;
				id = record.getId();
				holder.tv_stuName.setText(record.getStuName());
				holder.tv_typeTitle.setText("考勤类型:");
				holder.tv_subjectName.setText("【" + record.getClassName() + "】");
				holder.iv_avatar.setImageBitmap(Utils
						.loadBitmapFromImageCacheRoundCorner(
								record.getStuImageUrl(), imageCache));
				holder.tv_timeTitle.setText("课堂时间:");
				holder.tv_lessonTime.setText(Tools.formatDateNotSecond(record
						.getLessonTime()));
				holder.tv_type.setText(record.getStatusName());
				
			} else if (item instanceof Performance) {
				Performance performance = (Performance)item;
				id = performance.getId();
				holder.tv_stuName.setText(performance.getStuName());
				holder.tv_typeTitle.setText("表现类型:");
				holder.tv_subjectName.setText("【" + performance.getSubjectName()
						+ "】");
				holder.iv_avatar.setImageBitmap(Utils
						.loadBitmapFromImageCacheRoundCorner(
								performance.getStuImageUrl(), imageCache));
				holder.tv_timeTitle.setText("记录时间:");
				holder.tv_lessonTime.setText(Tools
						.formatDateNotSecond(performance.getRecorTime()));
				holder.tv_type.setText(performance.getTypeName());
			}
			// Passes the record id and the name and subject views to Tools.isRead, the counterpart
			// of the Tools.setRead call made on click.
			Tools.isRead(id, holder.tv_stuName,
					holder.tv_subjectName);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View view, int position,
			long id) {
		Object item = lvHelp.getPageData().getList().get(position);
		if (item != null) {
			if (item instanceof AttendanceRecord) {
				AttendanceRecord record = (AttendanceRecord)item;
				Bundle bundle = new Bundle();
				bundle.putLong("attendanceRecordId", record.getId());
				// Request code 1 leads to the activity's attendance reload, and the 2 used below
				// leads to the performance reload.
				Utils.startActivityForResult(activity,
						AttendanceInfoActivity.class, bundle, 1);
				// The holder comes from the view tag set in setItemView, so the clicked row's own
				// text views are the ones updated.
				Tools.setRead(record.getId(),
						((ViewHolder) view.getTag()).tv_stuName,
						((ViewHolder) view.getTag()).tv_subjectName);
			} else if (item instanceof Performance) {
				Performance performance = (Performance)item;
				Bundle bundle = new Bundle();
				bundle.putLong("performanceId", performance.getId());
				Log.i("表现的ID","Id:"+performance.getId());
				Utils.startActivityForResult(activity,
						PerformanceInfoActivity.class, bundle, 2);
				Tools.setRead(performance.getId(),
						((ViewHolder) view.getTag()).tv_stuName,
						((ViewHolder) view.getTag()).tv_subjectName);
			}
		}
	}

	/**
	 * Caches a row's child views so that findViewById runs only once for each row view.
	 */
	public final class ViewHolder {
		public TextView tv_stuName;
		public TextView tv_typeTitle;
		public TextView tv_subjectName;
		public LinearLayout ll_add_time;
		public TextView tv_lessonTime;
		public TextView tv_timeTitle;
		public TextView tv_type;
		public ImageView iv_avatar;
	}
}
