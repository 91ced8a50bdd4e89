/*
 * Lets the user pick recipients from two pager pages, a school list and a group list, and returns
 * the picks as an activity result. Each page's data is fetched once on a background thread by
 * getData. initListView then builds that page's adapter on the UI thread and stores it in
 * listAdapters at the page index, where a null placeholder marks a page not yet loaded. Search
 * text, select-all and page changes all act on the adapter of the current page. IDs passed in as
 * EXTRA_ID are pre-checked as lists arrive, and on submit setCheckedDataResult folds every page's
 * checks into one Bundle of names and ID sets.
 */
package com.selritia.jxhd.client.yxt.activity.member;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.selritia.jxhd.client.yxt.activity.BaseActivity;
import com.selritia.jxhd.client.yxt.datamodel.member.GroupMember;
import com.selritia.jxhd.client.yxt.datamodel.member.Member;
import com.selritia.jxhd.client.yxt.exception.UnCatchException;
import com.selritia.jxhd.client.yxt.service.MemberService;
import com.selritia.jxhd.client.yxt.util.Tools;
import com.selritia.jxhd.client.yxt.util.Utils;
import com.selritia.jxhd.client.yxt.util.ui.NLTopbar;
import com.selritia.jxhd.client.yxt.util.ui.ViewPagerAdapter;
import com.selritia.jxhd.client.yxt.util.ui.floatingGroupExpandable.FloatingGroupExpandableListView;
import com.selritia.jxhd.client.yxt.util.ui.floatingGroupExpandable.WrapperExpandableListAdapter;
import com.selritia.jxhd.client.yxt2.activity.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashSet;

public class UserSelectorActivity extends BaseActivity implements NLTopbar.OnSubmitListener, NLTopbar.OnReloadListener {

