/*
 * Supplies a GridViewHelper with pages of photos for one album and binds each grid cell to its
 * photo's image. The type given at construction picks which AlbumService query getPageData runs.
 * Type 0 pages by the id of the last photo loaded instead of by page number, and keeps that id in
 * lastPhotoId between calls. Clicking a cell opens AlbumImageDetailActivity with request code
 * 1001, passing the current page data and a copy of this listener that keeps only type, albumId
 * and lastPhotoId.
 */
package com.selritia.jxhd.client.yxt.activity.album;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.selritia.jxhd.client.yxt.datamodel.PageData;
import com.selritia.jxhd.client.yxt.datamodel.album.Photo;
import com.selritia.jxhd.client.yxt.service.AlbumService;
import com.selritia.jxhd.client.yxt.util.Utils;
import com.selritia.jxhd.client.yxt.util.ui.GridViewHelper;
import com.selritia.jxhd.client.yxt.util.ui.GridViewListener;
import com.selritia.jxhd.client.yxt2.activity.R;

import java.io.Serializable;

/**
 * 相片列表监听对象
 * 
 */
public class AlbumGridViewListener implements GridViewListener,Serializable {

    /**
     * Public so the owning activity can point the listener at another album before refreshing.
     */
    public long albumId;

    /**
     * Cursor for type 0: the id of the last photo in the most recently loaded page, or 0 to start
     * from the beginning.
     */
    public long lastPhotoId = 0;

    /**
     * Set by the owner after construction. setItemView and onItemClick both read through it.
     */
    public GridViewHelper gridHelp;

    private int type;

    public AlbumService service = new AlbumService();

    private AsyncImageLoader  imageLoader = AsyncImageLoader.getInstance();

    private Activity activity;

    /**
     * Returns null if the query throws or if type is not between 0 and 4.
     */
    public PageData getPageData(int pageSize, int pageNum) {
        PageData pagedata = null;
        try {
            if (type == 1) {// 群组相册
                pagedata = service.getGroupList(pageSize, pageNum, albumId);
            }else if (type == 2) {// 班级相册
                pagedata = service.getClassList(pageSize, pageNum, albumId);
            }else if (type == 3) {// 个人相册
                pagedata = service.getList(pageSize, pageNum, albumId);
            }else if (type == 4) {// 学校相册
                pagedata = service.getSchoolList(pageSize, pageNum, albumId);
            }else if (type == 0) {
                // 按上一页最后一张相片的ID分页
                if (pageNum == 1) {
                    // Loading page 1 resets the cursor, so a refresh starts over.
                    lastPhotoId = 0;
                }
                // The page number sent is always 1 and the cursor does the paging. If a page ends
                // with photo id 57, the next call passes 57.
                pagedata = service.getList2(pageSize, 1, lastPhotoId);
                try {
                    // An empty page makes get(-1) throw. That is logged and the cursor keeps its
                    // old value.
                    lastPhotoId = ((Photo) pagedata.getList().get(
                            pagedata.getList().size() - 1)).getId();
                } catch (Exception ex) {
                    Log.e("AlbumGridViewListener", ex.getMessage(),ex);
                }
            }
        } catch (Exception ex) {
            Log.e("AlbumGridViewListener", ex.getMessage(),ex);
        }
        return pagedata;
    }

    public void setItemView(View view, int position) {
        ViewHolder holder = null;
        if (view.getTag() == null) {
            holder = new ViewHolder();
            holder.imageview = (ImageView) view
                    .findViewById(R.id.album_new_square_item_image);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        try {
            Photo photo = (Photo) gridHelp.getPageData().getList().get(position);
            holder.imageview.setTag(photo.getUrl_L());
            imageLoader.load(holder.imageview, photo.getUrl_L(),300,false);
        } catch (Exception ex) {
            Log.e("AlbumGridViewListener", ex.getMessage(),ex);
        }
    }

    /**
     * Used by getSerializableAlbumGridViewListener to build the copy that is passed on.
     */
    public AlbumGridViewListener() {

    }

    public AlbumGridViewListener(Activity activity, int type, long albumId) {
        this.activity = activity;
        this.type = type;
        this.albumId = albumId;

    }

    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        Bundle bundle = new Bundle();
        bundle.putInt("position", position);
        bundle.putInt("type", type);
        // The detail screen receives the click position, the album type and the loaded photo list,
        // in the form GridViewHelper provides.
        bundle.putSerializable("list", gridHelp.getPageDataSerializable());
        bundle.putSerializable("albumGridViewListener", this.getSerializableAlbumGridViewListener());
        Utils.showProgressDialog(activity, "请稍候", "数据加载中...");
        Utils.startActivityForResult(activity, AlbumImageDetailActivity.class, bundle, 1001);
    }

    public final class ViewHolder {
        public ImageView imageview;
    }

    /**
     * The copy nulls the activity, helper, service and image loader, so only type, albumId and
     * lastPhotoId are carried in the bundle.
     */
    public AlbumGridViewListener getSerializableAlbumGridViewListener(){
        AlbumGridViewListener mAlbumGridViewListener = new AlbumGridViewListener();
        mAlbumGridViewListener.type = this.type;
        mAlbumGridViewListener.albumId = this.albumId;
        mAlbumGridViewListener.lastPhotoId = this.lastPhotoId;
        mAlbumGridViewListener.gridHelp = null;
        mAlbumGridViewListener.service = null;
        mAlbumGridViewListener.imageLoader = null;
        mAlbumGridViewListener.activity = null;

        return mAlbumGridViewListener;
    }
}
