/*
 * Shows two pull-to-refresh lists, one of posts that mention the user and one of comments on the
 * user's posts, switched by two tab images. onCreate reads action, userId and weiGroupClassId from
 * the intent extras, builds a ListViewHelper4Weibo with its own listener for each list, then posts
 * a handler message that starts the first load of the @me list. The comment list loads only on its
 * first tab click, guarded by initAboutMeCommentDataDone. Each listener fetches pages through a
 * service, using a fresh local time for page 1 and its stored last refresh time for later pages.
 * When action is 1, onDestroy saves both last refresh times to SharedPreferences.
 */
package com.selritia.jxhd.client.yxt.activity.weibo;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selritia.jxhd.client.yxt.activity.BaseActivity;
import com.selritia.jxhd.client.yxt.activity.app.MyApp;
import com.selritia.jxhd.client.yxt.datamodel.PageData;
import com.selritia.jxhd.client.yxt.datamodel.weibo.Comment;
import com.selritia.jxhd.client.yxt.datamodel.weibo.Weibo;
import com.selritia.jxhd.client.yxt.service.weibo.CommentService;
import com.selritia.jxhd.client.yxt.service.weibo.WeiboService1_8;
import com.selritia.jxhd.client.yxt.util.AsyncImageLoader;
import com.selritia.jxhd.client.yxt.util.EmotionUtils;
import com.selritia.jxhd.client.yxt.util.Tools;
import com.selritia.jxhd.client.yxt.util.Utils;
import com.selritia.jxhd.client.yxt.util.ui.ListViewHelper4Weibo;
import com.selritia.jxhd.client.yxt.util.ui.PullToRefreshListView;
import com.selritia.jxhd.client.yxt2.activity.R;

/**
 * 提醒和@功能
 */
public class MsgActivity extends BaseActivity implements View.OnClickListener {

	private Application app = MyApp.getInstance();
	private MsgActivity activity = this;

	private WeiboService1_8 weiboService = new WeiboService1_8(activity);
	private CommentService commentService = new CommentService(activity);
	private AsyncImageLoader asyncImageLoader;
	/**
	 * Assigned in initData, so onClick and onDestroy may only use it after onCreate has run
	 * initData.
	 */
	private SharedPreferences sharedPreferences;

	private ImageView ivAtMe, ivCommentMe;// Tab导航：@我，评论我
	/**
	 * Each helper owns one list view and one listener, and the listener reads that helper's page
	 * data to fill rows by position.
	 */
	private ListViewHelper4Weibo lvhAtMe, lvhCommentMe;

	private long userId;
	private long weiGroupClassId;

	//评论我的数据是否是第一次进行初始化
	private boolean initAboutMeCommentDataDone = false;
	
	/**
	 * Name of the preferences file that holds the two last-refresh-time keys below.
	 */
	private final String spTag = "Weibo";// SharePreferences key键，存储list的最后下拉刷新时间
	private final String lastRefreshAtMeTimeTag = "LastRefreshTimeOfAtMe";//存储“@我”的最后更新时间key值
	private final String lastRefreshCommentMeTimeTag = "LastRefreshTimeOfCommentMe";//存储“评论我”的最后更新时间key值

	/**
	 * 
	 * 从哪个activity重定向到wbMsgActivity</br> 1：首页点击更多按钮重定向过来的</br> 2：微群重定向过来的，只显示“评论我”界面 </br> 3：微评重定向过来的，只显示“@我”界面
	 * */
	private int action_ = 0;

