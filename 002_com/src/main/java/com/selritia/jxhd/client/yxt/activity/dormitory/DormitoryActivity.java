/*
 * Shows the dormitory record list through a ListViewHelper fed by DormitoryListener, and opens the
 * add and search screens for results. The extras of the launching intent are kept in mBundle,
 * which the listener passes to the service on each page load, so changing mBundle changes what the
 * next refresh fetches. When either screen returns RESULT_OK, the list does a pull-to-refresh.
 */
package com.selritia.jxhd.client.yxt.activity.dormitory;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.selritia.jxhd.client.yxt.activity.BaseActivity;
import com.selritia.jxhd.client.yxt.util.ApplicationUtils;
import com.selritia.jxhd.client.yxt.util.Utils;
import com.selritia.jxhd.client.yxt.util.ui.ListViewHelper;
import com.selritia.jxhd.client.yxt2.activity.R;

/**
 * 寝室主页
 */
public class DormitoryActivity extends BaseActivity implements
        View.OnClickListener {

    public Bundle mBundle;
    private ListViewHelper mListViewHelper;
    private DormitoryListener mListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBundle = this.getIntent().getExtras();
        initView();
        initListView();
    }

    /**
     * 初始化UI界面
     */
    private void initView() {
        this.setContentView(R.layout.dormitory_main);
        mNLTopbar.showMoreBtn(R.layout.dormitory_pop, null);
    }

    /**
     * 初始化数据列表
     */
    private void initListView() {
        ListView mListView = (ListView) findViewById(R.id.listview);
        mListener = new DormitoryListener(this);
        mListViewHelper = new ListViewHelper(this, R.layout.dormitory_list_item,
                mListView, mListener);
        // The listener reads rows back through lvh, so lvh is set before bindData starts loading.
        mListener.lvh = mListViewHelper;
        mListViewHelper.bindData();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            // After an add (request 1) the filter is emptied, so the refresh lists without the
            // launch extras; after a search (request 2) the launch extras are read again.
            if (requestCode == 1 && mBundle != null) {
                mBundle.clear();
            } else if (requestCode == 2) {
                mBundle = this.getIntent().getExtras();
            }
            if (mListViewHelper != null) {
                mListViewHelper.showPullToRefresh(false);
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.rl_write) {
            // The add screen opens only when the listener's service reports the dorm-manage flag;
            // otherwise a toast refuses.
            if (mListener != null && mListener.isSafeSchoolsDormManage()) {
                Utils.startActivityForResult(this, DormitoryAddActivity.class, 1);
            } else {
                ApplicationUtils.toastMakeTextLong("您没有寝管权限");
            }
        } else if (v.getId() == R.id.rl_search) {
            Utils.startActivityForResult(this, DormitorySearchActivity.class, mBundle,
                    2);
        }
    }
}
