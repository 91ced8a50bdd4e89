/*
 * Shows one photo out of a serializable photo list passed in the intent extras. It supports
 * stepping to the previous or next photo, praising or undoing praise, downloading, a short comment
 * preview, and a popup with edit, move and delete for the uploader's own photos. onCreate reads
 * position, list and type, wires the views and loads the image through AsyncImageLoader, and
 * refreshToPosition repeats the per-photo part on each step. Praise replies and click outcomes go
 * to updateHandler as integer codes, and it updates views and the activity result on the main
 * thread. The photo and position fields are the shared current-photo state read by every handler,
 * so they must stay in step with list.
 */
package com.selritia.jxhd.client.yxt.activity.album;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.selritia.jxhd.client.yxt.activity.BaseActivity;
import com.selritia.jxhd.client.yxt.activity.app.MyApp;
import com.selritia.jxhd.client.yxt.activity.common.TopBar;
import com.selritia.jxhd.client.yxt.datamodel.PageData;
import com.selritia.jxhd.client.yxt.datamodel.album.Photo;
import com.selritia.jxhd.client.yxt.datamodel.album.content;
import com.selritia.jxhd.client.yxt.datamodel.user.UserInfo;
import com.selritia.jxhd.client.yxt.service.AlbumService;
import com.selritia.jxhd.client.yxt.util.Md5;
import com.selritia.jxhd.client.yxt.util.Tools;
import com.selritia.jxhd.client.yxt.util.Utils;
import com.selritia.jxhd.client.yxt.util.ui.ListViewHelper;
import com.selritia.jxhd.client.yxt.util.ui.ListViewListener;
import com.selritia.jxhd.client.yxt2.activity.R;

import java.io.File;
import java.util.List;
import java.util.Map;

