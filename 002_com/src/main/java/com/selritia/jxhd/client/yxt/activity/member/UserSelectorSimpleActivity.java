/*
 * Lets the user pick message recipients: it loads member groups from MemberService on a worker
 * thread and shows them in a floating-group expandable list driven by UserSelectorAdapter. On
 * submit, the checks are sorted into three buckets: the whole-school teacher group, fully checked
 * class groups, and individually checked members. Each bucket becomes display text and an id set
 * in a Bundle returned with RESULT_OK. The fields mBundle, mMemberSet, mGroupMemberSet and
 * mTeacherGroupMember are rebuilt on every submit and must be filled in the order
 * setCheckedDataResult uses.
 */
package com.selritia.jxhd.client.yxt.activity.member;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.selritia.jxhd.client.yxt.activity.BaseActivity;
import com.selritia.jxhd.client.yxt.datamodel.member.GroupMember;
import com.selritia.jxhd.client.yxt.datamodel.member.Member;
import com.selritia.jxhd.client.yxt.exception.UnCatchException;
import com.selritia.jxhd.client.yxt.service.MemberService;
import com.selritia.jxhd.client.yxt.util.Tools;
import com.selritia.jxhd.client.yxt.util.Utils;
import com.selritia.jxhd.client.yxt.util.ui.NLTopbar;
import com.selritia.jxhd.client.yxt.util.ui.floatingGroupExpandable.FloatingGroupExpandableListView;
import com.selritia.jxhd.client.yxt.util.ui.floatingGroupExpandable.WrapperExpandableListAdapter;
import com.selritia.jxhd.client.yxt2.activity.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;

/**
 * 选择接收人：可选班级、全校老师或个人，结果通过 Intent 带回
 */
