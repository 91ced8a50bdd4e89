/*
 * Backs a paged album list: ListViewHelper calls getPageData for rows and setItemView to bind each
 * row's views. getPageData picks a service query by type and always posts message 3 so
 * updateHandler hides progressBar. setItemView shows a share/delete/rename toolbar only for type 3
 * in edit mode on albums whose id is not 0. Delete runs on a worker thread and reports back
 * through updateHandler, while rename goes from showRenameDialog to submit. lvHelp must be
 * assigned before any row is bound, because rows read their Album from lvHelp's current page data.
 */
package com.selritia.jxhd.client.yxt.activity.album;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selritia.jxhd.client.yxt.datamodel.PageData;
import com.selritia.jxhd.client.yxt.datamodel.album.Album;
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
import com.selritia.jxhd.client.yxt2.activity.R;

public class AlbumListViewListener implements ListViewListener {
	/**
	 * Read on every bind, so a change shows once rows are bound again; the toolbar also needs type
	 * 3 and a nonzero album id.
	 */
	public boolean edit=false;
	private AlbumActivity activity;
	/**
	 * Selects the query in getPageData: 3 lists albums for the current user's id, 2 lists by
	 * class, 1 lists group albums; any other value leaves the result null.
	 */
	private int type = 1;
	/**
	 * Read once when the listener is created; a later reassignment of
	 * UserInfoService.currentUserInfo is not seen here.
	 */
	private UserInfo userinfo = UserInfoService.currentUserInfo;// 用户信息Vo
	private AlbumService service = new AlbumService();
	/**
	 * Optional; hidden by message 3 only when it has been set.
	 */
	public LinearLayout progressBar;

	public AlbumListViewListener(AlbumActivity activity, int type) {
		this.activity = activity;
		this.type = type;
	}

	/**
	 * Reassigned each time showRenameDialog builds a dialog, so submit and the keyboard-hiding
	 * callback always work on the most recent dialog's field.
	 */
	public EditText etName;
	/**
	 * Must be set by the owner before rows are bound; setItemView and the row click listener
	 * dereference it.
	 */
	public ListViewHelper lvHelp;

	/**
	 * Cached in the row's tag so a recycled row skips the findViewById lookups.
	 */
	private final class ViewHolder {

		public ImageView album_head_image;
		public View album_parent;
		public ImageViewProgress album_album_photo;
		public TextView album_new_name;
		public TextView album_new_num;
		public TextView album_people_name;
		public TextView album_time;
		public TextView album_descript;
		public RelativeLayout rl_tools_bar;
		public Button delete;
		public Button rename;
		public Button share;
	}

	/**
	 * Any exception is logged and null is returned; the finally posts message 3 whether or not the
	 * query succeeded.
	 */
	@Override
	public PageData getPageData(int pageSize, int pageNum) {
		PageData pagedata = null;
		try {
			if (type == 3) {
				pagedata = service.getListByUserId(pageSize, pageNum,
						userinfo.getUserId());
			} else if (type == 2) {
				pagedata = service.getListByClassId(pageSize, pageNum);
			} else if(type == 1){
				pagedata = service.getGroupAlbumList();
			}

		} catch (Exception e) {
			Log.e("AlbumListViewListener", e.getMessage(), e);
		} finally {
			// Going through the Handler runs the progress-bar change on the thread that created
			// updateHandler.
			updateHandler.sendEmptyMessage(3);
		}
		return pagedata;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	}

