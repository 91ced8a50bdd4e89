/*
 * Builds the function-menu list that a ListViewHelper shows: getPageData filters the service's
 * menus into menuList and marks the first item of each screen group, and setItemView binds one row
 * of that list. Rows start each group with a header and show either an add/remove switch, inside
 * FunctionActivity, or a click that goes through ItemClickListener. getPageData must run before
 * setItemView, since positions index the menuList it rebuilds. isChanged records that a switch was
 * toggled.
 */
package com.selritia.jxhd.client.yxt.activity.system;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.selritia.jxhd.client.yxt.activity.album.AsyncImageLoader;
import com.selritia.jxhd.client.yxt.datamodel.PageData;
import com.selritia.jxhd.client.yxt.datamodel.system.Menun;
import com.selritia.jxhd.client.yxt.service.system.MenuService;
import com.selritia.jxhd.client.yxt.util.Tools;
import com.selritia.jxhd.client.yxt.util.Utils;
import com.selritia.jxhd.client.yxt.util.ui.ListViewHelper;
import com.selritia.jxhd.client.yxt.util.ui.ListViewListener;
import com.selritia.jxhd.client.yxt.util.ui.NLSwitchButton;
import com.selritia.jxhd.client.yxt2.activity.R;

import java.util.ArrayList;

public class MainPanelMenu implements ListViewListener {

    private Activity activity;
    private MenuService service;
    public ListViewHelper lvh;
    public boolean isChanged = false;
    private ArrayList<Menun> menuList;
    private ItemClickListener mItemClickListener;
    /**
     * Icons from URLs load as 36dp squares, with the same default drawable while loading and on
     * error.
     */
    final AsyncImageLoader.LoaderImageOptions options = new AsyncImageLoader.LoaderImageOptions();

    public MainPanelMenu(Activity activity) {
        this.activity = activity;
        this.service = new MenuService(activity);
        this.mItemClickListener = new ItemClickListener(activity, null);
        options.defaultPhoto = R.drawable.btn_defualt;
        options.errorPhoto = R.drawable.btn_defualt;
        options.width = Tools.dip2px(36.0f);
        options.height = options.width;
    }

    public PageData getPageData(int pageSize, int currentPage) {

        // A pull-to-refresh first fetches the list again through getList(true, false), and calls
        // MenuService.clear() only when that returns a list, before getMenuList is read below.
        if (lvh != null && lvh.isPullingToRefresh()) {
            ArrayList<Menun> _menuList = service.getList(true, false);
            if (_menuList != null) {
                MenuService.clear();
            }
        }

        ArrayList<Menun> _menuList = (ArrayList<Menun>) service.getMenuList();
        // A new list is built on each call, so a PageData returned earlier keeps its old list.
        this.menuList = new ArrayList<Menun>();

        PageData pageData = new PageData();
        pageData.setList(this.menuList);

        // Starting at -1 makes the first kept item always a group head. For kept screens 2, 2, 3
        // the flags come out true, false, true.
        int screenIndex = -1;
        // 根据屏幕不同排序加到ListView
        for (Menun menu : _menuList) {
            // Cleared on every item, skipped ones too, so only this pass decides which items are
            // heads.
            menu.isFirst = false;
            if (menu.screenIndex == 1) {
                continue;
            }

            // 屏蔽掉“未加入我的功能”的功能项。
            if (!(activity instanceof FunctionActivity) && !menu.isAdd) {
                continue;
            }

            // Groups are found by comparing with the previous kept item, so screens 2, 3, 2 would
            // give three headers.
            if (screenIndex != menu.screenIndex) {
                menu.isFirst = true;
            }
            screenIndex = menu.screenIndex;
            this.menuList.add(menu);
        }

        return pageData;
    }

