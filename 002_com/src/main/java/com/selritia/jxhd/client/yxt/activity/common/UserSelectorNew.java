package com.selritia.jxhd.client.yxt.activity.common;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.selritia.jxhd.client.yxt.activity.BaseActivity;
import com.selritia.jxhd.client.yxt.datamodel.member.Member;
import com.selritia.jxhd.client.yxt.datamodel.member.School;
import com.selritia.jxhd.client.yxt.datamodel.user.Department;
import com.selritia.jxhd.client.yxt.exception.UnCatchException;
import com.selritia.jxhd.client.yxt.service.MessageService;
import com.selritia.jxhd.client.yxt.util.Utils;
import com.selritia.jxhd.client.yxt.util.ui.NLTopbar;
import com.selritia.jxhd.client.yxt2.activity.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * 按学校选择联系人：逐级进入学校的部门（年级、班级），勾选其中的人员；返回 ID、Name（逗号分隔）
 */
public class UserSelectorNew extends BaseActivity implements NLTopbar.OnSubmitListener,
		AdapterView.OnItemClickListener {

	private MessageService service = new MessageService();
	// 已进入的各级，最后一个为当前显示的
	private ArrayList<School> levels = new ArrayList<School>();
	private LinkedHashMap<Long, String> checked = new LinkedHashMap<Long, String>();
	private ListView listView;
	private LevelAdapter adapter = new LevelAdapter();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_selector_new);
		mNLTopbar.setTitle("选择联系人");
		mNLTopbar.setSubmitListener("确定", this);
		listView = (ListView) findViewById(R.id.listview);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		long schoolId = getIntent().getLongExtra("schoolId", 0);
		loadLevel(1, schoolId, 0);
	}

	private void loadLevel(final int domain, final long deptId, final int gradeType) {
		mNLTopbar.setProgressBarVisibility(true);
		new Thread(new Runnable() {
			public void run() {
				try {
					final School school = service.getSchoolChild(domain, deptId, gradeType, "", true, 0);
					if (school == null) {
						throw new UnCatchException();
					}
					Utils.runOnUiThread(new Runnable() {
						public void run() {
							mNLTopbar.setProgressBarVisibility(false);
							levels.add(school);
							adapter.notifyDataSetChanged();
						}
					});
				} catch (Exception e) {
					mNLTopbar.doErrorReload(e);
				}
			}
		}).start();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Object item = adapter.getItem(position);
		if (item instanceof Department) {
			Department dept = (Department) item;
			loadLevel(dept.getDeptType(), dept.getDepartmentId(), dept.getDeptAttribute());
		} else {
			Member member = (Member) item;
			if (checked.remove(member.getId()) == null) {
				checked.put(member.getId(), member.getUsername());
			}
			mNLTopbar.showSelectedNumber(checked.size());
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 返回上一级
		if (keyCode == KeyEvent.KEYCODE_BACK && levels.size() > 1) {
			levels.remove(levels.size() - 1);
			adapter.notifyDataSetChanged();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void TbSubmit() {
		StringBuilder ids = new StringBuilder();
		StringBuilder names = new StringBuilder();
		for (Long id : checked.keySet()) {
			ids.append(ids.length() > 0 ? "," : "").append(id);
			names.append(names.length() > 0 ? "," : "").append(checked.get(id));
		}
		Bundle bundle = new Bundle();
		bundle.putString("ID", ids.toString());
		bundle.putString("Name", names.toString());
		Intent intent = new Intent();
		intent.putExtras(bundle);
		setResult(RESULT_OK, intent);
		finish();
	}

	private class LevelAdapter extends BaseAdapter {
		private School current() {
			return levels.isEmpty() ? null : levels.get(levels.size() - 1);
		}

		private int deptCount() {
			School school = current();
			return school == null || school.getDeptList() == null ? 0 : school.getDeptList().size();
		}

		public int getCount() {
			School school = current();
			return deptCount() + (school == null || school.getMemberList() == null ? 0 : school.getMemberList().size());
		}

		public Object getItem(int position) {
			int depts = deptCount();
			return position < depts ? current().getDeptList().get(position) : current().getMemberList().get(position - depts);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.common_userselector_item, parent, false);
			}
			Object item = getItem(position);
			TextView name = (TextView) convertView.findViewById(R.id.tv_member_name);
			TextView position2 = (TextView) convertView.findViewById(R.id.tv_member_position);
			CheckBox cb = (CheckBox) convertView.findViewById(R.id.cb_common_check);
			if (item instanceof Department) {
				name.setText(((Department) item).getDepartmentName());
				position2.setText(">");
				cb.setVisibility(View.GONE);
			} else {
				Member member = (Member) item;
				name.setText(member.getUsername());
				position2.setText(member.getPosition());
				cb.setVisibility(View.VISIBLE);
				cb.setChecked(checked.containsKey(member.getId()));
			}
			return convertView;
		}
	}
}
