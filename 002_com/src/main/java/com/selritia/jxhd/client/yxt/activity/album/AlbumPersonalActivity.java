/*
 * Shows the current user's own albums as a list and lets the user add, open, rename, delete or
 * move them. ListViewHelper pulls the data through the inner Listener, which fetches every album
 * in one call and keeps the result in pageDataAlbum. Clicks, row binding and the rename dialog all
 * read that shared field. A manage button flips the edit flag, which controls whether each row
 * shows its tool bar. Service results and the end of a load are posted to updateHandler, which
 * shows toasts, reloads the list or hides the progress bar.
 */
package com.selritia.jxhd.client.yxt.activity.album;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selritia.jxhd.client.yxt.activity.BaseActivity;
import com.selritia.jxhd.client.yxt.activity.app.MyApp;
import com.selritia.jxhd.client.yxt.activity.common.TopBar;
import com.selritia.jxhd.client.yxt.datamodel.PageData;
import com.selritia.jxhd.client.yxt.datamodel.album.Album;
import com.selritia.jxhd.client.yxt.datamodel.user.UserInfo;
import com.selritia.jxhd.client.yxt.service.AlbumService;
import com.selritia.jxhd.client.yxt.service.user.UserInfoService;
import com.selritia.jxhd.client.yxt.util.Tools;
import com.selritia.jxhd.client.yxt.util.Utils;
import com.selritia.jxhd.client.yxt.util.ui.ListViewHelper;
import com.selritia.jxhd.client.yxt.util.ui.ListViewListener;
import com.selritia.jxhd.client.yxt2.activity.R;

import java.util.List;

