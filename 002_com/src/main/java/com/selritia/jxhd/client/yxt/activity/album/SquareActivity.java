/*
 * Shows photos in a grid through GridViewHelper. The inner gridViewListener always loads 48 photos
 * from page 1, taking the general list when albumid is 0 and that album's photos otherwise.
 * Tapping a photo opens AlbumImageDetailActivity with the whole list, and onActivityResult either
 * reloads after a deletion or copies the testimonial fields back and reselects the photo. When the
 * activity is started with beforeAdd true, the first load posts message 2, and updateHandler then
 * opens the detail view at position 0 once.
 */
package com.selritia.jxhd.client.yxt.activity.album;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.selritia.jxhd.client.yxt.activity.BaseActivity;
import com.selritia.jxhd.client.yxt.activity.common.TopBar;
import com.selritia.jxhd.client.yxt.datamodel.PageData;
import com.selritia.jxhd.client.yxt.datamodel.album.Photo;
import com.selritia.jxhd.client.yxt.service.AlbumService;
import com.selritia.jxhd.client.yxt.util.Utils;
import com.selritia.jxhd.client.yxt.util.ui.GridViewHelper;
import com.selritia.jxhd.client.yxt.util.ui.GridViewListener;
import com.selritia.jxhd.client.yxt2.activity.R;

public class SquareActivity extends BaseActivity {

    /**
     * Request code for AlbumImageDetailActivity, matched in onActivityResult.
     */
    private static final int REQUEST_SEE_PHOTO = 1;
    
    private GridView gridView;
    
    private GridViewHelper gridViewHelper;

    /** 获取数据服务 */
    private AlbumService service = new AlbumService();

    private GridViewListener gridViewListener;

    /**
     * Stays 0 when no extras were passed, which selects the general photo list and detail type 10
     * instead of 7.
     */
    private long albumid = 0;
    
