/*
 * Shows the photos of one album in a paged grid and lets the user switch to another album through
 * a drop-down popup. onCreate reads the album type, a serialized album list and a position from
 * the intent extras, then builds the header, the list of albums that have photos, and the grid, in
 * that order. The grid gets its photos from an AlbumGridViewListener that holds the current album
 * id. Switching albums writes the new id into that listener and refreshes the grid. Results that
 * come back with request code 1001 either reload the grid and pass the refresh flag on to this
 * screen's caller, or update one photo's testimonial fields and scroll to it.
 */
package com.selritia.jxhd.client.yxt.activity.album;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selritia.jxhd.client.yxt.activity.BaseActivity;
import com.selritia.jxhd.client.yxt.activity.app.MyApp;
import com.selritia.jxhd.client.yxt.activity.common.TopBar;
import com.selritia.jxhd.client.yxt.datamodel.PageData;
import com.selritia.jxhd.client.yxt.datamodel.PageDataSerializable;
import com.selritia.jxhd.client.yxt.datamodel.album.Album;
import com.selritia.jxhd.client.yxt.datamodel.album.Photo;
import com.selritia.jxhd.client.yxt.util.Tools;
import com.selritia.jxhd.client.yxt.util.Utils;
import com.selritia.jxhd.client.yxt.util.ui.GridViewHelper;
import com.selritia.jxhd.client.yxt.util.ui.ListViewHelper;
import com.selritia.jxhd.client.yxt.util.ui.ListViewListener;
import com.selritia.jxhd.client.yxt2.activity.R;

/**
 * 相册相片列表页
 * 
 */
public class AlbumGridViewActivity extends BaseActivity {

    /**
     * The album whose photos are shown. The popup compares it by reference, so it must be the same
     * object that sits in mPageData and pageDataAlbum.
     */
    private Album album;

    private GridViewHelper gridViewHelper;
    
    private TextView tv_pathName;

    /**
     * Albums from mPageData that have at least one photo. It backs the popup list and decides
     * whether the album switcher is shown.
     */
    private PageData pageDataAlbum = null;

    /**
     * Album type taken from the intent and passed to the grid listener, which uses it to pick the
     * service query.
     */
    private int type = 0;

    /**
     * Created on the first open and reused after that.
     */
    private PopupWindow popWindow;

    private PageDataSerializable mPageData;

    private AlbumGridViewListener gridViewListener;

    private RelativeLayout rl_spinner;
    
