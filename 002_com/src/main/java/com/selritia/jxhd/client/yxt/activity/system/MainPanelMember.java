/*
 * Shows a three-tab contact panel in a ViewPager, with teachers, students and parents on pages 0,
 * 1 and 2 and member type codes 40, 50 and 60. getMemberList fetches a type on a worker thread,
 * keeps the result in the matching list field and posts it to updateHandler, which builds that
 * tab's adapter on the main thread. Each page loads the first time it is selected. The constructor
 * loads page 0 itself. Pages already loaded only re-apply the search text. A failed load shows a
 * shared error view, and while it is visible, changing pages loads nothing until its reload button
 * is pressed.
 */
package com.selritia.jxhd.client.yxt.activity.system;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.selritia.jxhd.client.yxt.activity.member.MemberAdapter;
import com.selritia.jxhd.client.yxt.activity.member.MemberDetailActivity;
import com.selritia.jxhd.client.yxt.datamodel.PageData;
import com.selritia.jxhd.client.yxt.datamodel.member.Member;
import com.selritia.jxhd.client.yxt.service.MemberService;
import com.selritia.jxhd.client.yxt.service.user.UserInfoService;
import com.selritia.jxhd.client.yxt.transport.TransportHttp;
import com.selritia.jxhd.client.yxt.util.Tools;
import com.selritia.jxhd.client.yxt.util.Utils;
import com.selritia.jxhd.client.yxt.util.ui.PullToRefreshListView;
import com.selritia.jxhd.client.yxt.util.ui.ViewPagerAdapter;
import com.selritia.jxhd.client.yxt2.activity.R;

import java.util.ArrayList;
import java.util.List;

public class MainPanelMember implements View.OnClickListener {

	private Activity activity;
	private LayoutInflater inflater;
	public View contentView;
	private ViewPager viewPager;
	private EditText sercheContact;
	public View searchNotData;
	/**
	 * Three pages, each with a list view and a progress bar; the index in this list is the page
	 * index and the tab index used throughout.
	 */
	private ArrayList<View> listViews = new ArrayList<View>();
	private ViewPagerAdapter vpa;
	/**
	 * The handler tells which tab a message belongs to by comparing the list object with these
	 * fields, so each load must assign the field before posting it.
	 */
	private List<Member> teacherList, studentList, parentList;
	private MemberAdapter teacherAdapter, studentAdapter, parentAdapter;
	private MemberService service = new MemberService();
	/**
	 * Set when the user pulls to refresh, and cleared either after the success message or by
	 * endPullToRefresh.
	 */
	private boolean isPullToRefresh = false;

	public MainPanelMember(Activity activity, View contentView) {

		this.activity = activity;
		this.contentView = contentView;

		this.inflater = LayoutInflater.from(activity);

		// 初始化控件
		initView();

		// 初始化ViewPager
		initViewPager();

		// 初始化切换控件
		initRadioButton();
		// Page 0 is loaded here, after the views and adapter exist, because the load needs
		// searchNotData from initView and the handler reads listViews filled by initViewPager.
		this.vpa.setFirstViewPage(true);

		// 加载教师列表数据
		getMemberList(40);
		// 初始化刷新加载列表
		initListPullRefresh(0, 40);
	}

	/**
	 * 初始化控件
	 */
	private void initView() {

		this.sercheContact = (EditText) findViewById(R.id.et_serchContact);
		this.searchNotData = findViewById(R.id.ll_search_not_data);
		// 搜索
		Tools.addClearToEditText(new Runnable() {
			@Override
			public void run() {
				doFilter();
			}
		}, this.sercheContact);
	}

