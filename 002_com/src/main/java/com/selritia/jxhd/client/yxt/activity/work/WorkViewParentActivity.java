/*
 * Parent homework list: it sets the list layout, builds a subject dropdown whose result reloads
 * the list, then binds a ListViewHelper that takes rows from a WorkListener. The dropdown is built
 * before the list helper exists, so its callback only works once initWorkList has run.
 */
package com.selritia.jxhd.client.yxt.activity.work;

import android.os.Bundle;
import android.widget.ListView;

import com.selritia.jxhd.client.yxt.activity.BaseActivity;
import com.selritia.jxhd.client.yxt.util.NLSubjectDropdownDialog;
import com.selritia.jxhd.client.yxt.util.ui.ListViewHelper;
import com.selritia.jxhd.client.yxt2.activity.R;

public class WorkViewParentActivity extends BaseActivity {

    private ListViewHelper mListViewHelper;
    public NLSubjectDropdownDialog mNLTopbarDropdownDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        showSubejctDialog();
        initWorkList();
    }

    /**
     * 先加载布局
     */
    private void initView() {
        setContentView(R.layout.work_list);
    }


    // 初始化家长作业列表
    private void initWorkList() {
        WorkListener listener = new WorkListener(this);
        mListViewHelper = new ListViewHelper(this, R.layout.work_parent_sticky_list_item2, (ListView) findViewById(R.id.listview), listener);
        // The listener gets its back-reference after construction because the helper needs the
        // listener first.
        listener.mListViewHelper = mListViewHelper;
        // 关闭分割线
        mListViewHelper.setDivider(false);
        // 绑定数据
        mListViewHelper.bindData();
    }

    /**
     * 点击科目选择之后的刷新接口
     */
    public void showSubejctDialog() {
        mNLTopbarDropdownDialog = new NLSubjectDropdownDialog(this, true);
        mNLTopbarDropdownDialog.setOnResultListener(new NLSubjectDropdownDialog.OnResultListener() {

            @Override
            public void doResult() {
                // This reads the field when the callback fires, not when it is built, so the
                // helper assigned later in onCreate is the one refreshed.
                mListViewHelper.refreshData();
            }
        });
    }

}
