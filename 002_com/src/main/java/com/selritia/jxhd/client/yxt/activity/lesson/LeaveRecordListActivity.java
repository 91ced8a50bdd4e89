/*
 * Shows a paged list of leave records for the current class within a date range, which defaults to
 * six days before and after the server date. A ListViewHelper drives the ListView through the
 * inner Listener, which fetches pages from LessonService using the searchStartTime and
 * searchEndTime fields, fills rows through ViewHolder and opens a detail screen on tap. The date
 * dialog rewrites those two fields and asks the helper to refresh. Coming back from a child screen
 * with request code 1 and result code 11 also refreshes. The image cache is cleared when the
 * activity is destroyed.
 */
package com.selritia.jxhd.client.yxt.activity.lesson;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.selritia.jxhd.client.yxt.activity.BaseActivity;
import com.selritia.jxhd.client.yxt.activity.common.TopBar;
import com.selritia.jxhd.client.yxt.util.ui.customview.datepicker.DatePickerUtils;
import com.selritia.jxhd.client.yxt.datamodel.PageData;
import com.selritia.jxhd.client.yxt.datamodel.lesson.LeaveRecord;
import com.selritia.jxhd.client.yxt.service.LessonService;
import com.selritia.jxhd.client.yxt.service.user.UserInfoService;
import com.selritia.jxhd.client.yxt.util.Tools;
import com.selritia.jxhd.client.yxt.util.Utils;
import com.selritia.jxhd.client.yxt.util.ui.ListViewHelper;
import com.selritia.jxhd.client.yxt.util.ui.ListViewListener;
import com.selritia.jxhd.client.yxt2.activity.R;

import java.lang.ref.SoftReference;
import java.util.Map;

public class LeaveRecordListActivity extends BaseActivity implements View.OnClickListener {

