/*
 * Shows the topic list with a header view and a write button in the top bar. onClick opens
 * TopicAddActivity for a result, passing type 1 or 2 as both the extra and the request code. When
 * that screen returns RESULT_OK, whatever the request code, the list is pulled to refresh.
 */
package com.selritia.jxhd.client.yxt.activity.circle;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.selritia.jxhd.client.yxt.activity.BaseActivity;
import com.selritia.jxhd.client.yxt.util.Utils;
import com.selritia.jxhd.client.yxt.util.ui.ListViewHelper;
import com.selritia.jxhd.client.yxt2.activity.R;

public class CircleActivity extends BaseActivity implements View.OnClickListener
{	
	private ListViewHelper mMyLvh;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		initView();
		initMy();
	}
	
	private void initView()
	{
		setContentView(R.layout.circle_main);
		// onClick below handles the rl_type1 and rl_type2 views.
		mNLTopbar.showWriteBtn(R.layout.circle_topic_add_pop, null);
	}
	
	private void initMy()
	{
		ListView mListView = (ListView) findViewById(R.id.listview);
		View mHeaderView = this.getLayoutInflater().inflate(R.layout.circle_main_header, null);
		// The header is added before ListViewHelper is created, since older Android versions
		// reject addHeaderView after an adapter has been set.
		mListView.addHeaderView(mHeaderView);
		TopicListListener mListener = new TopicListListener(this, 2);
		mMyLvh = new ListViewHelper(this, R.layout.circle_topic_list_item, mListView, mListener);
		mMyLvh.bindData();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
    	// Only the result code is checked, so a post of either type refreshes the list.
    	if (resultCode == Activity.RESULT_OK)
		{
    		// 发布成功，刷新列表
    		if (mMyLvh != null)
    		{
    			mMyLvh.showPullToRefresh(false);
    		}
		}
    }

	@Override
	public void onClick(View v)
	{
		Bundle bundle = new Bundle();
		if (v.getId() == R.id.rl_type1)
		{
			bundle.putInt("type", 1);
			Utils.startActivityForResult(this, TopicAddActivity.class, bundle, 1);
		}
		else if (v.getId() == R.id.rl_type2)
		{
			bundle.putInt("type", 2);
			Utils.startActivityForResult(this, TopicAddActivity.class, bundle, 2);
		}
	}
}
