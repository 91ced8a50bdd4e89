/*
 * Lists topics, either those a user follows or popular ones, as chosen by the "doWhat" extra, in a
 * paged list. TopicListener gives ListViewHelper4Weibo its pages and binds each row's name, and a
 * tap opens TopicHomeActivity with request code 1000. A 1100 result, from the home icon here or
 * returned from the topic page, is set on the parent activity when there is one, otherwise on this
 * one, and the screen closes.
 */
package com.selritia.jxhd.client.yxt.activity.weibo.topic;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.selritia.jxhd.client.yxt.activity.BaseActivity;
import com.selritia.jxhd.client.yxt.activity.common.TopBar4Weibo;
import com.selritia.jxhd.client.yxt.datamodel.PageData;
import com.selritia.jxhd.client.yxt.datamodel.weibo.TopicItem;
import com.selritia.jxhd.client.yxt.service.weibo.TopicService;
import com.selritia.jxhd.client.yxt.util.Utils;
import com.selritia.jxhd.client.yxt.util.ui.ListViewHelper4Weibo;
import com.selritia.jxhd.client.yxt2.activity.R;

/**
 * 话题列表（关注的话题、热门话题）
 * 
 */
public class TopicListActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * Values for the "doWhat" extra: 0 shows followed topics, 1 popular topics.
	 */
	public static final byte COMMON_TOPIC_LIST = 0;
	public static final byte POPULAR_TOPIC_LIST = 1;
	
	//========================成员变量================================
	private TopicListActivity activity = this;
	private TopicService service = new TopicService(this);
	ListViewHelper4Weibo lvhTopics;
	private long userId;
	private long weiGroupClassId;
	private byte doWhat;
	
	// ============================== 生命周期 ============================

	/* 
	 * 初始化视图
	 * @param savedInstanceState
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.weibo_relationship_list);
		new TopBar4Weibo(activity).bindData();
					
		Bundle extras = this.getIntent().getExtras();
		// When the extra is absent, the followed-topics list is shown.
		doWhat = extras.getByte("doWhat", COMMON_TOPIC_LIST);
		// Defaults to 0 here, unlike TopicHomeActivity, which falls back to the logged-in user.
		userId = extras.getLong("userId", 0);
		weiGroupClassId = extras.getLong("weiGroupClassId", 0);
		
		initView();
        initData();
	}
	
	// ============================== 自定义方法 ============================
	/**
	 * 初始化视图
	 */
	private void initView() {
		findViewById(R.id.ivBack).setOnClickListener(this);
		findViewById(R.id.ivHome).setOnClickListener(this);
		
		((TextView)findViewById(R.id.tvMiddle)).setText(R.string.topic);
		
		TextView tvTitle = (TextView) findViewById(R.id.tvMiddle);
		// Any other doWhat value keeps the plain topic title set just above.
		if (doWhat == COMMON_TOPIC_LIST) 
			tvTitle.setText(R.string.topic);
		else if (doWhat == POPULAR_TOPIC_LIST)
			tvTitle.setText(R.string.square_popular_topic);

		lvhTopics = new ListViewHelper4Weibo(activity);
		lvhTopics.setLayoutItemId(R.layout.weibo_topic_item_view);

		lvhTopics.setListView((ListView) findViewById(R.id.lv_relationship_list));
		lvhTopics.setListener(new TopicListener(lvhTopics, userId, weiGroupClassId));
	}

	/**
	 * 加载数据
	 */
	private void initData() {
		Utils.showProgressDialog(activity, R.string.please_wait, R.string.loading_data);
		lvhTopics.refreshData();
	}
	

	// ============================== 事件绑定 ============================

	/* 
	 * 回到上一级和首页的事件绑定
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 返回上一级
		case R.id.ivBack:
			finish();
			break;
		// 返回首页
		case R.id.ivHome:
			// getParent() is non-null when this activity is embedded in another, so the result is
			// set where the starting activity will receive it.
			if (getParent() == null) {
	    		setResult(1100);
	    	} else {
	    		getParent().setResult(1100);
	    	}
			finish();
			break;
		default:
			break;
		}
	}
	
    /*
     * 从话题主页返回
     * @see android.app.Activity#onActivityResult(int, int, android.content.Intent)
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);
    	if (requestCode == 1000 && resultCode == 1100) {
    		if (getParent() == null) {
        		setResult(1100);
        	} else {
        		getParent().setResult(1100);
        	}
			finish();
    	}
    }

	// ============================== 嵌套类 ============================

	/**
	 * 话题列表事件监听
	 * 
	 */
	private final class TopicListener extends ListViewHelper4Weibo.LVListener4Weibo {

		private ListViewHelper4Weibo helper;
		private long userId;
		private long weiGroupClassId;

		public TopicListener(ListViewHelper4Weibo helper, long userId, long weiGroupClassId) {
			this.helper = helper;
			this.userId = userId;
			this.weiGroupClassId = weiGroupClassId;
		}
		
		/**
		 * @return userId
		 */
		public long getUserId() {
			return userId;
		}

		/**
		 * @return weiGroupClassId
		 */
		public long getWeiGroupClassId() {
			return weiGroupClassId;
		}
		
		@Override
		public PageData getPageData(int pageSize, int pageNum) {
			PageData pd = null;
			// Followed topics are paged by number alone. For popular topics, page 1 uses a time
			// one week back, saved as the last refresh time when a page returns, so later pages
			// share that window. Any other doWhat yields null.
			switch (doWhat) {
			case COMMON_TOPIC_LIST:
				pd = service.getFavoritedTopicList(pageSize, pageNum, getUserId(), getWeiGroupClassId());
				break;
			case POPULAR_TOPIC_LIST:
				if (pageNum == 1) {
					String time = Utils.getTimeAWeekAgo();
					pd = service.getPopularTopicList(pageSize, pageNum, time);
					if (pd != null) {
						setLastRefreshTime(time);
					}
				} else {
					pd = service.getPopularTopicList(pageSize, pageNum, getLastRefreshTime());
				}
				break;
			default:
				break;
			}
			
			return pd;
		}

		/**
		 * 条目点击事件
		 */
		@Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            TopicItem item = (TopicItem) helper.getPageData().getList().get(position);
            Bundle bundle = new Bundle();
            bundle.putLong("userId", userId);
            bundle.putLong("topicId", item.getId());
            // Class id 0 is sent regardless of this list's weiGroupClassId.
            bundle.putLong("weiGroupClassId", 0);
            bundle.putString("topicName", item.getName());
            // userId is always put, even 0, so TopicHomeActivity's fallback to the logged-in user
            // does not apply.
            Utils.startActivityForResult(activity, TopicHomeActivity.class, bundle, 1000);
        }
		
		/**
		 * 设置条目内容
		 */
        @Override
		public void setItemView(View view, int position) {
            // The holder is cached in the row's tag so the name view is looked up only once per
            // row view.
            ViewHolder holder = (ViewHolder)view.getTag();
            if (holder == null) {
            	holder = new ViewHolder();
            	holder.name = (TextView)view.findViewById(R.id.tvName);
            	view.setTag(holder);
            }
            TopicItem item = (TopicItem) helper.getPageData().getList()
                    .get(position);
            holder.name.setText(item.getName());
        }
		
		private class ViewHolder {
			public TextView name;
		}
	}
}
