/*
 * Shows an album's photos and videos one per page in a swipe pager, with a shared top and bottom
 * bar acting on whichever item is current. onCreate builds the layout, binds the buttons to this
 * activity's onClick, then takes the page data and a list listener from the intent and builds the
 * pager adapter. Each page is a DetailFragment that reads its Photo from the shared mPageData,
 * while refreshView copies the current Photo into the activity's photo field for the bars. Praise,
 * comment, edit, move, share and delete all act on that field, call the album service on worker
 * threads and return to the UI thread through handlers or Utils.runOnUiThread.
 */
package com.selritia.jxhd.client.yxt.activity.album;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.selritia.jxhd.client.yxt.activity.BaseFragmentActivity;
import com.selritia.jxhd.client.yxt.activity.system.ItemClickListener;
import com.selritia.jxhd.client.yxt.datamodel.CommentDialog;
import com.selritia.jxhd.client.yxt.datamodel.PageData;
import com.selritia.jxhd.client.yxt.datamodel.PageDataSerializable;
import com.selritia.jxhd.client.yxt.datamodel.PageDataSerializable.LoadMordDataListener;
import com.selritia.jxhd.client.yxt.datamodel.album.Photo;
import com.selritia.jxhd.client.yxt.datamodel.user.UserInfo;
import com.selritia.jxhd.client.yxt.service.AlbumService;
import com.selritia.jxhd.client.yxt.service.user.UserInfoService;
import com.selritia.jxhd.client.yxt.util.ApplicationUtils;
import com.selritia.jxhd.client.yxt.util.NLShareDialog;
import com.selritia.jxhd.client.yxt.util.Tools;
import com.selritia.jxhd.client.yxt.util.Utils;
import com.selritia.jxhd.client.yxt.util.ui.ImageViewProgress;
import com.selritia.jxhd.client.yxt.util.ui.ListViewHelper;
import com.selritia.jxhd.client.yxt.util.ui.ListViewListener;
import com.selritia.jxhd.client.yxt.util.ui.NLDetailFragment;
import com.selritia.jxhd.client.yxt.util.ui.ViewPageFragmentStatePageAdapter;
import com.selritia.jxhd.client.yxt2.activity.R;

import java.io.Serializable;
import java.util.HashMap;

/**
 * 相册详细界面
 */
