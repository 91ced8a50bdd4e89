/*
 * Shows a pull-to-refresh list of the weibo posts a user has collected. onCreate reads the user
 * and group ids from the intent, builds the list helper with the inner Listener, then loads the
 * first page behind a progress dialog. The Listener fetches pages through
 * WeiboService1_8.getCollectedWeiboList and binds each row through a ViewHolder cached on the row
 * view. Images arrive later through a callback that matches view tags to URLs, and a tap opens
 * WeiboDetailsActivity. Result code 1100, coming back from that screen or set by the home branch
 * of onClick, closes this screen and passes 1100 to its caller.
 */
package com.selritia.jxhd.client.yxt.activity.weibo;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selritia.jxhd.client.yxt.activity.BaseActivity;
import com.selritia.jxhd.client.yxt.activity.app.MyApp;
import com.selritia.jxhd.client.yxt.activity.common.TopBar4Weibo;
import com.selritia.jxhd.client.yxt.datamodel.PageData;
import com.selritia.jxhd.client.yxt.datamodel.weibo.Weibo;
import com.selritia.jxhd.client.yxt.service.weibo.WeiboService1_8;
import com.selritia.jxhd.client.yxt.util.AsyncImageLoader;
import com.selritia.jxhd.client.yxt.util.EmotionUtils;
import com.selritia.jxhd.client.yxt.util.Utils;
import com.selritia.jxhd.client.yxt.util.ui.ListViewHelper4Weibo;
import com.selritia.jxhd.client.yxt.util.ui.PullToRefreshListView;
import com.selritia.jxhd.client.yxt2.activity.R;

/**
 * 我收藏的微博
 */
public class FavoriteWeiboListActivity extends BaseActivity implements View.OnClickListener {

