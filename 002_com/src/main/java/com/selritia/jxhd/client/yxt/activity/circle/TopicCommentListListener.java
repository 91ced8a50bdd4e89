/*
 * Feeds pages of topic comments to a list helper and sets up and handles each row. Page requests
 * forward the size, number and the fixed type to CircleService.getTopicCommentList. Row setup
 * looks up the title, subtitle and icon views once and keeps them in a ViewHolder stored as the
 * view's tag, so a recycled row skips findViewById. A tap shows a toast naming the position,
 * except at position 0.
 */
package com.selritia.jxhd.client.yxt.activity.circle;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.selritia.jxhd.client.yxt.datamodel.PageData;
import com.selritia.jxhd.client.yxt.service.CircleService;
import com.selritia.jxhd.client.yxt.util.ApplicationUtils;
import com.selritia.jxhd.client.yxt.util.ui.ListViewListener;
import com.selritia.jxhd.client.yxt2.activity.R;

/**
 * 辅助ListView对象, 辅助ListView对象初始化数据,并监听ListView事件响应
 * 
 */
public class TopicCommentListListener implements ListViewListener {

    private Activity activity;

    /**
     * Passed unchanged to the service on every page request.
     */
    private int type;

    private CircleService service = new CircleService();

    public TopicCommentListListener(Activity activity, int type) {
        this.activity = activity;

        this.type = type;
    }

    /**
     * 获取页数据
     */
    @Override
    public PageData getPageData(int pageSize, int pageNum) {
        PageData pd = service.getTopicCommentList(pageSize, pageNum, type);

        return pd;
    }

    /**
     * 自定义视图
     */
    @Override
    public void setItemView(View view, int position) {

        ViewHolder holder = (ViewHolder) view.getTag();

        // The tag is null only the first time this view is bound; later bindings reuse the stored
        // holder.
        if (holder == null) {
            holder = new ViewHolder();
            holder.tvTitle = (TextView) view.findViewById(R.id.tv_title);
            holder.tvSubTitle = (TextView) view.findViewById(R.id.tv_subtitle);
            holder.ivIcon = (ImageView) view.findViewById(R.id.iv_icon);
            view.setTag(holder);
        }
        else {
            holder = (ViewHolder) view.getTag();
        }
    }

    /**
     * 单击事件
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The detail screen adds a header view, so position 0 is the header row and a tap on it is
        // ignored.
        if (position != 0)
        {
            ApplicationUtils.toastMakeText("回复对话列表 paramInt=" + position);
        }
    }

    /**
     * 自定义ViewHolder
     */
    public final class ViewHolder {
        public TextView tvTitle;

        public TextView tvSubTitle;

        public ImageView ivIcon;
    }

}
