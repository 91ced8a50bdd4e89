/*
 * Shows the weibo posts under one topic in a paged, pull-to-refresh list, and lets the user follow
 * or unfollow the topic or start a new post prefilled with its name. onCreate reads the ids from
 * the intent extras, then initView hands a TopicHomeListener to ListViewHelper4Weibo, which calls
 * back getPageData for pages and setItemView for rows. Loading page 1 also reports the follow
 * state, which getPageData posts to the handler; favorite clicks are ignored until that sets
 * favorited. Follow and unfollow requests run on SingleExecutor and report back through the same
 * handler, which updates the button.
 */
package com.selritia.jxhd.client.yxt.activity.weibo.topic;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selritia.jxhd.client.yxt.activity.BaseActivity;
import com.selritia.jxhd.client.yxt.activity.app.MyApp;
import com.selritia.jxhd.client.yxt.activity.common.TopBar4Weibo;
import com.selritia.jxhd.client.yxt.activity.weibo.UpdateWeiboActivity;
import com.selritia.jxhd.client.yxt.activity.weibo.WeiboDetailsActivity;
import com.selritia.jxhd.client.yxt.activity.weibo.WeiboMainActivity;
import com.selritia.jxhd.client.yxt.datamodel.PageData;
import com.selritia.jxhd.client.yxt.datamodel.weibo.Weibo;
import com.selritia.jxhd.client.yxt.service.weibo.TopicService;
import com.selritia.jxhd.client.yxt.util.AsyncImageLoader;
import com.selritia.jxhd.client.yxt.util.EmotionUtils;
import com.selritia.jxhd.client.yxt.util.SingleExecutor;
import com.selritia.jxhd.client.yxt.util.Utils;
import com.selritia.jxhd.client.yxt.util.ui.ListViewHelper4Weibo;
import com.selritia.jxhd.client.yxt.util.ui.PullToRefreshListView;
import com.selritia.jxhd.client.yxt2.activity.R;

import java.util.Map;

/**
 * 话题主页
 * 
 */
