/*
 * Lets the user pick recipients from a teacher page and a parent page (only the parent page when
 * opened with "from" = "SmsDailySMS"), with name search and a select-all box per page. Member
 * lists load on a worker thread, and updateHandler attaches a UserSelectorAdapter to each page's
 * ListView. Each adapter shares this activity's selectList and ids buffer by reference, so ticks
 * on any page collect into one set. Earlier ids arrive in the "ID" extra; an adapter moves an id
 * out of that buffer into selectList when its member is shown or toggled. TbSubmit returns both
 * sources as result code 2.
 */
package com.selritia.jxhd.client.yxt.activity.common;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.selritia.jxhd.client.yxt.activity.BaseActivity;
import com.selritia.jxhd.client.yxt.activity.app.MyApp;
import com.selritia.jxhd.client.yxt.datamodel.PageData;
import com.selritia.jxhd.client.yxt.datamodel.member.Member;
import com.selritia.jxhd.client.yxt.service.MemberService;
import com.selritia.jxhd.client.yxt.service.user.UserInfoService;
import com.selritia.jxhd.client.yxt.util.Utils;
import com.selritia.jxhd.client.yxt.util.ui.ViewPagerAdapter;
import com.selritia.jxhd.client.yxt2.activity.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class UserSelector extends BaseActivity implements TopBar.SubmitListener {

	private ArrayList<View> listViews = new ArrayList<View>(); // Tab页面列表
	private LayoutInflater inflater;
	private ViewPagerAdapter vpa;
	private ViewPager viewPager;// 页卡内容
	/**
	 * Shared by reference with both adapters, which add and remove members through changeSelect.
	 */
	public Set<Member> selectList = new HashSet<Member>();
	private UserSelectorAdapter teacherAdapter;
	private UserSelectorAdapter parentAdapter;
	private EditText sercheContact;
	private MemberService service = new MemberService();

	private List<Member> teacherList;
	private List<Member> parentList;

	private Drawable mIconSearchDefault;
	private Drawable mIconSearchClear;
	private UserSelectorAdapter choiceALL;
	private boolean isFromSmsDailyActivity = false;// 判读是否来自SMS的激发

	private CheckBox cb_common_choice_all;
	private boolean choiceAllTeacher = false;
	private boolean choiceAllParent = false;
	/**
	 * Comma-separated ids chosen earlier; adapters delete entries as those members are shown or
	 * toggled, leaving empty slots such as "3,,7".
	 */
	public StringBuffer ids;// 已经选中的ids
	/**
	 * Number of entries still counted from ids; changeSelect decrements it whenever it removes an
	 * id.
	 */
	public int historyCount = 0;// 历史选中数

	private TopBar mTopBar;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	    // Order matters: initView sets isFromSmsDailyActivity, inflater and mTopBar, and
	    // initViewPager reads them to decide how many pages to build.
	    initView();// 初始化控件
		initViewPager(); // 初始化ViewPager
		initChoiceAllEvent();// 全选监听事件

		// SMS mode loads only the parent list (type 60); otherwise the teacher list (type 40)
		// loads now and the parent list loads on the first switch to its page.
		if (isFromSmsDailyActivity) {
			getMemberList(60);
			changeChoiceAll(R.string.sms_selector_parent);
		} else {
			vpa.setFirstViewPage(true);
			getMemberList(40);
			changeChoiceAll(R.string.sms_selector_teacher);
		}
	}

	/**
	 * 初始化所有控件
	 */
	private void initView() {
		setContentView(R.layout.common_userselector);
		
		inflater = LayoutInflater.from(this);
		
		mTopBar = new TopBar(this);
		mTopBar.bindData();
		mTopBar.setSubmitListener("确定", this);

		Resources res = getResources();
		mIconSearchDefault = res.getDrawable(R.drawable.search_bar_icon_normal);
		mIconSearchClear = res.getDrawable(R.drawable.share_contatclear);

		sercheContact = (EditText) findViewById(R.id.et_serchContact);
		sercheContact.addTextChangedListener(textWatcher);
		sercheContact.setOnTouchListener(txtSearch_OnTouch);
		cb_common_choice_all = (CheckBox) findViewById(R.id.checkbox_common_choice_all);

		// The caller must supply an "ID" extra; an empty string means there is no earlier
		// selection.
		ids = new StringBuffer(getIntent().getStringExtra("ID"));
		// The empty check is needed because "".split(",") has length 1; "3,7,9" gives 3.
		if (!TextUtils.isEmpty(ids))// 如果有选过的，就弄个数量出来
			historyCount = ids.toString().split(",").length;
		String from = getIntent().getStringExtra("from");
		if ("SmsDailySMS".equals(from)) {
			isFromSmsDailyActivity = true;
		}
	}

	/**
	 * 初始化Tab数据
	 */
	private void initViewPager() {
		// In SMS mode this is the only page, so index 0 and listViews.size() - 1 both refer to it.
		listViews.add(inflater.inflate(R.layout.layout_listview, null));

		if (!isFromSmsDailyActivity) {
			listViews.add(inflater.inflate(R.layout.layout_listview, null));
		}

		// 实例化ViewPager适配器
		viewPager = (ViewPager) findViewById(R.id.vPager);
		vpa = new ViewPagerAdapter(listViews, viewPager);
		if (!isFromSmsDailyActivity)
			mTopBar.showRadioButton(vpa, "老师", "家长");
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int index) {
				// The stored index is what isTeacherRadioButtont reads, so it must be set before
				// the branch below.
				vpa.setCureentRadioButtontIndex(index);
				if (!isFromSmsDailyActivity)
					mTopBar.setCheckRadioButton(index);

				if (isTeacherRadioButtont()) {
					changeChoiceAll(R.string.sms_selector_teacher);
					teacherAdapter.doFilter(sercheContact.getText());
				} else {
					changeChoiceAll(R.string.sms_selector_parent);

					// The parent list is fetched only once; later visits reapply the current
					// search text instead.
					if (parentList == null)
						getMemberList(60);
					else
						parentAdapter.doFilter(sercheContact.getText());
				}

			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
	}

	/**
	 * 获取指定用户类型
	 * 
	 * @param memberType
	 */
	public void getMemberList(final int memberType) {
		// updateHandler dismisses this dialog for every message, including 0 for failure.
		Utils.showProgressDialog(this, R.string.please_wait, R.string.loading_data);
		new Thread(new Runnable() {
			public void run() {
				try {
					PageData pageData;
					int userType = UserInfoService.currentUserInfo.getUserType();
					// A user of type 40 asking for teachers gets the school-wide list of types
					// "30,40"; every other case gets members of the current class. Both ask for
					// page 1 with size 1000.
					if (userType == 40 && memberType == 40)// 教师端的情况下，获取老师列表
						pageData = service.getSchoolList(1000, 1, UserInfoService.CurrentSchoolId, "30," + memberType,
								true);
					else{ // 获取班级成员列表
						pageData = service
							.getList(1000, 1, UserInfoService.CurrentClassId, memberType, true);
					}
					// The fields are written on the worker thread; the message makes the main
					// thread build the adapter from them.
					if (memberType == 40) {
						teacherList = pageData.getList();
						updateHandler.sendEmptyMessage(1);
					} else {
						parentList = pageData.getList();
						updateHandler.sendEmptyMessage(2);
					}
				} catch (Exception e) {
					Log.e("WorkCheckActivity", e.getMessage(), e);
					updateHandler.sendEmptyMessage(0);
				}
			}
		}).start();
	}

	/** 数据加载完成后设置老师或家长列表 */
	protected Handler updateHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// listViews is null after onDestroy, so messages arriving late are dropped.
			if (listViews == null)
				return;
			if (msg.what == 1) {
				teacherAdapter = new UserSelectorAdapter(UserSelector.this, teacherList);
				((ListView) listViews.get(0)).setAdapter(teacherAdapter);
			} else if (msg.what == 2) {
				parentAdapter = new UserSelectorAdapter(UserSelector.this, parentList);
				((ListView) listViews.get(listViews.size() - 1)).setAdapter(parentAdapter);
				// Text typed while the parent list was still loading is applied once the adapter
				// exists.
				if (!"".equals(sercheContact.getText().toString().trim())) {
					parentAdapter.doFilter(sercheContact.getText());
				}
			}
			Utils.dismissProgressDialog();
		}
	};

	/**
	 * 切换全选栏的标题和选中状态
	 */
	private void changeChoiceAll(int userType) {
		if (userType == R.string.sms_selector_teacher) {
			((TextView) findViewById(R.id.tv_common_choice)).setText(R.string.sms_selector_teacher);
			cb_common_choice_all.setChecked(choiceAllTeacher);
		} else if (userType == R.string.sms_selector_parent) {
			((TextView) findViewById(R.id.tv_common_choice)).setText(R.string.sms_selector_parent);
			cb_common_choice_all.setChecked(choiceAllParent);
		}
	}

	private TextWatcher textWatcher = new TextWatcher() {
		// Records whether the clear icon is showing, so the drawables change only when the text
		// switches between empty and non-empty.
		private boolean isnull = true;

		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		public void afterTextChanged(Editable s) {
			if ("".equals(sercheContact.getText().toString().trim())) {
				if (!isnull) {
					sercheContact.setCompoundDrawablesWithIntrinsicBounds(mIconSearchDefault, null, null, null);
					isnull = true;
				}
			} else {
				if (isnull) {
					sercheContact.setCompoundDrawablesWithIntrinsicBounds(mIconSearchDefault, null, mIconSearchClear,
							null);
					isnull = false;
				}
			}
			// Any edit refilters the visible page and unticks select-all, since the filtered rows
			// no longer match a full selection.
			if (isTeacherRadioButtont()) {
				teacherAdapter.doFilter(sercheContact.getText());
				setSelectAllNotCheck();
			} else {
				parentAdapter.doFilter(sercheContact.getText());
				setSelectAllNotCheck();
			}
		}
	};

	private View.OnTouchListener txtSearch_OnTouch = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			boolean retVal = false;

			switch (event.getAction()) {
			case MotionEvent.ACTION_UP:

				int curX = (int) event.getX();

				// A release within 48 px of the right edge, where the clear icon sits, empties the
				// field. TYPE_NULL is set while the event is forwarded so the keyboard does not
				// open, and returning true consumes the touch.
				if (curX > v.getWidth() - 48 && !TextUtils.isEmpty(sercheContact.getText())) {
					sercheContact.setText("");
					int cacheInputType = sercheContact.getInputType();// backup the input type
					// disable EditText keyboard
					sercheContact.setInputType(InputType.TYPE_NULL);
					// call original handler
					sercheContact.onTouchEvent(event);
					// restore input type
					sercheContact.setInputType(cacheInputType);

					retVal = true;
				}

				break;

			default:
				break;
			}
			return retVal;
		}
	};

	/** 点击全选，全部选中 */
	private void initChoiceAllEvent() {
		cb_common_choice_all.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				CheckBox cb = (CheckBox) v;
				// 点击切换的时候，校验老师是否已经全选了？并且设置是否“全选”的状态
				boolean isChecked = cb.isChecked();

				ListView lv;
				if (isTeacherRadioButtont()) {
					choiceAllTeacher = isChecked;
					lv = (ListView) listViews.get(0);
					choiceALL = teacherAdapter;
				} else {
					choiceAllParent = isChecked;
					lv = (ListView) listViews.get(listViews.size() - 1);
					choiceALL = parentAdapter;
				}

				// Nothing happens before the list has loaded or when the filter matched no one.
				if (choiceALL == null || choiceALL.resultList == null || choiceALL.resultList.size() == 0)
					return;

				// Only resultList, the members passing the current filter, is changed.
				for (Member member : choiceALL.resultList) {
					choiceALL.changeSelect(member, isChecked);
				}
				getNameList();
				// 遍历ListView中包含的CheckBox，然后全部勾选
				int count = lv.getChildCount();
				for (int i = 0; i < count; i++) {
					ViewGroup parentLayout = (ViewGroup) lv.getChildAt(i);

					int subCount = parentLayout.getChildCount();
					for (int j = 0; j < subCount; j++) {
						View view = parentLayout.getChildAt(j);
						// Ticks only the first CheckBox among the row's direct children.
						if (view instanceof CheckBox) {
							((CheckBox) view).setChecked(isChecked);
							break;
						}
					}
				}
			}
		});
	}

	/**
	 * Builds "共N人，" with N = historyCount + selectList.size(), then up to 19 names followed by
	 * "……". The trailing comma is cut and the text shown as a toast. For example, with
	 * historyCount 1 and members A and B selected, it returns "共3人，A,B". With selectList empty it
	 * shows "无" and returns "".
	 */
	public String getNameList() {
		String nameList = "";
		StringBuffer names = new StringBuffer("共").append((historyCount + selectList.size()))
				.append("人，");
		int i = 1;
		for (Member member : selectList) {
			if (i >= 20) {
				names.append("……,");
				break;
			}
			names.append(member.getUsername()).append(",");
			i++;
		}

		if (i > 1) {
			MyApp.showNLToast(names.toString().substring(0, names.length() - 1));
			nameList = names.toString().substring(0, names.length() - 1);
		} else {
			MyApp.showNLToast("无");
		}
		return nameList;
	}

	/**
	 * Lists selected ids first, then every non-empty prior id, each followed by a comma. For
	 * example, selected 5 and ids "3,,7" give "5,3,7,".
	 */
	private String getIdList() {
		String ids = this.ids.toString();
		String[] old_id = ids.split(",");

		StringBuffer id_list = new StringBuffer();

		for (Member member : selectList) {
			id_list.append(member.getId()).append(",");
		}

		for (String s : old_id) {
			if (!"".equals(s))
				id_list.append(s).append(",");
		}
		return id_list.toString();
	}

	/**
	 * 判断当前选中的角色 true为老师， false为家长
	 * 
	 * @return
	 */
	private boolean isTeacherRadioButtont() {
		// Always false in SMS mode, so that single page is treated as the parent page.
		return !isFromSmsDailyActivity && vpa.cureentRadioButtontIndex % listViews.size() == 0;
	}

	/**
	 * 设置全选按钮没有选中
	 */
	public void setSelectAllNotCheck() {

		// The flag of the current page is reset only when the box was actually ticked.
		if (cb_common_choice_all.isChecked()) {
			cb_common_choice_all.setChecked(false);
			if (isTeacherRadioButtont()) {
				choiceAllTeacher = false;
			} else {
				choiceAllParent = false;
			}
		}
	}

	@Override
	protected void onDestroy() {
		/* 回收数据包 start */
		if (listViews != null) {
			listViews.clear();
		}
		if (selectList != null) {
			selectList.clear();
		}
		if (teacherAdapter != null) {
			teacherAdapter.clear();
			teacherAdapter = null;
		}
		if (parentAdapter != null) {
			parentAdapter.clear();
			parentAdapter = null;
		}
		listViews = null;
		selectList = null;
		System.gc();
		/* 回收数据包 end */
		super.onDestroy();
	}

	@Override
	public void TbSubmit() {
		Bundle bundle = new Bundle();
		bundle.putString("ID", (getIdList()));
		bundle.putString("Name", (getNameList()));
		Intent view = new Intent(UserSelector.this, UserSelector.class);
		view.putExtras(bundle);

		UserSelector.this.setResult(2, view);
		this.finish();
	}
}
