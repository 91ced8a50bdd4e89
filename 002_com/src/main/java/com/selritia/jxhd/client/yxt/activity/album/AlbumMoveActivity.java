/*
 * Lets the user pick targets for a photo or album, either to share it (type 5) or to move it (any
 * other type). onCreate sets the layout, then reads the photo, album and type extras and sets the
 * top bar's title and submit button, then binds the list. In share mode each row is a ClassOrGroup
 * with its own checkbox, and the checked state is kept on the item's flag. In move mode rows are
 * Albums with a single choice tracked by checkedId and checkedButton. The top bar's submit calls
 * TbSubmit, which routes to submitShare or submitMovePhoto; rows are read from pageDataAlbum.
 */
package com.selritia.jxhd.client.yxt.activity.album;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.selritia.jxhd.client.yxt.activity.BaseActivity;
import com.selritia.jxhd.client.yxt.datamodel.PageData;
import com.selritia.jxhd.client.yxt.datamodel.album.Album;
import com.selritia.jxhd.client.yxt.datamodel.album.ClassOrGroup;
import com.selritia.jxhd.client.yxt.datamodel.album.Photo;
import com.selritia.jxhd.client.yxt.service.AlbumService;
import com.selritia.jxhd.client.yxt.util.ApplicationUtils;
import com.selritia.jxhd.client.yxt.util.Tools;
import com.selritia.jxhd.client.yxt.util.Utils;
import com.selritia.jxhd.client.yxt.util.ui.ListViewHelper;
import com.selritia.jxhd.client.yxt.util.ui.ListViewListener;
import com.selritia.jxhd.client.yxt.util.ui.NLTopbar;
import com.selritia.jxhd.client.yxt2.activity.R;

import java.util.Iterator;

/**
 * 描述：移动至，分享至 ClassName：AlbumMoveActivity
 */