public class UserSelectorSimpleActivity extends BaseActivity implements NLTopbar.OnSubmitListener,
        NLTopbar.OnReloadListener, UserSelectorAdapter.SearchListener
{

    private FrameLayout mMainView;

    public CheckBox mCheckBoxChoiceAll;

    private EditText mEditTextSearche;

    private UserSelectorAdapter mUserSelectorAdapter;

    /**
     * Starts as an empty list so showSelectedNumber works before loading finishes; the worker
     * thread replaces it with the service result.
     */
    private ArrayList<GroupMember> mGroupMemberList = new ArrayList<GroupMember>();
    /**
     * Scratch state for one submit, reset at the start of setCheckedDataResult.
     */
    private Bundle mBundle;
    private GroupMember mTeacherGroupMember;
    private LinkedHashSet<Member> mMemberSet;
    private LinkedHashSet<GroupMember> mGroupMemberSet;

    private MemberService service = new MemberService();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView must run before getData, because getData reads mCheckBoxChoiceAll and
        // mMainView, which initView assigns.
        initView();
        getData();
    }

    private void initView() {
        setContentView(R.layout.user_selector_simple);

        // Tapping this button calls TbSubmit.
        mNLTopbar.setSubmitListener("确定", this);
        mNLTopbar.setProgressBarVisibility(true);

        mCheckBoxChoiceAll = (CheckBox) findViewById(R.id.cb_choice_all);
        mEditTextSearche = (EditText) findViewById(R.id.et_serchContact);
        mMainView = (FrameLayout) findViewById(R.id.fl_listview);

        Tools.addClearToEditText(new Runnable()
        {
            @Override
            public void run() {
                // The adapter only exists after loading completes, so text typed or cleared during
                // loading is skipped here and reapplied in initListView.
                if (mUserSelectorAdapter != null)
                    mUserSelectorAdapter.doFilter(Tools.getText(mEditTextSearche));
            }
        }, mEditTextSearche);

        mCheckBoxChoiceAll.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v) {
                if (mUserSelectorAdapter != null)
                    mUserSelectorAdapter.choiceAll(mCheckBoxChoiceAll.isChecked());
            }
        });
    }

    @Override
    public void showSelectedNumber(boolean isZeroNotShow) {
        // The count is shown only when GroupMember.isPrincipal() returns false. Checked members
        // from all groups go into one set, so members equal under equals are counted once.
        if (!GroupMember.isPrincipal()) {
            HashSet<Member> mCheckMemberSet = new HashSet<Member>();
            if (mGroupMemberList != null) {
                for (GroupMember mGroupMember : mGroupMemberList) {
                    mCheckMemberSet.addAll(mGroupMember.getCheckedMember());
                }
            }
            // When isZeroNotShow is set and nothing is checked, the topbar keeps whatever count it
            // showed before.
            if (isZeroNotShow && mCheckMemberSet.size() <= 0)
                return;
            mNLTopbar.showSelectedNumber(mCheckMemberSet.size());
        }
    }

    @Override
    public boolean isSearchTextEmpty() {
        return Tools.isEmpty(mEditTextSearche);
    }

    private void getData() {
        // 全选按钮 隐藏
        mCheckBoxChoiceAll.setVisibility(View.INVISIBLE);

        final View mProgressbar = mMainView.findViewById(R.id.progressbar);
        mProgressbar.setVisibility(View.VISIBLE);

        new Thread(new Runnable()
        {

            @Override
            public void run() {
                try {
                    // Runs off the UI thread and overwrites the shared list field. A null result
                    // is turned into an exception so it takes the same error path as a failed
                    // call.
                    mGroupMemberList = service.getMemberList();
                    if (mGroupMemberList == null)
                        throw new UnCatchException();

                    // List views may only be touched on the UI thread, so adapter setup is posted
                    // there.
                    Utils.runOnUiThread(new Runnable()
                    {

                        @Override
                        public void run() {
                            initListView();
                            mProgressbar.setVisibility(View.GONE);
                        }
                    });
                } catch (Exception e) {
                    // The topbar's reload path ends in errorReload, which calls getData again.
                    mNLTopbar.doErrorReload(e);
                }
            }
        }).start();
    }

    private void initListView() {
        FloatingGroupExpandableListView mFloatingGroupExpandableListView = (FloatingGroupExpandableListView) mMainView
                .findViewById(R.id.listview);
        // A null indicator removes the default expand arrows.
        mFloatingGroupExpandableListView.setGroupIndicator(null);

        UserSelectorAdapter mAdapter = new UserSelectorAdapter(this, this, mGroupMemberList, 0);
        mUserSelectorAdapter = mAdapter;

        WrapperExpandableListAdapter wrapperAdapter = new WrapperExpandableListAdapter(mAdapter);
        mFloatingGroupExpandableListView.setAdapter(wrapperAdapter);
        mFloatingGroupExpandableListView.setOnGroupClickListener(mAdapter);
        mFloatingGroupExpandableListView.setOnChildClickListener(mAdapter);
      
        // Search text typed while loading is applied to the new adapter. Without a filter, a list
        // with only one group opens that group automatically.
        if (!Tools.isEmpty(mEditTextSearche))
            mAdapter.doFilter(mEditTextSearche.getText());
        else if (mAdapter.getGroupCount() == 1) {
            mFloatingGroupExpandableListView.expandGroup(0);
        }
        
        // With no groups, the list is hidden and the no-data view is shown in its place.
        if (mGroupMemberList == null || mGroupMemberList.size() < 1) {
            Tools.setGone(mFloatingGroupExpandableListView);
            Tools.setVisible(mMainView.findViewById(R.id.ll_nodata));
        }

        mNLTopbar.setProgressBarVisibility(false);
    }

    /**
     * 展开组
     * 
     * @param mAdapter
     */
    @Override
    public void expandGroup(UserSelectorAdapter mAdapter) {
        // Called through the SearchListener interface. It finds the list again through the frame
        // and opens only the first group.
        FloatingGroupExpandableListView mFloatingGroupExpandableListView = (FloatingGroupExpandableListView) findViewById(
                R.id.fl_listview).findViewById(R.id.listview);
        mFloatingGroupExpandableListView.setGroupIndicator(null);
        mFloatingGroupExpandableListView.expandGroup(0);
    }

    private void setCheckedDataResult() {
        // Fresh containers on every submit, so repeated submits never carry over old selections.
        mBundle = new Bundle();
        mMemberSet = new LinkedHashSet<Member>();
        mGroupMemberSet = new LinkedHashSet<GroupMember>();
        mTeacherGroupMember = null;

        // getCheckedData must fill the sets and the teacher group first, because the two builders
        // after it read them.
        getCheckedData();

        getPersonalCheckedData();

        getClassCheckedData();

        // The bundle already holds strings and fresh id sets, so clearing these sets does not
        // change the result.
        if (mMemberSet != null)
            mMemberSet.clear();

        if (mGroupMemberSet != null)
            mGroupMemberSet.clear();
    }

    private void getCheckedData() {
        if (mGroupMemberList == null)
            return;
        // A fully checked group of type 1 becomes the teacher group; if there are several, the
        // last one wins. Other fully checked groups count as whole classes. For a group that is
        // not fully checked, its individually checked members are taken instead.
        for (GroupMember mGroupMember : mGroupMemberList) {
            if (mGroupMember.isChecked()) {
                if (mGroupMember.type == 1) {
                    mTeacherGroupMember = mGroupMember;
                    continue;
                }
                mGroupMemberSet.add(mGroupMember);
            } else {
                LinkedHashSet<Member> mTempmMemberSet = mGroupMember.getCheckedMember();
                if (mTempmMemberSet != null) {
                    mMemberSet.addAll(mTempmMemberSet);
                }
            }
        }
    }

    private void getPersonalCheckedData() {
        StringBuffer mNameStr;
        HashSet<Long> mIdSet = new HashSet<Long>();

        // Teacher ids go into the same id set as the personal picks, so EXTRA_ID covers both. With
        // 3 teachers, the label reads "全校老师(3)人".
        if (mTeacherGroupMember != null && mTeacherGroupMember.mMemberList.size() > 0) {
            mNameStr = new StringBuffer();
            mNameStr.append("全校老师(").append(mTeacherGroupMember.mMemberList.size()).append(")人");
            for (Member item : mTeacherGroupMember.mMemberList) {
                mIdSet.add(item.getId());
            }
            mBundle.putString("EXTRA_TEACHER_NAME", mNameStr.toString());
        }

        // Example: members A and B produce "个人接收(2)人: A,B". The trailing comma after B is removed
        // by deleteCharAt.
        if (mMemberSet.size() > 0) {
            mNameStr = new StringBuffer();
            mNameStr.append("个人接收(").append(mMemberSet.size()).append(")人: ");

            // The prefix length marks where the names start, so only the names receive the
            // panel_title color. The prefix is never empty, so this value is always above zero.
            int mTitleBegin = mNameStr.length();

            Iterator<Member> mIterator = mMemberSet.iterator();
            while (mIterator.hasNext()) {
                Member item = mIterator.next();
                mIdSet.add(item.getId());
                mNameStr.append(item.getUsername()).append(",");
            }
            if (mNameStr.length() > 0)
                mNameStr.deleteCharAt(mNameStr.length() - 1);

            SpannableString mSpannableString = new SpannableString(mNameStr);
            if (mTitleBegin > 0)
                mSpannableString.setSpan(
                        new ForegroundColorSpan(getResources().getColor(R.color.panel_title)),
                        mTitleBegin, mNameStr.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            mBundle.putCharSequence("EXTRA_NAME", mSpannableString);
        }
        // EXTRA_ID is always put, even as an empty set when nothing was picked.
        mBundle.putSerializable("EXTRA_ID", mIdSet);
    }

    private void getClassCheckedData() {
        StringBuffer mNameStr = new StringBuffer();
        HashSet<Long> mIdSet = new HashSet<Long>();

        // Class extras are added only when at least one class was fully checked; otherwise the
        // keys are absent from the result.
        if (mGroupMemberSet.size() > 0) {
            mNameStr.append("班级(").append(mGroupMemberSet.size()).append(")个: ");

            int mTitleBegin = mNameStr.length();

            Iterator<GroupMember> mIterator = mGroupMemberSet.iterator();
            while (mIterator.hasNext()) {
                GroupMember item = mIterator.next();
                // Example: classes named X and Y give "班级(2)个: X,Y", with both of their ids in
                // EXTRA_CLASS_ID.
                mIdSet.add(item.id);
                mNameStr.append(item.name).append(",");
            }

            if (mNameStr.length() > 0)
                mNameStr.deleteCharAt(mNameStr.length() - 1);

            SpannableString mSpannableString = new SpannableString(mNameStr);
            if (mTitleBegin > 0)
                mSpannableString.setSpan(
                        new ForegroundColorSpan(getResources().getColor(R.color.panel_title)),
                        mTitleBegin, mNameStr.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            mBundle.putCharSequence("EXTRA_CLASS_NAME", mSpannableString);

            mBundle.putSerializable("EXTRA_CLASS_ID", mIdSet);
        }
    }

    @Override
    public void errorReload() {
        getData();
    }

    @Override
    public void TbSubmit() {
        // If any step of collection throws, the error is logged and the activity stays open
        // without setting a result.
        try {
            setCheckedDataResult();
            Tools.printBundle(mBundle);
            Intent data = new Intent();
            data.putExtras(mBundle);
            setResult(Activity.RESULT_OK, data);
            finish();
        } catch (Exception e) {
            Tools.printStackTrace(this, e);
        }
    }

    @Override
    protected void onDestroy() {
        // The adapter is null if loading never finished, so it is released only when it exists;
        // the service is released in either case.
        if (mUserSelectorAdapter != null) {
            mUserSelectorAdapter.clear();
        }
        service.clear();
        super.onDestroy();
    }
}
