/*
 * Supplies one notice list's pages and row views to a ListViewHelper. getPageData asks
 * NoticeService for a page of the category given at construction, and setItemView binds the Notice
 * at a row's position in the helper's current page data into that row's views. The lvHelp field
 * must be assigned before any row is bound, because both the binding and the row's click handler
 * read the list through it. Tapping a row opens NoticeDetailActivity with that position, the
 * category and the helper's serializable page data.
 */
package com.selritia.jxhd.client.yxt.activity.news;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selritia.jxhd.client.yxt.datamodel.PageData;
import com.selritia.jxhd.client.yxt.datamodel.news.Notice;
import com.selritia.jxhd.client.yxt.service.NoticeService;
import com.selritia.jxhd.client.yxt.util.Tools;
import com.selritia.jxhd.client.yxt.util.Utils;
import com.selritia.jxhd.client.yxt.util.ui.ListViewHelper;
import com.selritia.jxhd.client.yxt.util.ui.ListViewListener;
import com.selritia.jxhd.client.yxt2.activity.R;

import java.lang.ref.SoftReference;
import java.util.Map;

public class NoticListListener implements ListViewListener {
    ListViewHelper lvHelp;
    Activity activity;
    NoticeService service;
    /**
     * Notice category, passed both to NoticeService.getList and to the detail screen;
     * NoticeActivity passes 1 for school notices and 2 for class notices.
     */
    int type;
    /**
     * Shared cache map from Utils, used to look up row images and emptied by clear.
     */
    private Map<String, SoftReference<Bitmap>> imageCache = Utils
			.getImageCacheInstance();

    public NoticListListener(Activity activity, NoticeService service, int type) {
        super();
        this.activity = activity;
        this.service = service;
        this.type = type;
    }
    
    public PageData getPageData(int pageSize, int pageNum) {
            PageData pageData = service
                    .getList(pageSize, pageNum, type);
            
            return pageData;
    }

    // 设置viewHolder到Item
    public void setItemView(View view, final int position) {
        // Rows are reused, so the holder is built only the first time a view is bound and is kept
        // in the view's tag for later bindings.
        ViewHolder holder = (ViewHolder) view.getTag();
        if (holder == null) {
            holder = new ViewHolder();
            holder.tvAddtime = (TextView) view.findViewById(R.id.tv_addTime);
            holder.ll_main = (LinearLayout) view.findViewById(R.id.ll_main);
            holder.tvTitle = (TextView) view.findViewById(R.id.tv_title);
            holder.tvDate = (TextView) view.findViewById(R.id.tv_date);
            holder.tvSummary = (TextView) view.findViewById(R.id.tv_summary);
            holder.img = (ImageView) view.findViewById(R.id.iv_image);
            view.setTag(holder);
        } else
            holder = (ViewHolder) view.getTag();

        // The position indexes the helper's current list, so it must be smaller than that list's
        // size.
        Notice item = (Notice) lvHelp.getPageData().getList().get(position);

        holder.tvAddtime.setText(Tools.formatDateNotSecond(item.getTime()));
        holder.tvTitle.setText(item.getTitle());
        holder.tvDate.setText(Tools.formatDateToMD(item.getTime()));
        holder.tvSummary.setText(item.summary);
        // Visibility is set in both branches because a reused row may still carry the state of the
        // notice it showed before.
        if (TextUtils.isEmpty(item.imageUrl)) {
        	holder.img.setVisibility(View.GONE);
		} else {
			holder.img.setVisibility(View.VISIBLE);
			holder.img.setImageBitmap(Utils
            		.loadBitmapFromImageCacheRoundCorner(item.imageUrl, imageCache));
		}
        

        // 监听查看通知明细
        holder.ll_main.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putInt("position", position);
                bundle.putInt("type", type);
                bundle.putSerializable("list",
                        lvHelp.getPageDataSerializable());

                Utils.showProgressDialog(activity, "请稍候", "数据加载中...");
                Utils.startActivity(activity, NoticeDetailActivity.class, bundle);
            }
        });
    }

    public final class ViewHolder {
        public TextView tvAddtime;
        public LinearLayout ll_main;
        public TextView tvTitle;
        public TextView tvDate;
        public TextView tvSummary;
        public ImageView img;
    }

    /**
     * Left empty because row taps are handled by the ll_main listener that setItemView sets.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
    }
    
    public void clear() {
		if(imageCache != null){
			Utils.clearImageCache(imageCache);
		}
	}
}