public class AlbumMoveActivity extends BaseActivity implements
		NLTopbar.OnSubmitListener {
	private Album album;

	private Photo photo;
	/**
	 * MOVE_PHOTO and SHARE_PHOTO_ALBUM are mode values for type; the three TYPE_ constants match
	 * ClassOrGroup.getType and are passed to service.shares.
	 */
	public static final int MOVE_PHOTO = 6;
	public static final int SHARE_PHOTO_ALBUM = 5;
	public static final int TYPE_CLASS_ALBUM = 1;// 班级相册
	public static final int TYPE_GROUP_ALBUM = 2;// 共享相册
	public static final int TYPE_SCHOOL_ALBUM = 3;// 校园相册
	private PageData pageDataAlbum;
	private int type;// 5为分享，其他为移动相片
	/**
	 * 0 means no album is chosen; submitMovePhoto refuses to go on while it is 0.
	 */
	private long checkedId = 0;// 相册ID
	/**
	 * The box currently checked in move mode, kept so it can be unchecked when another is picked.
	 */
	private CompoundButton checkedButton = null;
	private AlbumService service = new AlbumService();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		// Extras are read before the list is bound because setItemView branches on type.
		initData();
		initAlbumList();
	}

	private void initView() {
		setContentView(R.layout.album_move_albumname);
	}

	private void initData() {
		// The launching intent must carry extras; photo and album may each be absent, which
		// submitShare uses to choose what to share.
		Bundle bundle = getIntent().getExtras();
		photo = (Photo) bundle.getSerializable("photo");
		album = (Album) bundle.getSerializable("album");
		type = bundle.getInt("type");
		if (type == SHARE_PHOTO_ALBUM) {
			mNLTopbar.setTitle("分享到：");
		} else {
			mNLTopbar.setTitle("移动到：");
		}
		mNLTopbar.setSubmitListener("确定", this);
	}

	private void initAlbumList() {
		Listener listener = new Listener();
		ListViewHelper albumLvh = new ListViewHelper(this,
				R.layout.album_move_share_photo, (ListView) findViewById(R.id.album_move_listview), listener);
		albumLvh.bindData();
	}

	class Listener implements ListViewListener {
		@Override
		public PageData getPageData(int pageSize, int pageNum) {
			return null;

		}

		@Override
		public void setItemView(View convertView, final int position) {
			ViewHolder holder = (ViewHolder) convertView.getTag();
			if (holder == null) {
				holder = new ViewHolder();
				holder.album_share_move_check = (CheckBox) convertView
						.findViewById(R.id.album_share_move_check);
				holder.album_share_move_name = (TextView) convertView
						.findViewById(R.id.album_share_move_name);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// The click writes the checked state back to the item, so it survives row recycling
			// and submitShare can read every item's flag.
			if (type == SHARE_PHOTO_ALBUM) {
				final ClassOrGroup item = (ClassOrGroup) pageDataAlbum.getList()
						.get(position);
				holder.album_share_move_name.setText("[" + item.getTypeName()
						+ "]" + "  " + item.getName());
				holder.album_share_move_check.setTag(item.getId());
				holder.album_share_move_check.setChecked(item.isFlag());
				holder.album_share_move_check
						.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								CompoundButton button = (CompoundButton) v;
								item.setFlag(button.isChecked());
							}
						});
			} else {
				// Single choice: checking album 7 sets checkedId to 7 and unchecks the previous
				// box; unchecking sets it back to 0.
				Album albumg = (Album) pageDataAlbum.getList().get(position);
				holder.album_share_move_name.setText(albumg.getName());
				holder.album_share_move_check.setTag(albumg.getId());
				holder.album_share_move_check
						.setChecked(checkedId == albumg.getId());
				holder.album_share_move_check
						.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								CompoundButton button = (CompoundButton) v;
								if (button.isChecked()) {
									// The tag set while binding holds this row's album id.
									checkedId = (Long) button.getTag();
									if (checkedButton != null) {
										checkedButton.setChecked(false);
									}
									checkedButton = button;
								} else {
									checkedId = 0;
									checkedButton = null;
								}
							}
						});
				// When a recycled view binds the selected album, its box becomes checkedButton so
				// the next pick unchecks the visible box.
				if (holder.album_share_move_check.isChecked()) {
					checkedButton = holder.album_share_move_check;
				}
			}
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
		}
	}

	public final class ViewHolder {
		public TextView album_share_move_name;
		public CheckBox album_share_move_check;
	}

	/**
	 * 移动相片的提交方法
	 */
	private void submitMovePhoto() {
		// Checks in order: the photo's large-image path must be non-empty, then an album must be
		// chosen; only then is the progress dialog shown and finish() handed to
		// Utils.runOnUiThread from a worker thread.
		try {
			String path = Utils.getpath(photo.getUrl_L());
			if (TextUtils.isEmpty(path)) {
				Utils.showToast(this, R.string.please_select_photo);
			} else {
				if (checkedId == 0L) {
					ApplicationUtils.toastMakeTextLong("请选择要移动到的相册！");
				} else {
					Utils.showSubmitProgressDialog(this);
					new Thread(new Runnable() {
						private long albumid = checkedId;

						@Override
						public void run() {
							try {
								Utils.runOnUiThread(new Runnable() {
									@Override
									public void run() {
										finish();
									}
								}, 1000);
							} catch (Exception e) {
								Tools.printStackTrace(AlbumMoveActivity.this, e);
							} finally {
								Utils.dismissProgressDialog();
							}
						}
					}).start();
				}
			}
		} catch (Exception ex) {
			Tools.printStackTrace(this, ex);
		}
	}

	/**
	 * 分享相片或者相册的提交方法
	 */
	private void submitShare() {
		// Builds one comma list per target type from flagged items and drops the trailing comma;
		// flagged items 3 and 8 of class type give "3," then "3,8," then "3,8". A type with
		// nothing flagged stays an empty string, and unknown types are ignored.
		String classIds = "";
		String grouoIds = "";
		String schoolIds = "";
		for (Object object : pageDataAlbum.getList()) {
			ClassOrGroup item = (ClassOrGroup) object;
			if (item.isFlag()) {
				if (item.getType() == TYPE_CLASS_ALBUM) {
					classIds = classIds + item.getId() + ",";
				} else if (item.getType() == TYPE_GROUP_ALBUM) {
					grouoIds = grouoIds + item.getId() + ",";
				} else if (item.getType() == TYPE_SCHOOL_ALBUM){
					schoolIds = schoolIds + item.getId() + ",";
				}
			}
		}
		if (classIds.length() != 0) {
			classIds = classIds.substring(0, (classIds.length() - 1));
		}
		if (grouoIds.length() != 0) {
			grouoIds = grouoIds.substring(0, (grouoIds.length() - 1));
		}
		if (schoolIds.length() != 0) {
			schoolIds = schoolIds.substring(0, (schoolIds.length() - 1));
		}
		
		final String cids = classIds;
		final String gids = grouoIds;
		final String sids = schoolIds;		
		Utils.showSubmitProgressDialog(AlbumMoveActivity.this);
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// A photo alone is shared in up to three calls (school targets only when
					// ApplicationUtils.isSichuan), each giving its own toast; an album alone sends
					// only the class ids. If both or neither are set, nothing is shared and the
					// screen still finishes.
					if (photo != null && album == null) {
						
						boolean b = false;
					    b = service.shares(photo.getId(), cids,
								TYPE_CLASS_ALBUM);
					    isSuccessful(b);
					    b = service.shares(photo.getId(), gids,
								TYPE_GROUP_ALBUM);
					    isSuccessful(b);
					    if (ApplicationUtils.isSichuan) {
							b = service.shares(photo.getId(), sids,
									TYPE_SCHOOL_ALBUM);
						    isSuccessful(b);
						}
					} else if (photo == null && album != null) {
						boolean b = service.shareAlbum(album.getId(), cids);
						isSuccessful(b);
					}
					Utils.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							finish();
						}
					}, 1000);
				} catch (Exception ex) {
					// On an exception the screen does not finish; the error is logged, a failure
					// toast is shown, and finally dismisses the dialog.
					Log.e("AlbumMoveActivity", ex.getMessage(), ex);
					ApplicationUtils.toastMakeTextLong("操作失败!");
				} finally {
					Utils.dismissProgressDialog();
				}
			}
		}).start();
	}

	/**
	 * 描述：判断分享或者移动是否成功，成功：弹出成功的Toast信息并设置结果 失败的话，提示
	 */
	private void isSuccessful(boolean b) {
		if (b) {
			ApplicationUtils.toastMakeTextLong("操作成功！");
			setResult(RESULT_OK);
		} else {
			ApplicationUtils.toastMakeTextLong("操作失败!");
		}
	}

	@Override
	public void TbSubmit() {
		if (type == SHARE_PHOTO_ALBUM) {
			submitShare();
		} else {
			submitMovePhoto();
		}
	}
}