	private MyApp app = MyApp.getInstance();
	private BaseActivity activity = this;
	private long userId;
	private AsyncImageLoader asyncImageLoader = AsyncImageLoader.getInstance();
	private ListViewHelper4Weibo lvhFavoritedWeibo;
	private WeiboService1_8 weiboService = new WeiboService1_8(this);
	private long weiGroupClassId;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.weibo_collect);
		new TopBar4Weibo(activity).bindData();
		Bundle bundle = getIntent().getExtras();
		// Missing extras fall back to 0 for both ids.
		this.userId = bundle.getLong("userId", 0);
		weiGroupClassId = bundle.getLong("weiGroupClassId", 0);
		// initView must run before initData, because initData uses the helper that initView
		// creates; userId must already be read, because the Listener copies it when it is built.
		initView();
		initData();
	}

	private void initView() {
		((TextView) findViewById(R.id.tvMiddle)).setText(R.string.collection);
		findViewById(R.id.ivBack).setOnClickListener(this);
		findViewById(R.id.ivHome).setVisibility(View.INVISIBLE);

		lvhFavoritedWeibo = new ListViewHelper4Weibo(activity);
		lvhFavoritedWeibo.setLayoutItemId(R.layout.weibo_item_view);
		PullToRefreshListView listView = (PullToRefreshListView) findViewById(R.id.lvWeiboCollection);
		// A pull gesture reruns refreshData, the same call initData uses for the first load.
		listView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			public void onRefresh() {
				lvhFavoritedWeibo.refreshData();
			}
		});
		lvhFavoritedWeibo.setListView(listView);
		lvhFavoritedWeibo.setListener(new Listener(lvhFavoritedWeibo, userId));
		
		
	}

	private void initData() {
		// A progress dialog is shown while the first page is requested.
		Utils.showProgressDialog(activity, R.string.please_wait, R.string.loading_data);// 指示
		lvhFavoritedWeibo.refreshData();
	}

	/**
	 * Supplies the helper with page data, binds row views, handles taps, and receives
	 * asynchronously loaded bitmaps as the AsyncImageLoader callback.
	 */
	final class Listener extends ListViewHelper4Weibo.LVListener4Weibo implements
			AsyncImageLoader.ImageCallback {
		private ListViewHelper4Weibo helper;
		private long userId;

		public Listener(ListViewHelper4Weibo helper, long userId) {
			this.helper = helper;
			this.userId = userId;
		}

		private long getUserId() {
			return userId;
		}

		public PageData getPageData(int pageSize, int pageNum) {
			return weiboService.getCollectedWeiboList(pageSize, pageNum,
					getUserId());
		}

		/**
		 * setItemView tags each image view with the URL it asked for, so the lookup finds only
		 * views still showing that URL. If a recycled row now holds another URL, no view matches
		 * and the bitmap is dropped.
		 */
		public void imageLoaded(Bitmap bm, String imageUrl) {
			ImageView imageView = (ImageView) helper.getListView().findViewWithTag(imageUrl);
			if (imageView != null && bm != null)
				imageView.setImageBitmap(bm);
		}

		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			Log.d("jxhd_client", "onItemClick[position = " + position + "]");
			Bundle bundle = new Bundle();
			// position indexes the list of the helper's current page data, the same list
			// setItemView reads.
			Weibo weibo = (Weibo) helper.getPageData().getList().get(position);
			bundle.putLong("userId", getUserId());
			bundle.putLong("weiboId", weibo.getId());
			bundle.putLong("weiGroupClassId", weiGroupClassId);
			// Request code 1000 is the one onActivityResult checks for the close-through result.
			Utils.startActivityForResult(activity, WeiboDetailsActivity.class, bundle, 1000);
		}

		public void setItemView(View view, int position) {
			// The holder is stored in the view's tag, so the findViewById lookups run once per row
			// view and are skipped when the view is reused.
			ViewHolder holder = (ViewHolder) view.getTag();
			if (holder == null) {
				holder = new ViewHolder();
				holder.userPortrait = (ImageView) view
						.findViewById(R.id.ivItemPortrait);
				holder.adderName = (TextView) view.findViewById(R.id.tvItemName);
				holder.addTime = (TextView) view.findViewById(R.id.tvSendDate);
				holder.haveImageIcon = (ImageView) view.findViewById(R.id.haveImageIcon);
				holder.content = (TextView) view.findViewById(R.id.tvItemContent);
				holder.weiboImage = (ImageView) view.findViewById(R.id.contentPic);
				holder.quoteWeiboLayout = (LinearLayout) view
						.findViewById(R.id.subLayout);
				holder.quoteWeiboContent = (TextView) view
						.findViewById(R.id.tvItemSubContent);
				holder.quoteWeiboImage = (ImageView) view.findViewById(R.id.subContentPic);
				holder.forwardCount = (TextView) view.findViewById(R.id.tvWeiboForwardCount);
				holder.commentCount = (TextView) view.findViewById(R.id.tvWeiboCommentCount);
				holder.source = (TextView) view.findViewById(R.id.tvSource);
				view.setTag(holder);
			}
			// Reused views keep the visibility left by their previous row, so every optional part
			// is hidden first and shown again below only when this weibo has it.
			holder.reset();

			Weibo weibo = (Weibo) helper.getPageData().getList().get(position);
			String smallUrl = weibo.getAdderAvatarUrl();
			// The tag is set even for an empty URL, replacing any old tag so a late callback for
			// the previous URL cannot draw into this row.
			holder.userPortrait.setTag(smallUrl);
			if (smallUrl != null && smallUrl.trim().length() > 0) {
				Bitmap bm = asyncImageLoader.loadBitmap(smallUrl,
						WeiboMainActivity.avatarWidth,
						WeiboMainActivity.avatarHeight, true, this);
				// When loadBitmap returns null, the default avatar stays until imageLoaded swaps
				// in the real bitmap.
				holder.userPortrait.setImageBitmap(bm != null ? bm : WeiboMainActivity.defaultUserAvatar);
			} else {
				holder.userPortrait.setImageBitmap(WeiboMainActivity.defaultUserAvatar);
			}
			holder.adderName.setText(weibo.getAdderName());
			holder.addTime.setText(weibo.getAddTime());

			// The converted text is cached on the Weibo object, so the markup is built and
			// converted only once per item, not on every bind.
			if (weibo.getWeiboSpannableText() == null) {
				StringBuilder strTmp = new StringBuilder("<a>");
				strTmp.append(weibo.getContent()).append("</a>");
				weibo.setWeiboSpannableText(EmotionUtils
						.convertWeiboStringToSpanned(activity,
								strTmp.toString()));
			}
			holder.content.setText(weibo.getWeiboSpannableText());

			String url = weibo.getImageUrl();
			holder.weiboImage.setTag(url);
			if (url != null && url.trim().length() > 0) {
				Bitmap bm = asyncImageLoader.loadBitmap(url,
						WeiboMainActivity.defaultPicWidth,
						WeiboMainActivity.defaultPicHeight, false, this);
				holder.weiboImage.setImageBitmap(bm != null ? bm : WeiboMainActivity.defaultPic);
				holder.weiboImage.setVisibility(View.VISIBLE);
				holder.haveImageIcon.setVisibility(View.VISIBLE);
			}

			// 引用微博
			if (weibo.getWeiboType() == 0) {
				// Type 0 has no quoted post. A type other than 0 or 1 also leaves the quote layout
				// hidden, as reset left it.
				holder.quoteWeiboLayout.setVisibility(View.GONE);
			} else if (weibo.getWeiboType() == 1) {
				holder.quoteWeiboLayout.setVisibility(View.VISIBLE);
				// A quote id of 0 shows the deleted-post text inside the visible quote layout,
				// with no image.
				if (weibo.getQuoteWeiboId() == 0) {
					holder.quoteWeiboContent.setText(R.string.the_weibo_is_deleted);
				} else {
					if (weibo.getQuoteWeiboSpannableText() == null) {
						// The adder id is placed inside the tag names. For id 42, name Tom and
						// content hi, the string becomes <a><atme42>@Tom</atme42>: hi</a> before
						// conversion.
						StringBuilder startTagAt = new StringBuilder(
								"<atme").append(weibo.getQuoteAdderId())
								.append('>');
						StringBuilder endTagAt = new StringBuilder("</atme")
								.append(weibo.getQuoteAdderId()).append('>');
						StringBuilder strTmp = new StringBuilder("<a>")
								.append(startTagAt).append('@')
								.append(weibo.getQuoteAdderName())
								.append(endTagAt).append(": ")
								.append(weibo.getQuoteWeiboContent())
								.append("</a>");
						weibo.setQuoteWeiboSpannableText(EmotionUtils
								.convertWeiboStringToSpanned(activity,
										strTmp.toString()));
					}
					holder.quoteWeiboContent.setText(
							weibo.getQuoteWeiboSpannableText());
					// url is reused for the quoted image. haveImageIcon is shown if either the
					// post or its quote has an image.
					url = weibo.getQuoteImageUrl();
					holder.quoteWeiboImage.setTag(url);
					if (url != null && url.trim().length() > 0) {
						Bitmap bm = asyncImageLoader.loadBitmap(
								url,
								WeiboMainActivity.defaultPicWidth,
								WeiboMainActivity.defaultPicHeight, false, this);
						holder.quoteWeiboImage.setImageBitmap(bm != null ? bm : WeiboMainActivity.defaultPic);
						holder.quoteWeiboImage.setVisibility(View.VISIBLE);
						holder.haveImageIcon.setVisibility(View.VISIBLE);
					}
				}
			}

			// Repost and comment counts are shown as plain decimal numbers.
			holder.forwardCount.setText(Integer.toString(weibo.getRepostCount()));
			holder.commentCount.setText(Integer.toString(weibo.getCommentCount()));
			// The source value is turned into display text through the app context.
			holder.source.setText(Utils.getWeiboSrouce(app, weibo.getSource()));
		}

		/**
		 * Holds the row's child views. reset hides the parts that only some posts use.
		 */
		private final class ViewHolder {
			public ImageView userPortrait;
			public TextView adderName;
			public TextView addTime;
			public TextView content;
			public TextView forwardCount;
			public TextView commentCount;
			public TextView source;
			public ImageView weiboImage;
			// 引用微博
			public LinearLayout quoteWeiboLayout;
			public TextView quoteWeiboContent;
			public ImageView quoteWeiboImage;
			public ImageView haveImageIcon;
			public void reset() {
				haveImageIcon.setVisibility(View.GONE);
				weiboImage.setVisibility(View.GONE);
				quoteWeiboLayout.setVisibility(View.GONE);
				quoteWeiboImage.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Back only finishes. The home branch first sets result 1100, which tells the caller to close
	 * as well.
	 */
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.ivBack:
			finish();
			break;
		case R.id.ivHome:
			setResult(1100);
			finish();
			break;
		}
	}
	
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// When the detail screen returns 1100, this screen passes the same code up and finishes,
		// so the screens that requested 1000 close one after another.
		if(requestCode == 1000 && resultCode == 1100){
			setResult(1100);
			finish();
		}
	}
}
