/*
 * Lets the user pick classes from the current user's class list and returns the picks to the
 * caller. The chosen Department objects live in selectList, while ids holds comma-separated ids
 * passed in through the "ids" extra as a preselection. Each id is cut out of ids the first time
 * its row is bound or toggled, so the preselection applies only once and selectList decides after
 * that. A select-all box ticks the visible row boxes and applies the same change to every loaded
 * item. On submit the names and ids of the selection are joined with commas and returned under
 * "Name" and "ID" with RESULT_OK.
 */
package com.selritia.jxhd.client.yxt.activity.common;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selritia.jxhd.client.yxt.activity.BaseActivity;
import com.selritia.jxhd.client.yxt.datamodel.PageData;
import com.selritia.jxhd.client.yxt.datamodel.user.Department;
import com.selritia.jxhd.client.yxt.service.user.UserInfoService;
import com.selritia.jxhd.client.yxt.util.ui.ListViewHelper;
import com.selritia.jxhd.client.yxt.util.ui.ListViewListener;
import com.selritia.jxhd.client.yxt.util.ui.NLTopbar;
import com.selritia.jxhd.client.yxt2.activity.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

public class ClassSelectorNew extends BaseActivity implements NLTopbar.OnSubmitListener {

	private ListViewHelper lvhDepartment;

