/*
 * Lists the user's classes as checkable rows and returns the selection to the caller as a "text"
 * and "id" pair with result 201. RepeatAdapter builds that pair from the rows' check flags and the
 * initial id. The pair captured at layout time is kept in initMap so that Back can return it.
 */
package com.selritia.jxhd.client.yxt.activity.work;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.selritia.jxhd.client.yxt.activity.BaseActivity;
import com.selritia.jxhd.client.yxt.activity.common.TopBar;
import com.selritia.jxhd.client.yxt.datamodel.user.Department;
import com.selritia.jxhd.client.yxt.service.user.UserInfoService;
import com.selritia.jxhd.client.yxt.util.NLChoiceDialog;
import com.selritia.jxhd.client.yxt.util.Utils;
import com.selritia.jxhd.client.yxt2.activity.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 多班级选择类
 * 
 * @class HomeworkSelectClassActivity
 */
public class HomeworkSelectClassActivity extends BaseActivity implements
		TopBar.SubmitListener, AdapterView.OnItemClickListener {
	private ArrayList<NLChoiceDialog.ItemData> itemDataList;// 用于存放去登入用户所带班级数据
	private RepeatAdapter adapter;
	private ListView listView;
	private StringBuffer initId;
	private HashMap<String, String> initMap;

	/**
	 * Called when the activity is first created.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.homework_select_class);
		initView();
		initData();
	}

	/**
	 * 初始化界面
	 */
	private void initView() {
		TopBar topBar = new TopBar(this);
		topBar.bindData(this.getResources().getString(R.string.class_select));
		topBar.setSubmitListener(this.getResources().getString(R.string.confirm),
				this);
		listView = (ListView) findViewById(R.id.listview);
		ImageView ivBack = (ImageView) findViewById(R.id.zl_headerBar)
				.findViewById(R.id.iv_topbar_back);
		ivBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				HomeworkSelectClassActivity.this.onBackPressed();
			}
		});
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		// The caller must pass "initId"; it is handed to the adapter wrapped in a StringBuffer.
		String id = getIntent().getExtras().getString("initId");
		initId = new StringBuffer(id);
		itemDataList = new ArrayList<NLChoiceDialog.ItemData>();
		List<Department> departments = UserInfoService.currentUserInfo.getClassList();
		for (Department dpt : departments) {
			itemDataList.add(new NLChoiceDialog.ItemData(dpt
					.getDepartmentName(), dpt.getDepartmentId() + ""));
		}
		adapter = new RepeatAdapter(this, itemDataList, initId,false);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);

		// The listener stays registered, so initMap is recomputed from the adapter on every layout
		// pass.
		listView.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {

                    @Override
					public void onGlobalLayout() {
						initMap = adapter.getResult();
					}

				});
	}

	@Override
	public void TbSubmit() {
		HashMap<String, String> map = adapter.getResult();
		getDataFormMap(map);
	}
	
	@Override
	public void onBackPressed() {
		// Back never calls super; an empty selection shows a toast and a null initMap does
		// nothing, so the screen closes only when a non-empty selection is returned.
		getDataFormMap(initMap);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		NLChoiceDialog.ItemData item = itemDataList.get(position);
		// The flag and the row's check mark are toggled directly, without notifying the adapter.
		item.check = !item.check;
		RepeatAdapter.ViewHolder holder = (RepeatAdapter.ViewHolder) view.getTag();
		if (item.check) {
			holder.rbCheck.setChecked(true);
		} else {
			holder.rbCheck.setChecked(false);
		}
	}
	
	private void getDataFormMap(HashMap<String, String> map) {
		if (map != null) {
			String text = map.get("text");
			String id = map.get("id");
			// An empty or missing text keeps the screen open with a toast; otherwise both values
			// are returned with result 201, the code HomeworkPublishActivity waits for.
			if ("".equals(text) || text == null) {
				Utils.showToast(this.getResources().getString(R.string.please_choice_class));
			} else {
				Intent date = new Intent();
				date.putExtra("text", text);
				date.putExtra("id", id);
				setResult(201, date);
				finish();
			}
		}
	}
}
