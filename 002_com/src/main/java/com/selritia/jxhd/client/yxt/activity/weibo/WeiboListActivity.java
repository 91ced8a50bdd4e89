/*
 * Shows a paged list of weibo posts in one of three modes chosen by the "doWhat" extra: one
 * member's posts, popular reposts or popular comments. onCreate reads the extras, initViews wires
 * a ListViewHelper4Weibo to the inner WeiboListener, and initWeiboData sets the title, shows a
 * progress dialog and asks the helper to refresh. The listener supplies the helper with each page
 * of data, fills each row through a cached WeiboViewHolder, opens the details screen on a click,
 * and puts in asynchronously loaded images by finding the ImageView whose tag equals the image
 * URL. Result code 1100 is the "go home" signal: it is set on this activity, or on its parent if
 * there is one, and the activity then finishes, whether it comes from the home button or back from
 * a details screen.
 */
package com.selritia.jxhd.client.yxt.activity.weibo;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.selritia.jxhd.client.yxt.activity.BaseActivity;
import com.selritia.jxhd.client.yxt.activity.app.MyApp;
import com.selritia.jxhd.client.yxt.activity.common.TopBar4Weibo;
import com.selritia.jxhd.client.yxt.datamodel.PageData;
import com.selritia.jxhd.client.yxt.datamodel.weibo.Weibo;
import com.selritia.jxhd.client.yxt.service.weibo.CommentService;
import com.selritia.jxhd.client.yxt.service.weibo.WeiboService1_8;
import com.selritia.jxhd.client.yxt.util.AsyncImageLoader;
import com.selritia.jxhd.client.yxt.util.EmotionUtils;
import com.selritia.jxhd.client.yxt.util.Utils;
import com.selritia.jxhd.client.yxt.util.ui.ListViewHelper4Weibo;
import com.selritia.jxhd.client.yxt2.activity.R;

public class WeiboListActivity extends BaseActivity implements View.OnClickListener {
	
	/**
	 * activity simply aliases this, so that field initializers and inner-class code can pass the
	 * activity as a Context.
	 */
	private MyApp app = MyApp.getInstance();
	private WeiboListActivity activity = this;
	/**
	 * Mode values for the "doWhat" extra; COMMON_WEIBO_LIST is the default when the extra is
	 * absent.
	 */
	public static final byte COMMON_WEIBO_LIST = 0;
	/** 热门转发列表 **/
	public static final byte POPULAR_REPOST_LIST = 1;
	/** 热门评论列表 **/
	public static final byte POPULAR_COMMENT_LIST = 2;
	/**
	 * Set once in onCreate and read both by the title switch and by getPageData, so the mode
	 * drives the title and the data source together.
	 */
	private byte doWhat;
	private long userId;
	private long weiGroupClassId;
	
	private TextView tvTitle;
	
	private ListViewHelper4Weibo lvhWeibo;
	
	private AsyncImageLoader asyncImageLoader = AsyncImageLoader.getInstance();
	