public class ContentActivity extends BaseActivity implements
		android.view.View.OnClickListener {
	private Activity context;
	private AlbumService service = new AlbumService();
	private View rootOfGroupTag;// 加载筛选view;
	private ListViewHelper listViewHelper;

	private PopupWindow pwGroup;// 定义筛选POP
	private TextView delete, move, edit;

	/**
	 * The current photo, kept equal to list.get(position) by onCreate, refreshToPosition and the
	 * edit result. Message 2 compares it by identity to tell whether a praise reply still belongs
	 * to the shown photo.
	 */
	private Photo photo;
	private int position;
	/**
	 * Read from the extras, where a missing key reads as 0. When it is 7, the share button is
	 * shown, the download button is hidden and the shared-by text is never filled.
	 */
	private int type;
	private List<Photo> list;
	/**
	 * application
	 */
	private MyApp app = MyApp.getInstance();

	/**
	 * global variable
	 */
	private UserInfo userinfo;// 定义当前使用用户；

	/**
	 * 上一次切换相片的时间，用于防止频繁点击
	 */
	private long exitTime = 0L;

	/**
	 * widget
	 */
	private ImageView album_head_image;
	private ImageSwitcher album_show_image;
	private TextView album_time;
	private TextView album_album_name;
	private TextView album_album_text;
	private TextView album_show_text;
	private TextView album_people_name;
	private TextView album_praise_num;
	private TextView album_see_content;
	private Button album_comment_but, album_praise_but, album_download_but,
			album_comment_share, album_more_but;

	public static final int NO_CONTENT = 1;

	/**
	 * Request codes that tell the two results apart. A return from the external image viewer
	 * deletes the temporary copy, and a return from EditActivity carries the edited photo.
	 */
	private static final int REQUEST_VIEW_PHOTO = 0;
	private static final int REQUEST_EDIT_PHOTO = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.d("albumdev", "ContentActivity: " + getTaskId());
		super.onCreate(savedInstanceState);

		setContentView(R.layout.album_content);
		context = this;
		userinfo = app.getInfo();
		/** title */
		new TopBar(this, "查看相片");

		/** member variable **/
		Bundle bundle = getIntent().getExtras();
		// position must be a valid index into list, or list.get throws IndexOutOfBoundsException.
		position = bundle.getInt("position");
		list = (List<Photo>) bundle.getSerializable("list");
		photo = list.get(position);
		type = bundle.getInt("type");
		/** linerlayout */
		LinearLayout linerlayout = (LinearLayout) findViewById(R.id.linerlayout);
		album_head_image = (ImageView) findViewById(R.id.album_head_image);
		album_show_image = (ImageSwitcher) findViewById(R.id.album_show_image);
		// ^-----------设置ImageSwitcher 属性-----------^//
		album_show_image.setFactory(new ViewSwitcher.ViewFactory() {

			@Override
			public View makeView() {
				// Each view the switcher alternates between fills the frame, so a new image fades
				// over the old one in the same area.
				ImageView iv = new ImageView(context);
				iv.setLayoutParams(new FrameLayout.LayoutParams(
						FrameLayout.LayoutParams.FILL_PARENT,
						FrameLayout.LayoutParams.FILL_PARENT));
				return iv;
			}

		});
		album_show_image.setInAnimation(this, android.R.anim.fade_in);
		album_show_image.setOutAnimation(this, android.R.anim.fade_out);
		// The first image appears without the fade-in; only later changes animate.
		album_show_image.setAnimateFirstView(false);
		// ^-----------设置ImageSwitcher 属性-----------^//

		album_comment_but = (Button) findViewById(R.id.album_comment_but);
		album_praise_but = (Button) findViewById(R.id.album_praise_but);
		album_download_but = (Button) findViewById(R.id.album_download_but);
		album_more_but = (Button) findViewById(R.id.album_more_but);
		album_more_but.setOnClickListener(this);

		album_comment_but.setOnClickListener(this);
		album_comment_share = (Button) findViewById(R.id.album_comment_share);
		album_comment_share.setOnClickListener(this);
		album_praise_but.setOnClickListener(this);
		album_download_but.setOnClickListener(this);

		album_time = (TextView) findViewById(R.id.album_time);
		album_album_name = (TextView) findViewById(R.id.album_album_name);
		album_album_text = (TextView) findViewById(R.id.album_album_text);
		album_show_text = (TextView) findViewById(R.id.album_show_text);

		album_praise_num = (TextView) findViewById(R.id.album_praise_num);
		album_see_content = (TextView) findViewById(R.id.album_see_content);
		album_people_name = (TextView) findViewById(R.id.album_people_name);
		album_people_name.setText(userinfo.getUsername());

		// 显示时间
		Utils.getCurrentLocalTime();
		album_time.setText(Tools.formatTimeStampString(photo.getUploadTime()));
		// bind event.
		album_see_content.setOnClickListener(this);
		// The ownership check below runs after this block and sets the download, more and praise
		// buttons again. For a photo uploaded by someone else, the more button therefore ends up
		// hidden even when type is 7.
		if (type == 7) {
			linerlayout.setVisibility(View.GONE);
			album_download_but.setVisibility(View.GONE);
			album_more_but.setVisibility(View.VISIBLE);
			album_comment_share.setVisibility(View.VISIBLE);
		}
		// The label and icon follow isIstestimonial. onClick later decides between praise and undo
		// by comparing this label with "赞", so label and state must always be set together.
		album_praise_but
				.setCompoundDrawablesWithIntrinsicBounds(
						photo.isIstestimonial() ? R.drawable.album_praise_cancel
								: R.drawable.album_praise, 0, 0, 0);
		album_praise_but.setText(photo.isIstestimonial() ? "撤销赞" : "赞");
		// When the uploader id equals the current user id, the photo is the user's own, and it
		// gets the more popup instead of download and praise.
		if (photo.getUploadId() == userinfo.getUserId()) {
			album_download_but.setVisibility(View.GONE);
			album_more_but.setVisibility(View.VISIBLE);
			album_praise_but.setVisibility(View.GONE);
		} else {
			album_download_but.setVisibility(View.VISIBLE);
			album_more_but.setVisibility(View.GONE);
			album_praise_but.setVisibility(View.VISIBLE);
		}

		// listview
		Listener listener = new Listener();
		// bindData(true) makes the helper ask Listener.getPageData for the comment rows. Load-more
		// is off, so only that single page is shown.
		listViewHelper = new ListViewHelper(this);
		listViewHelper.setLayoutItemId(R.layout.album_content_item);
		listViewHelper.setListView((ListView) findViewById(R.id.lv_blog_leaveword));
		listViewHelper.setDivider(false);
		listViewHelper.setIsloadmore(false);
		listViewHelper.setListener(listener);
		listViewHelper.isShowNoData = false;
		listViewHelper.bindData(true);

		// Applies only when the bottom layout is still visible and the screen is at most 480 px
		// high. The bottom margin is then set to the comment list's current height plus 50.
		if (linerlayout.getVisibility() == View.VISIBLE
				&& MyApp.getInstance().getScreenHeight() <= 480) {
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			lp.setMargins(0, 0, 0, findViewById(R.id.lv_blog_leaveword)
					.getHeight() + 50);
			linerlayout.setLayoutParams(lp);
		}

		album_head_image.setBackgroundDrawable(userinfo.getPhoto());

		// A non-null return from loadDrawable is shown at once; otherwise the callback sets the
		// image later. The callback checks the URL so that an image arriving after the user has
		// moved on does not replace the current one.
		if (photo.getUrl_O() != null) {
			Drawable cachedImage = AsyncImageLoader.loadDrawable(
					photo.getUrl_O(), new AsyncImageLoader.ImageCallback() {

						@Override
						public void imageLoaded(Drawable imageDrawable,
								String imageUrl) {
							if (imageDrawable != null) {

								// Shown only while its photo is still the current one.
								if (imageUrl.equals(photo.getUrl_O())) {
									album_show_image.setImageDrawable(imageDrawable);
								}
								// The tap listener that opens the full image is attached only
								// here, when this callback delivers a drawable. The callback in
								// refreshToPosition does not attach it, and the listener reads the
								// photo field at click time, so it opens whichever photo is
								// current.
								album_show_image
										.setOnClickListener(new ImageOnClickListenerImpl());
							}
						}

					}, 600);
			if (cachedImage != null) {
				album_show_image.setImageDrawable(cachedImage);
			}

		}
		album_album_name.setText(photo.getPhotoName());
		album_album_text.setText(photo.getDescribe());
		album_praise_num.setText(photo.getTestimonial() + "人赞");

		// The shared-by line needs both sharename and sharetime, and it is skipped when type is 7.
		if (type != 7 && photo.getSharename() != null
				&& photo.getSharetime() != null)
			album_show_text.setText(photo.getSharename() + photo.getSharetime()
					+ "分享了此照片");

		findViewById(R.id.album_prev)
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Index 0 only shows a toast. Otherwise the step also has to pass the
						// isIntervalEvent throttle.
						if (position == 0)
							MyApp.toastMakeText("已经是第一张");
						else {
							if (isIntervalEvent())
								refreshToPosition(position - 1);
						}
					}
				});
		findViewById(R.id.album_next)
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The last index only shows a toast, mirroring the previous-button bounds
						// check.
						if (position == list.size() - 1)
							MyApp.toastMakeText("已经是最后一张");
						else {
							if (isIntervalEvent())
								refreshToPosition(position + 1);
						}
					}
				});
	}

	/**
	 * 防止频繁点击上一张/下一张
	 * 
	 * @return
	 */
	@SuppressWarnings("static-access")
	private boolean isIntervalEvent() {
		// Allows a step only if at least 500 ms have passed since the last allowed one, and a
		// rejected click does not move exitTime. Example: clicks at t=0, 300 and 600 ms; 0 passes
		// because exitTime starts at 0L, 300 is rejected, and 600 passes because 600 − 0 ≥ 500.
		boolean flag = false;
		if ((System.currentTimeMillis() - exitTime) < 500) {
			MyApp.toastMakeTextNotVibrate("加载中……");
			flag = false;
		} else {
			exitTime = System.currentTimeMillis();

			flag = true;
		}
		return flag;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case REQUEST_VIEW_PHOTO: {
			// 删除临时图片文件
			context.getCacheDir().getParent();
			// Rebuilds the same MD5 name and lowercase suffix that ImageOnClickListenerImpl used
			// for its copy, then deletes that copy. The suffix is the text after the last dot, so
			// ".../b.JPG" gives "jpg". With no dot, lastIndexOf returns -1 and the whole URL
			// becomes the suffix.
			String fileName = Md5.toMd5(photo.getUrl_O());
			String suffix = photo
					.getUrl_O()
					.substring(photo.getUrl_O().lastIndexOf(".") + 1,
							photo.getUrl_O().length()).toLowerCase();
			new File("/mnt/sdcard/temp/photo/" + fileName + "." + suffix)
					.delete();
			break;
		}
		case REQUEST_EDIT_PHOTO: {
			// data is null when EditActivity finishes without setting a result, and then nothing
			// changes.
			if (data != null) {
				// The edited photo replaces the field and the list entry. Message 6 then refreshes
				// only the name and description.
				photo = (Photo) data.getSerializableExtra("photo");
				list.set(position, photo);
				updateHandler.sendEmptyMessage(6);
			}
			break;
		}
		}
	}

	/**
	 * 显示筛选窗口，再次调用时关闭.
	 * 
	 * @param view
	 *            弹出窗口的锚点View
	 */
	private void showPopupWindow(View view) {
		// pwGroup doubles as the open flag: null means closed, so a second call dismisses the
		// popup instead. The dismiss listener also clears the field, so after an outside tap
		// closes the popup, the next call builds it again. The y-offset is minus seven anchor
		// heights; a 40 px button gives −280 px, which places the popup above the button.
		if (pwGroup == null) {
			rootOfGroupTag = this.getLayoutInflater().inflate(
					R.layout.album_edit_item, null);
			rootOfGroupTag.setOnClickListener(this);
			edit = (TextView) rootOfGroupTag.findViewById(R.id.album_edit_btn);
			move = (TextView) rootOfGroupTag.findViewById(R.id.album_move_btn);
			delete = (TextView) rootOfGroupTag
					.findViewById(R.id.album_delete_btn);
			edit.setOnClickListener(this);
			move.setOnClickListener(this);
			delete.setOnClickListener(this);
			pwGroup = new PopupWindow(rootOfGroupTag,
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT, true);
			pwGroup.setBackgroundDrawable(new BitmapDrawable());
			pwGroup.setFocusable(true);
			pwGroup.setOnDismissListener(new PopupWindow.OnDismissListener() {
				public void onDismiss() {
					pwGroup.dismiss();
					pwGroup = null;
				}
			});

			pwGroup.setOutsideTouchable(true);
			pwGroup.showAsDropDown(view, 0, view.getHeight() * -7);
		} else {
			pwGroup.dismiss();
			pwGroup = null;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onPause() {
		super.onPause();
		// Closes any open popup so that the next tap on the more button starts from the closed
		// state.
		if (pwGroup != null) {
			pwGroup.dismiss();
			pwGroup = null;
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Reloads the comment preview whenever the activity comes back after being stopped, for
		// example on return from CommentActivity.
		if (listViewHelper != null)
			listViewHelper.refreshData(false);
	}

	@Override
	public void onClick(View v) {
		// One handler serves the activity's buttons and the three popup items, since all of them
		// register this activity as listener.
		Bundle bundle = new Bundle();
		switch (v.getId()) {
		case R.id.album_see_content: {
			bundle.putLong("photoid", photo.getId());
			Utils.startActivity(context, CommentActivity.class, bundle);
			break;
		}
		case R.id.album_comment_but: {
			bundle.putLong("photoid", photo.getId());
			Utils.startActivity(context, CommentActivity.class, bundle);
			break;
		}
		case R.id.album_praise_but: {
			// Praise or undo is read from the button label. The guard then rejects a request that
			// would repeat the photo's current state.
			final boolean praise = ((Button) v).getText().equals("赞");

			if ((praise && photo.isIstestimonial())
					|| (!praise && !photo.isIstestimonial())) {
				Utils.showToast(context, praise ? "你已经赞过，不能重复赞！" : "你已经撤销赞，不能重复撤销！");
				break;
			}
			// The praise request runs off the UI thread and posts its result as message 2. The map
			// must carry "res" and "count" from the service; "praise", "photo" and "position" are
			// added here. If the call throws, no message is sent and the button keeps its state.
			final Photo target = photo;
			// The photo and position are captured so that the reply updates the photo that was
			// praised, even if the user has stepped elsewhere before it arrives.
			final int targetPosition = position;
			Thread thread = new Thread(new Runnable() {
				public void run() {
					Map<String, Object> hash;
					try {
						hash = service
								.getPraise(target.getId(), praise);
						hash.put("praise", praise);
						hash.put("photo", target);
						hash.put("position", targetPosition);
						Message msg = updateHandler.obtainMessage();
						msg.what = 2;
						msg.obj = hash;
						updateHandler.sendMessage(msg);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
			thread.start();

			break;
		}
		case R.id.album_download_but: {
			// A null path from saveFile sends code 7, which shows the no-SD-card toast and then
			// the failure dialog. Any other result sends code 0, the success toast naming the
			// folder.
			String path = "/sdcard/"
					+ getResources().getString(R.string.app_main);
			String filePath = Utils.saveFile(this, photo.getUrl_O(), path);
			updateHandler.sendEmptyMessage(filePath == null ? 7 : 0);
			break;
		}
		case R.id.album_comment_share: {
			Bundle bun = new Bundle();
			bun.putSerializable("photo", photo);
			// AlbumMoveActivity serves both actions, given type 5 here for sharing and 6 for
			// moving.
			bun.putInt("type", 5);
			Utils.startActivity(context, AlbumMoveActivity.class, bun);
			break;
		}
		case R.id.album_more_but: {
			showPopupWindow(album_more_but);
			break;
		}
		case R.id.album_edit_btn: {
			Bundle b = new Bundle();
			b.putSerializable("photo", photo);
			Intent intent = new Intent(this, EditActivity.class);
			intent.putExtra("bundle", b);
			// The photo travels inside a nested bundle under "bundle". The edited photo comes back
			// through REQUEST_EDIT_PHOTO in onActivityResult.
			startActivityForResult(intent, REQUEST_EDIT_PHOTO);
			break;
		}
		case R.id.album_move_btn: {
			Bundle bu = new Bundle();
			bu.putSerializable("photo", photo);
			bu.putInt("type", 6);
			Utils.startActivity(context, AlbumMoveActivity.class, bu);
			break;
		}
		case R.id.album_delete_btn: {
			// A true result sends code 5, which refreshes the personal album, reports isDeleted
			// and closes this screen. A false result sends code 4, the failure dialog.
			if (service.delete(photo.getId()))
				updateHandler.sendEmptyMessage(5);
			else
				updateHandler.sendEmptyMessage(4);
			break;
		}
		default:
			break;
		}
	}

	/**
	 * 切换显示指定位置的相片
	 */
	private void refreshToPosition(int position) {
		// Re-renders every per-photo view for the new index, like onCreate does. Unlike onCreate,
		// the time goes through Utils.bjTime against the current local time, and the shared-by
		// text is cleared when it doesn't apply so the previous photo's text does not linger.
		this.position = position;
		photo = list.get(position);
		album_praise_but
				.setVisibility(photo.getUploadId() == userinfo.getUserId() ? View.GONE
						: View.VISIBLE);
		String time = Utils.getCurrentLocalTime();
		album_time.setText(Utils.bjTime(app, time, photo.getUploadTime()));
		album_album_name.setText(photo.getPhotoName());
		album_album_text.setText(photo.getDescribe());
		album_praise_num.setText(photo.getTestimonial() + "人赞");

		if (type != 7 && photo.getSharename() != null
				&& photo.getSharetime() != null)
			album_show_text.setText(photo.getSharename() + photo.getSharetime()
					+ "分享了此照片");
		else
			album_show_text.setText("");

		album_praise_but
				.setCompoundDrawablesWithIntrinsicBounds(
						photo.isIstestimonial() ? R.drawable.album_praise_cancel
								: R.drawable.album_praise, 0, 0, 0);
		album_praise_but.setText(photo.isIstestimonial() ? "撤销赞" : "赞");
		if (photo.getUploadId() == userinfo.getUserId()) {
			album_download_but.setVisibility(View.GONE);
			album_more_but.setVisibility(View.VISIBLE);
			album_praise_but.setVisibility(View.GONE);
		} else {
			album_download_but.setVisibility(View.VISIBLE);
			album_more_but.setVisibility(View.GONE);
			album_praise_but.setVisibility(View.VISIBLE);
		}

		// Runs after photo is replaced, because Listener reads photo.getId() at load time and must
		// fetch the new photo's comments.
		listViewHelper.refreshData(false);

		if (photo.getUrl_O() != null) {
			Drawable cachedImage = AsyncImageLoader.loadDrawable(
					photo.getUrl_O(), new AsyncImageLoader.ImageCallback() {

						@Override
						public void imageLoaded(Drawable imageDrawable,
								String imageUrl) {
							// Without the URL check, a slow image for an earlier photo could
							// overwrite the current one.
							if (imageDrawable != null && imageUrl.equals(photo.getUrl_O())) {
								album_show_image.setImageDrawable(imageDrawable);
							}
						}

					}, 600);
			if (cachedImage != null) {
				album_show_image.setImageDrawable(cachedImage);
			}
		}
	}

	/** handle */
	private Handler updateHandler = new Handler() {
		// Created on the main thread, so messages from the praise thread and from clicks are all
		// handled there. Codes: 0 download success, 1 no comments, 2 praise reply, 3 comments
		// exist, 4 failure dialog, 5 deleted, 6 edited name and text, 7 no SD card.
		public void handleMessage(android.os.Message msg) {

			switch (msg.what) {
			case 0:
				Utils.showToast(
						ContentActivity.this,
						getResources()
								.getString(R.string.download_photo_success)
								+ ",保存在sdcard/"
								+ ContentActivity.this
										.getResources()
										.getString(R.string.app_main));

				break;
			case 1:
				album_see_content.setText("0人评论！");
				break;
			case 2:
				Map<String, Object> map = (Map<String, Object>) msg.obj;
				final boolean res = (Boolean) map.get("res");
				final int count = (Integer) map.get("count");
				final boolean praise = (Boolean) map.get("praise");
				final Photo target = (Photo) map.get("photo");
				final int targetPosition = (Integer) map.get("position");

				// On success the captured Photo object is updated. It is the same object held in
				// list, so stepping back to it shows the new state. The result intent reports its
				// position and values to the caller, and each later success replaces that result.
				if (res) {
					// The button changes only if the praised photo is still the one on screen.
					if (target == photo) {
						album_praise_but
								.setCompoundDrawablesWithIntrinsicBounds(
										praise ? R.drawable.album_praise_cancel
												: R.drawable.album_praise, 0, 0, 0);
						album_praise_but.setText(praise ? "撤销赞" : "赞");
					}
					target.setIstestimonial(praise);
					target.setTestimonial(count);
					Intent intent = new Intent();
					intent.putExtra("position", targetPosition);
					intent.putExtra("istestimonial", praise);
					intent.putExtra("testimonial", count);
					setResult(Activity.RESULT_OK, intent);
					Utils.showToast(context, R.string.yxt_sucess);
				} else {
					Utils.showToast(context, R.string.yxt_bad);
				}
				// The count is shown even when res is false, as long as the reply's photo is still
				// current.
				if (target == photo)
					album_praise_num.setText(count + "人赞");
				break;
			case 3:
				album_see_content.setText("查看全部评论！");
				break;
			// Code 7 shows its toast and then continues into case 4, so the failure dialog appears
			// as well.
			case 7:
				Utils.showToast(ContentActivity.this, "本机没有SD卡，无法保存图片");
			case 4:
				Utils.showDialog(context, R.string.yxt_bad);
				break;
			case 5: {
				// Refreshes a live PersonalActivity if AlbumMainActivity returns one, then returns
				// isDeleted to the caller and closes this screen.
				PersonalActivity activity = AlbumMainActivity.getActivity(
						ContentActivity.this, PersonalActivity.class);
				if (activity != null){
					activity.refresh();
				}
				Utils.showToast(ContentActivity.this, R.string.yxt_sucess);
				
				Intent intent = new Intent();
				intent.putExtra("isDeleted", true);
				setResult(Activity.RESULT_OK, intent);
				
				finish();
			}
				break;
			case 6:
				// Refreshes only the name and description after an edit. The other views keep
				// their values.
				album_album_name.setText(photo.getPhotoName());
				album_album_text.setText(photo.getDescribe());
				break;
			default:
				break;
			}

		};
	};

	private class ImageOnClickListenerImpl implements View.OnClickListener {

		@Override
		public void onClick(View v) {

			String path = context.getCacheDir().getParent();// 程序缓存路径
			// 保存文件名为md5后文件
			String fileName = Md5.toMd5(photo.getUrl_O());
			String suffix = photo
					.getUrl_O()
					.substring(photo.getUrl_O().lastIndexOf(".") + 1,
							photo.getUrl_O().length()).toLowerCase();
			String filePath = path + File.separator + "temp" + File.separator
					+ fileName + "." + suffix;
			File saveFile = new File(filePath);
			if (saveFile.exists()) {
				File temp = new File("/mnt/sdcard/temp/photo");
				temp.mkdirs();
				File tempFile = new File(temp, saveFile.getName());
				if (Utils.copyFile(tempFile, saveFile)) {
					Uri uri = Uri.fromFile(tempFile);
					String mimeType = "image/*";
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setDataAndType(uri, mimeType);
					startActivityForResult(intent, REQUEST_VIEW_PHOTO);
				}
			}

		}

	}

	class Listener implements ListViewListener {
		/**
		 * Holds the last loaded page so that setItemView can read its rows. It is replaced on each
		 * getPageData call and set to null after an exception.
		 */
		PageData pageData = null;

		@Override
		public PageData getPageData(int pageSize, int pageNum) {
			// pageSize and pageNum are ignored, so every call makes the same fixed request. A null
			// or empty result sends message 1, otherwise message 3. After an exception, null is
			// returned.
			try {
				pageData = service.getCommentList(3, 1, photo.getId());
				if (pageData == null || pageData.getList().size() == 0) {
					updateHandler.sendEmptyMessage(1);
				} else {
					updateHandler.sendEmptyMessage(3);
				}

			} catch (Exception e) {
				e.printStackTrace();
				pageData = null;
			}

			return pageData;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {

		}

		@Override
		public void setItemView(View view, int position) {
			// Uses the page stored by the last getPageData call, so that call must have returned
			// data first. Positions past the end of its list leave the row view unchanged.
			if (position <= pageData.getList().size() - 1) {
				final content item = (content) pageData.getList()
						.get(position);
				TextView text = (TextView) view
						.findViewById(R.id.album_praise_num);
				TextView album_praise_name = (TextView) view
						.findViewById(R.id.album_praise_name);
				album_praise_name.setVisibility(View.VISIBLE);
				// Each row shows the commenter's name followed by a colon, then the comment text
				// beside it.
				album_praise_name.setText(item.getCommentname() + ":");
				text.setText(item.getContext());
			}

		}

	}
}
