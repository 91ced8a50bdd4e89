/*
 * Shows the device's videos in a grid and returns the one the user taps to the calling activity,
 * refusing files above a megabyte limit. onCreate sets the layout, creates a VideoMultiHelper and
 * reads the limit from the VIDEO_SIZE extra. It then binds a GridViewHelper whose Listener loads
 * every video as a single page. The Listener keeps the loaded list in dataList, and both the item
 * views and the click handler index into it by position. A valid tap finishes the activity with
 * RESULT_OK and puts the VideoItem under VIDEO_SELECTED.
 */
package com.selritia.jxhd.client.yxt.activity.common;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.selritia.jxhd.client.yxt.activity.BaseActivity;
import com.selritia.jxhd.client.yxt.activity.album.AsyncImageLoader;
import com.selritia.jxhd.client.yxt.datamodel.PageData;
import com.selritia.jxhd.client.yxt.datamodel.system.VideoItem;
import com.selritia.jxhd.client.yxt.util.ApplicationUtils;
import com.selritia.jxhd.client.yxt.util.Tools;
import com.selritia.jxhd.client.yxt.util.ui.GridViewHelper;
import com.selritia.jxhd.client.yxt.util.ui.GridViewListener;
import com.selritia.jxhd.client.yxt2.activity.R;

import java.util.ArrayList;

/**
 * 本地视频文件选择界面
 */
public class VideoMutilSelectActivity extends BaseActivity {

    private VideoMultiHelper mVideoMutilSelect;
    private GridViewHelper gridViewHelper;
    private ArrayList<VideoItem> dataList;
    final AsyncImageLoader.LoaderImageOptions options = new AsyncImageLoader.LoaderImageOptions();
    public final static String VIDEO_SIZE = "VIDEO_SIZE";
    public final static String VIDEO_SELECTED = "VIDEO_SELECTED";

    /**
     * Used when the caller passes no VIDEO_SIZE extra.
     */
    private int videoSize = 30;// 视频文件大小上限，单位M

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initGridView();
    }

    private void initView() {
        setContentView(R.layout.vidoe_mutil);
        mVideoMutilSelect = new VideoMultiHelper();
        videoSize = this.getIntent().getIntExtra(VIDEO_SIZE, videoSize);
    }

    private void initGridView() {
        options.defaultPhoto = R.drawable.darkgray;
        options.errorPhoto = R.drawable.darkgray;
        // The thumbnail is decoded at a third of the screen width and 80 dp high. While it loads,
        // or if it fails, the grid shows the dark gray drawable.
        options.width = AsyncImageLoader.screenWidth / 3;
        options.height = Tools.dip2px(80);
        GridView gridView = (GridView) this.findViewById(R.id.gridview);
        Listener gridViewListener = new Listener();
        gridViewHelper = new GridViewHelper(this, R.layout.video_mutil_item, gridView, gridViewListener);
        gridViewHelper.setShowNoData(true);
        // With the page size at the maximum int, the whole list is requested as one page.
        // getPageData ignores the paging arguments anyway.
        gridViewHelper.setPageSize(Integer.MAX_VALUE);
        gridViewHelper.bindData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Empties the helper's lists, and dataList points at one of them, so it is emptied too.
        mVideoMutilSelect.clear();
    }

    class Listener implements GridViewListener {
        @Override
        public PageData getPageData(int pageSize, int pageNum) {
            PageData pagedata = null;
            try {
                // Loads every video each time the grid asks for a page. The returned list is the
                // helper's own, so dataList and the helper share one object.
                dataList = mVideoMutilSelect.getData();
                pagedata = new PageData();
                if (dataList != null) {
                    pagedata.setList(dataList);
                }
            } catch (Exception e) {
                Log.e("AlbumGridViewListener", e.getMessage(), e);
            }
            // Stays null if an exception was thrown before the PageData was created.
            return pagedata;
        }

        @Override
        public void setItemView(View view, int position) {
            ViewHolder holder = null;
            // A recycled view already holds its ViewHolder in its tag, so the findViewById lookups
            // run only once per view.
            if (view.getTag() == null) {
                holder = new ViewHolder();
                holder.ivImage = (ImageView) view.findViewById(R.id.iv_image);
                holder.tvSize = (TextView) view.findViewById(R.id.tv_size);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            try {
                VideoItem item = dataList.get(position);
                holder.tvSize.setText(item.thumbnailSize);
                // thumbnailPath can be null when the MediaStore has no thumbnail for the video.
                AsyncImageLoader.load(holder.ivImage, item.thumbnailPath, options);
            } catch (Exception e) {
                Log.e("AlbumGridViewListener", e.getMessage(), e);
            }
        }

        public final class ViewHolder {
            public ImageView ivImage;
            private TextView tvSize;
        }

        @Override
        public void onItemClick(AdapterView<?> adapterView, View clickedView, int index, long itemId) {
            VideoItem item = dataList.get(index);
            // Sizes are in bytes. With the default of 30, the limit is 30 * 1024 * 1024 =
            // 31,457,280, so a 40,000,000-byte video shows the warning and the screen stays open.
            if (item.size > (videoSize * 1024 * 1024)) {
                ApplicationUtils.toastMakeTextLong("视频文件超过" + videoSize + "M");
                return;
            }
            Intent mIntent = new Intent();
            mIntent.putExtra(VIDEO_SELECTED, (VideoItem) dataList.get(index));
            VideoMutilSelectActivity.this.setResult(RESULT_OK, mIntent);
            VideoMutilSelectActivity.this.finish();
        }
    }
}