	/**
	 * Both services are built during field initialization, before onCreate has run, with this
	 * activity as their argument.
	 */
	private WeiboService1_8 weiboService = new WeiboService1_8(activity);
	private CommentService commentService = new CommentService(activity);
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.weibo_weibo_list);
				
		TopBar4Weibo topBar = new TopBar4Weibo(activity);
		topBar.bindData();
		
		Bundle bundle = getIntent().getExtras();
		// Missing extras fall back to COMMON_WEIBO_LIST and 0 for both ids.
		doWhat = bundle.getByte("doWhat", COMMON_WEIBO_LIST);
		userId = bundle.getLong("userId", 0L);
		weiGroupClassId = bundle.getLong("weiGroupClassId", 0L);	
		
		// initViews must run first: it assigns tvTitle and lvhWeibo, which initWeiboData uses, and
		// it builds the listener from the userId just read.
		initViews();
		initWeiboData();
	}
	
	public void initViews() {
		tvTitle = (TextView) findViewById(R.id.tvMiddle);
		
		ImageView ivBack = (ImageView)findViewById(R.id.ivBack);
		ivBack.setOnClickListener(this);
		ivBack.setImageResource(R.drawable.weibo_top_back);
		ImageView ivHome = (ImageView)findViewById(R.id.ivHome);
		ivHome.setOnClickListener(this);
		ivHome.setImageResource(R.drawable.weibo_top_home);
		
		lvhWeibo = new ListViewHelper4Weibo(activity);
		lvhWeibo.setLayoutItemId(R.layout.weibo_item_view);
		ListView lvWeibo = (ListView) findViewById(R.id.lvWeiboList);
		lvhWeibo.setListView(lvWeibo);
		// The listener copies userId when it is built, so later changes to the activity's field do
		// not reach it.
		WeiboListener listener = new WeiboListener(lvhWeibo, userId);
		lvhWeibo.setListener(listener);
	}
	
	public void initWeiboData() {
		switch (doWhat) {
		case COMMON_WEIBO_LIST:
			// Equal to the logged-in id means the user's own list; otherwise the title is the
			// "userName" extra followed by a suffix string.
			if (userId == WeiboMainActivity.loginUserId) {
				tvTitle.setText(getString(R.string.my_weibo));
			} else {
				String userName = getIntent().getExtras().getString("userName");
				tvTitle.setText(userName + getString(R.string.whose_weibo));
			}
			break;
		case POPULAR_REPOST_LIST:
			tvTitle.setText(R.string.square_popular_repost);
			break;
		case POPULAR_COMMENT_LIST:
			tvTitle.setText(R.string.square_popular_comment);
			break;
		}
		Utils.showProgressDialog(activity, R.string.please_wait, R.string.loading_data);
		lvhWeibo.refreshData();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.ivBack:
			finish();
			break;
		case R.id.ivHome:
			// getParent() is non-null when this activity is embedded in a container activity; the
			// 1100 result then goes on the parent so that it passes up to the caller.
			if(getParent() == null) {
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
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		//详情界面点击了主页按钮
		if (requestCode == 1000 && resultCode == 1100) {
			if (getParent() == null){
				setResult(1100);
			} else {
				getParent().setResult(1100);
			}
			
			finish();
		}
	}
	
	/**
	 * Adapter callbacks for the list helper; as an inner class it reads doWhat, weiGroupClassId
	 * and the services from the enclosing activity.
	 */
	class WeiboListener extends ListViewHelper4Weibo.LVListener4Weibo implements AsyncImageLoader.ImageCallback {
		
		private ListViewHelper4Weibo helper;
		private long userId;
		
		public WeiboListener(ListViewHelper4Weibo lvHelper, long userId) {
			this.helper = lvHelper;
			this.userId = userId;
		}
		
		private long getUserId() {
			return userId;
		}

		@Override
		public PageData getPageData(int pageSize, int pageNum) {
			PageData pageData = null;
			switch (doWhat) {
			case COMMON_WEIBO_LIST:
				pageData = weiboService.getMemberWeiboList(pageSize, pageNum, getUserId());
				break;
			case POPULAR_REPOST_LIST:
				if (pageNum == 1) {
					String lastRefreshTime = Utils.getTimeAWeekAgo();
					pageData = weiboService.getPopularRepostList(pageSize, pageNum, lastRefreshTime);
					if (pageData != null) {
						setLastRefreshTime(lastRefreshTime);
					}
				} else {
					pageData = weiboService.getPopularRepostList(pageSize, pageNum, getLastRefreshTime());
				}
				break;
			case POPULAR_COMMENT_LIST:
				if (pageNum == 1) {
					String lastRefreshTime = Utils.getTimeAWeekAgo();
					pageData = commentService.getPopularCommentList(pageSize, pageNum, lastRefreshTime);
					if (pageData != null) {
						setLastRefreshTime(lastRefreshTime);
					}
				} else {
					pageData = commentService.getPopularCommentList(pageSize, pageNum, getLastRefreshTime());
				}
				break;
			}
			return pageData;
		}

		@Override
		public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
			Bundle bundle = new Bundle();
			// position indexes straight into the helper's current page list, so rows and list
			// entries must stay aligned.
			Weibo weibo = (Weibo) helper.getPageData().getList().get(position);
			bundle.putLong("userId", getUserId());
			bundle.putLong("weiboId", weibo.getId());
			bundle.putLong("weiGroupClassId", weiGroupClassId);
			Utils.startActivityForResult(activity, WeiboDetailsActivity.class, bundle, 1000);
		}

		@Override
		public void setItemView(View view, int position) {
			// The holder is kept in the row view's tag, so findViewById runs only the first time a
			// recycled view is bound.
			WeiboViewHolder viewHolder = (WeiboViewHolder) view.getTag();
			if (viewHolder == null) {
				viewHolder = new WeiboViewHolder();
				viewHolder.userPortrait = (ImageView) view.findViewById(R.id.ivItemPortrait);
				viewHolder.adderName = (TextView) view.findViewById(R.id.tvItemName);
				viewHolder.addTime = (TextView) view.findViewById(R.id.tvSendDate);
				viewHolder.haveImageIcon = (ImageView) view.findViewById(R.id.haveImageIcon);
				viewHolder.content = (TextView) view.findViewById(R.id.tvItemContent);
				viewHolder.weiboImage = (ImageView) view.findViewById(R.id.contentPic);
				viewHolder.quoteWeiboLayout = (LinearLayout) view.findViewById(R.id.subLayout);
				viewHolder.quoteWeiboContent = (TextView) view.findViewById(R.id.tvItemSubContent);
				viewHolder.quoteWeiboImage = (ImageView) view.findViewById(R.id.subContentPic);
				viewHolder.forwardCount = (TextView) view.findViewById(R.id.tvWeiboForwardCount);
				viewHolder.commentCount = (TextView) view.findViewById(R.id.tvWeiboCommentCount);
				viewHolder.source = (TextView) view.findViewById(R.id.tvSource);
				view.setTag(viewHolder);
			}
			//重置
			viewHolder.reset();

			Weibo weibo = (Weibo) helper.getPageData().getList().get(position);
			
			// The tag is set even when the URL is empty, so a late imageLoaded call for this
			// view's old URL no longer finds it.
			viewHolder.userPortrait.setTag(weibo.getAdderAvatarUrl());
			if(weibo.getAdderAvatarUrl() != null && !weibo.getAdderAvatarUrl().trim().equals("")){
				// When loadBitmap returns null, the default avatar is shown until imageLoaded
				// finds the view by its URL tag.
				Bitmap bm = asyncImageLoader.loadBitmap(weibo.getAdderAvatarUrl(),
						         		WeiboMainActivity.avatarWidth, WeiboMainActivity.avatarHeight, true, this);
				viewHolder.userPortrait.setImageBitmap(bm == null ? WeiboMainActivity.defaultUserAvatar : bm);
			}
			viewHolder.adderName.setText(weibo.getAdderName());
			viewHolder.addTime.setText(weibo.getAddTime());
			
			// The converted text is cached on the model, so the emotion conversion runs once per
			// post rather than on every bind.
			if(weibo.getWeiboSpannableText() == null){
				StringBuilder strTmp = new StringBuilder("<a>");
				strTmp.append(weibo.getContent()).append("</a>");
				weibo.setWeiboSpannableText(EmotionUtils.convertWeiboStringToSpanned(activity, strTmp.toString()));
			}
			viewHolder.content.setText(weibo.getWeiboSpannableText());				
			
			viewHolder.weiboImage.setTag(weibo.getImageUrl());
			if(weibo.getImageUrl() != null && weibo.getImageUrl().trim().length() != 0){
				Bitmap bm = asyncImageLoader.loadBitmap(weibo.getImageUrl(),
						WeiboMainActivity.defaultPicWidth, WeiboMainActivity.defaultPicHeight, false, this);
				viewHolder.weiboImage.setImageBitmap(bm == null ? WeiboMainActivity.defaultPic : bm);
				viewHolder.weiboImage.setVisibility(View.VISIBLE);
				viewHolder.haveImageIcon.setVisibility(View.VISIBLE);
			}
			
			// Type 0 is a plain post and type 1 a repost; any other type keeps the quote block
			// hidden by reset.
			if(weibo.getWeiboType() == 0){
				viewHolder.quoteWeiboLayout.setVisibility(View.GONE);
			}else if(weibo.getWeiboType() == 1){//微博类型(0:普通微博 1:转发微博)
				viewHolder.quoteWeiboLayout.setVisibility(View.VISIBLE);
				// A quote id of 0 marks a deleted original, so only a notice is shown and no quote
				// image is loaded.
				if(weibo.getQuoteWeiboId() == 0){
					viewHolder.quoteWeiboContent.setText(R.string.the_weibo_is_deleted);
				}else{
					if(weibo.getQuoteWeiboSpannableText() == null){
						// With quote adder id 42 and name Ann, this builds
						// "<a><atme42>@Ann</atme42>: " followed by the quoted content and "</a>".
						StringBuilder startTagAt = new StringBuilder("<atme")
								.append(weibo.getQuoteAdderId()).append('>');
						StringBuilder endTagAt = new StringBuilder("</atme").append(weibo.getQuoteAdderId()).append('>');
						StringBuilder strTmp = new StringBuilder("<a>");
						strTmp.append(startTagAt).append('@').append(weibo.getQuoteAdderName()).append(endTagAt);
						strTmp.append(": ").append(weibo.getQuoteWeiboContent()).append("</a>");
						weibo.setQuoteWeiboSpannableText(EmotionUtils.convertWeiboStringToSpanned(activity, strTmp.toString()));
					}
					viewHolder.quoteWeiboContent.setText(weibo.getQuoteWeiboSpannableText());		
					
					viewHolder.quoteWeiboImage.setTag(weibo.getQuoteImageUrl());
					if(weibo.getQuoteImageUrl() != null && weibo.getQuoteImageUrl().trim().length() != 0){
						Bitmap bm = asyncImageLoader.loadBitmap(weibo.getQuoteImageUrl(),
								WeiboMainActivity.defaultPicWidth, WeiboMainActivity.defaultPicHeight, false, this);
						viewHolder.quoteWeiboImage.setImageBitmap(bm == null ? WeiboMainActivity.defaultPic : bm);
						viewHolder.quoteWeiboImage.setVisibility(View.VISIBLE);
						// The image icon is shown if either the post or its quoted post has an
						// image.
						viewHolder.haveImageIcon.setVisibility(View.VISIBLE);
					}
				}
			}
			
			viewHolder.forwardCount.setText(Integer.toString(weibo.getRepostCount()));
			viewHolder.commentCount.setText(Integer.toString(weibo.getCommentCount()));
			
			viewHolder.source.setText(Utils.getWeiboSrouce(app, weibo.getSource()));
		}
		
		@Override
		public void imageLoaded(Bitmap bmp, String url) {
			// findViewWithTag compares tags with equals and returns the first match; if the row
			// has since been rebound to another URL, nothing is found and the bitmap is dropped.
			ImageView imageView = (ImageView) helper.getListView().findViewWithTag(url);
			if(imageView != null&&bmp!=null){
				imageView.setImageBitmap(bmp);
			}
			
		}
	}
	
	
	public final class WeiboViewHolder {
		public ImageView userPortrait;/*用户头像*/
		public TextView adderName;/*发布人姓名*/
		public TextView addTime;/*发布时间*/
		public ImageView haveImageIcon;/*微博包含图片标识*/
		public TextView content;/*微博内容*/
		public ImageView weiboImage;/*微博图片*/
		public LinearLayout quoteWeiboLayout;/*转发微博布局*/
		public TextView quoteWeiboContent;/*转发微博内容*/
		public ImageView quoteWeiboImage;/*转发微博图片*/
		public TextView forwardCount;/*转发数量*/
		public TextView commentCount;/*评论数量*/
		public TextView source;/*发布来源*/
		
		/**
		 * Only views that are shown conditionally are reset; the text fields are overwritten on
		 * every bind, and the quote text stays inside the hidden layout when it is not set.
		 */
		public void reset() {
			haveImageIcon.setVisibility(View.GONE);
			userPortrait.setImageBitmap(null);
			weiboImage.setImageBitmap(null);
			weiboImage.setVisibility(View.GONE);
			quoteWeiboLayout.setVisibility(View.GONE);
			quoteWeiboImage.setImageBitmap(null);
			quoteWeiboImage.setVisibility(View.GONE);
		}
	}
}