    public void setItemView(View convertView, int position) {

        ViewHolder holder = (ViewHolder) convertView.getTag();
        if (holder == null) {
            holder = new ViewHolder();
            holder.llTypeDivider = convertView.findViewById(R.id.ll_type_divider);
            holder.llParent = convertView.findViewById(R.id.ll_parent);
            holder.ivParentDivider = convertView.findViewById(R.id.iv_parent_divider);
            holder.llMain = convertView.findViewById(R.id.ll_main);
            holder.sbAdd = (NLSwitchButton) convertView.findViewById(R.id.sb_add);
            holder.ivEnd = convertView.findViewById(R.id.iv_end);
            holder.ivItemDivider = convertView.findViewById(R.id.iv_item_divider);
            holder.tvParentTitle = (TextView) convertView.findViewById(R.id.tv_parent_title);
            holder.tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
            holder.tvSubTitle = (TextView) convertView.findViewById(R.id.tv_subtitle);
            holder.ivParentIcon = (ImageView) convertView.findViewById(R.id.iv_parent_icon);
            holder.ivIcon = (ImageView) convertView.findViewById(R.id.iv_icon);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final Menun item = menuList.get(position);

        // 显示大类型名称
        if (item.isFirst) {
            // The first row has no divider above its header.
            if (position == 0) {
                holder.llTypeDivider.setVisibility(View.GONE);
            } else {
                holder.llTypeDivider.setVisibility(View.VISIBLE);
            }
            holder.llParent.setVisibility(View.VISIBLE);
            holder.ivParentDivider.setVisibility(View.VISIBLE);
            holder.ivItemDivider.setVisibility(View.VISIBLE);
            // Screen 3 is shown as safety, screen 2 as study, and any other screen as "other".
            if (item.screenIndex == 3) {
                holder.ivParentIcon.setImageResource(R.drawable.panel_safe);
                holder.tvParentTitle.setText("安全");
            } else if (item.screenIndex == 2) {
                holder.ivParentIcon.setImageResource(R.drawable.panel_study);
                holder.tvParentTitle.setText("学习");
            } else {
                holder.ivParentIcon.setImageResource(R.drawable.panel_other);
                holder.tvParentTitle.setText("其它");
            }
        } else {
            holder.llTypeDivider.setVisibility(View.GONE);
            holder.llParent.setVisibility(View.GONE);
            holder.ivParentDivider.setVisibility(View.GONE);
            holder.ivItemDivider.setVisibility(View.VISIBLE);
        }

        // 图标
        if (Tools.isHttpUrl(item.appIcon)) {
            AsyncImageLoader.load(holder.ivIcon, item.appIcon, options);
        } else {

            try {
                holder.ivIcon.setImageResource(R.drawable.class.getDeclaredField(item.appIcon).getInt(item.appIcon));
            } catch (Exception e) {
                Tools.printStackTrace(activity, e);
            }
        }

        // 标题
        holder.tvTitle.setText(item.appName);

        // 副标题
        if (TextUtils.isEmpty(item.description)) {
            holder.tvSubTitle.setVisibility(View.GONE);
        } else {
            holder.tvSubTitle.setVisibility(View.VISIBLE);
            holder.tvSubTitle.setText(item.description);
        }

        // A row just before a new group drops its bottom divider, because the next row draws its
        // own header.
        if (menuList.size() > position + 1) {
            Menun next = menuList.get(position + 1);
            if (next != null && next.screenIndex != item.screenIndex) {
                holder.ivItemDivider.setVisibility(View.GONE);
            }
        }

        if (activity instanceof FunctionActivity) { // 我的功能界面显示switchbutton
            holder.ivEnd.setVisibility(View.GONE);
            holder.sbAdd.setVisibility(View.VISIBLE);
            // The listener is detached before setChecked so that binding a recycled row does not
            // send optMenu.
            holder.sbAdd.setOnCheckedChangeListener(null);
            holder.sbAdd.setChecked(item.isAdd);
            holder.sbAdd.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // 防止快速频繁点击练发请求，判断是否在短时间内连续点击。
                    if (!Tools.isFastDoubleClick(500)) {
                        // Removing is always allowed, and adding only when the item is enabled.
                        // Otherwise the remark is shown and the switch is set back with the
                        // listener off, so the reset does not run this handler again.
                        if (item.enabled || item.isAdd) {
                            isChanged = true;
                            service.optMenu(item);
                        } else {
                            Utils.showDialog(activity, item.remark, activity.getString(R.string.prompt), null);
                            buttonView.setOnCheckedChangeListener(null);
                            buttonView.setChecked(!isChecked);
                            buttonView.setOnCheckedChangeListener(this);
                        }
                    }
                }
            });
        } else { // 不在我的功能界面
            holder.ivEnd.setVisibility(View.VISIBLE);
            holder.sbAdd.setVisibility(View.GONE);
            // Outside FunctionActivity the whole row is clickable and opens the item through
            // ItemClickListener.
            holder.llMain.setBackgroundResource(R.drawable.listview_bg);
            holder.llMain.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mItemClickListener.performClick(item);
                }
            });
        }
    }

    public final class ViewHolder {

        public View llTypeDivider;
        public View llParent;
        public View ivParentDivider;
        public View llMain;
        public NLSwitchButton sbAdd;
        public View ivEnd;
        public View ivItemDivider;
        public TextView tvParentTitle;
        public TextView tvTitle;
        public TextView tvSubTitle;
        public ImageView ivParentIcon;
        public ImageView ivIcon;
    }

    /**
     * Left empty because row clicks are handled by the llMain listeners set in setItemView.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

}