	/**
	 * One list of groups per page, indexed like listViews; a slot stays null until that page's
	 * load finishes, and readers skip null slots.
	 */
	private ArrayList<ArrayList<GroupMember>> listGroupMemberArrayList = new ArrayList<ArrayList<GroupMember>>();
	private ArrayList<UserSelectorAdapter> listAdapters = new ArrayList<UserSelectorAdapter>();
	private ArrayList<View> listViews = new ArrayList<View>();
	private MemberService service = new MemberService();
	private ViewPager mViewPager;
	private ViewPagerAdapter mViewPagerAdapter;
	private EditText mEditTextSearche;
	public CheckBox mCheckBoxChoiceAll;
	private Bundle mBundle;
	private LinkedHashSet<Member> mMemberSet;
	private LinkedHashSet<GroupMember> mGroupMemberSet, mGroupSet;
	/**
	 * One flag per page, set while a load thread runs so repeated page selections start no second
	 * fetch; the thread's finally block clears it on success or failure.
	 */
	private boolean[] isLoadingData = new boolean[2];
	private GroupMember mTeacherGroupMember;
	/**
	 * IDs pre-selected by the caller that no loaded member has matched yet; matches are removed as
	 * lists load, so what remains is still counted in the badge and sent back in EXTRA_ID.
	 */
	private HashSet<Long> mLastCheckedIdSet;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		initSearchBar();
		initViewPager();
		// Only the first page loads at start; the second loads when it is first selected.
		getViewPagerList(0);
	}

	private void initView() {
		setContentView(R.layout.user_selector);
		mNLTopbar.setSubmitListener("确定", this);
		mNLTopbar.setProgressBarVisibility(true);
		mCheckBoxChoiceAll = (CheckBox) findViewById(R.id.cb_choice_all);
		mEditTextSearche = (EditText) findViewById(R.id.et_serchContact);
	}

	private void initSearchBar() {
		Tools.addClearToEditText(new Runnable() {
			public void run() {
				doFilter();
			}
		}, mEditTextSearche);
		mCheckBoxChoiceAll.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				UserSelectorAdapter mAdapter = getCureentAdapter();
				if (mAdapter != null) {
					mAdapter.choiceAll(mCheckBoxChoiceAll.isChecked());
				}
			}
		});
	}

	private void initViewPager() {
		LayoutInflater mLayoutInflater = LayoutInflater.from(this);
		listViews.add(mLayoutInflater.inflate(R.layout.layout_floating_group_expandable, null));
		listViews.add(mLayoutInflater.inflate(R.layout.layout_floating_group_expandable, null));
		mViewPager = (ViewPager) findViewById(R.id.vPager);
		mViewPagerAdapter = new ViewPagerAdapter(listViews, mViewPager);
		mNLTopbar.showRadioButton(mViewPagerAdapter, "学校", "群组");
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			public void onPageScrollStateChanged(int state) {
			}

			public void onPageSelected(int position) {
				mViewPagerAdapter.setCureentRadioButtontIndex(position);
				mNLTopbar.setCheckRadioButton(position);
				getViewPagerList(position);
			}
		});
	}

	private void getViewPagerList(int index) {
		try {
			// Grow listAdapters with a null placeholder so get(index) below works; page 0 is added
			// here from onCreate, so when page 1 is first selected the size equals the index.
			if (index >= listAdapters.size()) {
				listAdapters.add(index, null);
			}
			UserSelectorAdapter mAdapter = listAdapters.get(index);
			// A built adapter only needs the current search text reapplied; a null one means the
			// data has not loaded, so fetch it and hide select-all until the list exists.
			if (mAdapter != null) {
				mAdapter.doFilter(Tools.getText(mEditTextSearche));
				mAdapter.changeChoiceAllVisibility();
			} else {
				getData(index);
				mCheckBoxChoiceAll.setVisibility(View.INVISIBLE);
			}
		} catch (Exception e) {
			Tools.printStackTrace(this, e);
		}
	}

	/**
	 * Synchronized because both page loader threads may call it at once and they share
	 * mLastCheckedIdSet. The extra is read only on the first call and then removed from the
	 * intent, so later calls keep matching against the shrinking leftover set instead of restoring
	 * the full one. Example: passed {5,7,9} and page 0 holds 5 and 7, so both get checked and page
	 * 1 is matched against {9}.
	 */
	private synchronized void initLastCheckedIds(ArrayList<GroupMember> mGroupMemberList) {
		try {
			Bundle mBundle = getIntent().getExtras();
			if (mBundle != null && mBundle.containsKey("EXTRA_ID")) {
				mLastCheckedIdSet = (HashSet<Long>) mBundle.getSerializable("EXTRA_ID");
			}
			if (mLastCheckedIdSet != null && mLastCheckedIdSet.size() > 0) {
				for (GroupMember mGroupMember : mGroupMemberList) {
					for (Member item : mGroupMember.mMemberList) {
						if (mLastCheckedIdSet.contains(item.getId())) {
							item.isChecked = true;
							mLastCheckedIdSet.remove(item.getId());
						}
					}
				}
			}
			getIntent().removeExtra("EXTRA_ID");
		} catch (Exception e) {
			Tools.printStackTrace(this, e);
		}
	}

	/**
	 * The badge shows distinct checked members across loaded pages plus unmatched passed-in IDs,
	 * so 3 checked and 2 unmatched IDs shows 5. Principals get no count. With isZeroNotShow and
	 * nothing checked, the badge is left as it was.
	 */
	public void showSelectedNumber(boolean isZeroNotShow) {
		if (!GroupMember.isPrincipal()) {
			HashSet<Member> mCheckMemberSet = new HashSet<Member>();
			for (ArrayList<GroupMember> mGroupMemberList : listGroupMemberArrayList) {
				if(mGroupMemberList != null){
					for (GroupMember mGroupMember : mGroupMemberList) {
						mCheckMemberSet.addAll(mGroupMember.getCheckedMember());
					}
				}
			}
			if(isZeroNotShow && mCheckMemberSet.size() <= 0){
				return;
			}
			int lastCheckedSize = mLastCheckedIdSet == null ? 0 : mLastCheckedIdSet.size();
			mNLTopbar.showSelectedNumber(mCheckMemberSet.size() + lastCheckedSize);
		}
	}

	private UserSelectorAdapter getCureentAdapter() {
		UserSelectorAdapter adapter = null;
		try {
			// Modulo keeps the index within the two pages; if that page has no entry yet, the
			// exception is logged and null is returned, which every caller checks for.
			adapter = listAdapters.get(mViewPagerAdapter.cureentRadioButtontIndex % listViews.size());
		} catch (Exception e) {
			Tools.printStackTrace(this, e);
		}
		return adapter;
	}

	private void doFilter() {
		UserSelectorAdapter mAdapter = getCureentAdapter();
		if (mAdapter != null) {
			mAdapter.doFilter(Tools.getText(mEditTextSearche));
		}
	}

	public boolean isSearchTextEmpty() {
		return Tools.isEmpty(mEditTextSearche);
	}

	private void getData(final int index) {
		if (!isLoadingData[index]) {
			isLoadingData[index] = true;
			final View mProgressbar = listViews.get(index).findViewById(R.id.progressbar);
			mProgressbar.setVisibility(View.VISIBLE);
			new Thread(new Runnable() {
				public void run() {
					try {
						ArrayList<GroupMember> mGroupMemberList;
						// Page 0 asks the service for the school member list, page 1 for the group
						// list.
						if (index == 0) {
							mGroupMemberList = service.getMemberList();
						} else {
							mGroupMemberList = service.getMemberListForGroup();
						}
						// A null result is turned into an exception so the catch reports it
						// through the top bar's error-reload path.
						if (mGroupMemberList == null) {
							throw new UnCatchException();
						}
						initLastCheckedIds(mGroupMemberList);
						// Pad with nulls so set(index) works even if page 1 finishes first: from
						// size 0, two nulls are added and slot 1 is then set.
						synchronized (listGroupMemberArrayList) {
							while (listGroupMemberArrayList.size() <= index) {
								listGroupMemberArrayList.add(null);
							}
							listGroupMemberArrayList.set(index, mGroupMemberList);
						}
						// Views may only be touched on the UI thread, so building the list and
						// hiding the spinner are posted there.
						Utils.runOnUiThread(new Runnable() {
							public void run() {
								initListView(index);
								mProgressbar.setVisibility(View.GONE);
							}
						});
					} catch (Exception e) {
						mNLTopbar.doErrorReload(e);
					} finally {
						isLoadingData[index] = false;
					}
				}
			}).start();
		}
	}

	/**
	 * Runs on the UI thread after a load. The adapter is wrapped for the floating-group list and
	 * also handles group and child clicks. A pending search filter is applied at once; otherwise a
	 * lone group is opened. A null or empty list swaps the list view for the no-data view.
	 */
	private void initListView(int index) {
		View mMainView = listViews.get(index);
		FloatingGroupExpandableListView mFloatingGroupExpandableListView = ((FloatingGroupExpandableListView) mMainView.findViewById(R.id.listview));
		mFloatingGroupExpandableListView.setGroupIndicator(null);
		ArrayList<GroupMember> mGroupMemberArrayList = listGroupMemberArrayList.get(index);
		UserSelectorAdapter mAdapter = new UserSelectorAdapter(UserSelectorActivity.this, mGroupMemberArrayList, index);
		WrapperExpandableListAdapter wrapperAdapter = new WrapperExpandableListAdapter(mAdapter);
		mFloatingGroupExpandableListView.setAdapter(wrapperAdapter);
		mFloatingGroupExpandableListView.setOnGroupClickListener(mAdapter);
		mFloatingGroupExpandableListView.setOnChildClickListener(mAdapter);
		if (!Tools.isEmpty(mEditTextSearche)) {
			mAdapter.doFilter(mEditTextSearche.getText());
		} else if (mAdapter.getGroupCount() == 1) {
			mFloatingGroupExpandableListView.expandGroup(0);
		}
		if (mGroupMemberArrayList == null || mGroupMemberArrayList.size() < 1) {
			Tools.setGone(mFloatingGroupExpandableListView);
			Tools.setVisible(mMainView.findViewById(R.id.ll_nodata));
		}
		mNLTopbar.setProgressBarVisibility(false);
		// Replace the null placeholder at this index with the real adapter; removing first keeps
		// later entries at their page indexes.
		listAdapters.remove(index);
		listAdapters.add(index, mAdapter);
	}

	public void expandGroup(UserSelectorAdapter mAdapter) {
		// The adapter's position in listAdapters is its page index, which picks the page view
		// holding its list.
		FloatingGroupExpandableListView mFloatingGroupExpandableListView = ((FloatingGroupExpandableListView) listViews.get(listAdapters.indexOf(mAdapter)).findViewById(R.id.listview));
		mFloatingGroupExpandableListView.setGroupIndicator(null);
		mFloatingGroupExpandableListView.expandGroup(0);
	}

	/**
	 * Result containers are rebuilt on each submit. Order matters: getCheckedData fills the sets
	 * and mTeacherGroupMember, which the three builders after it read. The sets are emptied only
	 * afterwards, once their contents are in mBundle.
	 */
	private void setCheckedDataResult() {
		mBundle = new Bundle();
		mMemberSet = new LinkedHashSet<Member>();
		mGroupSet = new LinkedHashSet<GroupMember>();
		mGroupMemberSet = new LinkedHashSet<GroupMember>();
		mTeacherGroupMember = null;
		getCheckedData();
		getPersonalCheckedData();
		getClassCheckedData();
		getGroupCheckedData();
		if (mMemberSet != null) {
			mMemberSet.clear();
		}
		if (mGroupMemberSet != null) {
			mGroupMemberSet.clear();
		}
		if (mGroupSet != null) {
			mGroupSet.clear();
		}
	}

	private void getCheckedData() {
		ArrayList<GroupMember> mGroupMemberList = null;
		// Page 0: a fully checked group is taken whole, as the teacher group when its type is 1 or
		// else as a class; a partly checked group contributes only its checked members.
		if (listGroupMemberArrayList.size() > 0) {
			mGroupMemberList = listGroupMemberArrayList.get(0);
		}
		if (mGroupMemberList != null) {
			for (GroupMember mGroupMember : mGroupMemberList) {
				if (mGroupMember.isChecked()) {
					if (mGroupMember.type == 1) {// 全校老师不分班级
						mTeacherGroupMember = mGroupMember;
					} else {
						mGroupMemberSet.add(mGroupMember);
					}
				} else {
					LinkedHashSet<Member> mTempmMemberSet = mGroupMember.getCheckedMember();
					if (mTempmMemberSet != null) {
						mMemberSet.addAll(mTempmMemberSet);
					}
				}
			}
		}
		mGroupMemberList = null;
		if (listGroupMemberArrayList.size() > 1) {
			mGroupMemberList = listGroupMemberArrayList.get(1);
		}
		if (mGroupMemberList != null) {
			// Page 1: gather every member already covered on page 0, whether picked singly,
			// through the teacher group or through a whole class, and clear their check flag, so
			// where the same objects appear on page 1 its checked members added next leave them
			// out.
			HashSet<Member> mTempMemberSet = new HashSet<Member>();
			mTempMemberSet.addAll(mMemberSet);
			if (mTeacherGroupMember != null) {
				mTempMemberSet.addAll(mTeacherGroupMember.getCheckedMember());
			}
			for (GroupMember mGroupMember : mGroupMemberSet) {
				mTempMemberSet.addAll(mGroupMember.mMemberList);
			}
			for (Member item : mTempMemberSet) {
				item.isChecked = false;// 除去已选择班级的学生 (主要是排除学生时不管是选择班级还是班级里的老师都不添加)
			}
			for (GroupMember mGroupMember : mGroupMemberList) {
				mMemberSet.addAll(mGroupMember.getCheckedMember());
			}
			mTempMemberSet.clear();
		}
	}

	/**
	 * Builds EXTRA_ID from the leftover passed-in IDs, every teacher group member and the single
	 * picks; it is put even when empty. The teacher label carries the teacher count. The
	 * single-pick label counts current picks plus leftovers, so picks A and B with one leftover
	 * give "个人接收(3)人: A,B", with the names after the colon colored.
	 */
	private void getPersonalCheckedData() {
		HashSet<Long> mIdSet = new HashSet<Long>();
		int mLastCheckedIdSetSize = 0;
		if (mLastCheckedIdSet != null) {
			mLastCheckedIdSetSize = mLastCheckedIdSet.size();
			mIdSet.addAll(mLastCheckedIdSet);
		}
		if (mTeacherGroupMember != null && mTeacherGroupMember.mMemberList.size() > 0) {// 全校老师
			StringBuffer mNameStr = new StringBuffer();
			mNameStr.append("全校老师(").append(mTeacherGroupMember.mMemberList.size()).append(")人");
			for (Member item : mTeacherGroupMember.mMemberList) {
				mIdSet.add(item.getId());
			}
			mBundle.putString("EXTRA_TEACHER_NAME", mNameStr.toString());
		}
		if (mMemberSet.size() > 0) {
			StringBuffer mNameStr = new StringBuffer();
			mNameStr.append("个人接收(").append(mMemberSet.size() + mLastCheckedIdSetSize).append(")人: ");
			int mTitleBegin = mNameStr.length();
			for (Member item : mMemberSet) {
				mIdSet.add(item.getId());
				mNameStr.append(item.getUsername()).append(",");
			}
			// Drop the trailing comma left by the loop.
			if (mNameStr.length() > 0) {
				mNameStr.deleteCharAt(mNameStr.length() - 1);
			}
			SpannableString mSpannableString = new SpannableString(mNameStr);
			if(mTitleBegin > 0){
				mSpannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.panel_title)), mTitleBegin, mNameStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			mBundle.putCharSequence("EXTRA_NAME", mSpannableString);
		}
		mBundle.putSerializable("EXTRA_ID", mIdSet);
	}

	/**
	 * Class keys are added only when at least one whole class was checked; the label gives the
	 * class count, then the colored class names.
	 */
	private void getClassCheckedData() {
		StringBuffer mNameStr = new StringBuffer();
		HashSet<Long> mIdSet = new HashSet<Long>();
		if (mGroupMemberSet.size() > 0) {
			mNameStr.append("班级(").append(mGroupMemberSet.size()).append(")个: ");
			int mTitleBegin = mNameStr.length();
			
			for (GroupMember item : mGroupMemberSet) {
				mIdSet.add(item.id);
				mNameStr.append(item.name).append(",");
			}
			if (mNameStr.length() > 0) {
				mNameStr.deleteCharAt(mNameStr.length() - 1);
			}
			SpannableString mSpannableString = new SpannableString(mNameStr);
			if(mTitleBegin > 0){
				mSpannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.panel_title)), mTitleBegin, mNameStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			mBundle.putCharSequence("EXTRA_CLASS_NAME", mSpannableString);
			mBundle.putSerializable("EXTRA_CLASS_ID", mIdSet);
		}
	}

	private void getGroupCheckedData() {
		StringBuffer mNameStr = new StringBuffer();
		HashSet<Long> mIdSet = new HashSet<Long>();
		if (mGroupSet.size() > 0) {
			mNameStr.append("群组(").append(mGroupSet.size()).append(")个: ");
			int mTitleBegin = mNameStr.length();
			
			for (GroupMember item : mGroupSet) {
				mIdSet.add(item.id);
				mNameStr.append(item.name).append(",");
			}
			if (mNameStr.length() > 0) {
				mNameStr.deleteCharAt(mNameStr.length() - 1);
			}
			SpannableString mSpannableString = new SpannableString(mNameStr);
			if(mTitleBegin > 0){
				mSpannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.panel_title)), mTitleBegin, mNameStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			mBundle.putCharSequence("EXTRA_GROUP_NAME", mSpannableString);
			mBundle.putSerializable("EXTRA_GROUP_ID", mIdSet);
		} else {
			Bundle mIntentExtras = getIntent().getExtras();
			if (mIntentExtras != null && mIntentExtras.containsKey("EXTRA_GROUP_ID") && mIntentExtras.containsKey("EXTRA_GROUP_NAME")) {// 群聊如果没有修改群成员
				mBundle.putCharSequence("EXTRA_GROUP_NAME", mIntentExtras.getCharSequence("EXTRA_GROUP_NAME"));
				mBundle.putSerializable("EXTRA_GROUP_ID", mIntentExtras.getSerializable("EXTRA_GROUP_ID"));
			}
		}
	}

	@Override
	public void errorReload() {
		getData(mViewPagerAdapter.cureentRadioButtontIndex);
		mNLTopbar.setCheckRadioButton(mViewPagerAdapter.cureentRadioButtontIndex);
	}

	@Override
	public void TbSubmit() {
		// Any failure while building the result is logged, and the activity stays open without
		// setting a result.
		try {
			setCheckedDataResult();
			Tools.printBundle(mBundle);
			Intent data = new Intent();
			data.putExtras(mBundle);
			setResult(RESULT_OK, data);
			finish();
		} catch (Exception e) {
			Tools.printStackTrace(this, e);
		}
	}

	@Override
	protected void onDestroy() {
		// Null placeholders for pages that never loaded are skipped; loaded adapters, leftover IDs
		// and the service are cleared before the activity goes away.
		for (UserSelectorAdapter mAdapter : listAdapters) {
			if (mAdapter != null) {
				mAdapter.clear();
			}
		}
		if (mLastCheckedIdSet != null) {
			mLastCheckedIdSet.clear();
		}
		service.clear();
		super.onDestroy();
	}
}
