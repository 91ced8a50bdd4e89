/*
 * Shows one microblog post in full: author, text with emotion and link spans, attached image, the
 * quoted post of a repost, counts and a favorite toggle. The post either arrives as a parcelable
 * extra or is fetched on the SingleExecutor thread. Either way it reaches the main thread through
 * the handler, which stores it in item and calls setDetails to fill the views. Favorite and
 * unfavorite calls also run on the executor and report back through the same handler. Clicks open
 * the comment, repost, comment-list and profile screens with request code 1000, and a 1100 result
 * from any of them closes this screen too.
 */
package com.selritia.jxhd.client.yxt.activity.weibo;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selritia.jxhd.client.yxt.activity.BaseActivity;
import com.selritia.jxhd.client.yxt.activity.app.MyApp;
import com.selritia.jxhd.client.yxt.activity.common.TopBar4Weibo;
import com.selritia.jxhd.client.yxt.datamodel.weibo.Weibo;
import com.selritia.jxhd.client.yxt.service.weibo.WeiboService1_8;
import com.selritia.jxhd.client.yxt.util.AsyncImageLoader;
import com.selritia.jxhd.client.yxt.util.EmotionUtils;
import com.selritia.jxhd.client.yxt.util.Md5;
import com.selritia.jxhd.client.yxt.util.SingleExecutor;
import com.selritia.jxhd.client.yxt.util.Utils;
import com.selritia.jxhd.client.yxt2.activity.R;

import java.io.File;

