/*
 * Lets the user pick a destination for a photo or album: either one personal album to move a photo
 * into, or any number of classes, groups and schools to share it with. onCreate reads the intent
 * extras, builds the top bar, and hands a Listener to a ListViewHelper. The Listener loads
 * pageDataAlbum and draws each row with a checkbox. The top bar's submit goes to TbSubmit, which
 * either shares every flagged entry or calls submit to move the photo to the single album in
 * checkedId. Both paths call the service on a new thread and report each result through
 * isSuccessful.
 */
package com.selritia.jxhd.client.yxt.activity.album;

import com.selritia.jxhd.client.yxt.util.ApplicationUtils;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.selritia.jxhd.client.yxt.activity.BaseActivity;
import com.selritia.jxhd.client.yxt.activity.app.MyApp;
import com.selritia.jxhd.client.yxt.activity.common.TopBar;
import com.selritia.jxhd.client.yxt.datamodel.PageData;
import com.selritia.jxhd.client.yxt.datamodel.album.Album;
import com.selritia.jxhd.client.yxt.datamodel.album.ClassOrGroup;
import com.selritia.jxhd.client.yxt.datamodel.album.Photo;
import com.selritia.jxhd.client.yxt.service.AlbumService;
import com.selritia.jxhd.client.yxt.service.user.UserInfoService;
import com.selritia.jxhd.client.yxt.util.Tools;
import com.selritia.jxhd.client.yxt.util.Utils;
import com.selritia.jxhd.client.yxt.util.ui.ListViewHelper;
import com.selritia.jxhd.client.yxt.util.ui.ListViewListener;
import com.selritia.jxhd.client.yxt2.activity.R;

import java.util.Iterator;

/**
 * 移动照片到相册
 * 
 */
public class AlbumMovePhotoActivity extends BaseActivity implements TopBar.SubmitListener {

