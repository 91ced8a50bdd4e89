/*
 * Supplies data and row views to the ListViewHelper on DormitoryActivity's list. Each page request
 * forwards the page size, the page number and the activity's current mBundle to the service. Rows
 * are filled from the helper's page item at that position, with the holder cached in the view tag.
 * A long press asks for confirmation and removes the record on a worker thread; on success the row
 * is animated out and the item dropped from the helper. The owner must assign lvh before rows are
 * bound.
 */
package com.selritia.jxhd.client.yxt.activity.dormitory;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.selritia.jxhd.client.yxt.activity.album.AsyncImageLoader;
import com.selritia.jxhd.client.yxt.datamodel.PageData;
import com.selritia.jxhd.client.yxt.datamodel.dormitory.Dormidory;
import com.selritia.jxhd.client.yxt.service.DormitoryService;
import com.selritia.jxhd.client.yxt.util.Tools;
import com.selritia.jxhd.client.yxt.util.Utils;
import com.selritia.jxhd.client.yxt.util.ui.ListViewHelper;
import com.selritia.jxhd.client.yxt.util.ui.ListViewListener;
import com.selritia.jxhd.client.yxt2.activity.R;

public class DormitoryListener implements ListViewListener {
    /**
     * The same service instance that loads pages also supplies the dorm-manage flag read by the
     * activity.
     */
    private DormitoryService service = new DormitoryService();
    private DormitoryActivity activity;
    private AsyncImageLoader.LoaderImageOptions options;

    public ListViewHelper lvh;

    public DormitoryListener(DormitoryActivity activity) {
        this.activity = activity;
        // One options object sized to 48 dp square, converted to pixels once and shared by every
        // row's avatar load.
        options = new AsyncImageLoader.LoaderImageOptions();
        options.width = Tools.dip2px(48.0F);
        options.height = Tools.dip2px(48.0F);
    }

    public boolean isSafeSchoolsDormManage() {
        return service.isSafeSchoolsDormManage;
    }

    public PageData getPageData(int pageSize, int pageNum) {
        return service.getList(pageSize, pageNum, activity.mBundle);
    }

    public void setItemView(final View view, final int position) {
        // Recycled rows carry their holder in the tag, so the findViewById lookups run only when a
        // row view has no holder yet.
        ViewHolder holder = (ViewHolder) view.getTag();
        if (holder == null) {
            holder = new ViewHolder();
            holder.tvName = (TextView) view.findViewById(R.id.tv_name);
            holder.tvClassName = (TextView) view.findViewById(R.id.tv_className);
            holder.tvRoomNo = (TextView) view.findViewById(R.id.tv_roomNo);
            holder.tvBedNo = (TextView) view.findViewById(R.id.tv_bedNo);
            holder.tvState = (TextView) view.findViewById(R.id.tv_state);
            holder.tvDate = (TextView) view.findViewById(R.id.tv_date);
            holder.ivFace = (ImageView) view.findViewById(R.id.iv_face);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        //获取某个item对象，其中position就是当前数据项的位置
        final Dormidory item = (Dormidory) lvh.getPageDataItem(position);

        holder.tvName.setText(item.name);
        holder.tvClassName.setText(item.className);
        holder.tvRoomNo.setText(item.buildingName);
        holder.tvBedNo.setText(item.roomNo);
        holder.tvState.setText(item.state);
        holder.tvDate.setText(Tools.formatDate(item.addTime, "yyyy-MM-dd"));

        //加载头像处理
        AsyncImageLoader.load(holder.ivFace, item.picPath, options);

        //绑定长按事件
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // The runnable runs removeMsg after the user confirms; no action is given for
                // cancel.
                Tools.deleteConfiremDialog(activity, item.name, new Runnable() {
                    @Override
                    public void run() {
                        removeMsg(view, item);
                    }
                }, null);

                // Returning true consumes the long press, so no click follows it.
                return true;
            }
        });
    }

    private void removeMsg(final View view, final Dormidory item) {
        Utils.showProgressDialog(activity, 5000L);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // A blocking delete call on the worker thread, keyed by the record id as a string;
                // a false result leaves the row in place.
                boolean result = service.removeDormidory3Time(String.valueOf(item.id));
                Utils.dismissProgressDialog();
                if (result) {
                    Utils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The animation touches views, so it is posted to the UI thread.
                            animationForRemove(view, item);
                        }
                    });
                }
            }
        }).start();
    }

    private void animationForRemove(final View view, final Dormidory item) {
        try {
            Tools.animHideShowView(view, new Runnable() {
                @Override
                public void run() {
                    try {
                        // Removes the item from the helper's data before refreshing the list, so
                        // the refreshed list no longer contains it.
                        lvh.removePageDataItem(item);
                        lvh.refreshList(false);
                    } catch (Exception e) {
                        Tools.printStackTrace(activity, e);
                    }
                }
            }, 300);
        } catch (Exception e) {
            Tools.printStackTrace(activity, e);
        }
    }

    /**
     * Taps on a row do nothing; rows respond only to long presses.
     */
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    /**
     * Caches the row's child views so setItemView looks them up once per row view.
     */
    public final class ViewHolder {
        public TextView tvName;
        public TextView tvClassName;
        public TextView tvRoomNo;

        public TextView tvBedNo;
        public TextView tvState;
        public TextView tvDate;
        public ImageView ivFace;
    }
}