public class TopicHomeActivity extends BaseActivity implements
		View.OnClickListener {

	//========================常量定义================================
	public static final int FAVORITE_TOPIC_SUCCESS = 1;
	/**
	 * Codes 1 to 4 are the outcomes of a follow or unfollow request, sent from the executor thread
	 * to the handler.
	 */
	public static final int FAVORITE_TOPIC_FAILE = 2;
	public static final int UNFAVORITE_TOPIC_SUCCESS = 3;
	public static final int UNFAVORITE_TOPIC_FAILE = 4;
	/**
	 * Carries the follow state as a Boolean in msg.obj, taken from the page-1 load result.
	 */
	public static final int WEATHER_FAVORITE_TOPIC = 10;
	
	//========================成员变量===============================
	private MyApp app = MyApp.getInstance();
	private BaseActivity activity = this;
	private TextView tvTitle;
	private ImageView ivRefresh;

	private AsyncImageLoader asyncImageLoader = AsyncImageLoader.getInstance();
	private TopicService service = new TopicService(activity);

	private ListViewHelper4Weibo lvhTopics;

	private Button btFavorite;
	
    private long userId;
    private long topicId;
    private String topicName;
    /**
     * Stays null until page 1 reports the follow state; onClick ignores the favorite button while
     * it is null.
     */
    private Boolean favorited;
    private long weiGroupClassId;
	
	/**
	 * Created with no Looper argument, so it runs messages on the thread that builds the activity,
	 * which is where the button and toasts are touched.
	 */
	private Handler handler = new Handler() {
		// 主要接受子线程发送的数据，并用此数据配合主线程更新UI
		@Override
		public void handleMessage(Message msg) {
			// Every message re-enables the button, undoing the disable done in onClick once a
			// follow or unfollow result arrives.
			btFavorite.setClickable(true);
			btFavorite.setEnabled(true);
			switch (msg.what) {
			case FAVORITE_TOPIC_SUCCESS:
				favorited = true;
				Utils.showToast(activity, R.string.favorite_topic_success);
				btFavorite.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.weibo_detail_favorite_h, 0, 0);
				break;
			case FAVORITE_TOPIC_FAILE:
				Utils.showToast(activity, R.string.favorite_topic_faile);
				break;
			case UNFAVORITE_TOPIC_SUCCESS:
				favorited = false;
				Utils.showToast(activity, R.string.unfavorite_topic_success);
				btFavorite.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.weibo_detail_favorite_n, 0, 0);
				break;
			case UNFAVORITE_TOPIC_FAILE:
				Utils.showToast(activity, R.string.unfavorite_topic_faile);
				break;
			case WEATHER_FAVORITE_TOPIC:
				// Only records the state; the button icon is changed in the success cases above
				// and in customUpdateActivity.
				favorited = (Boolean)msg.obj;
				break;
			default:
				break;
			}
		}
	};

	// ============================== 生命周期 ============================

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.weibo_topic_list);
		new TopBar4Weibo(activity).bindData();

		// The launching intent must carry extras, since getExtras() returns null when there are
		// none and these reads would then throw.
		Bundle extras = getIntent().getExtras();
		// When no userId extra is present, the logged-in user's id from WeiboMainActivity is used.
		userId = extras.getLong("userId", WeiboMainActivity.loginUserId);
		topicId = extras.getLong("topicId", 0);
		topicName = extras.getString("topicName");
		weiGroupClassId = extras.getLong("weiGroupClassId", 0);
		
		// The ids must be read first because initView copies them into TopicHomeListener, and
		// initView must precede initData, which uses the lvhTopics it creates.
		initView();
		initData();
	}

	// ============================== 自定义方法 ============================

	// 初始化视图
	private void initView() {
		findViewById(R.id.ivBack).setOnClickListener(this);
		ivRefresh = (ImageView) findViewById(R.id.ivHome);
		ivRefresh.setImageResource(R.drawable.weibo_refresh);
		ivRefresh.setOnClickListener(this);
		tvTitle = (TextView) findViewById(R.id.tvMiddle);
		tvTitle.setText(R.string.topic);
		
		btFavorite = (Button)findViewById(R.id.btFavorite);
		btFavorite.setOnClickListener(this);
		
		findViewById(R.id.btSayWhat).setOnClickListener(this);

		// Reads topicId again; with no default, Bundle.getLong returns 0 when the key is absent,
		// the same value onCreate falls back to.
		topicId = getIntent().getExtras().getLong("topicId");
		
		lvhTopics = new ListViewHelper4Weibo(activity);
		lvhTopics.setLayoutItemId(R.layout.weibo_item_view);
		PullToRefreshListView lv = (PullToRefreshListView) findViewById(R.id.lvTopic);
		// A pull gesture uses pullToRefreshData, while the refresh icon and initData use
		// refreshData behind a progress dialog.
		lv.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				lvhTopics.pullToRefreshData();
			}
		});
		lvhTopics.setListView(lv);
		// The listener gets copies of the ids, so later changes to the activity fields do not
		// reach it.
		lvhTopics.setListener(new TopicHomeListener(lvhTopics, userId, topicId, weiGroupClassId));
	}

	// 初始化数据
	private void initData() {
		Utils.showProgressDialog(activity, R.string.please_wait, R.string.loading_data);
		lvhTopics.refreshData();
	}

	// ============================== 事件绑定 ============================

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 返回上一级
		case R.id.ivBack:
			finish();
			break;
		// 刷新
		case R.id.ivHome:
			Utils.showProgressDialog(activity, R.string.please_wait, R.string.loading_data);
			lvhTopics.refreshData();
			break;
		// 喜欢话题
		case R.id.btFavorite: {
			// Null means the first page has not yet told us whether the topic is followed, so the
			// button cannot tell which request to send.
			if (favorited == null) return;
			if (favorited) {
				unfavoriteTopic();
			} else {
				favoriteTopic();
			}
			// 再次点击前需要知道请求成功与否
			btFavorite.setClickable(false);
			btFavorite.setEnabled(false);
		} break;
		case R.id.btSayWhat: {
			updateWeibo();
		}break;

		default:
			break;
		}
	}

	/**
	 * Sends the request off the UI thread and posts FAVORITE_TOPIC_SUCCESS or FAVORITE_TOPIC_FAILE
	 * to the handler, which re-enables the button.
	 */
	private void favoriteTopic() {
		SingleExecutor.getInstance().submit(new Runnable() {
			@Override
			public void run() {
				if (service.favoriteTopic(userId, topicId, true)) {
					handler.sendEmptyMessage(FAVORITE_TOPIC_SUCCESS);
				} else {
					handler.sendEmptyMessage(FAVORITE_TOPIC_FAILE);
				}
			}
		});
	}
	
	private void unfavoriteTopic() {
		SingleExecutor.getInstance().submit(new Runnable() {
			@Override
			public void run() {
				// The same service call as favoriteTopic; the final false selects unfollow instead
				// of follow.
				if (service.favoriteTopic(userId, topicId, false)) {
					handler.sendEmptyMessage(UNFAVORITE_TOPIC_SUCCESS);
				} else {
					handler.sendEmptyMessage(UNFAVORITE_TOPIC_FAILE);
				}
			}
		});
	}
	
	private void updateWeibo() {
		Bundle bundle = new Bundle();
		// The new post always uses class id 0 rather than this page's weiGroupClassId, and its
		// text is the topic name plus a space so typing starts after it.
		bundle.putLong("weiGroupClassId", 0);
		bundle.putString("text", topicName + " ");
		Utils.startActivity(activity, UpdateWeiboActivity.class, bundle);
	}
	
	 /*
     * 从微博详情页面返回
     * @see android.app.Activity#onActivityResult(int, int, android.content.Intent)
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);
    	// 1000 is the request code used when opening WeiboDetailsActivity; a 1100 result is passed
    	// on with the same code and this screen closes, so callers that check for 1100, like
    	// TopicListActivity, unwind as well.
    	if (requestCode == 1000 && resultCode == 1100) {
    		setResult(1100);
    		finish();
    	}
    }
    
	// ==============================嵌套类============================

	/**
	 * 功能描述：话题主页事件监听
	 * 
	 */
	private final class TopicHomeListener extends ListViewHelper4Weibo.LVListener4Weibo implements
			AsyncImageLoader.ImageCallback {

		/**
		 * Copies of the activity's ids taken at construction; getPageData and onItemClick use
		 * these, not the activity fields.
		 */
		private ListViewHelper4Weibo helper;
		private long userId;
		private long topicId;
		private long weiGroupClassId;

		public TopicHomeListener(ListViewHelper4Weibo helper, long userId, long topicId, long weiGroupClassId) {
			this.helper = helper;
			this.userId = userId;
			this.topicId = topicId;
			this.weiGroupClassId = weiGroupClassId;
		}

		private long getTopicId() {
			return topicId;
		}
		
		private long getUserId() {
		    return userId;
		}
		
		private long getWeiGroupClassId() {
			return weiGroupClassId;
		}
		
		@Override
		public PageData getPageData(int pageSize, int pageNum) {
			PageData pd = null;
			
			Map<String, Object> map = null;
			if (pageNum == 1) {
				String time = Utils.getCurrentLocalTime();
				map = service.getTopicHomeWeiboList(getUserId(), getTopicId(), getWeiGroupClassId(), pageSize, pageNum, time.replace('-', '/'));
				if (map != null) {
					// Only the page-1 load reports follow state; it is posted to the handler
					// instead of written to favorited directly.
					if (map.containsKey("favorited")) {
						Message msg = Message.obtain();
						msg.what = WEATHER_FAVORITE_TOPIC;
						msg.obj = map.get("favorited");
						handler.sendMessage(msg);
						
					}
					if (map.containsKey("pageData")) {
						pd = (PageData)map.get("pageData");
					}
					if (pd != null) {
						// The unconverted time is stored; the dash-to-slash change is applied
						// again when later pages use it.
						setLastRefreshTime(time);
					}
				}
			} else {
				map = service.getTopicHomeWeiboList(getUserId(), getTopicId(), getWeiGroupClassId(), pageSize, pageNum, getLastRefreshTime().replace('-', '/'));
				if (map != null) {
					if (map.containsKey("pageData")) {
						pd = (PageData)map.get("pageData");
					}
				}
			}
			return pd;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			Bundle bundle = new Bundle();
			// The position indexes the helper's current page data list directly, and each item is
			// cast to Weibo.
			bundle.putLong("weiboId", ((Weibo) helper.getPageData().getList()
					.get(position)).getId());
			bundle.putLong("userId", userId);
			bundle.putLong("weiGroupClassId", weiGroupClassId);
			// Request code 1000 is the one onActivityResult checks for the 1100 result.
			Utils.startActivityForResult(activity, WeiboDetailsActivity.class, bundle, 1000);
		}

		@Override
		public void setItemView(View view, int position) {
			// The holder is cached in the row's tag so findViewById runs only the first time a row
			// view is bound.
			ViewHolder holder = (ViewHolder) view.getTag();
			if (holder == null) {
				holder = new ViewHolder();

				holder.userPortrait = (ImageView) view
						.findViewById(R.id.ivItemPortrait);
				holder.adderName = (TextView) view.findViewById(R.id.tvItemName);
				holder.addTime = (TextView) view.findViewById(R.id.tvSendDate);
				holder.ivTime = (ImageView) view
						.findViewById(R.id.haveImageIcon);
				holder.content = (TextView) view
						.findViewById(R.id.tvItemContent);

				holder.weiboImage = (ImageView) view
						.findViewById(R.id.contentPic);

				holder.quoteWeiboLayout = (LinearLayout) view
						.findViewById(R.id.subLayout);
				holder.quoteWeiboContent = (TextView) view
						.findViewById(R.id.tvItemSubContent);
				holder.quoteWeiboImage = (ImageView) view
						.findViewById(R.id.subContentPic);

				holder.forwardCount = (TextView) view
						.findViewById(R.id.tvWeiboForwardCount);
				holder.commentCount = (TextView) view
						.findViewById(R.id.tvWeiboCommentCount);
				holder.source = (TextView) view.findViewById(R.id.tvSource);

				view.setTag(holder);
			}

			// A reused row may still show an earlier item's image, quote block or image icon;
			// reset hides them so each branch below shows only what this item has.
			holder.reset();
			
			Weibo item = (Weibo) helper.getPageData().getList().get(position);

			String imgUrl = item.getAdderAvatarUrl();
			// Tagging the view with its URL lets imageLoaded find it with findViewWithTag; a
			// reused row gets the new URL, so a late bitmap for the old one no longer matches it.
			holder.userPortrait.setTag(imgUrl);
			if (imgUrl != null && !imgUrl.trim().equals("")) {
				// When loadBitmap returns null, the default avatar is shown until imageLoaded
				// delivers the bitmap to the tagged view.
				Bitmap bm = asyncImageLoader.loadBitmap(imgUrl,
						WeiboMainActivity.avatarWidth,
						WeiboMainActivity.avatarHeight, true,
						this);
				holder.userPortrait.setImageBitmap(bm != null ? bm
						: WeiboMainActivity.defaultUserAvatar);
			} else {
				holder.userPortrait.setImageBitmap(WeiboMainActivity.defaultUserAvatar);
			}

			holder.adderName.setText(item.getAdderName());
			// The post time is formatted against the list's last refresh time, not against the
			// clock at bind time.
			holder.addTime.setText(Utils.bjTime(
					app,
					getLastRefreshTime(),
					item.getAddTime()));
			
			// The converted text is cached on the item, so the content, wrapped in <a>...</a>, is
			// converted once per item rather than on every bind.
			if (item.getWeiboSpannableText() == null) {
				StringBuilder sbTmp = new StringBuilder("<a>");
				sbTmp
					.append(item.getContent())
					.append("</a>");
				item.setWeiboSpannableText(EmotionUtils.convertWeiboStringToSpanned(activity, sbTmp.toString()));
			}
			
			holder.content.setText(item.getWeiboSpannableText());
			

			imgUrl = item.getImageUrl();
			holder.weiboImage.setTag(imgUrl);
			if (imgUrl != null && imgUrl.trim().length() > 0) {
				Bitmap bm = asyncImageLoader.loadBitmap(imgUrl,
						WeiboMainActivity.defaultPicWidth,
						WeiboMainActivity.defaultPicHeight, false,
						this);
				holder.weiboImage.setImageBitmap(bm != null ? bm
						: WeiboMainActivity.defaultPic);
				holder.weiboImage.setVisibility(View.VISIBLE);
				holder.ivTime.setVisibility(View.VISIBLE);
			}

			// Type 1 hides the quote block and type 2 shows it; any other type leaves it hidden by
			// reset.
			if (item.getWeiboType() == 1) {
				holder.quoteWeiboLayout.setVisibility(View.GONE);
			} else if (item.getWeiboType() == 2) {
				holder.quoteWeiboLayout.setVisibility(View.VISIBLE);

				// A quote id of 0 is shown as a deleted weibo, with no quote text or image.
				if (item.getQuoteWeiboId() == 0) {
					holder.quoteWeiboContent
							.setText(R.string.the_weibo_is_deleted);
				} else {
					if (item.getQuoteWeiboSpannableText() == null) {
						// For quote adder id 42 this builds "<a><atme42>@name</atme42>: quoted
						// text</a>", cached on the item like the main content.
						StringBuilder bTag = new StringBuilder("<atme"
								+ item.getQuoteAdderId() + '>');
						StringBuilder eTag = new StringBuilder("</atme"
								+ item.getQuoteAdderId() + '>');
						StringBuilder sbTmp = new StringBuilder("<a>");
						sbTmp
							.append(bTag)
							.append('@')
							.append(item.getQuoteAdderName())
							.append(eTag)
							.append(": ")
							.append(item.getQuoteWeiboContent())
							.append("</a>");
						
						item.setQuoteWeiboSpannableText(EmotionUtils.convertWeiboStringToSpanned(activity, sbTmp.toString()));
					}
					holder.quoteWeiboContent.setText(item.getQuoteWeiboSpannableText());

					imgUrl = item.getQuoteImageUrl();
					holder.quoteWeiboImage.setTag(imgUrl);
					if (imgUrl != null && imgUrl.trim().length() > 0) {
						Bitmap bm = asyncImageLoader.loadBitmap(
								item.getQuoteImageUrl(),
								WeiboMainActivity.defaultPicWidth,
								WeiboMainActivity.defaultPicHeight,
								false, this);
						holder.quoteWeiboImage.setImageBitmap(bm != null ? bm
								: WeiboMainActivity.defaultPic);
						holder.quoteWeiboImage.setVisibility(View.VISIBLE);
						// The image icon is shown when either the post or its quote has a picture.
						holder.ivTime.setVisibility(View.VISIBLE);
					}
				}
			}

			holder.forwardCount.setText(Integer.toString(item.getRepostCount()));
			holder.commentCount
					.setText(Integer.toString(item.getCommentCount()));	
			holder.source.setText(Utils.getWeiboSrouce(app, item.getSource()));		
	
		}

		@Override
		public void imageLoaded(Bitmap bm, String imageUrl) {
			// Returns null when no view in the list carries this URL any more, e.g. the row was
			// reused for another item; the bitmap is then dropped.
			ImageView imgView = (ImageView) helper.getListView()
					.findViewWithTag(imageUrl);
			if (imgView != null && bm != null) {
				imgView.setImageBitmap(bm);
			}
		}
		
		@Override
	    public void customUpdateActivity(Message msg) {
			super.customUpdateActivity(msg);
			switch (msg.what) {
	        case UNFAVORITE_TOPIC_SUCCESS:
	        	if (favorited) {
	        		btFavorite.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.weibo_detail_favorite_h, 0, 0);
	        		btFavorite.setText(R.string.cancle_the_follow);
	        	} else {
	        		btFavorite.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.weibo_detail_favorite_n, 0, 0);
	        		btFavorite.setText(R.string.follow_the_topic);
	        	}
	        	break;
	        default:
	        	break;
			}
		}

		/**
		 * Holds one row's child views; reset hides the optional parts before each bind.
		 */
		private final class ViewHolder {
			public ImageView userPortrait;

			public TextView adderName;

			public TextView addTime;
			public ImageView ivTime;

			public TextView content;
			public ImageView weiboImage;

			public LinearLayout quoteWeiboLayout;
			public TextView quoteWeiboContent;
			public ImageView quoteWeiboImage;

			public TextView forwardCount;
			public TextView commentCount;
			public TextView source;

            public void reset() {
                ivTime.setVisibility(View.GONE);
                weiboImage.setVisibility(View.GONE);
                quoteWeiboLayout.setVisibility(View.GONE);
                quoteWeiboImage.setVisibility(View.GONE);

            }
		}
	}

}