    /**
     * Read from the "beforeAdd" extra; the handler clears it so the automatic detail opening
     * happens only once.
     */
    private boolean isBeforeAdd=false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.album_square);
        LinearLayout linear = (LinearLayout)findViewById(R.id.album_head);
        Bundle bundle = this.getIntent().getExtras();
        // The TopBar and header are set up only when extras are present; without them the screen
        // shows the general list.
        if(bundle!=null){
            // TopBar
            TopBar topbar = new TopBar(this);
            topbar.bindData();
            albumid = bundle.getLong("albumid");
            linear.setVisibility(View.VISIBLE);
            isBeforeAdd = bundle.getBoolean("beforeAdd",false);
        }
        initSquareAlbum();
    }

    /**
     * 初始化相片展示
     */
    private void initSquareAlbum() {
        gridView = (GridView) findViewById(R.id.album_square_gridview);
        gridViewHelper = new GridViewHelper(this);
        gridViewListener = new gridViewListener();
        gridViewHelper.setGridView(gridView);
        gridViewHelper.setItemLayoutId(R.layout.album_album_image);
        gridViewHelper.setListener(gridViewListener);
        gridViewHelper.setShowNoData(true);
        gridViewHelper.bindData(false);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 查看照片详情后，判断是否删除照片。删除：则刷新界面。未删除：则只使详情指向到上次查看的照片
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_SEE_PHOTO) {
            // A deletion reloads the grid; otherwise the returned position is used to update and
            // reselect that photo.
            if (data.getBooleanExtra("isDeleted", false)) {
                gridViewHelper.refresh();
            } else {
                int position = data.getIntExtra("position", -1);
                // Unless the detail screen was left with the back key, its testimonial state is
                // copied into the cached Photo so the grid data matches what was changed there.
                if(!data.getBooleanExtra("isBackPress", false)){
                    boolean istestimonial = data.getBooleanExtra("istestimonial", false);
                    int testimonial = data.getIntExtra("testimonial", -1);
                    Photo photo = (Photo) gridViewHelper.getPageData().getList().get(position);
                    photo.setIstestimonial(istestimonial);
                    photo.setTestimonial(testimonial);
                }
                gridView.setSelection(position);
            }
        }
    }

    /**
     * 有父Activity时交由父Activity处理返回键
     */
    @Override
    public void onBackPressed() {
        final Activity parent = getParent();
        if (parent == null) {
            super.onBackPressed();
        } else {
            parent.onBackPressed();
        }
    }

    public void refresh() {
        if (gridViewHelper != null)
            gridViewHelper.refresh();
    }

    class gridViewListener implements GridViewListener {

        @Override
        public PageData getPageData(int pageSize, int pageNum) {
            // pageSize and pageNum are ignored; every load asks for 48 photos from page 1.
            PageData pagedata = null;
            try {
                if (albumid == 0) {
                    pagedata = service.getList(48, 1);
                }else{
                    pagedata=service.getList(48, 1, albumid);
                }
                // The message is sent after the fetch returns; the handler opens the detail view
                // only once the helper reports page data.
                if(isBeforeAdd)
                {
                    updateHandler.sendEmptyMessage(2);  
                }
            } catch (Exception e) {
                // On failure, message 1 is posted, the error is logged, and null is returned.
                updateHandler.sendEmptyMessage(1);
                Log.e("SquareActivity", e.getMessage(), e);
            }
            return pagedata;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Bundle bundle = new Bundle();
            bundle.putInt("position", position);
            bundle.putSerializable("list", gridViewHelper.getPageData().getList());
            // albumid 0 gives type 10 (general list) and any other id gives 7.
            bundle.putInt("type",(albumid == 0) ? 10 : 7);
            Utils.showProgressDialog(SquareActivity.this, "请稍候", "数据加载中...");
            Utils.startActivityForResult(SquareActivity.this, AlbumImageDetailActivity.class, bundle, REQUEST_SEE_PHOTO);
        }

        @Override
        public void setItemView(final View view, int position) {
            try {
                final ImageView imageview = (ImageView) view.findViewById(R.id.album_new_square_item_image);

                final ProgressBar pgbar = (ProgressBar) view.findViewById(R.id.album_new_square_item_pbar);
                final Photo photo = (Photo) gridViewHelper.getPageData().getList().get(position);
                // The URL is used as the view's tag so the callback can find the image by tag; if
                // the row has been reused for another URL, findViewWithTag returns null and the
                // old image is not applied.
                imageview.setTag(photo.getUrl_L());

                if ( photo.getUrl_L() != null) {

                	Drawable cachedImage = AsyncImageLoader.loadDrawable( photo.getUrl_L(), new AsyncImageLoader.ImageCallback() {
						public void imageLoaded(Drawable imageDrawable, String imageUrl) {
							ImageView imageViewByTag = (ImageView) view.findViewWithTag(imageUrl);
							if (imageViewByTag != null && imageDrawable != null) {
								imageViewByTag.setImageDrawable(imageDrawable);
							}
						}
					},300);

					if (cachedImage == null) {
						imageview.setImageDrawable(getResources().getDrawable(R.drawable.album_no_photo));
					} else {
						imageview.setImageDrawable(cachedImage);
					}
					// The progress bar is hidden only when a URL exists; a photo with a null URL
					// keeps it visible.
					pgbar.setVisibility(View.GONE);
                }

            } catch (Exception e) {
                // Errors are caught per row, so one bad item is logged without stopping the grid
                // from binding.
                Log.e("SquareActivity", e.getMessage(), e);
            }
        }

    }

    /** 异步操作更新 */
    protected Handler updateHandler = new Handler() {
        public void handleMessage(Message msg) {
           // Only message 2 is acted on, and only while the helper holds page data.
           if(msg.what == 2&&gridViewHelper.getPageData()!=null)
           {
               // The flag is cleared first so later reloads do not reopen the detail view.
               isBeforeAdd = false;
               Bundle bundle = new Bundle();
               bundle.putInt("position", 0);
               bundle.putSerializable("list", gridViewHelper.getPageData().getList());
               bundle.putInt("type", 7);
               Utils.showProgressDialog(SquareActivity.this, "请稍候", "数据加载中...");
               Utils.startActivityForResult(SquareActivity.this, AlbumImageDetailActivity.class, bundle, REQUEST_SEE_PHOTO);
           }
        }
    };

}
