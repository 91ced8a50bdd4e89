/*
 * Supplies data and row views for an information list driven by ListViewHelper. getPageData
 * fetches either the saved items (type id -1) or the items of one type. setItemView reuses a
 * ViewHolder kept in the row's tag, and resetViewHolder picks one of four layouts from each item's
 * displayPosition and points the "used" fields at it. Tapping a row opens
 * InformationDetailActivity for a result, passing the position, the type and the helper's
 * serializable page data. The owner must assign lvHelp before rows are bound.
 */
package com.selritia.jxhd.client.yxt.activity.information;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selritia.jxhd.client.yxt.activity.album.AsyncImageLoader;
import com.selritia.jxhd.client.yxt.datamodel.PageData;
import com.selritia.jxhd.client.yxt.datamodel.information.Infor;
import com.selritia.jxhd.client.yxt.datamodel.information.InforType;
import com.selritia.jxhd.client.yxt.service.InformationService;
import com.selritia.jxhd.client.yxt.util.Tools;
import com.selritia.jxhd.client.yxt.util.Utils;
import com.selritia.jxhd.client.yxt.util.ui.ImageViewProgress;
import com.selritia.jxhd.client.yxt.util.ui.ListViewHelper;
import com.selritia.jxhd.client.yxt.util.ui.ListViewListener;
import com.selritia.jxhd.client.yxt2.activity.R;

public class InformationListListener implements ListViewListener {

    /**
     * Assigned by the owning screen after construction; setItemView and the click handler read the
     * current page data through it.
     */
    public ListViewHelper lvHelp;
    private InformationService service = new InformationService();
    private Activity activity;
    private InforType mInforType;

    public InformationListListener(Activity pActivity,
                                   InforType mInforType) {
        activity = pActivity;
        this.mInforType = mInforType;
    }

    public PageData getPageData(int pageSize, int pageNum) {
        // Id -1 marks the saved-items type, as built by InformationSavedActivity.
        if (mInforType.id == -1) {
            return service.getSavedList(pageSize, pageNum);
        } else {
            return service.getList(pageSize, pageNum, mInforType.id);
        }
    }