public class AlbumPersonalActivity extends BaseActivity implements
		View.OnClickListener, TopBar.UpdateListener {
	/**
	 * Last album page loaded by Listener.getPageData; stays null until the first load finishes, so
	 * the manage button does nothing before then.
	 */
	private PageData pageDataAlbum = null;
	private static final int DIALOG_YES_NO_MESSAGE = 1;
	private static final int REQUEST_ADD_ALBUM = 0;
	private LinearLayout progressBar;
	private Dialog dialog;
	/**
	 * Album picked by a row's rename button; the confirm branch of onClick renames it.
	 */
	private Album currentalbum;
	/**
	 * Text field inside the rename dialog; stays null until onCreateDialog has inflated it.
	 */
	private EditText album_edit_name;
	private AlbumService service = new AlbumService();
	private ListViewHelper lvh;
	private Button btn_album_add, album_manage;
	private UserInfo userinfo = UserInfoService.currentUserInfo;
	/**
	 * True while in manage mode; setItemView shows the delete, rename and move tools only when
	 * this is set.
	 */
	private boolean edit = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		initWidget();
	}

	private void initView() {
		setContentView(R.layout.album_personal);
		progressBar = (LinearLayout) findViewById(R.id.progressbar);
		btn_album_add = (Button) findViewById(R.id.album_add);
		btn_album_add.setOnClickListener(this);
		album_manage = (Button) findViewById(R.id.album_manage);
		album_manage.setOnClickListener(this);
	}

	private void initWidget() {
		lvh = new ListViewHelper(this);
		lvh.setLayoutItemId(R.layout.album_list_item);
		lvh.setListView((ListView) findViewById(R.id.album_personal_listview));
		Listener listener = new Listener();
		lvh.setListener(listener);
		lvh.setDivider(false);
		lvh.bindData(false);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Reloads the list only when the add screen reports success, so a cancelled add causes no
		// reload.
		if (requestCode == REQUEST_ADD_ALBUM && resultCode == RESULT_OK) {
			lvh.refreshData();
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case DIALOG_YES_NO_MESSAGE:
			View v = LayoutInflater.from(this).inflate(
					R.layout.album_show_dialog, null);
			Button album_confirm = (Button) v.findViewById(R.id.album_confirm);
			Button album_cancel = (Button) v.findViewById(R.id.album_cancel);
			album_edit_name = (EditText) v.findViewById(R.id.album_edit_name);
			album_confirm.setOnClickListener(this);
			album_cancel.setOnClickListener(this);

			// The dialog is also kept in the field, because the confirm and cancel branches of
			// onClick close it through that field.
			this.dialog=new Dialog(this,R.style.NewTheme);
			this.dialog.setContentView(v);
		    this.dialog.show();
			dialog = this.dialog;
			break;
		}
		return dialog;
	}

	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.album_manage:
			if (pageDataAlbum == null)
				break;
			List<Album> list = pageDataAlbum.getList();
			// `&&` binds tighter than `||`. The check passes when there are no albums, or when
			// there is exactly one album and it is named "手机相册". In both cases there is nothing to
			// manage.
			if (list.isEmpty() || list.size() == 1 && list.get(0).getName().equals("手机相册")) {
				Utils.showToast(AlbumPersonalActivity.this, "暂无可管理的自定义相册");
				break;
			}

			// Toggles manage mode and relabels the button. refreshList then re-binds the rows so
			// that each row shows or hides its tool bar.
			if (!edit) {
				edit = true;
				album_manage.setText("完成");
			} else {
				edit = false;
				album_manage.setText("管理相册");
			}
			lvh.refreshList();
			break;
		case R.id.album_add:
			Utils.startActivityForResult(this, AlbumAddActivity.class,
					REQUEST_ADD_ALBUM);
			break;
		case R.id.album_confirm:
			String name = album_edit_name.getText().toString();
			if (name.equals("")) {
				MyApp.toastMakeTextLong(R.string.please_fill_in);
				break;
			}
			if (name.equals("手机相册")){
				MyApp.toastMakeTextLong(R.string.please_rename);
				break;
			}
			// The album being renamed must not be the reserved "手机相册" one. The earlier check stops
			// another album from taking that name.
			if(currentalbum.getName().equals("手机相册")){
				MyApp.toastMakeTextLong(R.string.please_renameagain);
				break;
			}
			// The name is set on the object before the update call. On failure the old name is put
			// back, so the in-memory album still matches the server.
			String oldName = currentalbum.getName();
			currentalbum.setName(name);
			if (service.update(currentalbum)) {
				lvh.refreshData();
				MyApp.toastMakeTextLong("重命名成功！");
			} else {
				currentalbum.setName(oldName);
				MyApp.toastMakeTextLong("重命名失败！");
			}
			dialog.cancel();
			break;
		case R.id.album_cancel:
			dialog.cancel();
			break;
		}
	}

	@Override
	public void onBackPressed(){
		// When the screen is embedded in a parent activity, back is handed to the parent so the
		// whole container handles it.
		Activity parent=getParent();
		if(parent==null){
			super.onBackPressed();
		}
		else{
			parent.onBackPressed();
		}
	}
	
	/**
	 * TopBar.UpdateListener callback; reloads the album list.
	 */
	@Override
	public void update() {
		refresh();
	}

	/**
	 * 刷新列表
	 */
	public void refresh() {
		if (lvh != null) {
			lvh.refreshData(false);
		}
	}

	class Listener implements ListViewListener {

		@Override
		public PageData getPageData(int limit, int offset) {
			try {
				// The requested limit is ignored and Integer.MAX_VALUE is passed, so all of the
				// user's albums come back in one page from the given offset. If the call throws,
				// the previous pageDataAlbum is returned unchanged.
				pageDataAlbum = service.getListByUserId(Integer.MAX_VALUE,
						offset, UserInfoService.currentUserInfo.getUserId());
			} catch (Exception ex) {
				ex.printStackTrace();
				Log.e("PersonalActivity", ex.getMessage(), ex);
			} finally {
				// Sent on success and on failure alike, so the progress bar is always hidden after
				// a load.
				updateHandler.sendEmptyMessage(3);
			}
			return pageDataAlbum;
		}

		@SuppressWarnings("deprecation")
		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			Album album = (Album) pageDataAlbum.getList().get(position);
			Bundle mBundle = new Bundle();
			// Opens the album's photos. AlbumShareActivity reads albumid to load them, and type 7
			// gives it the personal-album title.
			mBundle.putLong("albumid", album.getId());
			mBundle.putInt("type", 7);
			Utils.startActivity(AlbumPersonalActivity.this,
					AlbumShareActivity.class, mBundle);
		}

		@SuppressWarnings("deprecation")
		@Override
		public void setItemView(View convertView, int position) {
			final Album album = (Album) pageDataAlbum.getList().get(position);
			ViewHolder holder = (ViewHolder) convertView.getTag();

			if (holder == null) {
				holder = new ViewHolder();
				holder.album_head_image = (ImageView) convertView
						.findViewById(R.id.album_head_image);
				holder.album_album_photo = (ImageView) convertView
						.findViewById(R.id.album_album_photo);
				holder.album_new_name = (TextView) convertView
						.findViewById(R.id.album_new_name);
				holder.album_new_num = (TextView) convertView
						.findViewById(R.id.album_new_num);
				holder.album_people_name = (TextView) convertView
						.findViewById(R.id.album_people_name);
				holder.album_time = (TextView) convertView
						.findViewById(R.id.album_time);
				holder.rl_tools_bar = (RelativeLayout) convertView
						.findViewById(R.id.rl_tools_bar);
				holder.delete = (Button) convertView
						.findViewById(R.id.album_delete);
				holder.rename = (Button) convertView
						.findViewById(R.id.album_rename);
				holder.share = (Button) convertView
						.findViewById(R.id.album_share);
				convertView.setTag(holder);

			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			// The tool bar is hidden outside manage mode, and it is always hidden for the "手机相册"
			// album, so that album can never be moved, deleted or renamed from here.
			if (!edit || album.getName().equals("手机相册")) {
				holder.rl_tools_bar.setVisibility(View.GONE);
			} else {
				holder.rl_tools_bar.setVisibility(View.VISIBLE);
				holder.share.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Bundle mBundle = new Bundle();
						mBundle.putSerializable("album", album);
						mBundle.putInt("type", 5);
						Utils.startActivity(AlbumPersonalActivity.this,
								AlbumMoveActivity.class, mBundle);
					}
				});

				holder.delete.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						new AlertDialog.Builder(AlbumPersonalActivity.this)
								.setTitle("确定要删除相册“" + album.getName() + "”吗？")
								.setPositiveButton("确定",
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int which) {
												// The delete result is posted to updateHandler. Code
												// 1 shows a success toast and reloads the list; code
												// 2 shows a failure toast.
												if (service.deleteAlbum(album.getId()))
													updateHandler.sendEmptyMessage(1);
												else
													updateHandler.sendEmptyMessage(2);
											}
										}).setNegativeButton("取消", null)
								.show();
					}
				});

				holder.rename.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// currentalbum must be set before the dialog opens, because the confirm
						// branch renames whichever album this field holds. The field is pre-filled
						// only after onCreateDialog has created it.
						currentalbum = album;
						showDialog(DIALOG_YES_NO_MESSAGE);
						if (album_edit_name != null)
							album_edit_name.setText(album.getName());
					}
				});
			}

			// Every row shows the current user's photo and name, since all these albums belong to
			// that user.
			holder.album_head_image.setImageDrawable(userinfo.getPhoto());
			holder.album_people_name.setText(userinfo.getUsername());
			holder.album_time.setText(Tools
					.formatTimeStampString(album.getTime()));
			holder.album_new_name.setText(album.getName());
			holder.album_new_num.setText(getString(R.string.album_gong)
					+ album.getPhotoCount() + getString(R.string.album_zhang));

			// Captured as a final local so the async callback can set the cover image once loading
			// finishes. If loadDrawable returns no drawable right away, the album_no_photo
			// placeholder is shown in the meantime.
			final ImageView mImageView = holder.album_album_photo;
			if (album.getImageUrl() != null || mImageView != null) {
				Drawable drawable = AsyncImageLoader.loadDrawable(
						album.getImageUrl(), new AsyncImageLoader.ImageCallback() {
							public void imageLoaded(Drawable imageDrawable,
									String imageUrl) {

								if (mImageView != null && imageDrawable != null) {
									mImageView.setImageDrawable(imageDrawable);
								}
							}
						}, 500);
				if (drawable == null) {

					mImageView.setImageDrawable(getResources().getDrawable(
							R.drawable.album_no_photo));
				} else {
					mImageView.setImageDrawable(drawable);
				}
			}
		}
	}

	private final class ViewHolder {
		public ImageView album_head_image, album_album_photo;
		public TextView album_new_name, album_new_num, album_people_name,
				album_time;
		public RelativeLayout rl_tools_bar;
		public Button share, delete, rename;
	}

	/**
	 * Runs on the main thread. Message codes: 1 means the delete succeeded (toast and reload), 2
	 * means the delete failed, and 3 means a load finished (hide the progress bar).
	 */
	protected Handler updateHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				Utils.showToast(AlbumPersonalActivity.this, R.string.yxt_sucess);
				lvh.refreshData();
			} else if (msg.what == 2) {
				Utils.showToast(AlbumPersonalActivity.this, R.string.yxt_bad);
			} else if (msg.what == 3) {
				progressBar.setVisibility(View.GONE);
			}
		};
	};
}