	@Override
	public void setItemView(View view, final int position) {
		ViewHolder holder;
		final Album album = (Album) lvHelp.getPageData().getList()
				.get(position);
		// A null tag means a fresh view, so the views are looked up once and the holder is stored
		// for reuse.
		if (view.getTag() == null) {
			holder = new ViewHolder();
			holder.album_head_image = (ImageView) view
					.findViewById(R.id.album_head_image);
			holder.album_parent = view.findViewById(R.id.rl_album);

			holder.album_album_photo = (ImageViewProgress) view
					.findViewById(R.id.album_album_photo);
			holder.album_new_name = (TextView) view
					.findViewById(R.id.album_new_name);
			holder.album_new_num = (TextView) view
					.findViewById(R.id.album_new_num);
			holder.album_people_name = (TextView) view
					.findViewById(R.id.album_people_name);
			holder.album_time = (TextView) view.findViewById(R.id.album_time);
			holder.album_descript = (TextView) view
					.findViewById(R.id.tv_descript);
			holder.rl_tools_bar = (RelativeLayout) view
					.findViewById(R.id.rl_tools_bar);
			holder.delete = (Button) view.findViewById(R.id.album_delete);
			holder.rename = (Button) view.findViewById(R.id.album_rename);
			holder.share = (Button) view.findViewById(R.id.album_share);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		// Example: type 3, edit true, id 0 gives the else branch and the toolbar stays hidden.
		if (type == 3&&edit&&album.getId() != 0) {
			holder.rl_tools_bar.setVisibility(View.VISIBLE);
			// The album with this fixed name keeps only the share button; submit also refuses to
			// rename it or to give its name to another album.
			if (album.getName().equals("手机相册")) {
				holder.rename.setVisibility(View.GONE);
				holder.delete.setVisibility(View.GONE);
			} else {
				holder.rename.setVisibility(View.VISIBLE);
				holder.delete.setVisibility(View.VISIBLE);
			}

			// A final copy is needed because the anonymous click listener captures the holder.
			final ViewHolder shareHolder = holder;
			holder.share.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					final NLShareDialog mNLShareDialog = new NLShareDialog(activity, shareHolder.share, album.getId(), 4);
					mNLShareDialog.setOnResultListener(new NLShareDialog.OnResultListener() {
						public void doResult() {
							
							// The share request runs on a new thread so the service call stays off
							// the UI thread; the progress dialog is dismissed in finally even if
							// sharing throws.
							new Thread(new Runnable() {
								
								@Override
								public void run() {
									try {
										Utils.showProgressDialog(activity);
										mNLShareDialog.isSuccessful(service.shareAlbum(album.getId(), mNLShareDialog.getShareIdByType(1)));
									} catch (Exception e) {
										Tools.printStackTrace(activity, e);
									}finally {
										Utils.dismissProgressDialog();
									}
								}
							}).start();
						}
					});
									
				    mNLShareDialog.show();	
				}
			});