    public void setItemView(final View view, final int position) {
        // The first time a row view is bound, the children of all four layouts are looked up once
        // and cached in its tag; recycled views reuse that cache.
        ViewHolder viewHolder = (ViewHolder) view.getTag();
        if (viewHolder == null) {
            viewHolder = new ViewHolder();
            viewHolder.ll_addtime = (LinearLayout) view.findViewById(R.id.ll_addTime);
            viewHolder.tv_addtime = (TextView) view.findViewById(R.id.tv_addTime);
            viewHolder.ll_one = (LinearLayout) view.findViewById(R.id.ll_one);
            viewHolder.tv_one = (TextView) view.findViewById(R.id.tv_one_title);
            viewHolder.tv_summary = (TextView) view.findViewById(R.id.tv_one_summary);
            viewHolder.ivp_one = (ImageViewProgress) view.findViewById(R.id.iv_one_image);
            viewHolder.ll_top = (LinearLayout) view.findViewById(R.id.ll_top);
            viewHolder.tv_top = (TextView) view.findViewById(R.id.tv_top_title);
            viewHolder.ivp_top = (ImageViewProgress) view.findViewById(R.id.iv_top_image);
            viewHolder.ll_mid = (LinearLayout) view.findViewById(R.id.ll_mid);
            viewHolder.tv_mid = (TextView) view.findViewById(R.id.tv_mid_title);
            viewHolder.iv_mid = (ImageView) view.findViewById(R.id.iv_mid_image);
            viewHolder.ll_btm = (LinearLayout) view.findViewById(R.id.ll_btm);
            viewHolder.tv_btm = (TextView) view.findViewById(R.id.tv_btm_title);
            viewHolder.iv_btm = (ImageView) view.findViewById(R.id.iv_btm_image);
            // 将ViewHolder存储在View中（即将控件的引用添加到View中）
            view.setTag(viewHolder);
        }

        Infor item = (Infor) lvHelp.getPageData().getList().get(position);
        // Must run before the lines below, because it sets tv_used, iv_used and ll_used for this
        // item's layout; on a recycled row they still point at the previous item's layout.
        this.resetViewHolder(viewHolder, item);
        viewHolder.tv_used.setText(item.title);
        // The date row is made visible only for layouts 1 and 2, and never in the saved list, so
        // the date text is set only when it is shown.
        if (viewHolder.ll_addtime.getVisibility() == View.VISIBLE) {
            viewHolder.tv_addtime.setText(Tools.formatDateToMD(item.date));
        }
        if (viewHolder.iv_used.getVisibility() == View.VISIBLE) {
            // Layouts 1 and 2 use progress image views, loaded at a third of the screen height;
            // layouts 3 and 4 use plain image views.
            if (viewHolder.iv_used instanceof ImageViewProgress) {
                AsyncImageLoader.load(viewHolder.iv_used, item.imageUrl, AsyncImageLoader.screenHeight / 3, false);
            } else {
                AsyncImageLoader.loadDrawableSuitableImage(viewHolder.iv_used, item.imageUrl, false);
            }
        }
        // Only layout 1 has a summary view.
        if (item.displayPosition == 1) {
            viewHolder.tv_summary.setText(item.summary);
        }
        viewHolder.ll_used.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // 传输数据到下一个页面
                Bundle bundle = new Bundle();
                bundle.putInt("position", position);
                bundle.putSerializable("inforType", mInforType);
                // The whole loaded list goes to the detail screen so it can page through the
                // neighbouring items; request code 1 lets the caller reload on RESULT_OK.
                bundle.putSerializable("list", lvHelp.getPageDataSerializable());

                Utils.showProgressDialog(activity, "请稍候", "数据加载中...");
                Utils.startActivityForResult(activity, InformationDetailActivity.class, bundle, 1);
            }
        });
    }

    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

    public void resetViewHolder(ViewHolder holder, Infor infor) {
        // Hide every layout first, since a recycled row may still be showing a different one.
        holder.ll_addtime.setVisibility(View.GONE);
        holder.ll_one.setVisibility(View.GONE);
        holder.ll_top.setVisibility(View.GONE);
        holder.ll_mid.setVisibility(View.GONE);
        holder.ll_btm.setVisibility(View.GONE);

        // For example, displayPosition 2 selects the top layout with a date, and 3 selects the mid
        // layout without one.
        if (infor.displayPosition == 1) {
            holder.ll_used = holder.ll_one;
            holder.tv_used = holder.tv_one;
            holder.iv_used = holder.ivp_one;
            holder.ll_addtime.setVisibility(View.VISIBLE);
        } else if (infor.displayPosition == 2) {
            holder.ll_used = holder.ll_top;
            holder.tv_used = holder.tv_top;
            holder.iv_used = holder.ivp_top;
            holder.ll_addtime.setVisibility(View.VISIBLE);
        } else if (infor.displayPosition == 3) {
            holder.ll_used = holder.ll_mid;
            holder.tv_used = holder.tv_mid;
            holder.iv_used = holder.iv_mid;
        } else if (infor.displayPosition == 4) {
            holder.ll_used = holder.ll_btm;
            holder.tv_used = holder.tv_btm;
            holder.iv_used = holder.iv_btm;
        }

        if (TextUtils.isEmpty(infor.imageUrl)) {
            holder.iv_used.setVisibility(View.GONE);
            // The top layout lays its title over the image: with no image it becomes plain black
            // text centred vertically at the left, and with an image it is white text on a banner
            // background along the bottom.
            if (infor.displayPosition == 2) {
                holder.tv_used.setBackgroundDrawable(null);
                holder.tv_used.setTextColor(Color.BLACK);
                holder.tv_used.setPadding(0, 0, 0, 0);
                holder.tv_used.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
            }
        } else {
            holder.iv_used.setVisibility(View.VISIBLE);
            if (infor.displayPosition == 2) {
                holder.tv_used.setBackgroundResource(R.drawable.panel_advertise_msg_bg);
                holder.tv_used.setTextColor(Color.WHITE);
                holder.tv_used.setPadding(Tools.dip2px(5), 0, 0, Tools.dip2px(5));
                holder.tv_used.setGravity(Gravity.BOTTOM | Gravity.LEFT);
            }
        }
        holder.ll_used.setVisibility(View.VISIBLE);

        // In the saved list the date is hidden whatever the layout.
        if (mInforType.id == -1) {
            holder.ll_addtime.setVisibility(View.GONE);
        }
    }

    /**
     * Holds the views of all four row layouts, plus the "used" fields that point at the one chosen
     * for the current item.
     */
    private final class ViewHolder {
        public TextView tv_used;
        public ImageView iv_used;

        // 第一种样式
        public LinearLayout ll_one;
        public TextView tv_one;
        public TextView tv_summary;
        public ImageViewProgress ivp_one;
        // 第二种样式
        public LinearLayout ll_top;
        public TextView tv_top;
        public ImageViewProgress ivp_top;
        // 第三种样式
        public LinearLayout ll_mid;
        public TextView tv_mid;
        public ImageView iv_mid;
        // 第四种样式
        public LinearLayout ll_btm;
        public TextView tv_btm;
        public ImageView iv_btm;

        public LinearLayout ll_used;
        public LinearLayout ll_addtime;
        public TextView tv_addtime;
    }
}
