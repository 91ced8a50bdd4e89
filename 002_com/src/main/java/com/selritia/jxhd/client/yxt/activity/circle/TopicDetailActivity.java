/*
 * Shows one topic: a list whose first row is a header carrying the topic title, followed by
 * comment rows loaded page by page through ListViewHelper and TopicCommentListListener. onCreate
 * must set the layout before the list is wired, since the list and header are found in it.
 */
package com.selritia.jxhd.client.yxt.activity.circle;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.selritia.jxhd.client.yxt.activity.BaseActivity;
import com.selritia.jxhd.client.yxt.service.CircleService;
import com.selritia.jxhd.client.yxt.util.ui.ListViewHelper;
import com.selritia.jxhd.client.yxt2.activity.R;

/**
 * 话题/问题详情界面
 * 
 */
public class TopicDetailActivity extends BaseActivity implements View.OnClickListener {

    private ListViewHelper mLvh;

    private CircleService service = new CircleService();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView must run first so that findViewById in initListview finds the list.
        initView();
        initListview();
    }

    private void initView() {
        setContentView(R.layout.circle_topic_detail);

    }

    private void initListview() {
        ListView mListView = (ListView) findViewById(R.id.listview);
        
        //添加头部话题
        View mHeaderView = this.getLayoutInflater().inflate(R.layout.circle_topic_detail_header, null);
        // Added before the helper is created and bound, so the header takes position 0, which the
        // comment listener skips on tap.
        mListView.addHeaderView(mHeaderView);
        TextView tvTitle = (TextView) mHeaderView.findViewById(R.id.tv_title);
        tvTitle.setText("有问题就问他");
        
        //列表初始化
        TopicCommentListListener mListener = new TopicCommentListListener(this, 2);

        mLvh = new ListViewHelper(this, R.layout.circle_topic_list_item, mListView, mListener);
        mLvh.bindData();
    }

    @Override
    public void onClick(View v) {
    }
}