	/**
	 * 初始化ViewPager
	 */
	private void initViewPager() {

		viewPager = (ViewPager) findViewById(R.id.vPager);

		// The three pages are inflated in teacher, student, parent order, which fixes the 0/1/2
		// mapping used by the handler, doFilter and endPullToRefresh.
		this.listViews.add(inflater.inflate(R.layout.layout_listview_pull_refresh_loading, null));
		this.listViews.add(inflater.inflate(R.layout.layout_listview_pull_refresh_loading, null));
		this.listViews.add(inflater.inflate(R.layout.layout_listview_pull_refresh_loading, null));
		this.vpa = new ViewPagerAdapter(listViews, viewPager);
		// 添加ViewPage变化监听器
		this.viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {

				// The modulo keeps the index in 0..2 even if the pager reports a larger position.
				int pageIndex = position % listViews.size();
				vpa.setCureentRadioButtontIndex(pageIndex);
				// The type code for a page is 40 plus ten times its index, e.g. page 1 → 50; the
				// pull-to-refresh listener is wired at the same time as the first load.
				if (!isErrorReload()) {
					if (pageIndex == 0 && teacherAdapter == null) {
						getMemberList(40);
						initListPullRefresh(pageIndex, 40);
					} else if (pageIndex == 1 && studentAdapter == null) {
						getMemberList(50);
						initListPullRefresh(pageIndex, 50);
					} else if (pageIndex == 2 && parentAdapter == null) {
						getMemberList(60);
						initListPullRefresh(pageIndex, 60);
					} else {
						doFilter();
					}
				}
			}

			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			public void onPageScrollStateChanged(int state) {

			}

		});
	}

	/**
	 * 初始化切换控件
	 */
	private void initRadioButton() {

		// These radio buttons are looked up in the activity, not in contentView.
		activity.findViewById(R.id.radioButton_teacher).setOnClickListener(this);
		activity.findViewById(R.id.radioButton_parent).setOnClickListener(this);
		activity.findViewById(R.id.radioButton_student).setOnClickListener(this);
	}

	/**
	 * 初始化刷新加载列表
	 */
	private void initListPullRefresh(int index, final int memberType) {

		// index picks the page whose list view gets the listener; memberType is what that listener
		// reloads. Any failure is only reported through Tools.
		try {
			final PullToRefreshListView mPullToRefreshListView = (PullToRefreshListView) this.listViews.get(index)
					.findViewById(R.id.listview);
			if (mPullToRefreshListView != null) {
				mPullToRefreshListView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
					@Override
					public void onRefresh() {
						// The flag is set before the reload so that the handler shows the success
						// message and completes the refresh when the data arrives.
						isPullToRefresh = true;
						TransportHttp.setPullToRefresh();
						getMemberList(memberType);
					}
				});
			}
		} catch (Exception e) {
			Tools.printStackTrace(activity, e);
		}
	}

	/**
	 * 加载联系人列表数据内部类
	 */
	protected Handler updateHandler = new Handler() {
		public void handleMessage(Message msg) {
			// Message code 1 is the only one getMemberList sends.
			if (msg.what == 1) {
				@SuppressWarnings("unchecked")
				List<Member> mList = (List<Member>) msg.obj;
				ListView mListView = null;
				// The check is by object identity. If a newer load or clear() has replaced the
				// field before this message is handled, it matches no branch and is dropped.
				if (mList == teacherList) {
					// 隐藏加载图片
					mListView = (ListView) listViews.get(0).findViewById(R.id.listview);
					View mProgressbar = listViews.get(0).findViewById(R.id.progressbar);
					mListView.setVisibility(View.VISIBLE);
					mProgressbar.setVisibility(View.GONE);

					// Teachers, and parents when isCanDo(60) holds, get the expandable row with
					// phone, SMS and weixin actions. Students always get a plain adapter.
					teacherAdapter = new MemberAdapter(activity, mList, mListView, searchNotData, false);
					((PullToRefreshListView) mListView).setSlideExpandableListAdapter(teacherAdapter, R.id.ll_main,
							R.id.ll_expandable, R.id.iv_list_item_state);
					((PullToRefreshListView) mListView).setItemActionListener(teacherAdapter, R.id.btn_member_phone,
							R.id.btn_member_sms, R.id.btn_member_weixin);
					// A new adapter starts unfiltered, so any text already in the search box is
					// applied again.
					if (!"".equals(sercheContact.getText().toString().trim())) {
						teacherAdapter.doFilter(sercheContact.getText());
					}
				} else if (mList == studentList) {
					// 隐藏加载图片
					mListView = (ListView) listViews.get(1).findViewById(R.id.listview);
					View mProgressbar = listViews.get(1).findViewById(R.id.progressbar);
					mListView.setVisibility(View.VISIBLE);
					mProgressbar.setVisibility(View.GONE);

					studentAdapter = new MemberAdapter(activity, mList, mListView, searchNotData, false);
					mListView.setAdapter(studentAdapter);
					if (!"".equals(sercheContact.getText().toString().trim())) {
						studentAdapter.doFilter(sercheContact.getText());
					}
				} else if (mList == parentList) {
					// 隐藏加载图片
					mListView = (ListView) listViews.get(2).findViewById(R.id.listview);
					View mProgressbar = listViews.get(2).findViewById(R.id.progressbar);
					mListView.setVisibility(View.VISIBLE);
					mProgressbar.setVisibility(View.GONE);

					parentAdapter = new MemberAdapter(activity, mList, mListView, searchNotData, false);
					if (MemberDetailActivity.isCanDo(60)) {
						((PullToRefreshListView) mListView).setSlideExpandableListAdapter(parentAdapter, R.id.ll_main,
								R.id.ll_expandable, R.id.iv_list_item_state);
						((PullToRefreshListView) mListView).setItemActionListener(parentAdapter,
								R.id.btn_member_phone, R.id.btn_member_sms, R.id.btn_member_weixin);
					} else {
						mListView.setAdapter(parentAdapter);
					}
					if (!"".equals(sercheContact.getText().toString().trim())) {
						parentAdapter.doFilter(sercheContact.getText());
					}
				}
				// The success message and the end of the refresh happen only for a
				// pull-to-refresh, not for the first load.
				if (isPullToRefresh && mListView != null && mListView instanceof PullToRefreshListView) {
					// 显示刷新成功提示消息。
					Utils.showAppMsg(activity, R.string.refresh_success_msg);
					isPullToRefresh = false;
					((PullToRefreshListView) mListView).onRefreshComplete();
				}
			}
		}
	};

	/**
	 * 加载联系人列表数据
	 */
	public void getMemberList(final int memberType) {

		// Hides any earlier "no match" view before the new list replaces the old one.
		this.searchNotData.setVisibility(View.GONE);

		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Message msg = updateHandler.obtainMessage(1);
					PageData pageData = null;
					// Only a user of type 40 loading teachers queries the whole school with the
					// types "30,40". Every other case queries the current class for the one type,
					// e.g. a type-50 user asking for 40 gets the class teachers.
					int userType = UserInfoService.currentUserInfo.getUserType();
					if (userType == 40 && memberType == 40) {
						pageData = service.getSchoolList(1000, 1, UserInfoService.CurrentSchoolId,
								"30," + memberType);
					} else {
						pageData = service.getList(1000, 1, UserInfoService.CurrentClassId,
								memberType);
					}

					// On error nothing is sent to the handler, so the progress bar stays and the
					// reload view is shown. A null pageData throws inside the try and is logged.
					// Either way a pending pull-to-refresh is ended.
					if (pageData.isError) {
						doErrorReload();
						endPullToRefresh(memberType);
					} else {
						if (memberType == 40) {
							teacherList = pageData.getList();
							msg.obj = teacherList;
						} else if (memberType == 50) {
							studentList = pageData.getList();
							msg.obj = studentList;
						} else if (memberType == 60) {
							parentList = pageData.getList();
							msg.obj = parentList;
						} else {
							// For a code other than 40, 50 or 60, no message is sent and the tab
							// stays on its progress bar.
							return;
						}

						updateHandler.sendMessage(msg);
					}
				} catch (Exception e) {
					Log.e("MainPanelMember", e.getMessage(), e);
					endPullToRefresh(memberType);
				}
			}
		}).start();
	}

	/**
	 * Ends a pending pull-to-refresh on the tab of the given type without the success message.
	 */
	private void endPullToRefresh(final int memberType) {
		// Posting to the handler moves the list-view update onto the main thread, because callers
		// run on the worker thread.
		updateHandler.post(new Runnable() {
			@Override
			public void run() {
				if (isPullToRefresh) {
					isPullToRefresh = false;
					// Any code other than 40 or 50 maps to the parent page 2.
					int index = memberType == 40 ? 0 : (memberType == 50 ? 1 : 2);
					View listView = listViews.get(index).findViewById(R.id.listview);
					if (listView instanceof PullToRefreshListView) {
						((PullToRefreshListView) listView).onRefreshComplete();
					}
				}
			}
		});
	}

	private void doFilter() {

		// This is the index that onPageSelected and the radio buttons last set, so filtering
		// affects only the visible tab.
		int cureentRadioButtontIndex = vpa.cureentRadioButtontIndex;
		if (cureentRadioButtontIndex == 0 && teacherAdapter != null) {
			teacherAdapter.doFilter(sercheContact.getText());
		} else if (cureentRadioButtontIndex == 1 && studentAdapter != null) {
			studentAdapter.doFilter(sercheContact.getText());
		} else if (cureentRadioButtontIndex == 2 && parentAdapter != null) {
			parentAdapter.doFilter(sercheContact.getText());
		}
	}

	/**
	 * Empties and drops every list and adapter. With the adapters null, selecting a page loads it
	 * again, and results still in flight no longer match any field.
	 */
	public void clear() {

		if (this.teacherList != null) {
			this.teacherList.clear();
			this.teacherList = null;
		}
		if (this.studentList != null) {
			this.studentList.clear();
			this.studentList = null;
		}
		if (this.parentList != null) {
			this.parentList.clear();
			this.parentList = null;
		}

		if (this.teacherAdapter != null) {
			this.teacherAdapter.clear();
			this.teacherAdapter = null;
		}
		if (this.studentAdapter != null) {
			this.studentAdapter.clear();
			this.studentAdapter = null;
		}
		if (this.parentAdapter != null) {
			this.parentAdapter.clear();
			this.parentAdapter = null;
		}
	}

	/**
	 * 出错重新加载
	 */
	public void doErrorReload() {
		Utils.runOnUiThread(new Runnable() {
			public void run() {
				// The tab is captured when the error is shown, so the reload button reloads that
				// tab even if the user has swiped since then.
				final int index = vpa.cureentRadioButtontIndex;
				final View errorView = findViewById(R.id.ll_error_reload);
				errorView.setVisibility(View.VISIBLE);
				findViewById(R.id.btn_reload_button).setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						errorView.setVisibility(View.GONE);
						if (index == 0) {
							getMemberList(40);
							((RadioButton) activity.findViewById(R.id.radioButton_teacher)).setChecked(true);
						} else if (index == 1) {
							getMemberList(50);
							((RadioButton) activity.findViewById(R.id.radioButton_student)).setChecked(true);
						} else if (index == 2) {
							getMemberList(60);
							((RadioButton) activity.findViewById(R.id.radioButton_parent)).setChecked(true);
						}
					}
				});
			}
		});
	}

	/**
	 * False when the layout has no error view, so page changes then load as normal.
	 */
	public boolean isErrorReload() {
		View errorView = findViewById(R.id.ll_error_reload);
		return errorView != null && errorView.getVisibility() == View.VISIBLE;
	}

	public View findViewById(int id) {
		return contentView.findViewById(id);
	}

	public final class ViewHolder {
		public ImageView imgIcon;
		public TextView tvName;
		public TextView tvPosition;
		public ImageButton btnPhone;
		public ImageButton btnSms;
		public Button btnMail;
	}

	@Override
	public void onClick(View v) {
		// Only moves the pager; any loading follows from onPageSelected.
		int viewId = v.getId();
		if (viewId == R.id.radioButton_teacher) {
			vpa.setViewPagesetCurrentItem(0);
		} else if (viewId == R.id.radioButton_student) {
			vpa.setViewPagesetCurrentItem(1);
		} else if (viewId == R.id.radioButton_parent) {
			vpa.setViewPagesetCurrentItem(2);
		}
	}
}