	private ListViewHelper albumLvh;
	/**
	 * Id of the album picked in move mode; 0 means nothing is checked, which submit refuses.
	 */
	private long checkedId = 0;
	/**
	 * The visible checkbox that is currently checked, kept so that checking another box can
	 * uncheck it and only one album stays selected.
	 */
	private CompoundButton checkedButton = null;
	private TopBar topbar;
	private AlbumService service = new AlbumService();
	private Listener listener;
	private Photo photo;
	private Album album;
	private String path;
	private long photoid;
	private long albumid;
	/**
	 * Filled by Listener.getPageData and read by the row drawing and by TbSubmit, so the list must
	 * have loaded before a share is submitted.
	 */
	private PageData pageDataAlbum;
	boolean first = true;
	private int type;
	public static final int TYPE_CLASS_ALBUM = 1;
	public static final int TYPE_GROUP_ALBUM = 2;
	public static final int TYPE_SCHOOL_ALBUM = 3;
	public static final int TYPE_CLASS_OR_GROUP = 5;
	public static final int TYPE_PERSONAL = 6;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.initView();
		this.initData();
		this.initAlbumList();
	}

	private void initView() {
		this.setContentView(R.layout.album_move_albumname);
	}

	private void initData() {
		Bundle bundle = this.getIntent().getExtras();
		photo = (Photo) bundle.getSerializable("photo");
		album = (Album) bundle.getSerializable("album");
		// The caller is expected to pass exactly one of photo or album; if both or neither are
		// given, photoid, albumid and path keep their defaults.
		if (photo != null && album == null) {
			photoid = photo.getId();
			path = Utils.getpath(photo.getUrl_L());
		} else if (photo == null && album != null) {
			albumid = album.getId();
		}

		type = bundle.getInt("type");
		// Share mode (TYPE_CLASS_OR_GROUP) and move mode differ only in the top bar title here;
		// the Listener and TbSubmit branch on the same type.
		if (type == TYPE_CLASS_OR_GROUP) {
			topbar = new TopBar(this, "分享到：");
		} else {
			topbar = new TopBar(this, "移动到：");
		}
		topbar.setSubmitListener("确定", this);
	}

	private void initAlbumList() {
		this.listener = new Listener(type);
		this.albumLvh = new ListViewHelper(this, R.layout.album_move_share_photo,
				(ListView) findViewById(R.id.album_move_listview), listener);
		albumLvh.bindData();
	}

	private void submit() {
		try {
			// path is set only when a photo was passed without an album, so moving an album stops
			// at this message.
			if (path == null) {
				Utils.showToast(this, this.getString(R.string.please_select_photo));
			} else if (checkedId == 0) {
				MyApp.toastMakeTextLong("请选择要移动到的相册！");
			} else {
				Utils.showProgressDialog(this, this.getString(R.string.please_wait),
						this.getString(R.string.submit_data));
				new Thread(
						new Runnable() {
							// Copies the selection when the thread is built, so a box clicked
							// while the request runs does not change the target album.
							private long albumid = AlbumMovePhotoActivity.this.checkedId;

							@Override
							public void run() {
								try {
									boolean flag = AlbumMovePhotoActivity.this.service
											.update(AlbumMovePhotoActivity.this.path, albumid,
													AlbumMovePhotoActivity.this.photoid,
													AlbumMovePhotoActivity.this.photo.getPhotoName(),
													AlbumMovePhotoActivity.this.photo.getPermission(),
													AlbumMovePhotoActivity.this.photo.getDescribe(), "", null) != null;
									// The move counts as successful when service.update returns
									// any non-null value.
									AlbumMovePhotoActivity.this.isSuccessful(flag);
									finish();
								} catch (Exception e) {
									Tools.printStackTrace(AlbumMovePhotoActivity.this, e);
									AlbumMovePhotoActivity.this.isSuccessful(false);
									finish();
								}
							}
						}).start();
			}
		} catch (Exception e) {
			Tools.printStackTrace(this, e);
		}
	}

	private void isSuccessful(boolean flag) {
		if (flag) {
			MyApp.toastMakeTextLong("操作成功！");
			setResult(RESULT_OK);
		} else {
			MyApp.toastMakeTextLong("操作失败!");
		}
	}

	@Override
	public void TbSubmit() {
		if (type == TYPE_CLASS_OR_GROUP) {
			String classIds = "";
			String grouoIds = "";
			String schoolIds = "";

			// Only entries whose flag was set by their checkbox are collected; each id is appended
			// with a trailing comma to the list for its type.
			for (final Object obj : pageDataAlbum.getList()) {
				ClassOrGroup item = (ClassOrGroup) obj;
				if (item.isFlag()) {
					if (item.getType() == TYPE_CLASS_ALBUM) {
						classIds += item.getId() + ",";
					} else if (item.getType() == TYPE_GROUP_ALBUM) {
						grouoIds += item.getId() + ",";
					} else if (item.getType() == TYPE_SCHOOL_ALBUM) {
						schoolIds += item.getId() + ",";
					}
				}
			}
			// Drops the trailing comma, e.g. class ids 3 and 7 build "3,7," and become "3,7"; an
			// empty list stays empty.
			if (!classIds.isEmpty()) {
				classIds = classIds.substring(0, classIds.length() - 1);
			}
			if (!grouoIds.isEmpty()) {
				grouoIds = grouoIds.substring(0, grouoIds.length() - 1);
			}
			if (!schoolIds.isEmpty()) {
				schoolIds = schoolIds.substring(0, schoolIds.length() - 1);
			}

			final String cids = classIds;
			final String gids = grouoIds;
			final String sids = schoolIds;

			Utils.showProgressDialog(this, this.getString(R.string.please_wait),
					this.getString(R.string.submit_data));

			Thread thread = new Thread(
					new Runnable() {

						@Override
						public void run() {
							try {
								// A photo is shared once per target type, and each call gets its
								// own success or failure toast, even when its id list is empty.
								if (photo != null && album == null) {
									isSuccessful(service.shares(photoid, cids, TYPE_CLASS_ALBUM));
									isSuccessful(service.shares(photoid, gids, TYPE_GROUP_ALBUM));
									// School ids are collected in every case but sent only when
									// ApplicationUtils.isSichuan is true.
									if (ApplicationUtils.isSichuan) {

										isSuccessful(service.shares(photoid, sids, TYPE_SCHOOL_ALBUM));
									}
								} else if (photo == null && album != null) {
									// For an album only the class id list is sent; group and
									// school selections are not used.
									isSuccessful(service.shareAlbum(albumid, cids));
								}
								// finish is handed to Utils.runOnUiThread with a 1000 argument
								// instead of being called on this worker thread.
								Utils.runOnUiThread(
										new Runnable() {
											public void run() {
												finish();
											}
										}, 1000);
							} catch (Exception e) {
								// A failure here is only logged, so no failure toast is shown and
								// the screen is not closed.
								Log.e("AlbumMoveActivity", e.getMessage(), e);
							}
						}
					});
			thread.start();

		} else {
			this.submit();
		}
	}

	class Listener implements ListViewListener {
		Resources res = getResources();
		private int albumType;

		public Listener(int albumType) {
			this.albumType = albumType;
		}

		@Override
		public void setItemView(View view, int position) {
			// Reuses the holder stored in the view's tag so the two child views are looked up once
			// per row view.
			ViewHolder holder = (ViewHolder) view.getTag();
			if (holder == null) {
				holder = new ViewHolder();
				holder.album_share_move_check = (CheckBox) view.findViewById(R.id.album_share_move_check);
				holder.album_share_move_name = (TextView) view.findViewById(R.id.album_share_move_name);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}
			if (albumType == TYPE_CLASS_OR_GROUP) {
				final ClassOrGroup item = (ClassOrGroup) pageDataAlbum.getList().get(position);
				holder.album_share_move_name.setText("[" + item.getTypeName() + "]  " + item.getName());
				holder.album_share_move_check.setTag(item.getId());
				// The check state comes from the item's flag, not from the recycled view, so a
				// reused row shows its own item's state.
				holder.album_share_move_check.setChecked(item.isFlag());
				holder.album_share_move_check.setOnClickListener(
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								CompoundButton checkBox = (CompoundButton) v;
								item.setFlag(checkBox.isChecked());
							}
						});
			} else {
				Album albumg = (Album) pageDataAlbum.getList().get(position);
				holder.album_share_move_name.setText(albumg.getName());
				holder.album_share_move_check.setTag(albumg.getId());
				// Move mode keeps its single selection in checkedId, so a recycled row is checked
				// only if it shows that album.
				holder.album_share_move_check.setChecked(checkedId == albumg.getId() ? true : false);
				holder.album_share_move_check.setOnClickListener(
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								CompoundButton checkBox = (CompoundButton) v;
								if (checkBox.isChecked()) {
									// The tag holds the album id set on this row above.
									checkedId = (Long) checkBox.getTag();
									if (checkedButton != null) {
										checkedButton.setChecked(false);
									}
									checkedButton = checkBox;
								} else {
									checkedId = 0;
									checkedButton = null;
								}
							}
						});
				// Records the checked box when its row is redrawn, so a later click elsewhere can
				// still uncheck it.
				if (holder.album_share_move_check.isChecked()) {
					checkedButton = holder.album_share_move_check;
				}
			}
		}

		@Override
		public PageData getPageData(int pageSize, int pageNum) {

			try {
				// Share mode asks the service which targets the photo or the album can be shared
				// to.
				if (albumType == TYPE_CLASS_OR_GROUP) {
					if (photo != null && album == null)
						pageDataAlbum = service.getShareableList(photoid);
					else if (photo == null && album != null) {
						pageDataAlbum = service.getShareableClass(albumid);
					}
				}
				// The pageSize passed in is ignored; Integer.MAX_VALUE is passed as the first
				// argument together with the current user's id.
				if (photo != null && albumType == TYPE_PERSONAL) {
					pageDataAlbum = service.getListByUserId(Integer.MAX_VALUE, pageNum,
							UserInfoService.currentUserInfo.getUserId());
					try {
						// Drop the album the photo already belongs to
						for (Object obj : pageDataAlbum.getList()) {
							Album mAlbum = (Album) obj;
							if (mAlbum.getId() == photo.getAlbumId()) {
								// The loop breaks right after the removal, so the list is not
								// walked again once it has changed; the record count is set to the
								// new size.
								pageDataAlbum.getList().remove(mAlbum);
								pageDataAlbum.setRecordCount(pageDataAlbum.getList().size());
								break;
							}
						}
					} catch (Exception e) {
						Tools.printStackTrace(AlbumMovePhotoActivity.this, e);
					}
				}
			} catch (Exception e) {
				Tools.printStackTrace(AlbumMovePhotoActivity.this, e);
			}
			// If no branch above ran, or the load threw, the previously loaded pageDataAlbum is
			// returned unchanged and may still be null.
			return pageDataAlbum;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		}
	}

	public final class ViewHolder {
		public TextView album_share_move_name;
		public CheckBox album_share_move_check;
	}
}