public class WeiboDetailsActivity extends BaseActivity implements
		View.OnClickListener, AsyncImageLoader.ImageCallback {
	/**
	 * Alias of this, used as the Context inside anonymous classes; field initializers run in
	 * declaration order, so it is already set when service is built below.
	 */
	private Activity activity = this;
	private Application app = MyApp.getInstance();
	// 异步加载图片
	private AsyncImageLoader asyncImageLoader = AsyncImageLoader.getInstance();
	/**
	 * Built during field initialization with the activity alias above, so it exists before
	 * onCreate runs.
	 */
	private WeiboService1_8 service = new WeiboService1_8(activity);

	// 微博ID
	private long weiboId;
	/**
	 * Id of the post quoted by a repost, taken from item in initData and again on every
	 * REFRESH_SUCCESS; setDetails treats a quoted id of 0 as a deleted post.
	 */
	private long quoteWeiboId;
	/**
	 * Read from extras with default 0 and sent with every favorite and unfavorite request.
	 */
	private long userId;
	// 微群班级
	private long weiGroupClassId;

	/**
	 * The post on screen; null until the extra supplies it or a fetch succeeds, so click paths
	 * that read it check for null first.
	 */
	private Weibo item;

	private TextView tvTitle;
	private TextView tvSource;

	private TextView tvAdderName;
	private ImageView ivAdderPortrait;
	private TextView tvContent;
	private ImageView ivWeiboImage;

	private ImageView ivQuoteWeiboimage;
	private TextView tvQuoteWeiboContent;
	private TextView tvQuoteWeiboCommentNum;
	private TextView tvQuoteWeiboRepostNum;

	// 转发布局
	private LinearLayout layoutForwardLayout;
	private TextView tvFavoriteWeibo;

	private Button btForwardCount;
	private Button btCommentCount;
	/**
	 * Screen mode from extras, default 1: mode 1 uses the full layout and wires both repost
	 * buttons, modes 2 and 3 use the lite layout and hide the favorite button; it is forwarded to
	 * the comment and repost screens.
	 */
	private int action_;

	/**
	 * Request code for the external image viewer; onActivityResult only reacts to 1000, so nothing
	 * is done when the viewer returns.
	 */
	private static final int REQUEST_VIEW_PHOTO = 0;
	// Copy handed to the external viewer, removed when this screen is destroyed.
	private File viewTempFile;

	// REFRESH
	private static final int ERROR = 0;
	private static final int REFRESH_SUCCESS = 1;
	/**
	 * Codes 2 to 5 report the outcome of a favorite toggle; failures only re-enable the button and
	 * leave the label and item flag unchanged.
	 */
	private static final int FAVORITE_WEIBO_SUCCESS = 2;
	private static final int FAVORITE_WEIBO_FAILE = 3;
	private static final int UNFAVORITE_WEIBO_SUCCESS = 4;
	private static final int UNFAVORITE_WEIBO_FAILE = 5;

	/**
	 * The no-argument Handler binds to the looper of the thread creating the activity, the main
	 * thread, so executor threads post here and all view updates run on the UI thread.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case ERROR:
				Utils.dismissProgressDialog();
				Utils.showToast(activity, R.string.data_load_fail_please_try_again);
				break;

			case REFRESH_SUCCESS:
				// Ids are reset from the delivered post so later clicks use the ids of the object
				// actually shown.
				item = (Weibo) msg.obj;
				weiboId = item.getId();
				quoteWeiboId = item.getQuoteWeiboId();
				setDetails();
				// The favorite button stays disabled from initView until a post exists to toggle.
				tvFavoriteWeibo.setClickable(true);
				tvFavoriteWeibo.setEnabled(true);
				Utils.dismissProgressDialog();
				break;

			case FAVORITE_WEIBO_SUCCESS:// 收藏微博成功
				Utils.showToast(activity, R.string.favorite_weibo_success);
				tvFavoriteWeibo.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.weibo_detail_favorite_h, 0, 0);
				tvFavoriteWeibo.setText(R.string.unfavorite);
				tvFavoriteWeibo.setClickable(true);
				tvFavoriteWeibo.setEnabled(true);
				// Updating the flag makes the next tap in onClick choose unfavoriteWeibo.
				item.setFavorited(true);

				break;

			case FAVORITE_WEIBO_FAILE:// 收藏微博失败
				Utils.showToast(activity, R.string.favorite_weibo_faile);
				tvFavoriteWeibo.setClickable(true);
				tvFavoriteWeibo.setEnabled(true);
				break;

			case UNFAVORITE_WEIBO_SUCCESS:// 取消收藏微博成功
				Utils.showToast(activity, R.string.unfavorite_weibo_success);
				tvFavoriteWeibo.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.weibo_detail_favorite_n, 0, 0);
				tvFavoriteWeibo.setText(R.string.favorite);
				tvFavoriteWeibo.setClickable(true);
				tvFavoriteWeibo.setEnabled(true);
				item.setFavorited(false);
				break;

			case UNFAVORITE_WEIBO_FAILE:// 取消收藏微博失败
				Utils.showToast(activity, R.string.unfavorite_weibo_faile);
				tvFavoriteWeibo.setClickable(true);
				tvFavoriteWeibo.setEnabled(true);
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getIntent().getExtras();
		// A missing "action" key falls back to 1, the full layout.
		action_ = bundle.getInt("action", 1);
		// action 为 2 或 3 时使用精简布局
		if (action_ == 1) {
			setContentView(R.layout.weibo_details);
		} else if (action_ == 3 || action_ == 2) {
			setContentView(R.layout.weibo_detail_lite);
		}
		TopBar4Weibo topBar = new TopBar4Weibo(activity);
		topBar.bindData();

		// Each id defaults to 0 when absent; weiboId and weiGroupClassId drive the fetch when no
		// parcelable post is given.
		userId = bundle.getLong("userId", 0);
		weiboId = bundle.getLong("weiboId", 0);
		weiGroupClassId = bundle.getLong("weiGroupClassId", 0);
		// Optional; when present, initData skips the network fetch.
		item = (Weibo) bundle.getParcelable("weibo");

		// initView must come first, because the REFRESH_SUCCESS branch writes to the views it
		// looks up.
		initView();
		initData();
	}

	private void initView() {
		tvTitle = (TextView) findViewById(R.id.tvMiddle);
		tvTitle.setText(R.string.weibo_text);

		findViewById(R.id.ivBack).setOnClickListener(this);
		findViewById(R.id.ivHome).setOnClickListener(this);

		layoutForwardLayout = (LinearLayout) findViewById(R.id.layout_weibo_details_forward);
		btForwardCount = (Button) findViewById(R.id.detail_repost);
		// Only mode 1 listens on the repost count, so in the lite modes tapping it does nothing.
		if (action_ == 1) {
			btForwardCount.setOnClickListener(this);
		}

		btCommentCount = (Button) findViewById(R.id.detail_comment);
		btCommentCount.setOnClickListener(this);
		tvSource = (TextView) findViewById(R.id.tvSourceDetail);

		ivAdderPortrait = (ImageView) findViewById(R.id.tweet_profile_preview);
		tvAdderName = (TextView) findViewById(R.id.tweet_profile_name);
		tvContent = (TextView) findViewById(R.id.tv_weibo_details_content);
		ivWeiboImage = (ImageView) findViewById(R.id.iv_weibo_details_image);

		tvQuoteWeiboContent = (TextView) findViewById(R.id.tv_weibo_details_forward_content);
		ivQuoteWeiboimage = (ImageView) findViewById(R.id.iv_weibo_details_forward_image);
		tvQuoteWeiboRepostNum = (TextView) findViewById(R.id.tvQuoteWeiboRepostNum);
		tvQuoteWeiboRepostNum.setOnClickListener(this);
		tvQuoteWeiboCommentNum = (TextView) findViewById(R.id.tvQuoteWeiboCommentNum);
		tvQuoteWeiboCommentNum.setOnClickListener(this);

		findViewById(R.id.tweet_profile).setOnClickListener(this);
		findViewById(R.id.tvReload).setOnClickListener(this);
		findViewById(R.id.tvComment).setOnClickListener(this);

		if (action_ == 1) {
			findViewById(R.id.tvRepost).setOnClickListener(this);
		}

		tvFavoriteWeibo = (TextView) findViewById(R.id.tvFavorite);
		tvFavoriteWeibo.setOnClickListener(this);
		// Disabled until the handler receives a post.
		tvFavoriteWeibo.setClickable(false);
		tvFavoriteWeibo.setEnabled(false);
		// action 为 2 或 3 时隐藏收藏按钮
		if (action_ == 3 || action_ == 2) {
			tvFavoriteWeibo.setVisibility(View.GONE);
		}
	}

	private void initData() {
		Utils.showProgressDialog(activity, R.string.please_wait,
				R.string.loading_data);

		// With no post passed in, it is fetched in the background; a null result becomes ERROR,
		// which closes the dialog, shows a toast and leaves the views empty.
		if (item == null) {
			SingleExecutor.getInstance().submit(new Runnable() {

				@Override
				public void run() {
					final Message msg = Message.obtain();
					msg.obj = service.getWeiboDetailed(weiboId, weiGroupClassId);
					msg.what = (msg.obj == null ? ERROR : REFRESH_SUCCESS);
					handler.sendMessage(msg);
				}
			});
		} else {
			// The message is queued instead of calling setDetails directly, so it is handled on a
			// later pass of the main loop, which also dismisses the progress dialog shown above.
			quoteWeiboId = item.getQuoteWeiboId();

			if (item.isFavorited()) {
				tvFavoriteWeibo.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.weibo_detail_favorite_h, 0, 0);
			}

			// 显示 微博详情
			final Message msg = Message.obtain();
			msg.what = REFRESH_SUCCESS;
			msg.obj = item;
			handler.sendMessage(msg);
		}
	}

	private void setDetails() {

		tvAdderName.setText(item.getAdderName());
		// 加载微博内容
		if (item.getWeiboSpannableText() == null) {
			StringBuilder strTmp = new StringBuilder("<a>");
			strTmp.append(item.getContent()).append("</a>");
			item.setWeiboSpannableText(EmotionUtils
					.convertWeiboStringToSpanned(activity, strTmp.toString()));
		}
		tvContent.setText(item.getWeiboSpannableText());
		tvContent.setClickable(true);
		// LinkMovementMethod lets link spans in the text receive taps.
		tvContent.setMovementMethod(LinkMovementMethod.getInstance());
		btCommentCount.setText(Integer.toString(item.getCommentCount()));
		btForwardCount.setText(Integer.toString(item.getRepostCount()));
		tvSource.setText(Utils.getWeiboSrouce(app, item.getSource()));

		// 下载 头像
		String url = item.getAdderAvatarUrl();
		// A null return from loadBitmap shows the shared default avatar; imageLoaded, passed here
		// as the callback, swaps in a bitmap delivered later.
		if (url != null && url.trim().length() > 0) {
			Bitmap bm = asyncImageLoader.loadBitmap(url,
					WeiboMainActivity.avatarWidth, WeiboMainActivity.avatarHeight,
					true, this);
			ivAdderPortrait
					.setImageBitmap(bm == null ? WeiboMainActivity.defaultUserAvatar
							: bm);
		}

		// 下载 配图
		url = item.getImageUrl();
		if (url != null && url.trim().length() > 0) {
			// Requested size is 260 by 320 dp converted to pixels for the device density; a null
			// result shows the default picture until the callback arrives.
			Bitmap bm = asyncImageLoader.loadBitmap(url,
					Utils.dp2Px(activity, 260),
					Utils.dp2Px(activity, 320), false, this);
			ivWeiboImage.setImageBitmap(bm == null ? WeiboMainActivity.defaultPic
					: bm);
			ivWeiboImage.setVisibility(View.VISIBLE);
		}

		// Type 0 hides the quoted block and type 1 shows it; any other value leaves its visibility
		// as the layout set it.
		if (item.getWeiboType() == 0) {
			layoutForwardLayout.setVisibility(View.GONE);
		} else if (item.getWeiboType() == 1) {
			layoutForwardLayout.setVisibility(View.VISIBLE);
			// A quoted id of 0 shows a deleted-post notice and skips the quoted text and image,
			// but the quoted counts below are still written.
			if (item.getQuoteWeiboId() == 0) {
				tvQuoteWeiboContent.setText(R.string.the_weibo_is_deleted);
			} else {
				// 加载转发微博内容
				if (item.getQuoteWeiboSpannableText() == null) {
					// Builds the quoted markup; for quoted adder id 42, name X and content "hi"
					// the string is "<a><atme42>@X</atme42>: hi</a>".
					StringBuilder startTagAt = new StringBuilder("<atme")
							.append(item.getQuoteAdderId()).append('>');
					StringBuilder endTagAt = new StringBuilder("</atme")
							.append(item.getQuoteAdderId()).append('>');
					StringBuilder strTmp = new StringBuilder("<a>")
							.append(startTagAt).append('@')
							.append(item.getQuoteAdderName())
							.append(endTagAt).append(": ")
							.append(item.getQuoteWeiboContent()).append("</a>");
					item.setQuoteWeiboSpannableText(EmotionUtils
							.convertWeiboStringToSpanned(activity,
									strTmp.toString()));
				}
				tvQuoteWeiboContent.setText(item.getQuoteWeiboSpannableText());
				tvQuoteWeiboContent.setClickable(true);
				tvQuoteWeiboContent.setMovementMethod(LinkMovementMethod
						.getInstance());
				// 下载 配图
				url = item.getQuoteImageUrl();
				if (url != null && url.trim().length() > 0) {
					Bitmap bm = asyncImageLoader.loadBitmap(url,
							Utils.dp2Px(activity, 260),
							Utils.dp2Px(activity, 320), false, this);
					ivQuoteWeiboimage.setImageBitmap(bm == null ? WeiboMainActivity.defaultPic
							: bm);
					ivQuoteWeiboimage.setVisibility(View.VISIBLE);
				}
			}

			tvQuoteWeiboRepostNum.setText(Integer.toString(item
					.getQuoteRepostCount()));
			tvQuoteWeiboCommentNum.setText(Integer.toString(item
					.getQuoteCommentCount()));
		}

		// The icon and label are set on every call so they always match item.isFavorited().
		if (item.isFavorited()) {
			tvFavoriteWeibo.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.weibo_detail_favorite_h, 0, 0);
			tvFavoriteWeibo.setText(R.string.unfavorite);
		} else {
			tvFavoriteWeibo.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.weibo_detail_favorite_n, 0, 0);
			tvFavoriteWeibo.setText(R.string.favorite);
		}
	}

	/**
	 * 回调，图片下载完成显示
	 */
	@Override
	public void imageLoaded(Bitmap bm, String imageUrl) {
		// The URL is compared with the avatar, image and quoted image URLs in that order and only
		// the first match is updated; a null bitmap is ignored, keeping the placeholder.
		if (bm != null) {
			if (imageUrl.equals(item.getAdderAvatarUrl())) {
				ivAdderPortrait.setImageBitmap(bm);
			} else if (imageUrl.equals(item.getImageUrl())) {
				ivWeiboImage.setImageBitmap(bm);
			} else if (imageUrl.equals(item.getQuoteImageUrl())) {
				ivQuoteWeiboimage.setImageBitmap(bm);
			}
		}
	}

	/**
	 * 点击评论按钮跳转到评论页面
	 */
	private void commentWeibo(long weiboId) {
		// commentOrRepost is 0 here and 1 in both repost methods; request code 1000 lets
		// onActivityResult catch a 1100 result from the opened screen.
		Bundle bundle = new Bundle();
		bundle.putInt("action", action_);
		bundle.putInt("commentOrRepost", 0);
		bundle.putLong("weiboId", weiboId);
		bundle.putLong("quoteWeiboId", quoteWeiboId);
		bundle.putLong("weiGroupClassId", weiGroupClassId);
		Utils.startActivityForResult(activity, CommentOrRepostActivity.class,
				bundle, 1000);
	}

	/**
	 * 点击转发按钮 跳转到转发页面
	 */
	private void repostWeibo() {
		// Nothing happens until a post is loaded.
		if (null != item) {
			Bundle bundle = new Bundle();
			bundle.putInt("action", action_);
			bundle.putInt("commentOrRepost", 1);
			bundle.putLong("weiGroupClassId", weiGroupClassId);
			bundle.putLong("weiboId", weiboId);

			/**
			 * 为转发型微博
			 */
			if (item.getWeiboType() == 1) {
				// A repost of a repost also carries the quoted id and prefilled text; for adder id
				// 7, name X and content "ok" the text is "//<atme7>@X</atme7>: ok". An original
				// post sends neither.
				bundle.putLong("quoteWeiboId", quoteWeiboId);

				StringBuilder startTagAt = new StringBuilder("<atme")
						.append(item.getAdderId()).append('>');
				StringBuilder endTagAt = new StringBuilder("</atme")
						.append(item.getAdderId()).append('>');
				StringBuilder content = new StringBuilder("//");
				content.append(startTagAt).append('@')
						.append(item.getAdderName()).append(endTagAt)
						.append(": ").append(item.getContent());
				bundle.putString("content", content.toString());
			}
			Utils.startActivityForResult(activity, CommentOrRepostActivity.class,
					bundle, 1000);
		}
	}

	/**
	 * 转发被引用的微博 跳转到转发页面
	 */
	private void repostQuoteWeibo(long id) {
		// The quoted post's id is sent as weiboId, with no quoteWeiboId and no prefilled content.
		Bundle bundle = new Bundle();
		bundle.putInt("action", action_);
		bundle.putInt("commentOrRepost", 1);
		bundle.putLong("weiboId", id);
		bundle.putLong("weiGroupClassId", weiGroupClassId);
		Utils.startActivityForResult(activity, CommentOrRepostActivity.class,
				bundle, 1000);
	}

	/**
	 * 转到微博评论列表
	 * 
	 * @param weiboId
	 *            微博ID
	 */
	private void getCommentList(long weiboId) {
		// No action value is sent to the comment list, unlike the comment and repost screens.
		Bundle bundle = new Bundle();
		bundle.putLong("weiboId", weiboId);
		bundle.putLong("weiGroupClassId", weiGroupClassId);
		Utils.startActivityForResult(activity, WeiboCommentListActivity.class,
				bundle, 1000);
	}

	/**
	 * 收藏微博
	 */
	private void favoriteWeibo() {
		SingleExecutor.getInstance().submit(new Runnable() {

			@Override
			public void run() {
				// Reads the weiboId field on the executor thread, so it uses whatever id the last
				// REFRESH_SUCCESS stored.
				if (service.favoriteWeibo(userId, weiboId)) {
					handler.sendEmptyMessage(FAVORITE_WEIBO_SUCCESS);
				} else {
					handler.sendEmptyMessage(FAVORITE_WEIBO_FAILE);
				}
			}
		});
	}

	/**
	 * 取消收藏微博
	 */
	private void unfavoriteWeibo() {
		SingleExecutor.getInstance().submit(new Runnable() {

			@Override
			public void run() {
				if (service.unfavoriteWeibo(userId, weiboId)) {
					handler.sendEmptyMessage(UNFAVORITE_WEIBO_SUCCESS);
				} else {
					handler.sendEmptyMessage(UNFAVORITE_WEIBO_FAILE);
				}
			}
		});
	}

	/**
	 * 刷新微博详情
	 */
	private void refreshWeibo(final long id, final long weiGroupClassId) {
		// The parameters shadow the fields; this is the same fetch as initData, and a success
		// replaces item and re-runs setDetails.
		Utils.showProgressDialog(activity, R.string.please_wait,
				R.string.loading_data);
		SingleExecutor.getInstance().submit(new Runnable() {

			@Override
			public void run() {
				final Message msg = Message.obtain();
				msg.obj = service.getWeiboDetailed(id, weiGroupClassId);
				if (msg.obj == null) {
					msg.what = ERROR;
				} else {
					msg.what = REFRESH_SUCCESS;
				}
				handler.sendMessage(msg);
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ivBack:
			finish();
			break;

		case R.id.ivHome:
			// Result 1100 travels back through the chain: each parent that opened its child with
			// 1000 sees 1100 in onActivityResult, sets 1100 itself and finishes.
			setResult(1100);
			finish();
			break;

		case R.id.tvReload:
			refreshWeibo(weiboId, weiGroupClassId);
			break;

		case R.id.tvComment:
			this.commentWeibo(weiboId);
			break;

		case R.id.tvFavorite:
			if (item != null) {
				// Disabled before the request so repeated taps cannot queue a second toggle; every
				// result branch in the handler re-enables it.
				tvFavoriteWeibo.setClickable(false);
				tvFavoriteWeibo.setEnabled(false);
				if (item.isFavorited()) {
					unfavoriteWeibo();
				} else {
					favoriteWeibo();
				}
			}
			break;

		case R.id.tweet_profile:
			if (item != null) {
				Bundle bundle = new Bundle();
				bundle.putLong("userId", item.getAdderId());
				Utils.startActivityForResult(activity, ProfileActivity.class, bundle, 1000);
			}
			break;

		case R.id.tvQuoteWeiboRepostNum:
			// Uses the stored quoted id; both quoted-count taps act on the quoted post, not on
			// this one.
			this.repostQuoteWeibo(quoteWeiboId);
			break;

		case R.id.tvQuoteWeiboCommentNum:
			this.getCommentList(quoteWeiboId);
			break;

		case R.id.detail_repost:
			this.repostWeibo();
			break;

		case R.id.detail_comment:
			this.getCommentList(weiboId);
			break;

		case R.id.tvRepost:
			this.repostWeibo();
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any other request code or result, including the image viewer's, leaves the screen open.
		if (requestCode == 1000 && resultCode == 1100) {
			setResult(1100);
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		// Removes the shared copy made by displayImage so it does not outlive the screen.
		if (viewTempFile != null) {
			viewTempFile.delete();
			viewTempFile = null;
		}
		super.onDestroy();
	}

	public void displayImage(View v) {
		Log.i("aaa", "ImageOnClickListenerImpl");
		// The cached file is looked up at the parent of the cache dir plus "temp", named by the
		// MD5 of the URL plus the lowercased text after the last dot; a URL ending "a.JPG" maps to
		// "<md5>.jpg".
		String url = item.getImageUrl();
		String cachePath = getCacheDir().getParent();
		String fileName = Md5.toMd5(url);
		String end = url.substring(url.lastIndexOf(".") + 1, url.length()).toLowerCase();
		String savePath = cachePath + File.separator + "temp" + File.separator + fileName + "." + end;
		File saveFile = new File(savePath);
		// If the image is not yet cached, nothing happens.
		if (saveFile.exists()) {
			// The file is copied to the external cache so the external viewer app can read it,
			// since the app-private original is not readable by other apps.
			File temp = new File(getExternalCacheDir(), "temp");
			temp.mkdirs();
			File tempFile = new File(temp, saveFile.getName());
			if (Utils.copyFile(tempFile, saveFile)) {
				// Any earlier copy under another name is deleted, so viewTempFile tracks just one
				// file for onDestroy to remove.
				if (viewTempFile != null && !viewTempFile.equals(tempFile)) {
					viewTempFile.delete();
				}
				viewTempFile = tempFile;
				Uri uri = Uri.fromFile(tempFile);
				String mimeType = "image/*";
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_VIEW);
				intent.setDataAndType(uri, mimeType);
				startActivityForResult(intent, REQUEST_VIEW_PHOTO);
			}
		}
	}
}
