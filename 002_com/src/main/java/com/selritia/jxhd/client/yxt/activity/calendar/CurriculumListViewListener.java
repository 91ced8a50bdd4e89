/*
 * Feeds one day's lessons, held in a fixed PageData, to a ListViewHelper and fills each row with
 * the lesson number, name, teacher and time. getPageData always returns that same page, whatever
 * paging arguments it gets. setItemView reads rows back through lvHelp, so lvHelp must be set
 * before the helper binds data. Each row view keeps its child views in a ViewHolder stored as its
 * tag.
 */
package com.selritia.jxhd.client.yxt.activity.calendar;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selritia.jxhd.client.yxt.datamodel.PageData;
import com.selritia.jxhd.client.yxt.datamodel.lesson.LessonTime;
import com.selritia.jxhd.client.yxt.service.CalendarService;
import com.selritia.jxhd.client.yxt.util.ui.ListViewHelper;
import com.selritia.jxhd.client.yxt.util.ui.ListViewListener;
import com.selritia.jxhd.client.yxt2.activity.R;

public class CurriculumListViewListener implements ListViewListener{
	
	public CalendarService service;	
	public Activity activity;
	public int type;
	public boolean isSort = false;
	public PageData page;
	public ListViewHelper lvHelp;
	
	public CurriculumListViewListener(Activity activity, int type, PageData page) {
		this.activity = activity;
		this.type = type;
		this.page = page;
	}
	@Override
	public PageData getPageData(int pageSize, int currentPage) {
		// The paging arguments are ignored; the whole day is one page.
		return page;
	}
	@Override
	public void setItemView(View convertView, int index) {
		ViewHolder holder = (ViewHolder) convertView.getTag();
		
		if(holder==null) {
			holder = new ViewHolder();
			holder.tvSequence = (TextView) convertView.findViewById(R.id.tv_sequence);			// 课程节次
			holder.rl_content = (RelativeLayout) convertView.findViewById(R.id.rl_content);  	// 课程表布局
			holder.tvCourseName = (TextView) convertView.findViewById(R.id.tv_courseName);			// 课程名称
			holder.tvTime = (TextView) convertView.findViewById(R.id.tv_courseTime);		// 课程时间
			holder.tvTeacher = (TextView) convertView.findViewById(R.id.tv_teacher);	// 课程老师
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Clears the text a recycled row may still show from an earlier lesson; the teacher line
		// is rewritten or hidden below.
		reset(holder);

		LessonTime item = (LessonTime) this.lvHelp.getPageData().getList().get(index);
		
		// 课程节次
		holder.tvSequence.setText((index + 1)+ "");
		
		// A lesson without a name hides the content block, so only the period number shows for
		// that row.
		if(TextUtils.isEmpty(item.getName())) {
			holder.rl_content.setVisibility(View.GONE);
		} else {
			holder.rl_content.setVisibility(View.VISIBLE);
			/// 内容 
			holder.tvCourseName.setText(item.getName());		// 课程名称
			holder.tvTeacher.setText("教师: " + item.getTeacherName());	// 课程老师
			holder.tvTime.setText("时间: " + item.getTime());		 // 上课时间
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
	}
	
	public void reset(ViewHolder holder) {
		holder.tvSequence.setText("");
		holder.tvCourseName.setText("");
		holder.tvTime.setText("");
	}
	
	
	
	public final class ViewHolder {

		public TextView tvSequence;// 课程节次
		public RelativeLayout rl_content; // 课程表布局
		public TextView tvCourseName;		// 课程名称
		public TextView tvTeacher;// 课程老师
		public TextView tvTime;// 上课时间
	}
}
