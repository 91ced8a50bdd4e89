package com.selritia.jxhd.client.yxt.activity.work;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.selritia.jxhd.client.yxt.datamodel.PageData;
import com.selritia.jxhd.client.yxt.datamodel.work.WorkData;
import com.selritia.jxhd.client.yxt.service.WorkService;
import com.selritia.jxhd.client.yxt.service.user.UserInfoService;
import com.selritia.jxhd.client.yxt.util.Utils;
import com.selritia.jxhd.client.yxt.util.ui.ListViewHelper;
import com.selritia.jxhd.client.yxt.util.ui.ListViewListener;
import com.selritia.jxhd.client.yxt2.activity.R;

/**
 * 家长作业列表: the current child's homework, by the subject chosen in the top bar; a row opens
 * the homework (HomeWorkGradeActivity), where the parent marks it read.
 */
public class WorkListener implements ListViewListener {
	public ListViewHelper mListViewHelper;
	private WorkViewParentActivity activity;
	private WorkService service = new WorkService();

	public WorkListener(WorkViewParentActivity activity) {
		this.activity = activity;
	}

	@Override
	public PageData getPageData(int pageSize, int pageNum) {
		WorkData workData = new WorkData();
		String subjectId = activity.mNLTopbarDropdownDialog.getId();
		workData.setSubjectId(TextUtils.isEmpty(subjectId) ? 0 : Long.valueOf(subjectId));
		return service.getList(pageSize, pageNum, workData);
	}

	@Override
	public void setItemView(View v, int position) {
		WorkData item = (WorkData) mListViewHelper.getPageData().getList().get(position);
		((ImageView) v.findViewById(R.id.iv_work)).setImageResource(item.getSubIcon());
		((TextView) v.findViewById(R.id.tv_work_item_content)).setText(item.getWorkName());
		((TextView) v.findViewById(R.id.tv_content)).setText(item.getContent());
		((TextView) v.findViewById(R.id.tv_techer)).setText(item.teacherName);
		((TextView) v.findViewById(R.id.tv_addTime)).setText(item.getStartTime());
		v.findViewById(R.id.tv_new_msg).setVisibility(item.isNew ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		WorkData item = (WorkData) mListViewHelper.getPageData().getList().get(position);
		item.studentId = String.valueOf(UserInfoService.CurrentChildrenId);
		Bundle bundle = new Bundle();
		bundle.putSerializable("homework", item);
		Utils.startActivity(activity, HomeWorkGradeActivity.class, bundle);
	}
}