	Activity activity = this;
	/**
	 * 待审批
	 */
	private ListViewHelper lvHelperNotApproval;
	private LessonService service = new LessonService();
	private Map<String, SoftReference<Bitmap>> imageCache = Utils.getImageCacheInstance();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		initData();

	}

	private void initView() {
		setContentView(R.layout.lesson_leave_list);
		TopBar topBar = new TopBar(this, "请假管理");
		topBar.showMoreBtn(R.layout.lesson_leave_more_pop,null);
	}

	/**
	 * 查询开始时间
	 */
	private String searchStartTime;
	
	/**
	 * 查询结束时间
	 */
	private  String searchEndTime;
	
	private  Dialog mDialog;
	private  EditText etSearchStartTime;
	private  EditText etSearchEndTime;
	
	private void initData() {
		// The default range is computed only when no range is set yet, so a range picked in the
		// dialog is never overwritten by this block.
		if(searchStartTime==null){
			Utils.showProgressDialog(activity, "请稍候", "数据加载中……");
			
			//默认查询前后六天的时间范围
			String whichDay = Tools.getServerDate();
			String weekBeforeDay = Tools.getSpecifiedDayBefore(whichDay,"yyyy-MM-dd", 6);
			String weekAfterDay = Tools.getSpecifiedDayAfter(whichDay,"yyyy-MM-dd", 6);
			// split(" ")[0] keeps only the text before the first space, dropping any time part.
			// The start is then pinned to the first second of its day and the end, on the next
			// line, to the last second, so both end days are included. For a server day D, the
			// range runs from D-6 00:00:00 to D+6 23:59:59.
			searchStartTime = weekBeforeDay.split(" ")[0]+" 00:00:00";
			searchEndTime = weekAfterDay.split(" ")[0]+" 23:59:59";
		}
		
		lvHelperNotApproval = new ListViewHelper(activity);
		lvHelperNotApproval.setLayoutItemId(R.layout.lesson_leave_list_item);
		lvHelperNotApproval.setListView((ListView)findViewById(R.id.lv_lesson_not_approval));
		// The Listener keeps the helper so that row binding and clicks read the same page data the
		// helper loaded.
		Listener noApproval = new Listener(lvHelperNotApproval);
		lvHelperNotApproval.setListener(noApproval);
		lvHelperNotApproval.bindData();

	}
	
	/**
	 * Gives ListViewHelper its three callbacks: row clicks, row binding and page fetching.
	 */
	class Listener implements ListViewListener {
		ListViewHelper helper;

		public Listener(ListViewHelper helper) {
			this.helper = helper;
		}

		public void onItemClick(AdapterView<?> parent, View item, int position,long arg3) {
			// The clicked position indexes straight into the helper's current page list, so row
			// order must match list order.
			LeaveRecord leaveRecord =(LeaveRecord)helper.getPageData().getList().get(position);
			long id = leaveRecord.getId();
			Bundle bundle = new Bundle();
			bundle.putSerializable("leaveRecordId", id);
			Utils.startActivityForResult(activity, LeaveRecordInfoActivity.class,bundle, 1);
			// The row's tag must already hold a ViewHolder, which setItemView sets, or this cast
			// fails.
			Tools.setRead(id, ((ViewHolder)item.getTag()).tv_stuName);
		}

		public void setItemView(View item, int position) {
			// With no page data or an empty list, the row is left untouched.
			if(helper.getPageData()==null||helper.getPageData().getList().size()<1){
				return;
			}
			
			ViewHolder holder = (ViewHolder)item.getTag();
			
			LeaveRecord leaveRecord =(LeaveRecord)helper.getPageData().getList().get(position);
			// A view without a holder is new, so its child views are looked up once here. A reused
			// view already carries its holder in its tag.
			if (holder==null) {
				holder = new ViewHolder();
				holder.imgIcon = (ImageView)item.findViewById(R.id.iv_lesson_leave_list_stu);
				holder.tv_stuName = (TextView)item.findViewById(R.id.tv_lessson_leave_list_stuname);
				holder.tv_imxxxx = (TextView)item.findViewById(R.id.tv_lesson_leave_list_imxxxx);
				holder.tv_leaveType = (TextView)item.findViewById(R.id.tv_lessson_leave_list_leavetype);
			}else{
				holder = (ViewHolder)item.getTag();
			}
			
			// Clearing first means a reused view never keeps the previous record's image or text
			// when a value is missing.
			resetItem(holder);
			
			item.setTag(holder);
			
			holder.imgIcon.setImageBitmap(Utils.loadBitmapFromImageCacheRoundCorner(leaveRecord.getStuImageUrl(), imageCache));
			holder.tv_stuName.setText(leaveRecord.getStuName());
			holder.tv_leaveType.setText(leaveRecord.getLeaveTypeName());
			holder.tv_imxxxx.setText(leaveRecord.getImplementaionName());
			Tools.isRead(leaveRecord.getId(), holder.tv_stuName);
		}

		public PageData getPageData(final int pageSize, final int pageNum) {
			// Every page request reads the current range fields, so a range changed in the dialog
			// takes effect at the next refreshData. The other arguments are fixed.
			return service.getLeaveList(pageSize, pageNum, searchStartTime, searchEndTime, 2, UserInfoService.CurrentClassId,0,-1,-1,-1);
		}
	}
	
	class ViewHolder{
		ImageView imgIcon ;
		TextView tv_stuName ;
		TextView tv_imxxxx ;
		TextView tv_leaveType ;
		TextView tv_startTime ;
		TextView tv_endTime ;
		TextView tv_status ;
	}
	
	/**
	 * Clears only the four views that setItemView fills.
	 */
	public void resetItem(ViewHolder item){
		item.imgIcon.setImageBitmap(null);
		item.tv_stuName.setText(null);
		item.tv_imxxxx.setText(null);
		item.tv_leaveType.setText(null);
	}

	public void onClick(View v) {
		switch(v.getId()){
		// Request code 1 matches the check in onActivityResult, which refreshes the list when the
		// student picker returns result 11.
		case R.id.rl_add:
			Utils.startActivityForResult(activity, LeaveRecordListStudentActivity.class, 1);
			break;
		case R.id.rl_choiceDate:
			showDateDialog();
			break;
		}
	}
	
	/**
	 * 日期选择对话框
	 */
	public void showDateDialog() {
		// The dialog is built once and then reused, so its fields keep the dates last typed in.
		if (mDialog != null) {
			mDialog.show();
		} else {
			mDialog = Tools.getDialog(this, R.layout.pop_confirem_date, new Runnable() {
				public void run() {
					// A valid range replaces both search fields with whole-day bounds and reloads
					// the list. Otherwise an alert appears, and its OK button reopens this dialog.
					if (checkValid()) {
						searchStartTime = Tools.getText(etSearchStartTime) + " 00:00:00";
						searchEndTime = Tools.getText(etSearchEndTime) + " 23:59:59";
						lvHelperNotApproval.refreshData();
					} else {
						new AlertDialog.Builder(LeaveRecordListActivity.this)
								.setTitle("提示").setMessage("结束时间比开始时间早，请重新选择")
								.setPositiveButton("确定",new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,int which) {
										showDateDialog();
									}
								}).show();
					}
				}
			}, null);
			View textEntryView = LayoutInflater.from(this).inflate(R.layout.dialog_layout, null);
			etSearchStartTime = (EditText) textEntryView.findViewById(R.id.et_startTime);
			etSearchEndTime = (EditText) textEntryView.findViewById(R.id.etEndTime);

			// The fields are pre-filled with the current range cut to yyyy-MM-dd, so the first
			// opening shows the default range.
			etSearchStartTime.setText(Tools.formatDate(searchStartTime,"yyyy-MM-dd"));
			etSearchEndTime.setText(Tools.formatDate(searchEndTime,"yyyy-MM-dd"));
			
			Utils.initSearchDate(this, etSearchStartTime, etSearchEndTime);

			// The date fields are inflated separately and placed into the dialog's ll_content
			// container.
			LinearLayout linearLayout = (LinearLayout) mDialog.findViewById(R.id.ll_content);
			linearLayout.addView(textEntryView);

			((TextView) mDialog.findViewById(R.id.tv_title)).setText("查询的日期范围");
			mDialog.show();
		}
	}
	
	/**
	 * 判断时间的有效性
	 */
	public boolean checkValid() {
		// Stays false when either field is empty or the start day is after the end day. Both texts
		// get the same 00:00:00 suffix, so only the days are compared and an equal start and end
		// pass. A start one day after the end gives a positive result and an error on the end
		// field.
		boolean isValid = false;
		if (Tools.isEmpty(etSearchStartTime, "请选择开始时间")
				|| Tools.isEmpty(etSearchEndTime, "请选择结束时间")) {
		} else {
			int compareResult = DatePickerUtils.compareStrDate(etSearchStartTime.getText().toString().trim() + " 00:00:00",etSearchEndTime.getText().toString().trim() + " 00:00:00");
			if (compareResult > 0) {
				etSearchEndTime.setError("结束时间应该比开始时间晚");
			} else {
				isValid = true;
			}
		}
		return isValid;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The null check keeps this from reloading a list that was never set up.
		if(requestCode==1&&resultCode==11){
			if(lvHelperNotApproval!=null){
				lvHelperNotApproval.refreshData();
			}
		}
	}
	
	@Override
	protected void onDestroy() {
		Utils.clearImageCache(imageCache);
		super.onDestroy();
	}
	
}
