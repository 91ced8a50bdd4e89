/*
 * Shows the current user's albums in a list driven by ListViewHelper, whose inner Listener loads
 * the albums from AlbumService and binds each row. A shared edit flag, toggled by the manage
 * button, decides whether rows show share, delete and rename buttons. The list is refreshed after
 * each toggle so that every row is rebound. Renaming goes through a dialog from onCreateDialog: a
 * row's rename button stores the album in currentalbum before calling showDialog, and the confirm
 * handler reads it back. Delete results and the end of loading reach the UI as updateHandler
 * messages 1, 2 and 3.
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
import android.widget.TextView;

import com.selritia.jxhd.client.yxt.activity.BaseActivity;
import com.selritia.jxhd.client.yxt.activity.app.MyApp;
import com.selritia.jxhd.client.yxt.activity.common.TopBar;
import com.selritia.jxhd.client.yxt.datamodel.PageData;
import com.selritia.jxhd.client.yxt.datamodel.album.Album;
import com.selritia.jxhd.client.yxt.service.AlbumService;
import com.selritia.jxhd.client.yxt.service.user.UserInfoService;
import com.selritia.jxhd.client.yxt.util.Utils;
import com.selritia.jxhd.client.yxt.util.ui.ListViewHelper;
import com.selritia.jxhd.client.yxt.util.ui.ListViewListener;
import com.selritia.jxhd.client.yxt2.activity.R;

import java.util.List;

/**
 * 个人相册
 */
public class PersonalActivity extends BaseActivity implements View.OnClickListener,TopBar.UpdateListener {
    /**
     * Id passed to showDialog; onCreateDialog builds a dialog only for this id and returns null
     * for any other.
     */
    private static final int DIALOG_YES_NO_MESSAGE = 1;
    /**
     * Request code for AlbumAddActivity; onActivityResult reloads the list only when this code
     * comes back with RESULT_OK.
     */
    private static final int REQUEST_ADD_ALBUM = 0;
    private Button btn_album_add;
    private Button album_manage;
    private EditText album_edit_name;
    /**
     * Album targeted by the rename dialog, set by a row's rename button just before showDialog and
     * read by the confirm branch of onClick.
     */
    private Album currentalbum;
    /**
     * Dialog built in onCreateDialog; the confirm and cancel handlers close it through this field.
     */
    private Dialog dialog;
    private ListViewHelper fhMyAlbum;
    /**
     * Last result of Listener.getPageData, null until a load succeeds; onItemClick and setItemView
     * index into its list by row position.
     */
    private PageData pageDataAlbum = null;
    private LinearLayout progressBar;

    private AlbumService service = new AlbumService();
    