public class AlbumImageDetailActivity extends BaseFragmentActivity implements OnClickListener,
		LoadMordDataListener {
	/**
	 * One service instance, also handed to the list listener in initViewPageAdapter, so page
	 * loading and photo actions use the same service.
	 */
	private AlbumService service = new AlbumService();
	private ViewPager viewPager;
	/**
	 * The photo on the current page, set by refreshView; it is null after a load-more error, and
	 * onClick then only shows a toast.
	 */
	private Photo photo;
	private UserInfo userinfo;
	private ImageView album_head_image, album_comment_but, album_more_but, album_download_but;
	public TextView album_time, album_people_name;
	/**
	 * Either an AlbumGridViewListener or an AlbumSquareListViewListener from the intent;
	 * loadMordData delegates more-page loading to it.
	 */
	private Serializable listener;
	/**
	 * The paged photo list shared with every DetailFragment, which index into it by pager
	 * position.
	 */
	PageDataSerializable mPageData;
	public int type;

	private View album_comment_share;
	private PopupWindow pwGroup;

	// 评论
	private static final int NO_CONTENT = 1;
	private static final int PRAISE = 2;
	private static final int SEE_ALL = 3;

	/**
	 * Request code for the edit screen; it is separate from the handler message codes above even
	 * though NO_CONTENT has the same value.
	 */
	private static final int REQUEST_EDIT_PHOTO = 1;

	private static final int EDIT_PHOTO = 6;
	/**
	 * Used as the request code for the comment screen, matched in onActivityResult.
	 */
	private static final int COMMENT = 8;
	/**
	 * Message sent to updateHandlerOut once the server accepts a praise toggle.
	 */
	private static final int REFRESH_PRAISE = 100;

	// 点赞
	private ImageView album_praise_but, album_praise_doing;
	/**
	 * Overlay image that plays the praise or cancel animation before the request is sent.
	 */
	private ImageView ivPraise;// 点赞左动画

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		initWidget();
		initViewPageAdapter();
	}

	private void initView() {
		setContentView(R.layout.album_image_detail);
		// Shows the share icon in the top bar; its view, iv_topbar_write, is looked up in
		// initWidget and handled by onClick as the share action.
		mNLTopbar.setSubmitListener(R.drawable.topbar_share_normal, null);
		userinfo = UserInfoService.currentUserInfo;

		Bundle mBundle = getIntent().getExtras();
		// Reads the extras straight away, so the activity requires an intent with extras; a
		// missing bundle throws here.
		type = mBundle.getInt("type");
	}

	private void initWidget() {
		album_head_image = (ImageView) findViewById(R.id.album_head_image);
		ivPraise = (ImageView) findViewById(R.id.iv_praise);
		album_time = (TextView) findViewById(R.id.album_time);
		album_people_name = (TextView) findViewById(R.id.album_people_name);
		album_comment_but = (ImageView) findViewById(R.id.album_comment_but);
		album_praise_but = (ImageView) findViewById(R.id.album_praise_but);
		album_download_but = (ImageView) findViewById(R.id.album_download_but);
		album_more_but = (ImageView) findViewById(R.id.album_more_but);
		album_praise_doing = (ImageView) findViewById(R.id.album_praise_doing);
		album_comment_share = findViewById(R.id.iv_topbar_write);
		// The activity is the one click listener for every bar button, and onClick dispatches by
		// view id.
		album_more_but.setOnClickListener(this);
		album_comment_but.setOnClickListener(this);
		album_comment_share.setOnClickListener(this);
		album_praise_but.setOnClickListener(this);
		album_download_but.setOnClickListener(this);
	}

	/**
	 * Also called again by refreshDelete after an item is removed, so it must rebuild all pager
	 * state from the intent extras each time.
	 */
	private void initViewPageAdapter() {
		Bundle mBundle = getIntent().getExtras();
		mPageData = (PageDataSerializable) mBundle.getSerializable("list");
		// Later pages are requested 24 at a time, whatever page size the list had when it was
		// sent.
		mPageData.pageSize = 24;
		listener = mBundle.getSerializable("albumGridViewListener");
		// Gives the listener this activity's service, so loadMordData can fetch further pages
		// through it.
		if (listener instanceof AlbumGridViewListener) {
			((AlbumGridViewListener) listener).service = service;
		} else if (listener instanceof AlbumSquareListViewListener) {
			((AlbumSquareListViewListener) listener).service = service;
		}
		// Links the page data back to this activity, which implements LoadMordDataListener, so it
		// can call loadMordData when it needs more rows.
		mPageData.setActivity(this);
		viewPager = (ViewPager) findViewById(R.id.pager);
		// The size argument is not used by the adapter constructor, which reads the count from
		// mPageData.
		mViewPagerAdapter = new ViewPagerAdapter(this, viewPager, mPageData.recordCount);
	}

	private class ViewPagerAdapter extends ViewPageFragmentStatePageAdapter {

		public ViewPagerAdapter(BaseFragmentActivity mBaseFragmentActivity, ViewPager mViewPager,
				int mSize) {
			super(mBaseFragmentActivity, mViewPager, AlbumImageDetailActivity.this.mPageData);
		}

		@Override
		public Fragment getFragment() {
			return new DetailFragment(AlbumImageDetailActivity.this);
		}

		/**
		 * Runs when the current page changes. It syncs the bars and the photo field with the page
		 * shown, or shows a network error state if loading more failed.
		 */
		@Override
		public void refreshView() {
			if (mPageData.isLoadMoreError) {
				album_head_image.setImageResource(R.drawable.defualt_hpoto);
				album_people_name.setText("网络不给力");
				album_time.setText("");
				photo = null;
			} else {
				int position = viewPager.getCurrentItem();
				photo = (Photo) mPageData.get(position);
				if (photo != null) {
					// A photo uploaded by the current user shows the user's own avatar and name,
					// hides download, and offers the more menu and share; any other photo shows
					// the uploader and only download.
					if (photo.getUploadId() == userinfo.getUserId()) {
						AsyncImageLoader.loadDrawableSuitableImage(album_head_image,
								userinfo.getPhotoUrl());
						album_people_name.setText(userinfo.getUsername());
						album_download_but.setVisibility(View.GONE);
						album_more_but.setVisibility(View.VISIBLE);
						album_comment_share.setVisibility(View.VISIBLE);
					} else {
						album_download_but.setVisibility(View.VISIBLE);
						album_more_but.setVisibility(View.GONE);
						album_comment_share.setVisibility(View.GONE);
						album_people_name.setText(photo.getUploadName());
						AsyncImageLoader.loadDrawableSuitableImage(album_head_image,
								photo.getUploadUrl());
					}
					album_time.setText(Tools.formatTimeStampString(photo.getUploadTime()));
					// The praise button image reflects whether the current user has already
					// praised this photo.
					album_praise_but
							.setImageResource(photo.isIstestimonial() ? R.drawable.album_detail_praise_had
									: R.drawable.album_detail_praise);
				}
			}
		}

		/**
		 * Releases the page's image before the base adapter drops the fragment.
		 */
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			DetailFragment fragment = (DetailFragment) object;
			fragment.cancelWork();
			super.destroyItem(container, position, object);
		}
	}

	/** 刷新删除后的图片 */
	private void refreshDelete() {
		Utils.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				int position = mViewPagerAdapter.getPositionForDelete();
				if (position == -1) {
					finish();
				} else {
					Intent mIntent = getIntent();
					mIntent.putExtra("list", mPageData);
					mIntent.putExtra("position", position);
					initViewPageAdapter();
				}
			}
		});
	}

	/**
	 * 显示详细页面
	 */
	public static class DetailFragment extends NLDetailFragment {

		/**
		 * Null when the fragment is recreated through the no-arg constructor; initData then fills
		 * it from getActivity.
		 */
		AlbumImageDetailActivity context;
		TextView album_album_name, album_album_text, album_comment_num;
		private TextView album_praise_num, album_show_text;
		private ImageViewProgress album_show_image;
		private View ivPlayer;

		ListViewHelper listViewHelper;
		Photo photo;

		public DetailFragment() {
		}

		/**
		 * Used by the adapter so the fragment can reach the activity's page data and service
		 * before it is attached.
		 */
		public DetailFragment(AlbumImageDetailActivity context) {
			this.context = context;
		}

		@Override
		protected int getFragmentLayoutResource() {
			return R.layout.album_image_detail_item;
		}

		/**
		 * Positions inside the loaded list are read and shown at once; later positions are read on
		 * a new thread and shown through the UI thread, and any failure switches the page to its
		 * error view.
		 */
		@Override
		protected void initData() {
			if (context == null) {
				context = (AlbumImageDetailActivity) getActivity();
			}
			final int position = getPosition();
			if (position < context.mPageData.list.size()) {
				try {
					photo = (Photo) context.mPageData.get(position);
					showData();
				} catch (Exception e) {
					doError();
					Tools.printStackTrace(context, e);
				}

			} else {
				new Thread(new Runnable() {

					@Override
					public void run() {
						try {
							photo = (Photo) context.mPageData.get(position);
							Utils.runOnUiThread(new Runnable() {

								@Override
								public void run() {
									showData();
								}
							});
						} catch (Exception e) {
							doError();
							Tools.printStackTrace(context, e);
						}
					}
				}).start();
			}
		}

		@Override
		protected void initView() {
			album_album_name = (TextView) findViewByIdFromFragment(R.id.album_album_name);
			album_album_text = (TextView) findViewByIdFromFragment(R.id.album_album_text);
			album_show_text = (TextView) findViewByIdFromFragment(R.id.album_show_text);

			album_praise_num = (TextView) findViewByIdFromFragment(R.id.tv_praise);
			album_comment_num = (TextView) findViewByIdFromFragment(R.id.tv_comment);
			album_show_image = (ImageViewProgress) findViewByIdFromFragment(R.id.album_show_image);
			ivPlayer = findViewByIdFromFragment(R.id.iv_player);
		}

		/**
		 * Fills the page from photo; any exception here goes to the same error path as a failed
		 * load.
		 */
		protected void showData() {
			try {
				if (photo != null) {
					showComment();
					showPraise();
					album_comment_num.setOnClickListener(context);
					// A video shows a play button that opens the player on the original URL, with
					// the URL_L image as its thumbnail; a picture loads its original URL. Both are
					// sized to half the screen height.
					if (photo.isVideo()) {
						ivPlayer.setVisibility(View.VISIBLE);
						ivPlayer.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								ItemClickListener.startNLPlayer(context,
										Tools.replaceUriSession(photo.getUrl_O()),
										photo.getPhotoName());
							}
						});
						AsyncImageLoader.load(album_show_image, photo.getUrl_L(),
								AsyncImageLoader.screenHeight / 2, false);
					} else {
						ivPlayer.setVisibility(View.GONE);
						AsyncImageLoader.load(album_show_image, photo.getUrl_O(),
								AsyncImageLoader.screenHeight / 2, true);
					}
					album_album_name.setText(photo.getPhotoName());
					album_album_text.setText(photo.getDescribe());
					album_praise_num.setText("赞(" + photo.getTestimonial() + ")");
					album_comment_num.setText("评论(" + photo.getReplyCount() + ")");
					album_album_text.setVisibility(View.VISIBLE);
					// The shared-by line appears only when both the sharer name and the share time
					// are present, for example name plus time followed by the fixed suffix.
					if (photo.getSharename() != null && photo.getSharetime() != null) {
						album_show_text.setText(photo.getSharename() + photo.getSharetime()
								+ "分享了此照片");
						album_show_text.setVisibility(View.VISIBLE);

					}

				}
			} catch (Exception e) {
				doError();
				Tools.printStackTrace(context, e);
			}

		}

		/**
		 * Updates the comment count and list view on the UI thread for messages from showComment
		 * and Listener.getPageData.
		 */
		private Handler updateHandler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {

				case NO_CONTENT:
					album_comment_num.setText("评论(0)");
					break;
				case SEE_ALL:
					listViewHelper.getListView().setVisibility(View.VISIBLE);
					// arg1 carries the number of comments loaded, so 3 comments show "评论(3)".
					album_comment_num.setText("评论(" + msg.arg1 + ")");
					break;

				case EDIT_PHOTO:
					album_album_name.setText(photo.getPhotoName());
					album_album_text.setText(photo.getDescribe());

					break;

				default:
					break;
				}
			}
		};

		/**
		 * With no replies it just shows a zero count; otherwise it binds a ListViewHelper with
		 * load-more off, whose data comes from Listener.getPageData.
		 */
		public void showComment() {
			if (photo.getReplyCount() < 1) {
				updateHandler.sendEmptyMessage(NO_CONTENT);
			} else {// 加载评论列表
				Listener listener = new Listener();
				listViewHelper = new ListViewHelper(context, R.layout.album_content_item,
						(ListView) findViewByIdFromFragment(R.id.lv_blog_leaveword), listener);
				listViewHelper.setDivider(false);
				listViewHelper.setIsloadmore(false);
				listViewHelper.isShowNoData = false;
				listViewHelper.isShowNoDataBackgroup = false;
				listViewHelper.isBasedOnChildren = true;
				listViewHelper.bindData(false);
			}
		}

		private static class HodlerView {
			TextView album_praise_name;
		}

		/**
		 * Supplies the comment rows: it loads the whole comment list once per photo and caches it
		 * on the photo.
		 */
		private class Listener implements ListViewListener {
			PageData pageData = null;
			final int nameTextColor = ApplicationUtils.getAppInstance().getResources().getColor(
					R.color.load_more_data);

			@Override
			public void setItemView(View view, int position) {
				// Skips positions past the loaded comments, so a row with no backing item is left
				// as it is.
				if (position <= pageData.getList().size() - 1) {
					// Holder pattern: the text view is looked up once per row view and reused
					// through the view tag.
					HodlerView hodlerView = (HodlerView) view.getTag();
					if (hodlerView == null) {
						hodlerView = new HodlerView();
						hodlerView.album_praise_name = (TextView) view
								.findViewById(R.id.album_praise_name);
						view.setTag(hodlerView);
					} else {
						hodlerView = (HodlerView) view.getTag();
					}

					CommentDialog item = (CommentDialog) pageData.getList().get(position);
					hodlerView.album_praise_name.setText(parseActiveAction(
							item.sendUserName, item.content));
				}
			}

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

			}

			/**
			 * The page size and number are ignored; the full list comes from the photo's cache or
			 * one service call. On an exception it returns whatever pageData already held, which
			 * may be null.
			 */
			@Override
			public PageData getPageData(int pageSize, int pageNum) {
				try {
					if (photo.commentPageData != null) {
						pageData = photo.commentPageData;
					} else {
						pageData = context.service.getCommentList(photo.getId());
						if (pageData != null) {
							// Only a non-null result is cached, so a failed fetch is tried again
							// the next time the list binds.
							photo.commentPageData = pageData;
						}
					}

					if (pageData == null || pageData.getList().size() == 0) {
						updateHandler.sendEmptyMessage(NO_CONTENT);
					} else {
						updateHandler.sendMessage(updateHandler.obtainMessage(SEE_ALL, pageData
								.getList().size(), 0));
					}
				} catch (Exception e) {
					Tools.printStackTrace(context, e);
				}
				return pageData;
			}

			/**
			 * Builds "name：comment" and colors only the name; for name "ab" and comment "ok" the
			 * text is "ab：ok" with the color on characters 0 to 2.
			 */
			public SpannableString parseActiveAction(String name, String comment) {
				SpannableString sp = new SpannableString(name + "：" + comment);
				sp.setSpan(new ForegroundColorSpan(nameTextColor), 0, name.length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				return sp;
			}
		}

		public void showPraise() {
			album_praise_num.setText("赞(" + photo.getTestimonial() + ")");
		}

		/**
		 * Drops the displayed drawable and the view reference so a destroyed page keeps no bitmap.
		 */
		public void cancelWork() {
			if (album_show_image != null) {
				album_show_image.setImageDrawable(null);
				album_show_image = null;
			}
		}

		/**
		 * Hides both bars while the page shows its error view and shows them again when the user
		 * reloads.
		 */
		public void doError() {
			context.switchBar(false);
			doErrorReload(new Runnable() {

				@Override
				public void run() {
					context.switchBar(true);
				}
			});
		}
	}

	/**
	 * Posts to the UI thread because doError can be called from the worker thread in initData.
	 */
	public void switchBar(final boolean isShow) {
		Utils.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (isShow) {
					findViewById(R.id.ll_top_bar).setVisibility(View.VISIBLE);
					findViewById(R.id.ll_bottom_bar).setVisibility(View.VISIBLE);
				} else {
					findViewById(R.id.ll_top_bar).setVisibility(View.GONE);
					findViewById(R.id.ll_bottom_bar).setVisibility(View.GONE);
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		// 图片下载
		if (photo != null && !mViewPagerAdapter.isCurrentFragmentError()) {
			try {
				if (v.getId() == R.id.album_download_but || v.getId() == R.id.album_download_btn) {
					// Videos are downloaded through the browser, while pictures are saved as an
					// image file.
					if (photo.isVideo()) {
						Tools.downloadByBrowser(this, photo.getUrl_O());
					} else {
						Utils.saveImageFile(this, photo.getUrl_O());
					}
				} else if (v.getId() == R.id.album_comment_but) {
					commentPhoto(v);
				} else if (v.getId() == R.id.album_more_but) {
					showPopupWindow(album_more_but);
				} else if (v.getId() == R.id.album_praise_but) {
					praisePhoto();
				} else if (v.getId() == R.id.album_edit_btn) {
					editPhoto(v);
				} else if (v.getId() == R.id.album_move_btn) {
					movePhoto(v);
				} else if (v.getId() == R.id.iv_topbar_write) {
					sharePhoto(v);
				} else if (v.getId() == R.id.album_delete_btn) {
					deletePhoto(v);
				}
			} catch (Resources.NotFoundException e) {
				Tools.printStackTrace(this, e);
			}
		} else {
			if (photo != null && photo.isRemoved) {
				ApplicationUtils.toastMakeTextLong("找不到图片");
			} else {
				ApplicationUtils.toastMakeTextLong("网络不给力");
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		try {
			super.onActivityResult(requestCode, resultCode, data);
			// The edit screen reports success with result code 11 and returns the edited photo.
			if (requestCode == REQUEST_EDIT_PHOTO && resultCode == 11 && data != null) {
				Photo mPhoto = (Photo) data.getSerializableExtra("photo");
				// The permission change is checked before the copy below, because after the copy
				// both values are equal.
				boolean permissionChanged = photo.getPermission() != mPhoto.getPermission();
				photo.setPermission(mPhoto.getPermission());
				photo.setPhotoName(mPhoto.getPhotoName());
				photo.setDescribe(mPhoto.getDescribe());
				// The current page's name and description views are updated directly, so the pager
				// does not have to rebuild.
				DetailFragment fragment = (DetailFragment) mViewPagerAdapter.getCurrentFragment();
				((TextView) fragment.findViewByIdFromFragment(R.id.album_album_name))
						.setText(mPhoto.getPhotoName());
				((TextView) fragment.findViewByIdFromFragment(R.id.album_album_text))
						.setText(mPhoto.getDescribe());
				if (permissionChanged) {
					photo.setPermission(mPhoto.getPermission());
					AlbumPhotoRefreshUtils.setRefreshIntent(this);
				}
				synchronizeRefresh();
			} else if (requestCode == COMMENT && resultCode == RESULT_OK) {// 评论回调
				// A new comment adds one to the count and clears the cached list, so showComment
				// loads the list again from the service.
				photo.setReplyCount(photo.getReplyCount() + 1);
				photo.commentPageData = null;
				((DetailFragment) mViewPagerAdapter.getCurrentFragment()).showComment();
				synchronizeRefresh();
			}
		} catch (Exception e) {
			Tools.printStackTrace(this, e);
		}
	}

	/* ------------------点赞事件 开始------------------- */
	private void praisePhoto() {
		// Ignores a second tap within 1500 ms. The button is swapped for its in-progress view
		// until submitPraisePhoto restores it.
		if (!Tools.isFastDoubleClick(1500)) {
			album_praise_but.setVisibility(View.GONE);
			album_praise_doing.setVisibility(View.VISIBLE);
			showPraiseAnimation();
		}
	}

	/**
	 * Applies a confirmed praise toggle on the UI thread: it flips the flag and moves the count by
	 * one, so 5 unpraised becomes 6 praised and 6 praised becomes 5.
	 */
	private Handler updateHandlerOut = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case REFRESH_PRAISE:
				photo.setIstestimonial(!photo.isIstestimonial());
				if (photo.isIstestimonial()) {
					photo.setTestimonial(photo.getTestimonial() + 1);
					album_praise_but.setImageResource(R.drawable.album_detail_praise_had);
				} else {
					photo.setTestimonial(photo.getTestimonial() - 1);
					album_praise_but.setImageResource(R.drawable.album_detail_praise);
				}
				((DetailFragment) mViewPagerAdapter.getCurrentFragment()).showPraise();
				break;

			default:
				break;
			}
		}
	};

	/**
	 * 相册评论
	 */
	private void commentPhoto(View view) {
		// Passes the photo id and, if cached, its comments, and waits for COMMENT in
		// onActivityResult.
		Bundle bundle = new Bundle();
		bundle.putLong("photoid", photo.getId());
		if (photo.commentPageData != null)
			bundle.putSerializable("commentList", photo.commentPageData.getList());
		Utils.startActivityForResult(this, CommentActivity.class, bundle, COMMENT);
	}

	/**
	 * 点赞动画
	 */
	private void showPraiseAnimation() {
		Animation anim;
		if (photo.isIstestimonial()) {
			ivPraise.setImageResource(R.drawable.album_praise_cancel_aim);
			anim = AnimationUtils.loadAnimation(this, R.anim.praise_cancel);
		} else {
			ivPraise.setImageResource(R.drawable.album_praise_save_aim);
			anim = AnimationUtils.loadAnimation(this, R.anim.praise_save);
		}
		anim.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				ivPraise.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				ivPraise.setVisibility(View.INVISIBLE);
				submitPraisePhoto();
			}
		});
		ivPraise.startAnimation(anim);
	}

	/**
	 * Asks the service for the opposite of the current praise state. Only a true "res" in the
	 * result updates the photo; a missing entry fails on unboxing and is caught. The finally block
	 * always restores the praise button.
	 */
	private void submitPraisePhoto() {
		Utils.showProgressDialog(this);
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					HashMap<String, Object> result = service.getPraise(photo.getId(),
							!photo.isIstestimonial());
					if (result != null) {
						boolean isSuccess = (Boolean) result.get("res");
						if (isSuccess) {
							updateHandlerOut.sendEmptyMessage(REFRESH_PRAISE);
							synchronizeRefresh();
						}
					}
				} catch (Exception e) {
					Tools.printStackTrace(AlbumImageDetailActivity.this, e);
				} finally {
					Utils.dismissProgressDialog();
					Utils.runOnUiThread(new Runnable() {

						@Override
						public void run() {
							album_praise_but.setVisibility(View.VISIBLE);
							album_praise_doing.setVisibility(View.GONE);
						}
					});
				}
			}
		}).start();
	}

	/* ------------------点赞事件 结束------------------- */

	/* ------------------编辑相关 开始------------------------ */
	/**
	 * 编辑显示事件
	 * 
	 * @param parent
	 */

	private void showPopupWindow(View parent) {
		// The popup is built once and reused; its four buttons route back to onClick.
		if (pwGroup == null) {
			View mView;
			mView = getLayoutInflater().inflate(R.layout.album_edit_item, null);
			mView.setOnClickListener(this);
			mView.findViewById(R.id.album_edit_btn).setOnClickListener(this);
			mView.findViewById(R.id.album_move_btn).setOnClickListener(this);
			mView.findViewById(R.id.album_delete_btn).setOnClickListener(this);
			mView.findViewById(R.id.album_download_btn).setOnClickListener(this);
			pwGroup = new PopupWindow(mView, ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT, true);
			// A background drawable together with outside-touchable lets taps outside the window
			// close it.
			pwGroup.setBackgroundDrawable(new BitmapDrawable());

			pwGroup.setFocusable(true);
			pwGroup.setOutsideTouchable(true);
			// Any touch-down closes the popup after 150 ms, and returning false still passes the
			// touch to the button under it.
			pwGroup.setTouchInterceptor(new View.OnTouchListener() {

				public boolean onTouch(View v, MotionEvent event) {
					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						Utils.runOnUiThread(new Runnable() {

							@Override
							public void run() {
								pwGroup.dismiss();
							}
						}, 150);
					}
					return false;

				}
			});
		}
		// Tapping the more button again closes an open popup. Otherwise it opens 6 dp to the right
		// and 5.1 anchor heights up, so a 40 px anchor gives a y offset of -204 px.
		if (pwGroup != null && pwGroup.isShowing()) {
			pwGroup.dismiss();
		} else {
			pwGroup.showAsDropDown(parent, Tools.dip2px(6), (int) (-5.1f * parent.getHeight()));
		}
	}

	/* ------------------移入相册 开始------------------------ */
	private NLShareDialog mNLShareDialog;

	/**
	 * The move dialog is created once, and its result handler always reads the current photo
	 * field. Each show first resets the dialog's selection to the photo's current album.
	 */
	private void movePhoto(View view) {
		if (mNLShareDialog == null) {
			mNLShareDialog = new NLShareDialog(this, null, photo.getAlbumId(), 3);
			mNLShareDialog.setOnResultListener(new NLShareDialog.OnResultListener() {

				@Override
				public void doResult() {
					new Thread(new Runnable() {

						@Override
						public void run() {
							try {
								Photo mPhoto = photo;
								Utils.showProgressDialog(AlbumImageDetailActivity.this);
								HashMap<String, Object> map = new HashMap<String, Object>();
								// The chosen album id comes back as text; a non-numeric value
								// throws and is caught below. Choosing the same album returns
								// early, and the finally block still closes the progress dialog.
								long newAlbumId = Long.valueOf(mNLShareDialog
										.getShareIdByType(5));
								if (mPhoto.getAlbumId() == newAlbumId) {
									return;
								}
								map.put("PhotoId", mPhoto.getId());
								map.put("AlbumId", newAlbumId);
								Photo item = service.update(map);
								if (item != null) {
									// On success the moved photo is removed from this pager the
									// same way a deleted one is, through refreshDelete.
									mPhoto.setAlbumId(newAlbumId);
									Utils.showSubmitSuccessToast();
									AlbumPhotoRefreshUtils.setRefreshIntent(AlbumImageDetailActivity.this);
									refreshDelete();
								} else {
									ApplicationUtils.toastMakeTextLong("操作失败！");
								}
							} catch (Exception e) {
								Tools.printStackTrace(AlbumImageDetailActivity.this, e);
							} finally {
								Utils.dismissProgressDialog();
							}
						}
					}).start();
				}
			});
		}
		if (mNLShareDialog != null) {
			mNLShareDialog.setInitId(String.valueOf(photo.getAlbumId()));
			mNLShareDialog.show();
		}
	}

	/* ------------------移入相册 结束------------------------ */
	/* ------------------分享到圈子 开始------------------------ */
	private void sharePhoto(View view) {
		// A new share dialog is built on every call, keyed by photo id. On success the photo takes
		// the permission the server returns.
		final NLShareDialog mNLShareDialogForShare = new NLShareDialog(this, null, photo.getId(),
				2);
		mNLShareDialogForShare.setOnResultListener(new NLShareDialog.OnResultListener() {

			@Override
			public void doResult() {
				new Thread(new Runnable() {

					@Override
					public void run() {
						try {
							Utils.showSubmitProgressDialog(AlbumImageDetailActivity.this);

							HashMap<String, Object> map = NLShareDialog
									.getValue(mNLShareDialogForShare);
							map.put("PhotoId", photo.getId());
							Photo resutl = service.update(map);

							if (resutl != null) {
								photo.setPermission(resutl.getPermission());
								Utils.showSubmitSuccessToast();
								AlbumPhotoRefreshUtils.setRefreshIntent(AlbumImageDetailActivity.this);
							} else {
								ApplicationUtils.toastMakeTextLong("操作失败！");
							}
						} catch (Exception e) {
							Tools.printStackTrace(AlbumImageDetailActivity.this, e);
						} finally {
							Utils.dismissProgressDialog();
						}
					}
				}).start();
			}
		});
		mNLShareDialogForShare.setShareSquareState(photo.getPermission() == 64);
		mNLShareDialogForShare.show();
	}

	/* ------------------删除照片 开始------------------------ */
	private void deletePhoto(View view) {
		// Captures the photo now, so swiping to another page while the confirmation is open does
		// not change which photo is deleted.
		final Photo mPhoto = photo;
		Tools.deleteConfiremDialog(AlbumImageDetailActivity.this, new Runnable() {
			@Override
			public void run() {
				Utils.showSubmitProgressDialog(AlbumImageDetailActivity.this);
				new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							if (service.delete(mPhoto.getId())) {
								Utils.showSubmitSuccessToast();
								AlbumPhotoRefreshUtils.setRefreshIntent(AlbumImageDetailActivity.this);
								refreshDelete();
							} else {
								ApplicationUtils.toastMakeTextLong(R.string.yxt_bad);
							}
						} catch (Exception e) {
							Tools.printStackTrace(AlbumImageDetailActivity.this, e);
						} finally {
							Utils.dismissProgressDialog();
						}
					}
				}).start();
			}
		}, null);
	}

	/* ------------------删除照片 结束------------------------ */
	private void editPhoto(View view) {
		// The cached comment list is detached only while the edit screen is launched and then put
		// back, so the photo passed to it carries no comments.
		PageData comment = photo.commentPageData;
		photo.commentPageData = null;
		Bundle bundle = new Bundle();
		bundle.putSerializable("photo", photo);
		Utils.startActivityForResult(this, EditActivity.class, bundle, REQUEST_EDIT_PHOTO);
		photo.commentPageData = comment;
	}

	/* ------------------编辑相关 结束------------------------ */
	// 同步刷新列表中的当前照片
	private void synchronizeRefresh() {
		// Pushes the current index and photo to AlbumPhotoRefreshUtils so the list screen can
		// update that entry.
		AlbumPhotoRefreshUtils.refreshPhoto(this, viewPager.getCurrentItem(), photo);
	}

	@Override
	public PageData loadMordData(int pageSize, int pageNum) {
		// 加载更多数据
		if (listener instanceof AlbumGridViewListener) {
			return ((AlbumGridViewListener) listener).getPageData(pageSize, pageNum);
		} else if (listener instanceof AlbumSquareListViewListener) {
			return ((AlbumSquareListViewListener) listener).getPageData(pageSize, pageNum);
		} else {
			return new PageData();
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the refresh state collected by AlbumPhotoRefreshUtils during this activity.
		AlbumPhotoRefreshUtils.clear();
	}

}
