/*
 * Shows one photo from a list passed in the launching Intent, together with its uploader, time,
 * name, description, praise count and latest comments. A swipe moves to the next or previous photo
 * through getToNext and getToPrevious. Each of those calls initData, which loads the image and
 * calls refreshToPosition to redraw the text, the buttons and the comment list. Buttons and the
 * popup menu send the user to commenting, sharing, editing, moving, praising, downloading or
 * deleting. Results from background work and service calls reach the UI through updateHandler, and
 * the outcome goes back to the caller through setResult.
 */
package com.selritia.jxhd.client.yxt.activity.album;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.selritia.jxhd.client.yxt.activity.BaseActivity;
import com.selritia.jxhd.client.yxt.activity.app.MyApp;
import com.selritia.jxhd.client.yxt.activity.common.TopBar;
import com.selritia.jxhd.client.yxt.datamodel.PageData;
import com.selritia.jxhd.client.yxt.datamodel.album.Photo;
import com.selritia.jxhd.client.yxt.datamodel.album.content;
import com.selritia.jxhd.client.yxt.datamodel.user.UserInfo;
import com.selritia.jxhd.client.yxt.service.AlbumService;
import com.selritia.jxhd.client.yxt.util.CommonGestureListener;
import com.selritia.jxhd.client.yxt.util.Tools;
import com.selritia.jxhd.client.yxt.util.Utils;
import com.selritia.jxhd.client.yxt.util.ui.ListViewHelper;
import com.selritia.jxhd.client.yxt.util.ui.ListViewListener;
import com.selritia.jxhd.client.yxt2.activity.R;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AlbumContentActivity extends BaseActivity implements View.OnClickListener
{
	/**
	 * Bound by initView. These fields must be set before refreshToPosition or the handler write to
	 * them.
	 */
	private TextView album_album_name,album_album_text,album_time,album_praise_num,album_people_name,album_see_content;
	private TextView album_show_text;
	/**
	 * Bound by initBottomView, which must run before initView because initView changes the
	 * visibility of these buttons.
	 */
	private Button album_comment_but,album_download_but,album_praise_but,album_comment_share,album_more_but;
	/**
	 * Request code for EditActivity. It shares the value 1 with NO_CONTENT, but the two are used
	 * in separate switches.
	 */
	private static final int REQUEST_EDIT_PHOTO = 1;
	/**
	 * Message codes for updateHandler. DOWNLOAD_FAIL is 0, and the others run from 1 to 7.
	 */
	private static final int NO_CONTENT = 1;
	private static final int PRAISE = 2;
	private static final int SEE_ALL = 3;
	private static final int DELETE_FAIL = 4;
	private static final int DELETE_SUCCEES = 5;
	private static final int EDIT_PHOTO = 6;
	private static final int DOWNLOAD_SUCCEES = 7;
	private static final int DOWNLOAD_FAIL = 0;	
	private ImageView album_head_image;
	private ImageView album_show_image;
	private GestureDetector mGestureDetector;
	private List<Photo> photoList;
	/**
	 * Index into photoList of the photo shown. It is only changed by swipes and kept within
	 * 0..size-1.
	 */
	private int position;
	private LayoutInflater inflater;
	private ListViewHelper listViewHelper;
	private Activity context = this;
	private MyApp app = MyApp.getInstance();
	private AlbumService service = new AlbumService();
	/**
	 * Decoded full images keyed by Photo. The soft references let the system reclaim them, so a
	 * cache hit still needs a null check on get().
	 */
	private Map<Photo, SoftReference<Drawable>> viewCache = new HashMap<Photo, SoftReference<Drawable>>();
	private ViewFlipper album_viewflipper;
	/**
	 * The photo currently shown. It is normally photoList.get(position), but after an edit it is
	 * the object returned by EditActivity.
	 */
	private Photo photo;
	private PopupWindow pwGroup;
	private UserInfo userinfo;
	/**
	 * While true, onBackPressed reports the position. It is set to false once a praise or delete
	 * result has been set, so a later back press does not replace that result.
	 */
	private boolean isBackPress = true;
	/**
	 * Taken from the launching bundle. A value of 7 hides the share text and the layout named
	 * linerlayout.
	 */
	private int type;
	public static final int IMAGEVIEWER_REQUESTCODE = 101;
	public static final int IMAGEVIEWER_RESULTCODE = 100;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.album_imageviewer);
		userinfo=app.getInfo();
		new TopBar(this).bindData("查看相片");
		// The extras must hold "position", "list" and "type". A missing or out-of-range position
		// fails at photoList.get.
		Bundle bundle = this.getIntent().getExtras();
		position = bundle.getInt("position");
		photoList = (List<Photo>)bundle.getSerializable("list");
		photo = photoList.get(position);
		type = bundle.getInt("type");
		inflater = LayoutInflater.from(this);
		album_viewflipper = (ViewFlipper) findViewById(R.id.album_viewFlipper);
		// The flipper holds this single page, and swipes only animate it. The content is replaced
		// in place by initData.
		View view = inflater.inflate(R.layout.album_viewflipper_image, null);
		album_viewflipper.addView(view);
		album_show_image = (ImageView) view.findViewById(R.id.album_show_image);
		// initBottomView must come first, because initView sets the visibility of the bottom
		// buttons.
		initBottomView();
		initView();
		initData(); 
		CommonGestureListener mListener = new CommonGestureListener() {

			@Override
			public void moveToRight() {
				// A move to the right advances the index. For example, with 5 photos and position
				// 2, the index becomes 3.
				getToNext();
			}
			@Override
			public void moveToLeft() {
				getToPrevious();
			}
		};
		mListener.setClickView(album_show_image);
		mGestureDetector = new GestureDetector(mListener);
	}
	private void initView() {
		album_head_image = (ImageView) findViewById(R.id.album_head_image);
		album_time = (TextView) findViewById(R.id.album_time);
		album_album_name = (TextView) findViewById(R.id.album_album_name);
		album_album_text = (TextView) findViewById(R.id.album_album_text);
		album_show_text = (TextView) findViewById(R.id.album_show_text);
		album_praise_num = (TextView) findViewById(R.id.album_praise_num);
		album_see_content = (TextView) findViewById(R.id.album_see_content);
		album_people_name = (TextView) findViewById(R.id.album_people_name);
		LinearLayout linearlayout = (LinearLayout) findViewById(R.id.linerlayout);
		album_people_name.setText(userinfo.getUsername());
		album_time.setText(Tools.formatTimeStampString(photo.getUploadTime()));
		album_see_content.setOnClickListener(this);
		// The owner check just below sets the download and more buttons again in both branches. Of
		// this block, only the hidden layout and the visible share button remain in effect.
		if (type == 7) {
			linearlayout.setVisibility(View.GONE);
			album_download_but.setVisibility(View.GONE);
			album_more_but.setVisibility(View.VISIBLE);
			album_comment_share.setVisibility(View.VISIBLE);
		}
		// The uploader sees the more menu (edit, move, delete) in place of download and praise.
		// Everyone else gets download and praise.
		if (photo.getUploadId() == userinfo.getUserId()) {
			album_download_but.setVisibility(View.GONE);
			album_more_but.setVisibility(View.VISIBLE);	
			album_praise_but.setVisibility(View.GONE);
		}else {
			album_download_but.setVisibility(View.VISIBLE);
			album_more_but.setVisibility(View.GONE);
			album_praise_but.setVisibility(View.VISIBLE);
		}
		
		ListViewListener listViewListener = new Listener();
		listViewHelper = new ListViewHelper(this);
		listViewHelper.setLayoutItemId(R.layout.album_content_item);
		ListView lv = (ListView) findViewById(R.id.lv_blog_leaveword);
		listViewHelper.setListView(lv);
		listViewHelper.setDivider(false);
		listViewHelper.setIsloadmore(false);
		listViewHelper.setListener(listViewListener);
		// The list is built once here. refreshToPosition and onRestart only refresh it for the
		// current photo.
		listViewHelper.isShowNoData = false;
		listViewHelper.bindData(true); 
		album_head_image.setBackgroundDrawable(userinfo.getPhoto());
	}
	private void initBottomView() {
		album_comment_but = (Button)findViewById(R.id.album_comment_but);
		album_praise_but = (Button)findViewById(R.id.album_praise_but);
		album_download_but = (Button)findViewById(R.id.album_download_but);
		album_more_but = (Button)findViewById(R.id.album_more_but);
		album_comment_share = (Button)findViewById(R.id.album_comment_share);
		album_more_but.setOnClickListener(this);
		album_comment_but.setOnClickListener(this);
		album_comment_share.setOnClickListener(this);
		album_praise_but.setOnClickListener(this);
		album_download_but.setOnClickListener(this);
	}
	private void initData() {
		photo = photoList.get(position);
		// A cache hit needs both the soft reference and its referent. Either may be null, the
		// first if the photo was never loaded and the second if the drawable was reclaimed.
		if (viewCache.get(photo) != null&&viewCache.get(photo).get()!=null)
		{
			Drawable drawable = viewCache.get(photo).get();
			album_show_image.setImageDrawable(drawable);
		}else {
			// Captures the photo this load is for. If the user swipes away before the callback,
			// the image is still cached under the photo that asked for it.
			final Photo loading = photo;
			Drawable bitmap = AsyncImageLoader.loadDrawable(photo.getUrl_O(),new AsyncImageLoader.ImageCallback() {
				@Override
				public void imageLoaded(Drawable imageDrawable,String imageUrl) {
					// A null result leaves the placeholder in place, and nothing is cached. The image
					// is cached for the photo it was loaded for, and shown only while that photo is.
					if (imageDrawable != null) {
						if (imageUrl.equals(photo.getUrl_O())) {
							album_show_image.setImageDrawable(imageDrawable);
						}
						viewCache.put(loading, new SoftReference<Drawable>(imageDrawable));
					}
				}
			},800);
			// A non-null return is shown at once. Otherwise the placeholder stays until the
			// callback delivers the image.
			if (bitmap != null) {
				album_show_image.setImageDrawable(bitmap);
			}else {
				album_show_image.setImageDrawable(getResources().getDrawable(R.drawable.album_no_photo));
			}
		}
		// A tap opens the full image in TouchImageActivity. The listener reads the field photo at
		// click time, so it always uses the photo currently shown.
		album_show_image.setOnClickListener(new ImageOnClickListenerImpl());
		refreshToPosition();
	}
	private void refreshToPosition() {
		// The owner cannot praise their own photo. Further down, this visibility is set again by
		// the full owner check.
		album_praise_but.setVisibility(photo.getUploadId() == userinfo.getUserId() ? View.GONE : View.VISIBLE);
		String currTime = Utils.getCurrentLocalTime();
		album_time.setText(Utils.bjTime(app,currTime,photo.getUploadTime()));
		album_album_name.setText(photo.getPhotoName());
		album_album_text.setText(photo.getDescribe());
		album_praise_num.setText(photo.getTestimonial()+"人赞");
		// The share line is only set when both share fields exist. Otherwise the view keeps its
		// earlier text.
		if (type != 7) {
			if (photo.getSharename() != null && photo.getSharetime() != null) {
				album_show_text.setText(photo.getSharename()+photo.getSharetime()+"分享了此照片");
			}
		}
		// The icon and label follow the photo's praise state. onClick reads the label back to
		// decide which direction to send.
		album_praise_but.setCompoundDrawablesWithIntrinsicBounds(photo.isIstestimonial() ? R.drawable.album_praise_cancel : R.drawable.album_praise,0,0,0);
		album_praise_but.setText(photo.isIstestimonial() ? "撤销赞" : "赞");
		if (photo.getUploadId() == userinfo.getUserId()) {
			album_download_but.setVisibility(View.GONE);
			album_more_but.setVisibility(View.VISIBLE);	
			album_praise_but.setVisibility(View.GONE);
		}else {
			album_download_but.setVisibility(View.VISIBLE);
			album_more_but.setVisibility(View.GONE);
			album_praise_but.setVisibility(View.VISIBLE);
		}
		// Reloads the comments. getPageData reads the field photo, so it gets the comments for the
		// newly shown photo.
		listViewHelper.refreshData(false); 
	}
    private void getToNext() {
    	// At the last index it only shows a toast. With 3 photos at position 2, nothing moves.
    	if (position == photoList.size()-1) {
    		MyApp.toastMakeText("已经是最后一张");
		}else {
			if (position < photoList.size() -1) {
				position++;
			}else {
				position = photoList.size()-1;
			}
			initData();
			album_viewflipper.setInAnimation(AnimationUtils.loadAnimation(context, R.anim.push_left_in));
			album_viewflipper.setOutAnimation(AnimationUtils.loadAnimation(context, R.anim.push_left_out));
			album_viewflipper.showNext();
		}
	}
	private void getToPrevious() {
		// At index 0 it only shows a toast. Otherwise it steps back one, for example from 1 to 0.
		if (position == 0) {
			MyApp.toastMakeText("已经是第一张");
		}else { 
			if (position > 0) {
				position--;
			}else {
				position = 0;
			}
			initData();
			album_viewflipper.setInAnimation(AnimationUtils.loadAnimation(context, R.anim.push_right_in));
			album_viewflipper.setOutAnimation(AnimationUtils.loadAnimation(context, R.anim.push_right_out));
			album_viewflipper.showPrevious();
		}
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return mGestureDetector.onTouchEvent(event);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Every event goes to the gesture detector before normal dispatch, so swipes are seen even
		// when they start on a child view such as the image.
		mGestureDetector.onTouchEvent(ev);
		return super.dispatchTouchEvent(ev);
	}
	
	private class ImageOnClickListenerImpl implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			Bundle bundle = new Bundle();
			bundle.putString("imageUrl", photo.getUrl_O());
			bundle.putInt("type", 1);
			Utils.startActivity(context,TouchImageActivity.class, bundle);
		}
		
	}
	/**
	 * Supplies the comment rows for ListViewHelper. pageData keeps the last loaded page between
	 * calls.
	 */
	private class Listener implements ListViewListener {
		PageData pageData = null;
		public void setItemView(View convertView, final int position) {
			// Positions beyond the loaded list are ignored, which leaves such rows unfilled.
			if (position <= pageData.getList().size() - 1) {
				HodlerView holder = (HodlerView) convertView.getTag();
				// Reuses the row's holder when the view is recycled, and creates and tags one only
				// on first use.
				if (holder == null) {
					holder = new HodlerView();
					holder.album_praise_name = (TextView) convertView.findViewById(R.id.album_praise_name);
					holder.album_praise_num = (TextView) convertView.findViewById(R.id.album_praise_num);
					convertView.setTag(holder);
				} else {
					holder = (HodlerView) convertView.getTag();
				}
				content mContent = (content) pageData.getList().get(position);
				holder.album_praise_name.setVisibility(View.VISIBLE);
				holder.album_praise_name.setText(mContent.getCommentname()+":");
				holder.album_praise_num.setText(mContent.getContext());
			}
		}
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,long id) {}
		@Override
		public PageData getPageData(int pageSize, int pageNum) {
			try {
				pageData =  service.getCommentList(3,1,photo.getId());
				if (pageData == null || pageData.getList().size() == 0) {
					updateHandler.sendEmptyMessage(NO_CONTENT);
				}else {
					updateHandler.sendEmptyMessage(SEE_ALL);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return pageData;
		}
	}
	private static class HodlerView {
		TextView album_praise_num,album_praise_name;
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.album_comment_but:
		// Both the comment button and the "see comments" text open CommentActivity for the current
		// photo's id.
		case R.id.album_see_content:
			Bundle bundle = new Bundle();
			bundle.putLong("photoid", photo.getId());
			Utils.startActivity(context,CommentActivity.class,bundle);
			break;
		case R.id.album_praise_but:
			// The label decides the direction: "赞" sends a praise, anything else an undo. If the
			// photo's state already matches that direction, only a toast is shown.
			final boolean praise = ((Button)v).getText().equals("赞");
			if ((praise && photo.isIstestimonial()) || (!praise && !photo.isIstestimonial())) {
				Utils.showToast(context,praise ? "你已经赞过，不能重复赞！" : "你已经撤销赞，不能重复撤销！");
				return;
			}
			// Captures the photo and index at click time, so the result is applied to the right
			// photo even after a swipe.
			final Photo praised = photo;
			final int praisedPosition = position;
			Thread thread = new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						// The network call runs off the UI thread. The handler expects "res" as a
						// Boolean and "count" as an Integer. "praise", "photo" and "position" are
						// added so the handler knows which direction was sent for which photo. If
						// this throws, no message is posted and the UI stays unchanged.
						Map<String, Object> map = service.getPraise(praised.getId(), praise);
						map.put("praise", praise);
						map.put("photo", praised);
						map.put("position", praisedPosition);
						Message msg = updateHandler.obtainMessage();
						msg.what = PRAISE;
						msg.obj = map;
						updateHandler.sendMessage(msg);
					}catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
			thread.start();
			break;
		case R.id.album_download_but:
			// A null path from saveFile is reported as a failure. The failure toast says there is
			// no SD card.
			String path = Utils.saveFile(AlbumContentActivity.this,photo.getUrl_O(),"/sdcard/"+getResources().getString(R.string.app_main));
			updateHandler.sendEmptyMessage(path == null ? DOWNLOAD_FAIL : DOWNLOAD_SUCCEES);
			break;
		case R.id.album_comment_share:
			Bundle move_Bundle = new Bundle();
			move_Bundle.putSerializable("photo", photo);
			move_Bundle.putInt("type", 5);
			Utils.startActivity(context,AlbumMoveActivity.class,move_Bundle);
			break;
		// The menu button toggles the popup. Its three entries send their clicks back to this
		// onClick.
		case R.id.album_more_but:
			showPopupWindow(album_more_but);
			break;
		case R.id.album_edit_btn:
			Bundle edit_Bundle = new Bundle();
			edit_Bundle.putSerializable("photo", photo);
			Intent intent = new Intent(this,EditActivity.class);
			intent.putExtra("bundle", edit_Bundle);
			startActivityForResult(intent,REQUEST_EDIT_PHOTO);
			break;
		case R.id.album_move_btn:
			Bundle move_Bundle1 = new Bundle();
			move_Bundle1.putSerializable("photo", photo);
			move_Bundle1.putInt("type", 6);
			Utils.startActivity(context,AlbumMoveActivity.class,move_Bundle1);
			break;
		case R.id.album_delete_btn:
			// The delete result goes through the handler. Success finishes the activity, and
			// failure shows a dialog.
			if (service.delete(photo.getId())) {
				updateHandler.sendEmptyMessage(DELETE_SUCCEES);
			}else {
				updateHandler.sendEmptyMessage(DELETE_FAIL);
			}
			break;
		default:
			break;
		}
	}
	private void showPopupWindow(View view) {
		// Toggle: a null window means none is open, so one is built and shown. Otherwise the open
		// one is closed.
		if (pwGroup == null) {
			View mView = inflater.inflate(R.layout.album_edit_item, null);
			mView.setOnClickListener(this);
			TextView textViewEdit = (TextView) mView.findViewById(R.id.album_edit_btn);
			TextView textViewMove = (TextView) mView.findViewById(R.id.album_move_btn);
			TextView textViewDelete = (TextView) mView.findViewById(R.id.album_delete_btn);
			textViewEdit.setOnClickListener(this);
			textViewMove.setOnClickListener(this);
			textViewDelete.setOnClickListener(this);
			pwGroup = new PopupWindow(mView, LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT, true);
			// Together with setOutsideTouchable, a background lets a touch outside the popup close
			// it.
			pwGroup.setBackgroundDrawable(new BitmapDrawable());
			pwGroup.setFocusable(true);
			pwGroup.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
					// A dismiss from outside also clears the field, so the next click builds a
					// fresh popup and does not just close a stale one.
					pwGroup.dismiss();
					pwGroup = null;
				}
			});
			pwGroup.setOutsideTouchable(true);
			// Shown above the anchor by seven of its heights. For a 40 px button, the offset is
			// -280 px.
			pwGroup.showAsDropDown(view, 0,-(7*view.getHeight()));
		} else {
			pwGroup.dismiss();
			pwGroup = null;
		}
	}
	/**
	 * Created on the thread that builds the activity, so the praise thread's messages are handled
	 * on the UI thread.
	 */
	private Handler updateHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DOWNLOAD_FAIL:
				Utils.showToast(context,"本机没有SD卡，无法保存图片");
				break;
			case DOWNLOAD_SUCCEES:
				Utils.showToast(context,context.getResources().getString(R.string.download_photo_success)+",保存在sdcard/"+context.getResources().getString(R.string.app_main));
				break;
			case EDIT_PHOTO:
				album_album_name.setText(photo.getPhotoName());
				album_album_text.setText(photo.getDescribe());
				break;
			case SEE_ALL:
				album_see_content.setText("查看全部评论！");
				break;
			case NO_CONTENT:
				album_see_content.setText("0人评论！");
				break;
			case DELETE_SUCCEES:
				// Refreshes PersonalActivity if it is found, so its list drops the deleted photo.
				PersonalActivity mPersonalActivity = (PersonalActivity) AlbumMainActivity.getActivity(AlbumContentActivity.this,PersonalActivity.class);
				if (mPersonalActivity != null) {
					mPersonalActivity.refresh();
				}
				// Stops onBackPressed from overwriting the "isDeleted" result before finish.
				isBackPress = false;
				Utils.showToast(context,R.string.yxt_sucess);
				Intent intent = new Intent();
				intent.putExtra("isDeleted", true);
				setResult(Activity.RESULT_OK,intent);
				finish();
				break;
			case DELETE_FAIL:
				Utils.showDialog(context,R.string.yxt_bad);
				break;
			case PRAISE:
				Map<String, Object> map = (Map<String, Object>) msg.obj;
				// The unboxing assumes the service map always holds "res" and "count". A missing
				// key throws here.
				boolean isSuccess = (Boolean) map.get("res");
				int praise = (Integer) map.get("count");
				boolean praiseData = (Boolean) map.get("praise");
				// The photo praised, which the user may have swiped away from meanwhile.
				Photo praised = (Photo) map.get("photo");
				if (isSuccess) {
					// The praise result set below must survive a later back press, which would
					// otherwise replace it with a plain position result.
					isBackPress = false;
					if (praised == photo) {
						album_praise_but.setCompoundDrawablesWithIntrinsicBounds(praiseData ? R.drawable.album_praise_cancel : R.drawable.album_praise,0,0,0);
						album_praise_but.setText(praiseData ? "撤销赞" : "赞");
					}
					// The Photo object is updated even if it is no longer shown, so swiping back
					// to it shows the new state.
					praised.setIstestimonial(praiseData);
					praised.setTestimonial(praise);
					Intent returnIntent = new Intent();
					// This is the index when the praise was sent, which may differ from the
					// current position.
					returnIntent.putExtra("position", (Integer) map.get("position"));
					returnIntent.putExtra("istestimonial", praiseData);
					returnIntent.putExtra("testimonial", praise);
					setResult(Activity.RESULT_OK, returnIntent);
					Utils.showToast(context,R.string.yxt_sucess);
				}else {
					Utils.showToast(context,R.string.yxt_bad);
				}
				// Only a successful answer carries the count (a failure gives -1), and only while
				// the praised photo is still the one shown.
				if (isSuccess && praised == photo) {
					album_praise_num.setText(praise+"人赞");
				}
				break;
			default:
				break;
			}
		}
		
	};
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case REQUEST_EDIT_PHOTO:
			// The edited photo replaces the field. photoList keeps the earlier object, so swiping
			// away and back shows the list's copy again.
			if (data != null) {
				photo = (Photo) data.getSerializableExtra("photo");
				// Only the name and description are redrawn, through the handler.
				updateHandler.sendEmptyMessage(EDIT_PHOTO);
			}
			break;
		default:
			break;
		}
	}
	@Override
	public void onPause() {
		super.onPause();
		// Closes the popup when the activity pauses, so the window is not left attached to it.
		if (pwGroup != null) {
			pwGroup.dismiss();
			pwGroup = null;
		}
	}
	@Override
	public void onBackPressed() {
		if (isBackPress) {
			// Reports the index the user stopped on, unless a praise or delete result was already
			// set.
			Intent data = new Intent();
			data.putExtra("position",position);
			data.putExtra("isBackPress", isBackPress);
			setResult(Activity.RESULT_OK,data);
		}
		super.onBackPressed();
	}
	@Override
	protected void onRestart() {
		super.onRestart();
		if (listViewHelper != null) {
			// Reloads the comments when the user returns, for example from CommentActivity after
			// posting.
			listViewHelper.refreshData(false);
		}
	}
}