    // 判断是否进入管理，刷新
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
        fhMyAlbum = new ListViewHelper(this);
        fhMyAlbum.setLayoutItemId(R.layout.album_new_item);
        fhMyAlbum.setListView((ListView) this.findViewById(R.id.album_personal_listview));
        Listener listener = new Listener();
        fhMyAlbum.setListener(listener);
        // The listener is attached before bindData so the helper has its data source when it
        // binds.
        fhMyAlbum.bindData(false);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_ADD_ALBUM && resultCode == Activity.RESULT_OK) {
            fhMyAlbum.refreshData();
        }
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        // This local shadows the field; the field keeps the instance for onClick, and the local is
        // what gets returned.
        Dialog dialog = null;
        switch (id) {
        case DIALOG_YES_NO_MESSAGE:
        	View layout = LayoutInflater.from(this).inflate(R.layout.album_show_dialog, null);
            Button album_confirm = (Button) layout.findViewById(R.id.album_confirm);
            Button album_cancel = (Button) layout.findViewById(R.id.album_cancel);
            
            // Activity.showDialog creates a dialog only on its first use for an id and reuses it
            // afterwards, so this field and this.dialog keep pointing at that first instance.
            album_edit_name = (EditText) layout.findViewById(R.id.album_edit_name);
            album_confirm.setOnClickListener(this);
            album_cancel.setOnClickListener(this);
            this.dialog = new Dialog(this,R.style.NewTheme);
            this.dialog.setContentView(layout);
            this.dialog.show();
            dialog = this.dialog;
            break;
        default:
            break;
        }
        return dialog;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.album_manage:
        	// Before any load has finished, pageDataAlbum is null and the manage button does
        	// nothing.
        	if(pageDataAlbum!=null){
        		List<Album> list = pageDataAlbum.getList();
                // The "手机相册" album never gets management buttons, so a list that is empty or holds
                // only that album has nothing to manage; for example, a single album named 手机相册
                // just shows the toast.
                if (list.isEmpty() || (list.size() == 1 && list.get(0).getName().equals("手机相册"))) {
                    Utils.showToast(this, "暂无可管理的自定义相册");
                } else {
                    // Flips edit, then refreshes so setItemView rebinds every row with the buttons
                    // shown or hidden and the manage label switched.
                    if (!edit) {
                        edit = true;
                    } else {
                        edit = false;
                    }
                    fhMyAlbum.refreshData();
                }
        	}
            break;
        case R.id.album_add:
            Utils.startActivityForResult(this, AlbumAddActivity.class, REQUEST_ADD_ALBUM);
            break;
        // 重命名 确定
        case R.id.album_confirm:
            // Checks run in order: empty input, a new name equal to the reserved "手机相册", then a
            // current album that is itself the reserved one.
            String name = album_edit_name.getText().toString(); 
            if (name.equals("")) {
                MyApp.toastMakeTextLong(R.string.please_fill_in);
            }  else if(name.equals("手机相册")){
            	 MyApp.toastMakeTextLong(R.string.please_rename);
            }
            else if(currentalbum.getName().equals("手机相册")){
           	 MyApp.toastMakeTextLong(R.string.please_renameagain);
            }
            else {
                // The new name is put on the album before update so the service sends it; on
                // failure the old name is restored so the list keeps showing the stored name.
                String oldName = currentalbum.getName();
                currentalbum.setName(name);
                if (service.update(currentalbum)) {
                	fhMyAlbum.refreshData();
                	MyApp.toastMakeTextLong("重命名成功！");
				}else{
					currentalbum.setName(oldName);
					MyApp.toastMakeTextLong("重命名失败！");
				}
                // The dialog closes only after an update attempt; failed validation leaves it open
                // so the name can be corrected.
                dialog.cancel();
            }
            break;
        // 重命名 取消
        case R.id.album_cancel:
            dialog.cancel();
            break;
        }
    }

    /**
     * 有父Activity时交由父Activity处理返回键
     */
    @Override
    public void onBackPressed() {
        // When this activity is embedded inside another, getParent is non-null and the back key is
        // handled by that container.
        final Activity parent = getParent();
        if (parent == null) {
            super.onBackPressed();
        }else{           
            parent.onBackPressed();
        }
    }

    @Override
    public void update() {
       refresh();
    }
    public void refresh(){
        // The guard covers calls that arrive before initWidget has created the helper.
        if (fhMyAlbum != null) {
            fhMyAlbum.refreshData(false);
        }
    }
    // 相册点击事件
    class Listener implements ListViewListener {

        @Override
        public PageData getPageData(int pageSize, int pageNum) {
            try {
                // pageSize is ignored; Integer.MAX_VALUE is requested so that all of the user's
                // albums fit in one page. On an exception the error is logged and the previous
                // pageDataAlbum, possibly null, is returned.
                pageDataAlbum = service.getListByUserId(Integer.MAX_VALUE, pageNum, UserInfoService.currentUserInfo.getUserId());
            } catch (Exception e) {
                e.printStackTrace();
                Log.e("PersonalActivity", e.getMessage(), e);
            } finally {
            	// Sent in finally so the progress bar is hidden whether or not the load succeeded.
            	updateHandler.sendEmptyMessage(3);
            }
            return pageDataAlbum;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // 跳转到相册详情
            Album item = (Album) pageDataAlbum.getList().get(position);
            // position indexes straight into pageDataAlbum's list, so rows must follow that list's
            // order.
            Bundle bundle = new Bundle();
            bundle.putLong("albumid", item.getId());
            bundle.putInt("type", 7);
            Utils.startActivity(PersonalActivity.this, AlbumShareActivity.class, bundle);
        }

        @Override
        public void setItemView(View view, int position) {
        	// 获取相册
            final Album album = (Album) pageDataAlbum.getList().get(position);
            // The holder is cached in the view's tag so that reused rows skip the findViewById
            // lookups.
            ViewHolder holder = (ViewHolder) view.getTag();
            if (holder == null) {
                holder = new ViewHolder();
                // 相册图片
                holder.album_album_photo = (ImageView) view.findViewById(R.id.album_album_photo);
                // 相册名称
                holder.album_new_name = (TextView) view.findViewById(R.id.album_new_name);
                // 相册总张数
                holder.album_new_num = (TextView) view.findViewById(R.id.album_new_num);
                // 删除相册按钮
                holder.delete = (Button) view.findViewById(R.id.album_delete);
                // 重命名相册按钮
                holder.rename = (Button) view.findViewById(R.id.album_rename);
                // 分享相册按钮
                holder.share = (Button) view.findViewById(R.id.album_share);
                // 查看相册按钮
                holder.show  =(Button) view.findViewById(R.id.album_show);
                
                view.setTag(holder);
            }
            // 点击进入管理时，除了手机相册，其他相册都要显示删除、重命名、分享按钮
            if (edit && !album.getName().equals("手机相册")) {                
                // 分享
                holder.share.setVisibility(View.VISIBLE);
                // Listeners are set again on every bind because a reused row may now show another
                // album; each one captures the final album for this position.
                holder.share.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                    	Bundle bun = new Bundle();
                		bun.putSerializable("album", album);
                		bun.putInt("type", 5);
                		Utils.startActivity(PersonalActivity.this, AlbumMoveActivity.class, bun);
                    }
                });
                
                // 删除
                holder.delete.setVisibility(View.VISIBLE);
                holder.delete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Confirming calls deleteAlbum and posts message 1 on success (toast and
                        // reload) or 2 on failure (toast only).
                        new AlertDialog.Builder(PersonalActivity.this).setTitle("确定要删除相册“" + album.getName() + "”吗？").setPositiveButton("确定",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        if (service.deleteAlbum(album.getId())) {
                                            updateHandler.sendEmptyMessage(1);
                                        } else {
                                            updateHandler.sendEmptyMessage(2);
                                        }
                                    }
                                }).setNegativeButton("取消", null).show();
                    }
                });

                // 重命名
                holder.rename.setVisibility(View.VISIBLE);
                holder.rename.setOnClickListener(new View.OnClickListener() {
                    // 设置 重命名弹窗
                    @Override
                    public void onClick(View v) {
                        // Stored before showDialog so the confirm branch of onClick renames this
                        // album.
                        currentalbum = album;
                        showDialog(DIALOG_YES_NO_MESSAGE);
                        // Prefills the reused dialog's field with the album's current name.
                        if (album_edit_name != null)
                            album_edit_name.setText(album.getName());
                    }
                });

                // 查看相册 4表示隐藏
                holder.show.setVisibility(View.INVISIBLE);
                // 设置管理相册按钮为完成
                album_manage.setText(R.string.album_mage_isFinish);
            }
            // 不显示删除、重命名、分享按钮
            else {
                // GONE (not INVISIBLE) frees the row's space; this branch also covers 手机相册 while
                // in edit mode.
                holder.delete.setVisibility(View.GONE);
                holder.rename.setVisibility(View.GONE);
                holder.share.setVisibility(View.GONE);
                
                //查看相册
                holder.show.setVisibility(View.VISIBLE);
                // 设置管理相册按钮为管理
                album_manage.setText(R.string.menu_album_managealbum);
            }

            // 相册名称
            holder.album_new_name.setText(album.getName());
            
            // 相册总张数
            holder.album_new_num.setText(getString(R.string.album_gong) + album.getPhotoCount() + getString(R.string.album_zhang));           

            // Held in a final local so the loader callback can reach it.
            final ImageView mImageView = holder.album_album_photo;

            // 加载相册图片
            if (album.getImageUrl() == null && mImageView != null) {
                mImageView.setImageDrawable(getResources().getDrawable(R.drawable.album_no_photo));
            } else if(album.getImageUrl() != null && mImageView != null){
            	
            	// loadDrawable returns an already cached drawable, or null and reports the image
            	// later through the callback; the placeholder fills the gap until then.
            	Drawable cachedImage = AsyncImageLoader.loadDrawable(album.getImageUrl(), new AsyncImageLoader.ImageCallback() {
    				@Override
    				public void imageLoaded(Drawable imageDrawable, String imageUrl) {
    					if (mImageView != null && imageDrawable != null)
    						mImageView.setImageDrawable(imageDrawable);
    				}
    			},500);

    			if (cachedImage == null) {
    				mImageView.setImageDrawable(getResources().getDrawable(R.drawable.album_no_photo));
    			} else {
    				mImageView.setImageDrawable(cachedImage);
    			}
            }
        }

       
    }

    /**
     * Views of one row, looked up once and kept in the row's tag.
     */
    private final class ViewHolder {
        public ImageView album_album_photo;
        public TextView album_new_name;
        public TextView album_new_num;
        public Button delete;
        public Button rename;
        public Button share;
        public Button show;
    }

    // Handler更新
    protected Handler updateHandler = new Handler() {
        // Message 1 means delete succeeded, 2 means delete failed, and 3 means a load finished.
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                Utils.showToast(PersonalActivity.this, R.string.yxt_sucess);
                fhMyAlbum.refreshData();
            } else if (msg.what == 2) {
                Utils.showToast(PersonalActivity.this, R.string.yxt_bad);
            } else if (msg.what == 3) {
            	progressBar.setVisibility(View.GONE);
            }
        }
    };
}