	/**
	 * Row binding checks membership by reference (==), so a row shows as checked only when the
	 * same object from the page list is in the set.
	 */
	private HashSet<Department> selectList = new HashSet<Department>();
	/**
	 * Holds the preselected ids that have not yet been consumed. Cutting an id out leaves its
	 * commas behind, e.g. "3,7,15" becomes "3,,15".
	 */
	private StringBuffer ids = new StringBuffer();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		initView();
		initParent();
		initWidgetEvent();
	}

	private void initView() {
		setContentView(R.layout.common_classselector);
		mNLTopbar.setSubmitListener("确定", this);
		// A missing or empty extra leaves ids empty, so no row starts preselected.
		if (getIntent()!=null&&!TextUtils.isEmpty(getIntent().getStringExtra("ids"))) {
			ids.append(getIntent().getStringExtra("ids"));
		}
	}

	private void initParent() {
		lvhDepartment = new ListViewHelper(this);
		lvhDepartment.setLayoutItemId(R.layout.common_class_selector_item);
		lvhDepartment.setListView((ListView) findViewById(R.id.class_list));

		Listener listener = new Listener(lvhDepartment);
		lvhDepartment.setListener(listener);
		lvhDepartment.bindData();
	}

	/**
	 * 控件注册全选中事件
	 * */
	private void initWidgetEvent() {
		CheckBox cb = (CheckBox) findViewById(R.id.checkbox_common_choiceAll);
		cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// getChildCount counts only the rows on screen. Rows bound later get their state
				// from selectList in setItemView.
				int count = lvhDepartment.getListView().getChildCount();

				for (int i = 0; i < count; i++) {
					// Assumes every row root is a RelativeLayout.
					RelativeLayout layout = (RelativeLayout) lvhDepartment.getListView().getChildAt(i);
					int childCount = layout.getChildCount();
					for (int j = 0; j < childCount; j++) {
						View view = layout.getChildAt(j);
						if (view instanceof CheckBox) {
							CheckBox cb = (CheckBox) layout.getChildAt(0);
							cb.setChecked(isChecked);
							break;
						}
					}
				}
				
				if (lvhDepartment != null
						&& lvhDepartment.getPageData() != null) {
					ArrayList<?> list = (ArrayList<?>) lvhDepartment.getPageData().getList();
					for (int i = 0, len = list.size(); i < len; i++) {
						Department item = (Department) list.get(i);
						// setChecked above does not fire the rows' click listeners, so this loop
						// is what actually updates selectList, for off-screen items as well.
						changeSelect(item, isChecked);
					}
				}

			}
		});
	}
	
	/**
	 * Adds or removes the item, then cuts its id, matched as a whole comma-separated entry, out of
	 * ids. After that the preselection no longer re-checks the row.
	 */
	private void changeSelect(Department item, Boolean check) {
		if (check) {
			selectList.add(item);
		} else {
			selectList.remove(item);
		}
		// With "3,7,15" and item 7, the match is at index 2, and ids becomes "3,,15".
		String id = String.valueOf(item.getDepartmentId());
		int index = indexOfId(id);
		if (index!=-1) {
			ids.replace(index, index+id.length(), "");
		}
	}

	/**
	 * Returns the start of id in ids where it stands as a whole comma-separated entry, or -1.
	 */
	private int indexOfId(String id) {
		int index = ids.indexOf(id);
		while (index != -1) {
			int end = index + id.length();
			boolean startOk = index == 0 || ids.charAt(index - 1) == ',';
			boolean endOk = end == ids.length() || ids.charAt(end) == ',';
			if (startOk && endOk) {
				return index;
			}
			// Searching again from one past the last hit skips ids that are only a part of a
			// longer entry. For ids "115,15" and id "15": the hit at 1 follows '1' and is
			// rejected, the hit at 4 follows ',' and ends the string, so 4 is returned.
			index = ids.indexOf(id, index + 1);
		}
		return -1;
	}

	/**
	 * Both this and getIdList walk the same unchanged set one after the other in TbSubmit, so
	 * names and ids come out in the same order. An empty selection gives "".
	 */
	private String getNameList() {
		String sName = "";
		Iterator<?> it = selectList.iterator();
		while (it.hasNext()) {
			Department e = (Department) it.next();
			sName += e.getDepartmentName();
			sName += ",";
		}

		// Drops the trailing comma that the loop adds after the last entry.
		if (sName.endsWith(",")) {
			sName = sName.substring(0, sName.length() - 1);
		}
		return sName;
	}

	private String getIdList() {
		String sID = "";
		Iterator<?> it = selectList.iterator();
		while (it.hasNext()) {
			Department e = (Department) it.next();
			sID += e.getDepartmentId();
			sID += ",";
		}

		if (sID.endsWith(",")) {
			sID = sID.substring(0, sID.length() - 1);
		}
		return sID;
	}

	@Override
	public void TbSubmit() {
		Bundle bundle = new Bundle();
		bundle.putString("Name", getNameList());
		bundle.putString("ID", getIdList());

		// Only the extras reach the caller through setResult.
		Intent intent = new Intent(ClassSelectorNew.this,
				ClassSelectorNew.class);
		intent.putExtras(bundle);
		setResult(RESULT_OK, intent);

		finish();
	}

	class Listener implements ListViewListener {

		ListViewHelper helper = null;
		public Listener(ListViewHelper helper) {
			this.helper = helper;
		}
		
		@Override
		public PageData getPageData(int pageSize, int pageNum) {
			// pageSize and pageNum are ignored. Every class is returned as one page, copied into a
			// new ArrayList because the select-all handler casts the list to ArrayList.
			List<Department> slist = UserInfoService.currentUserInfo.getClassList();
			ArrayList<Department> list = new ArrayList<Department>();
			list.addAll(slist);
			PageData pd = new PageData();
			pd.setRecordCount(slist.size());
			pd.setList(list);

			return pd;
		}

		@Override
		public void setItemView(View view, int position) {
			ViewHolder holder = (ViewHolder) view.getTag();
			// The item is looked up by position in the helper's page data, which is the list built
			// in getPageData.
			Department item = (Department) helper.getPageData().getList().get(position);

			if (holder == null) {
				holder = new ViewHolder();
				holder.tvName = (TextView) view.findViewById(R.id.tv_member_name);
				holder.cbCheck = (CheckBox) view.findViewById(R.id.cb_common_check);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}

			holder.tvName.setText(item.getDepartmentName());

			holder.cbCheck.setTag(item);
			// A recycled view may still show the previous row's state, so the box is cleared
			// before the state is decided below.
			holder.cbCheck.setChecked(false);
			holder.cbCheck.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Department item = (Department) v.getTag();
					boolean bCheck = ((CheckBox) v).isChecked();
					changeSelect(item, bCheck);
				}

			});

			// If the id is no longer pending, the row is checked only when the item is in
			// selectList. Otherwise performClick toggles the cleared box to checked and fires the
			// listener, which adds the item and consumes its id.
			if (indexOfId(String.valueOf(item.getDepartmentId()))==-1) {
				Iterator<?> iterator = selectList.iterator();
				while (iterator.hasNext()) {
					Department d = (Department) iterator.next();
					if (d == item) {
						holder.cbCheck.setChecked(true);
						break;
					}
				}
			}else {
				holder.cbCheck.performClick();
			}
		}

		/**
		 * Tapping a row does nothing; selection changes only through the checkboxes.
		 */
		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			
		}

	}

	/**
	 * Caches a row's name label and checkbox so rebinding skips findViewById.
	 */
	public final class ViewHolder {

		public TextView tvName;

		public CheckBox cbCheck;

	}
}