    private TextView tv_spinner;

    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.album_gridview);

        Bundle bundle = getIntent().getExtras();
        type = bundle.getInt("type", 0);
        mPageData = (PageDataSerializable) bundle.getSerializable("list");
        int position = bundle.getInt("position", 0);
        // The "position" extra picks the starting album from the passed list and defaults to 0.
        album = (Album) this.mPageData.get(position);

        // initView needs album to be set, and initSpinnerPageData changes the visibility of views
        // found in initView, so this order is required.
        initView();

        initSpinnerPageData();
        initGridView();
    }

    /**
     * Cleared after the first focus change, so the guide can appear only on that first event.
     */
    private boolean isFirstWindowFocusChanged = true;
    public void onWindowFocusChanged(boolean hasFocus){
        super.onWindowFocusChanged(hasFocus);
        // The guide is shown only when there is more than one album to switch between.
        if (isFirstWindowFocusChanged && pageDataAlbum .getList().size() > 1){
            Tools.showGuideDialog(this,R.layout.album_gridview_guide_dialog, 2);
        }
        isFirstWindowFocusChanged = false;
    }
    
    private void initView() {
        TopBar topbar = new TopBar(this);
        topbar.bindData();

        tv_pathName = (TextView) findViewById(R.id.tv_pathName);
        rl_spinner = (RelativeLayout) findViewById(R.id.rl_spinner);
        tv_spinner = (TextView) findViewById(R.id.tv_spinner);
        
        tv_pathName.setText(album.getName());
        tv_spinner.setText(album.getName());
    }

    /**
     * 初始化相片列表
     */
    private void initGridView() {
        Utils.showProgressDialog(this);
        gridViewListener = new AlbumGridViewListener(this, type, album.getId());
        gridViewHelper = new GridViewHelper(this, R.layout.album_grid_item,
                (GridView) findViewById(R.id.gridview), gridViewListener);
        // setItemView and onItemClick in the listener read photos through gridHelp, so it must be
        // set before bindData.
        gridViewListener.gridHelp = gridViewHelper;
        gridViewHelper.setShowNoData(true);
        // The grid loads 24 photos per page.
        gridViewHelper.setPageSize(24);
        gridViewHelper.setRefreshGridView(true, true);
        gridViewHelper.bindData();
    }

    private void initSpinnerPageData() {
        this.pageDataAlbum = new PageData();
        try {
            // Filters out empty albums. For example, albums with photo counts 5, 0 and 2 leave two
            // entries, so the switcher is shown.
            for(Object obj : this.mPageData.list){
                Album album = (Album) obj;
                if(album.getPhotoCount() > 0){
                    pageDataAlbum.getList().add(obj); 
                }
            }
            // With two or more albums the title is replaced by the clickable switcher. With zero
            // or one album only the plain title shows.
            if(pageDataAlbum .getList().size() > 1){
                tv_pathName.setVisibility(View.GONE);
                rl_spinner.setVisibility(View.VISIBLE);
                rl_spinner.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        try{
                            // 创建弹出窗口
                            showPopupWindow(v);
                        }catch(Exception ex){
                            Tools.printStackTrace(AlbumGridViewActivity.this,ex);
                            MyApp.toastMakeTextLong("暂时没有相册！");
                        }
                    }
                });
            }else{
                tv_pathName.setVisibility(View.VISIBLE);
                rl_spinner.setVisibility(View.GONE);
                rl_spinner.setFocusable(true);
                rl_spinner.setClickable(true);
            }
        } catch (Exception ex) {
            Tools.printStackTrace(this,ex);
            rl_spinner.setVisibility(View.GONE);
            rl_spinner.setFocusable(true);
            rl_spinner.setClickable(true);
        }
    }

    // 弹窗
    private void showPopupWindow(View parent) {
        if (this.popWindow == null) {
            View view = getLayoutInflater().inflate(
                    R.layout.panel_pop_select_userinfo, null);
            // The popup is two thirds of the screen width, for example 720 pixels on a
            // 1080-pixel-wide screen.
            popWindow = new PopupWindow(view, MyApp.getInstance()
                    .getScreenWidth() * 2 / 3, LayoutParams.WRAP_CONTENT, true);
            popWindow.setAnimationStyle(R.style.PopupAnimation2);
            popWindow.setBackgroundDrawable(new BitmapDrawable());
            popWindow.setFocusable(true);
            popWindow.setOutsideTouchable(true);
            
            Listener listener = new Listener();
            ListViewHelper lvHelp = new ListViewHelper(this,
                    R.layout.album_gridview_popwindow_item, (ListView) view.findViewById(R.id.listview),
                    listener);
            listener.lvHelp = lvHelp;
            lvHelp.isShowNoData = false;
            // The popup list takes its items from pageDataAlbum through Listener.getPageData and
            // has no empty-data view.
            lvHelp.bindData(false);
        }
        // Tapping the switcher while the popup is open closes it.
        if (popWindow.isShowing()) {
            popWindow.dismiss();
        } else {            
            if(pageDataAlbum != null && pageDataAlbum.getList().size() == 0 ){
                MyApp.toastMakeTextLong("暂时没有相册！");
            }else{
                popWindow.showAsDropDown(parent,0,0);
            }
        }
    }

    /**
     * 点击相册弹出框
     */
    class Listener implements ListViewListener {
        public ListViewHelper lvHelp;
        public final class ViewHolder {
            public TextView tvAlbumName;
            public TextView tvSchoolName;
            public ImageView ivDiv;
        }

        public void setItemView(View view, int position) {
            ViewHolder holder = null;
            // A new row gets its views looked up once and cached in a tag. Reused rows read them
            // back from the tag.
            if (view.getTag() == null) {
                holder = new ViewHolder();
                holder.tvAlbumName = (TextView) view
                        .findViewById(R.id.tv_albumName);
                holder.tvSchoolName = (TextView) view
                        .findViewById(R.id.tv_photoCount);
                holder.ivDiv = (ImageView) view.findViewById(R.id.iv_tick);
                view.setBackgroundResource(R.drawable.listview_bg); 
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            Album album = (Album) pageDataAlbum.getList().get(position);

            // Reference comparison marks the current album with the tick icon.
            if (AlbumGridViewActivity.this.album == album) {
                holder.ivDiv.setVisibility(View.VISIBLE);
            } else {
                holder.ivDiv.setVisibility(View.INVISIBLE);
            }
            holder.tvAlbumName.setText(album.getName());
            holder.tvSchoolName.setText("共"+album.getPhotoCount() + "张");
        }

        /**
         * Ignores the paging arguments and returns the whole filtered list every time.
         */
        public PageData getPageData(int pageSize, int pageNum) {
            return pageDataAlbum;
        }

        public void onItemClick(AdapterView<?> parent, View view, int position,
                long id) {
            Album newalbum = (Album) pageDataAlbum.getList().get(position);
            // Picking the album already shown only closes the popup.
            if (AlbumGridViewActivity.this.album != newalbum) {
                Utils.showProgressDialog(AlbumGridViewActivity.this);
                try {
                    AlbumGridViewActivity.this.album = newalbum;
                    tv_spinner.setText(AlbumGridViewActivity.this.album.getName());
                    // The grid listener queries by albumId, so the new id must be set before the
                    // grid refreshes.
                    gridViewListener.albumId = AlbumGridViewActivity.this.album
                            .getId();
                    gridViewHelper.refresh(true);
                    // Redraws the popup rows so the tick moves to the new album.
                    lvHelp.refreshData(false);
                } catch (Exception ex) {
                    // On failure the progress dialog opened above is dismissed here.
                    MyApp.toastMakeTextLong("相册切换失败！");
                    Utils.dismissProgressDialog();
                    Tools.printStackTrace(AlbumGridViewActivity.this,ex);
                }
            }
            popWindow.dismiss();
        }
    }

    protected void onActivityResult(int requestCode, int resultCode,
            Intent data) {
        if (requestCode == 1001) {
            if (resultCode == RESULT_OK && data != null) {            
                // A refresh request reloads the grid and sets this screen's own result, so the
                // flag also reaches the screen that opened this one.
                boolean refresh = data.getBooleanExtra("refreshGridView", false);
                if (refresh){
                    gridViewHelper.refresh();  
                    Intent mIntent = new Intent();
                    mIntent.putExtra("refreshGridView", true);
                    setResult(AlbumGridViewActivity.RESULT_OK, mIntent);
                }else{           
                    // Index of the photo in the grid. A missing value gives -1, and the update is
                    // skipped.
                    int position = data.getIntExtra("position", -1);
                    if (position >= 0) {
                        boolean isBackPress = data.getBooleanExtra("isBackPress", false);
                        // When the other screen did not end by a back press, its testimonial
                        // values are copied onto the photo at that index. For example, position 5
                        // updates the sixth loaded photo.
                        if (!isBackPress){
                            boolean istestimonial = data
                                    .getBooleanExtra("istestimonial", false);
                            int testimonial = data.getIntExtra("testimonial", -1);
                            Photo photo = (Photo) gridViewHelper.getPageData().getList()
                                    .get(position);
                            photo.setIstestimonial(istestimonial);
                            photo.setTestimonial(testimonial);
                        }
                        // Scrolls the grid back to the photo that was being viewed.
                        gridViewHelper.setSelection(position);
                    }
                }
            }
        }
    }
}