	SharedPreferences skinSetPreferences = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.weibo_message);

		skinSetPreferences = this.getSharedPreferences("skinId", MODE_PRIVATE);
		
		// The starting intent must carry extras. An absent "action" reads as 0, for which both
		// listeners' getPageData return null without calling a service.
		Bundle bundle = MsgActivity.this.getIntent().getExtras();
		action_ = bundle.getInt("action");
		userId = bundle.getLong("userId", 0);
		weiGroupClassId = bundle.getLong("weiGroupClassId", 0);

		// initViews must run first because initData reads lvhAtMe's list view.
		initViews();
		initData();
	}

	/**
	 * Connects each PullToRefreshListView's pull gesture to its helper's pullToRefreshData, which
	 * in turn asks the listener for page data.
	 */
	private void initViews() {
		ivAtMe = (ImageView) findViewById(R.id.ivAtMe);
		ivAtMe.setOnClickListener(this);
		
		ivCommentMe = (ImageView) findViewById(R.id.ivComment);
		ivCommentMe.setOnClickListener(this);

		// ListViewHelper4Weibo用于管理@我列表
		lvhAtMe = new ListViewHelper4Weibo(activity);
		lvhAtMe.setLayoutItemId(R.layout.weibo_item_view);// 设置@我列表项布局
		PullToRefreshListView lvAtMe = (PullToRefreshListView) findViewById(R.id.lvAtMe);
		lvAtMe.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				lvhAtMe.pullToRefreshData();
			}
		});
		lvhAtMe.setListView(lvAtMe);
		lvhAtMe.setListener(new AtMeListener(lvhAtMe, weiGroupClassId));

		// ListViewHelper4Weibo用于管理关于我列表
		lvhCommentMe = new ListViewHelper4Weibo(activity);
		lvhCommentMe.setLayoutItemId(R.layout.weibo_comment_item_view);
		PullToRefreshListView lvAboutMeComment = (PullToRefreshListView) findViewById(R.id.lvAboutMeComment);
		lvAboutMeComment.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				lvhCommentMe.pullToRefreshData();
			}
		});
		lvhCommentMe.setListView(lvAboutMeComment);
		lvhCommentMe.setListener(new CommentMeListener(lvhCommentMe, weiGroupClassId));
		
		// Starts with the @me tab image selected, the same state onClick sets for ivAtMe.
		ivAtMe.setBackgroundResource(R.drawable.weibo_msg_at_s);		
	}

	private void initData() {
		asyncImageLoader = AsyncImageLoader.getInstance();
		sharedPreferences = MsgActivity.this.getSharedPreferences(spTag, MODE_PRIVATE);
		
		String lastRefreshTime = null;
		switch(action_){
	    // 从MainActivity进入
		case 1:
			lastRefreshTime = sharedPreferences.getString(lastRefreshAtMeTimeTag, "");
			if (lastRefreshTime == null || lastRefreshTime.trim().length() <= 0) {
				lastRefreshTime = Utils.getCurrentLocalTime();
				sharedPreferences.edit().putString(lastRefreshAtMeTimeTag, lastRefreshTime).commit();
			}
			break;
		case 2:
		case 3:
			break;
		}
		
		Utils.showProgressDialog(activity, R.string.please_wait, R.string.loading_data);
		((PullToRefreshListView)lvhAtMe.getListView()).setLastRefreshTime(lastRefreshTime);
		
		// Posting to the handler instead of calling refreshData directly delays the first load
		// until onCreate has returned and the main looper handles the message.
		Message msg = Message.obtain();
		msg.what = FIRST_LOAD_ATME_DATA;
		msg.obj = lastRefreshTime;
		handler.sendMessage(msg);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ivAtMe: //切换到@我
			lvhAtMe.getListView().setVisibility(View.VISIBLE);
			lvhCommentMe.getListView().setVisibility(View.GONE);
			
			ivAtMe.setBackgroundResource(R.drawable.weibo_msg_at_s);
			ivCommentMe.setBackgroundResource(R.drawable.weibo_msg_comment_n);
			
			break;
		case R.id.ivComment: //切换到评论我
			lvhAtMe.getListView().setVisibility(View.GONE);
			lvhCommentMe.getListView().setVisibility(View.VISIBLE);
			
			ivAtMe.setBackgroundResource(R.drawable.weibo_msg_at_n);
			ivCommentMe.setBackgroundResource(R.drawable.weibo_msg_comment_s);

			// 初始化“评论我”数据
			if(!initAboutMeCommentDataDone){
				String lastRefreshTime = sharedPreferences.getString(lastRefreshCommentMeTimeTag, "");
				if (lastRefreshTime == null || lastRefreshTime.trim().length() <= 0) {
					lastRefreshTime = Utils.getCurrentLocalTime();
					sharedPreferences.edit().putString(lastRefreshCommentMeTimeTag, lastRefreshTime).commit();
				}
				Utils.showProgressDialog(activity, R.string.please_wait, R.string.loading_data);
				((PullToRefreshListView)lvhCommentMe.getListView()).setLastRefreshTime(lastRefreshTime);
				
				Message msg = Message.obtain();
				msg.what = FIRST_LOAD_COMMENT_DATA;
				msg.obj = lastRefreshTime;
				handler.sendMessage(msg);	
			}
			
			break;
		}
	}
	
	/**
	 * Message codes handled by the handler below. The same codes are also sent by the two
	 * ServerTimeThread classes.
	 */
	private static final int FIRST_LOAD_ATME_DATA = 1;
	private static final int FIRST_LOAD_COMMENT_DATA = 2;
	
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// obj carries a time string only for messages built in initData and onClick. Messages
			// sent with sendEmptyMessage leave it null.
			String lastRefreshTime = (String) msg.obj;

			switch (msg.what) {
			case FIRST_LOAD_ATME_DATA:
				lvhAtMe.refreshData();
				break;
			case FIRST_LOAD_COMMENT_DATA:
				// Seeds the comment listener's last and current refresh times with the stored time
				// before the first fetch. getPageData then overwrites the last time with a fresh
				// one if page 1 comes back non-null.
				lvhCommentMe.getListener().setLastRefreshTime(lastRefreshTime);
				lvhCommentMe.getListener().setCurRefreshTime(lastRefreshTime);
				lvhCommentMe.refreshData();
				initAboutMeCommentDataDone = true;
				break;
			}
		}
	};
	
	/**
	 * Only action 1 persists the times. The values come from the listeners, and getPageData
	 * updates them after each successful page-1 fetch.
	 */
	@Override
	protected void onDestroy() {
		// 关闭activity时保存到SharePreferences
		if (action_ == 1){//进入提醒和@界面
			SharedPreferences.Editor editor = sharedPreferences.edit();
			editor.putString(lastRefreshAtMeTimeTag, lvhAtMe.getListener().getLastRefreshTime());
			editor.putString(lastRefreshCommentMeTimeTag, lvhCommentMe.getListener().getLastRefreshTime());
			editor.commit();
		}
		super.onDestroy();
	}
	

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 1000){
			if (resultCode == 1100){
				if (action_ == 1){//进入提醒和@界面
	        		// When action is 1 the parent is cast to WeiboMainActivity, and a null parent
	        		// is skipped.
	        		WeiboMainActivity parentActivity = (WeiboMainActivity)this.getParent();
	        		if(parentActivity != null)
		        		parentActivity.handler.sendEmptyMessage(1);
	        	}
	        	else{
	        		if (getParent() == null)
	        			MsgActivity.this.setResult(1100);
	        		else
	        			MsgActivity.this.getParent().setResult(1100);
	        		
	        		finish();
	        	}
			}
		}
	}
	
	
	/**
	 * @我Listener
	 * */
	private class AtMeListener extends ListViewHelper4Weibo.LVListener4Weibo implements AsyncImageLoader.ImageCallback{
		
		/**
		 * The same helper this listener is attached to; rows and clicks index into its current
		 * page data list by position.
		 */
		private ListViewHelper4Weibo helper;// helper
		private long weiGroupClassId;// 微群分类ID

		public AtMeListener(ListViewHelper4Weibo helper, long weiGroupClassId) {
			this.helper = helper;
			this.weiGroupClassId = weiGroupClassId;
		}

		private long getWeiGroupClassId() {
			return weiGroupClassId;
		}

		@Override
		public PageData getPageData(int pageSize, int pageNum) {
			PageData pd = null;
			String currentLocalTime = null;
			switch(action_){
			case 1://从MainActivity进入
				if (pageNum == 1){
					currentLocalTime = Utils.getCurrentLocalTime();
					pd = weiboService.getAtMeWeiboList(pageSize, pageNum, currentLocalTime, false);
					if (pd != null){
						setLastRefreshTime(currentLocalTime);
					}
				}
				else
					pd = weiboService.getAtMeWeiboList(pageSize, pageNum, getLastRefreshTime(), false);
				break;
			case 2://微群重定向过来的，只显示“评论我”界面
			case 3://微评重定向过来的，只显示“@我”界面
				if (pageNum == 1){
					currentLocalTime = Utils.getCurrentLocalTime();
					pd = weiboService.getAtMeWeiboList(pageSize, pageNum, currentLocalTime, true);
					if (pd != null){
						setLastRefreshTime(currentLocalTime);
					}
				}
				else
					pd = weiboService.getAtMeWeiboList(pageSize, pageNum, getLastRefreshTime(), true);
				
				break;
			// Any action other than 1 to 3 yields null without calling the service.
			default:
				return null;
			}
			
			return pd;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			Bundle b = new Bundle();
			Weibo weibo = (Weibo) helper.getPageData().getList().get(position);
			b.putLong("userId", userId);
			b.putLong("weiboId", weibo.getId());
			b.putLong("weiGroupClassId", getWeiGroupClassId());
			b.putInt("action", action_);
			Utils.startActivityForResult(activity, WeiboDetailsActivity.class, b, 1000);
		}

		@Override
		public void setItemView(View convertView, int position) {
			WeiboViewHolder holder = (WeiboViewHolder) convertView.getTag();
			Weibo weibo = (Weibo) helper.getPageData().getList().get(position);
			if (holder == null) {
				holder = new WeiboViewHolder();
				holder.adderPortrait = (ImageView) convertView.findViewById(R.id.ivItemPortrait);
				holder.adderName = (TextView) convertView.findViewById(R.id.tvItemName);
				holder.addTime = (TextView) convertView.findViewById(R.id.tvSendDate);
				holder.haveImageIcon = (ImageView) convertView.findViewById(R.id.haveImageIcon);
				holder.content = (TextView) convertView.findViewById(R.id.tvItemContent);
				holder.weiboImage = (ImageView) convertView.findViewById(R.id.contentPic);
				holder.repostCount = (TextView) convertView.findViewById(R.id.tvWeiboForwardCount);
				holder.commentCount = (TextView) convertView.findViewById(R.id.tvWeiboCommentCount);
				holder.source = (TextView) convertView.findViewById(R.id.tvSource);
				holder.quoteWeiboLayout = (LinearLayout) convertView.findViewById(R.id.subLayout);
				holder.quoteWeiboContent = (TextView) convertView.findViewById(R.id.tvItemSubContent);
				holder.quoteWeiboImage = (ImageView) convertView.findViewById(R.id.subContentPic);
				convertView.setTag(holder);
			}

			//实现布局复用，初始化每次的复用
			holder.reset();

			// 显示微薄发布者头像
			String url = weibo.getAdderAvatarUrl();
			// Tagging the image view with its URL lets imageLoaded find this view later with
			// findViewWithTag. The default avatar is set first so a recycled row never shows the
			// previous user's picture while loading.
			holder.adderPortrait.setTag(url);
			holder.adderPortrait.setImageBitmap(WeiboMainActivity.defaultUserAvatar);
			if (url != null && url.trim().length() != 0){
				Bitmap bmp = asyncImageLoader.loadBitmap(url, WeiboMainActivity.avatarWidth, WeiboMainActivity.avatarHeight, true, this);
				holder.adderPortrait.setImageBitmap(bmp == null? WeiboMainActivity.defaultUserAvatar : bmp);
			}
			
			// 显示微薄发布者姓名
			holder.adderName.setText(weibo.getAdderName());
			
			// 显示微薄发布时间
			holder.addTime.setText(Utils.bjTime(app, getLastRefreshTime(), weibo.getAddTime()));
			
			//设置微薄的文本内容
			if (weibo.getWeiboSpannableText() == null){
				// The converted spannable is cached on the Weibo object, so the "<a>"-wrapped
				// content is converted only once per item, not on every scroll.
				StringBuilder strTmp = new StringBuilder("<a>");
				strTmp.append(weibo.getContent()).append("</a>");
				weibo.setWeiboSpannableText(EmotionUtils.convertWeiboStringToSpanned(activity, strTmp.toString()));
			}
			holder.content.setText(weibo.getWeiboSpannableText());

			// 显示图片
			url = weibo.getImageUrl();
			holder.weiboImage.setTag(url);
			// The image and the has-image icon become visible only for a non-blank URL; otherwise
			// they stay hidden from reset.
			if (url != null && url.trim().length() > 0){
				Bitmap bmp = asyncImageLoader.loadBitmap(url, WeiboMainActivity.defaultPicWidth, WeiboMainActivity.defaultPicHeight, false, this);
				holder.weiboImage.setImageBitmap(bmp == null? WeiboMainActivity.defaultPic : bmp);
				holder.weiboImage.setVisibility(View.VISIBLE);
				holder.haveImageIcon.setVisibility(View.VISIBLE);
			}

			// 显示转发、评论、来源
			holder.repostCount.setText(String.valueOf(weibo.getRepostCount()));
			holder.commentCount.setText(String.valueOf(weibo.getCommentCount()));
			holder.source.setText(Utils.getWeiboSrouce(app, weibo.getSource()));

			//设置引用微薄
			if (weibo.getWeiboType() == 0){//没有引用微薄，不显示引用微薄模块
				holder.quoteWeiboLayout.setVisibility(View.GONE);
			}
			else if (weibo.getWeiboType() == 1){//有引用微薄
				holder.quoteWeiboLayout.setVisibility(View.VISIBLE);
				
				// A quoted id of 0 shows the deleted-post text, and the quote image stays hidden.
				if (weibo.getQuoteWeiboId() == 0){//原创微薄已经被删除
					holder.quoteWeiboContent.setText(R.string.the_weibo_is_deleted);
				}
				else{//原创微薄还在
					if (weibo.getQuoteWeiboSpannableText() == null){
						// The quote text is built as author tag, then '@', name, a colon and the
						// content, all inside "<a>". For example, id 42, name Ann and content "hi"
						// give "<a><atme42>@Ann</atme42>: hi</a>".
						StringBuilder startTagAt = new StringBuilder("<atme").append(weibo.getQuoteAdderId()).append('>');
						StringBuilder endTagAt = new StringBuilder("</atme").append(weibo.getQuoteAdderId()).append('>');
						StringBuilder strTmp = new StringBuilder("<a>");
						strTmp.append(startTagAt).append('@').append(weibo.getQuoteAdderName()).append(endTagAt).append(": ").append(weibo.getQuoteWeiboContent()).append("</a>");
						weibo.setQuoteWeiboSpannableText(EmotionUtils.convertWeiboStringToSpanned(activity, strTmp.toString()));
					}
					
					holder.quoteWeiboContent.setText(weibo.getQuoteWeiboSpannableText());

					url = weibo.getQuoteImageUrl();
					holder.quoteWeiboImage.setTag(url);
					if (url != null && url.trim().length() > 0){
						Bitmap bmp = asyncImageLoader.loadBitmap(url, WeiboMainActivity.defaultPicWidth, WeiboMainActivity.defaultPicHeight, false, this);
						holder.quoteWeiboImage.setImageBitmap(bmp == null? WeiboMainActivity.defaultPic : bmp);
						holder.quoteWeiboImage.setVisibility(View.VISIBLE);
						holder.haveImageIcon.setVisibility(View.VISIBLE);
					}				
				}
			}
		}

		@Override
		public void imageLoaded(Bitmap bm, String imageUrl) {
			ImageView iv = (ImageView) helper.getListView().findViewWithTag(imageUrl);
			if (iv != null && bm != null) {
				iv.setImageBitmap(bm);
			}
		}

		/**
		 * 
		 * @我列表项内容
		 */
		public final class WeiboViewHolder {
			public ImageView adderPortrait;// 微薄发布者头像
			public TextView adderName;// 微薄发布者姓名
			public TextView addTime;// 微薄发布时间
			public ImageView haveImageIcon;
			public TextView content;// 微薄内容
			public ImageView weiboImage;// 微薄图片
			public TextView repostCount;// 转发数量
			public TextView commentCount;// 评论数量
			public TextView source;// 微薄来源
			public LinearLayout quoteWeiboLayout;//引用微薄部分
			public TextView quoteAdderName;// 原创微薄发布者姓名
			public TextView quoteWeiboAddTime;// 原创微薄发布时间
			public TextView quoteWeiboContent;// 原创微薄内容
			public ImageView quoteWeiboImage;//原创微薄图片
			public TextView quoteWeiboForwardCount;// 原创微薄转发数量
			public TextView quoteWeiboCommentCount;// 原创微薄评论数量
			
			/**
			 * Hides every optional view. setItemView then shows only the ones the current item has
			 * data for.
			 */
			public void reset(){
				haveImageIcon.setVisibility(View.GONE);
				weiboImage.setVisibility(View.GONE);
				quoteWeiboLayout.setVisibility(View.GONE);
				quoteWeiboImage.setVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * 评论@我Listener
	 */
	private class CommentMeListener extends
			ListViewHelper4Weibo.LVListener4Weibo implements
			AsyncImageLoader.ImageCallback {

		/**
		 * The same helper this listener is attached to; comments are read from its page data list
		 * by position.
		 */
		private ListViewHelper4Weibo helper;// helper
		private long weiGroupClassId;// 微群分类ID

		public CommentMeListener(ListViewHelper4Weibo helper,
				long weiGroupClassId) {
			this.helper = helper;
			this.weiGroupClassId = userId;
		}

		private long getWeiGroupClassId() {
			return weiGroupClassId;
		}

		/**
		 * Same paging rule as AtMeListener.getPageData, but it calls commentService: page 1 uses a
		 * fresh time that is stored on success, later pages reuse the stored time, and unknown
		 * actions return null.
		 */
		@Override
		public PageData getPageData(int pageSize, int pageNum) {
			PageData pd = null;
			String currentLocalTime = null;
			switch(action_){
			case 1:
				if (pageNum == 1){
					currentLocalTime = Utils.getCurrentLocalTime();
					pd = commentService.getCommentMeWeiboList(pageSize, pageNum, currentLocalTime, false);
					if (pd != null){
						setLastRefreshTime(currentLocalTime);
					}
				}
				else
					pd = commentService.getCommentMeWeiboList(pageSize, pageNum, getLastRefreshTime(), false);
				break;
			case 2:
			case 3:
				if (pageNum == 1){
					currentLocalTime = Utils.getCurrentLocalTime();
					pd = commentService.getCommentMeWeiboList(pageSize, pageNum, currentLocalTime, true);
					if (pd != null){
						setLastRefreshTime(currentLocalTime);
					}
				}
				else
					pd = commentService.getCommentMeWeiboList(pageSize, pageNum, getLastRefreshTime(), true);
				
				break;
			default:
				return null;
			}
			
			return pd;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {

		}

		@Override
		public void setItemView(View convertView, int position) {
			// No reset step is needed here because every holder field is set again on each call.
			CommentViewHolder holder = (CommentViewHolder) convertView.getTag();
			Comment comment = (Comment) helper.getPageData().getList()
					.get(position);
			if (holder == null) {
				holder = new CommentViewHolder();
				holder.avatar = (ImageView) convertView
						.findViewById(R.id.ivUserAvatar);
				holder.addTime = (TextView) convertView
						.findViewById(R.id.tvAddTime);
				holder.adderName = (TextView) convertView
						.findViewById(R.id.tvAdderName);
				holder.text = (TextView) convertView.findViewById(R.id.tvText);
				holder.quoteText = (TextView) convertView.findViewById(R.id.tvQuoteText);
				convertView.setTag(holder);
			}

			// 显示微薄发布者头像
			String url = comment.getAdderAvatarUrl();
			holder.avatar.setTag(url);
			holder.avatar.setImageBitmap(WeiboMainActivity.defaultUserAvatar);
			if (url != null && url.trim().length() > 0) {
				Bitmap bmp = asyncImageLoader.loadBitmap(url,
						WeiboMainActivity.avatarWidth,
						WeiboMainActivity.avatarHeight, true, this);
				holder.avatar
						.setImageBitmap(bmp == null ? WeiboMainActivity.defaultUserAvatar
								: bmp);
			}

			// 显示微薄发布者姓名
			if (comment.getAdderNotedName() != null
					&& comment.getAdderNotedName().trim().length() > 0) {
				holder.adderName.setText(comment.getAdderNotedName());
			} else {
				holder.adderName.setText(comment.getAdderName());
			}

			// 显示微薄发布时间
			holder.addTime.setText(Utils.bjTime(app, getLastRefreshTime(), comment.getAddTime()));

			// 显示当前评论内容
			if (comment.getSpannableText() == null) {
				StringBuilder strTmp = new StringBuilder("<a>");
				strTmp.append(comment.getContent()).append("</a>");
				comment.setSpannableText(EmotionUtils
						.convertWeiboStringToSpanned(activity,
								strTmp.toString()));
			}
			holder.text.setText(comment.getSpannableText());

			// 显示引用评论内容
			if(comment.getQuoteComment().getSpannableText() == null) {
				StringBuilder strTmp = new StringBuilder("<a>");
				strTmp.append(comment.getQuoteComment().getContent()).append("</a>");
				comment.getQuoteComment().setSpannableText(EmotionUtils
						.convertWeiboStringToSpanned(activity,
								strTmp.toString()));
			}
			holder.quoteText.setText(comment.getQuoteComment().getSpannableText());
		}

		@Override
		public void imageLoaded(Bitmap bm, String imageUrl) {
			ImageView iv = (ImageView) helper.getListView().findViewWithTag(
					imageUrl);
			if (iv != null && bm != null) {
				iv.setImageBitmap(bm);
			}
		}

		/**
		 * 评论我的用户列表项内容
		 */
		private class CommentViewHolder {
			public ImageView avatar;// 用户个人头像
			public TextView adderName;// 用户个人名字
			public TextView addTime;// 评论时间
			public TextView text;// 评论内容
			public TextView quoteText;
		}

	}

	
	/** 获取服务器当前时间 */
	class ServerTimeThread extends Thread {
		@Override
		public void run() {
			String atMetLastRefreshTime = Tools.getServerTime(
					"yyyy-MM-dd HH:mm:ss", true);
			lvhAtMe.getListener().setLastRefreshTime(atMetLastRefreshTime);
			lvhAtMe.getListener().setCurRefreshTime(atMetLastRefreshTime);
			handler.sendEmptyMessage(FIRST_LOAD_ATME_DATA);
		}
	}
	
	/** 获取服务器当前时间 */
	class ServerTimeThread2 extends Thread {
		/**
		 * Same as ServerTimeThread but for the comment list. FIRST_LOAD_COMMENT_DATA is sent
		 * without obj, so the handler then overwrites both times with null before refreshing.
		 */
		@Override
		public void run() {
			String commentMetLastRefreshTime = Tools.getServerTime(
					"yyyy-MM-dd HH:mm:ss", true);
			lvhCommentMe.getListener().setLastRefreshTime(commentMetLastRefreshTime);
			lvhCommentMe.getListener().setCurRefreshTime(commentMetLastRefreshTime);
			handler.sendEmptyMessage(FIRST_LOAD_COMMENT_DATA);
		}
	}
	
}