			holder.delete.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Tools.deleteConfiremDialog(activity, new Runnable() {

						@Override
						public void run() {
							Utils.showSubmitProgressDialog(activity);
							// The delete result is posted to updateHandler: 1 on success (toast
							// and list refresh), 2 on failure; an exception is printed and posts
							// nothing.
							new Thread(new Runnable() {

								@Override
								public void run() {
									try {
										boolean b = service.deleteAlbum(album
												.getId());
										if (b) {
											updateHandler.sendEmptyMessage(1);
										} else {
											updateHandler.sendEmptyMessage(2);
										}
									} catch (Exception e) {
										Tools.printStackTrace(activity, e);
									} finally {
										Utils.dismissProgressDialog();
									}
								}
							}).start();
						}
					}, null);

				}
			});
			holder.rename.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					showRenameDialog(album);
				}
			});
		} else {
			holder.rl_tools_bar.setVisibility(View.GONE);
		}
		// Re-reads the album by the captured position at click time; an empty album only shows a
		// toast, otherwise the grid screen opens for result with request code 1001.
		holder.album_parent.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Album album = (Album) lvHelp.getPageData().getList()
						.get(position);
				if (album.getPhotoCount() == 0) {
					ApplicationUtils.toastMakeText("此相册暂无相片！");
				} else {

					Bundle bundle = new Bundle();
					bundle.putInt("position", position);
					bundle.putInt("type", type);// 参数类型
					bundle.putSerializable("list", lvHelp.getPageDataSerializable());
					bundle.putSerializable("album", album);// 相册信息
					Utils.startActivityForResult(activity,
							AlbumGridViewActivity.class, bundle,
							1001);// 跳到相册内相片展示的界面
				}
			}
		});

		// Rows with id 0 get a fixed label and no avatar; type 3 uses the current user's avatar
		// and name, other types use the album's share fields.
		if (album.getId() == 0) {
			holder.album_people_name.setText("班级分享");
		} else {
			if (type == 3) {
				AsyncImageLoader.loadDrawableSuitableImage(
						holder.album_head_image, userinfo.getPhotoUrl());
				holder.album_people_name.setText(userinfo.getUsername());
			} else {
				AsyncImageLoader.loadDrawableSuitableImage(
						holder.album_head_image, album.shareFace);
				holder.album_people_name.setText(album.shareName);
			}
		}
		holder.album_time.setText(Tools.formatTimeStampString(album.shareTime));

		holder.album_time.setText(Tools.formatTimeStampString(album.shareTime));
		holder.album_new_name.setText(album.getName());
		holder.album_new_num.setText("共" + album.getPhotoCount() + "个");
		holder.album_descript.setText(album.getDescn());

		// An empty album shows a centered placeholder; otherwise the cover loads with half of
		// AsyncImageLoader.screenHeight passed in.
		if (album.getPhotoCount() == 0) {
			holder.album_album_photo
					.setImageResource(R.drawable.backgroud_nodata);
			holder.album_album_photo.setScaleType(ImageView.ScaleType.CENTER);
		} else {
			AsyncImageLoader.load(holder.album_album_photo, album.getImageUrl(),
					AsyncImageLoader.screenHeight / 2, false);
		}
	}

	/**
	 * The first runnable submits the new name and the second hides the keyboard; the field starts
	 * with the album's current name.
	 */
	public void showRenameDialog(final Album album) {
		Dialog mDialog = Tools.getDialog(activity, R.layout.pop_album_rename,
				new Runnable() {
					@Override
					public void run() {
						submit(album);
					}
				}, new Runnable() {
					@Override
					public void run() {
						Tools.hideSoftInput(activity, etName);
					}
				});
		etName = (EditText) mDialog.findViewById(R.id.tv_name);
		etName.setText(album.getName());
		mDialog.show();
	}

	/**
	 * 重命名相册的方法
	 */
	private void submit(final Album album) {
		// Checks run in this order: empty name, unchanged name (does nothing), the reserved name
		// chosen as the new name, then renaming the reserved album itself. The name is set on the
		// album before updateAlbum is called; a failed update puts the old name back.
		Tools.hideSoftInput(activity, etName);
		final String name = Tools.getText(etName);
		if (TextUtils.isEmpty(name)) {
			ApplicationUtils.toastMakeTextLong(R.string.please_fill_in);
		} else if (name.equals(album.getName())) {

		} else if (name.equals("手机相册")) {
			ApplicationUtils.toastMakeTextLong(R.string.please_rename);
		} else if (album.getName().equals("手机相册")) {
			ApplicationUtils.toastMakeTextLong(R.string.please_renameagain);
		} else {
			// Example: old name A, entered B: the album holds B during updateAlbum, and if that
			// returns false it is set back to A.
			String oldName = album.getName();
			album.setName(name);
			boolean b = service.updateAlbum(album);
			if (b) {
				lvHelp.showPullToRefresh(false);
				Utils.showSubmitSuccessToast();
			} else {
				album.setName(oldName);
				ApplicationUtils.toastMakeTextLong("重命名失败！");
			}
		}

	}

	/**
	 * Message codes: 1 shows success and reloads the list, 2 shows a failure toast, 3 hides
	 * progressBar; other codes are ignored.
	 */
	protected Handler updateHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				Utils.showSubmitSuccessToast();
				lvHelp.showPullToRefresh(false);
			} else if (msg.what == 2) {
				Utils.showToast(activity,R.string.yxt_bad);
			} else if (msg.what == 3) {
				if (progressBar != null)
					progressBar.setVisibility(View.GONE);
			}
		};
	};
}
