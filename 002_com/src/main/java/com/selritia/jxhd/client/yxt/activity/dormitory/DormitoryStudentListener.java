/*
 * Supplies pages and row views of students for a ListViewHelper inside DormitoryAddActivity, and
 * collects the user ids of the rows the user has ticked. It queries by the floor and room
 * currently chosen in that activity's dialogs. The lvh field must be assigned by the caller before
 * rows are bound or checked ids are read. Tick state is kept on the data items, not the views.
 */
package com.selritia.jxhd.client.yxt.activity.dormitory;

import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.selritia.jxhd.client.yxt.activity.album.AsyncImageLoader;
import com.selritia.jxhd.client.yxt.datamodel.PageData;
import com.selritia.jxhd.client.yxt.datamodel.dormitory.Dormidory;
import com.selritia.jxhd.client.yxt.service.DormitoryService;
import com.selritia.jxhd.client.yxt.util.Tools;
import com.selritia.jxhd.client.yxt.util.ui.ListViewHelper;
import com.selritia.jxhd.client.yxt.util.ui.ListViewListener;
import com.selritia.jxhd.client.yxt2.activity.R;

import java.util.ArrayList;

public class DormitoryStudentListener implements ListViewListener{
	
	private DormitoryAddActivity activity;
	public ListViewHelper lvh;
	private DormitoryService service = new DormitoryService();
	
	/**
	 * Asks the image loader for face pictures sized to 48dp square.
	 */
	private AsyncImageLoader.LoaderImageOptions options;
	
	public DormitoryStudentListener(DormitoryAddActivity activity) {
		super();
		this.activity = activity;
		
		options = new AsyncImageLoader.LoaderImageOptions();
	    options.width = Tools.dip2px(48);
	    options.height = Tools.dip2px(48);		
	}
	
	public PageData getPageData(int pageSize, int pageNum) {
		String floorId = activity.floorDialog.getId();
		String roomId = activity.roomDialog.getId();
		// Without a floor there is nothing to query, so an empty page is returned and no service
		// call is made; an empty room id is still passed through.
		if(TextUtils.isEmpty(floorId)) {
			return new PageData();
		}
		
		return service.getStudentList(pageSize, pageNum, floorId, roomId);
	}

	public void setItemView(View view, final int position) {
		ViewHolder holder = null;
		// Views are reused; the holder is built once per view and cached in its tag.
		if(view.getTag() == null) {
			holder = new ViewHolder();
			holder.tvName = (TextView) view.findViewById(R.id.tv_name);
			holder.tvClassName = (TextView) view.findViewById(R.id.tv_className);
			holder.tvRoomNo = (TextView) view.findViewById(R.id.tv_roomNo);
			holder.tvBedNo = (TextView) view.findViewById(R.id.tv_bedNo);
			holder.cbChoice = (CheckBox) view.findViewById(R.id.cb_choice);
			holder.ivFace = (ImageView) view.findViewById(R.id.iv_face);
			view.setTag(holder);
		}else {
			holder = (ViewHolder) view.getTag();
		}
		
		final Dormidory item = (Dormidory) lvh.getPageDataItem(position);
		
		holder.tvName.setText(item.name);
		holder.tvClassName.setText(item.className);
		holder.tvRoomNo.setText(item.roomNo);
		holder.tvBedNo.setText(item.bedNo);
		holder.cbChoice.setChecked(item.isChecked);
		
		AsyncImageLoader.load(holder.ivFace, item.picPath, options);
		
		final ViewHolder checkHolder = holder;
		// The listener is rebound on every call, so it always writes to the item now shown in this
		// recycled view. The state is stored on the item so a reused row shows the right tick.
		holder.cbChoice.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				item.isChecked = checkHolder.cbChoice.isChecked();
				lvh.refreshList();
			}
		});
	}
	
	public final class ViewHolder {
		public TextView tvName;
		public TextView tvClassName;
		public TextView tvRoomNo;
		public TextView tvBedNo;
		public CheckBox cbChoice;
		public ImageView ivFace;
	}

	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		
	}
	
	/**
	 * 获取已选中的学生
	 */
	public String getCheckedStudentId() {
		// Returns null when no page data exists, but an empty string when data exists and nothing
		// is ticked.
		if(lvh == null || lvh.getPageData() == null || lvh.getPageData().getList() == null) {
			return null;
		}
		
		StringBuffer str = new StringBuffer();
		ArrayList<Dormidory> list = lvh.getPageData().getList();
		for (Dormidory item : list) {
			if(item.isChecked) {
				str.append(item.userId).append(",");
			}
		}
		
		// Drops the trailing comma; e.g. ticked userIds 7 and 9 give "7,9".
		if(str.length() > 0) {
			str.deleteCharAt(str.length() - 1);
		}
		
		return str.toString();
	}
}
