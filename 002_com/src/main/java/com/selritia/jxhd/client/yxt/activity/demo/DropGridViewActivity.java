/*
 * Builds a grid of menu icons. initMenuMap reads the entries from MenuService and turns each into
 * a map holding its drawable id, name and Menun object. It sorts these into school, class and
 * personal lists by activity type. initGridView then appends the class entries to the school list
 * and binds that combined list to the NLGrid through a SimpleAdapter, so only school and class
 * entries appear.
 */
package com.selritia.jxhd.client.yxt.activity.demo;

import android.os.Bundle;
import android.widget.SimpleAdapter;

import com.selritia.jxhd.client.yxt.activity.BaseActivity;
import com.selritia.jxhd.client.yxt.activity.app.MyApp;
import com.selritia.jxhd.client.yxt.datamodel.system.Menun;
import com.selritia.jxhd.client.yxt.service.system.MenuService;
import com.selritia.jxhd.client.yxt.util.Tools;
import com.selritia.jxhd.client.yxt.util.ui.NLGrid;
import com.selritia.jxhd.client.yxt2.activity.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 用GridView实现下拉试图
 */
public class DropGridViewActivity extends BaseActivity {
    private NLGrid gridview;
    private ArrayList<HashMap<String, Object>> menuPersonal, menuSchool,
            menuClass, menuPersonal_bak;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initMenuMap();
        initGridView();
    }

    private void initView() {
        setContentView(R.layout.panel_gridview);
        gridview = (NLGrid) findViewById(R.id.gridview);
    }

    private void initMenuMap() {
        MenuService ms = new MenuService(this);
        R.drawable dr = new R.drawable();
        List<Menun> menus = ms.getMenuList();
        menuSchool = new ArrayList<HashMap<String, Object>>();
        menuClass = new ArrayList<HashMap<String, Object>>();
        menuPersonal = new ArrayList<HashMap<String, Object>>();
        menuPersonal_bak = new ArrayList<HashMap<String, Object>>();
        for (int i = 0; i < menus.size(); i++) {
            try {
                Menun m = menus.get(i);
                HashMap<String, Object> map = new HashMap<String, Object>();
                // Looks up the icon name as a static field of R.drawable by reflection; getInt
                // ignores its argument for a static field. An unknown name throws, and the catch
                // below drops that whole entry.
                map.put("ItemImage",
                        dr.getClass().getDeclaredField(m.getIcon())
                                .getInt(m.getIcon()));
                map.put("ItemText", m.getName());
                map.put("menu", m);

                // A null activity type throws here and is caught, which also skips the entry;
                // types other than "1", "2" and "3" are dropped silently.
                if (m.getActivityType().equals("1")) {
                    menuSchool.add(map);
                } else if (m.getActivityType().equals("2")) {
                    menuClass.add(map);
                } else if (m.getActivityType().equals("3")) {
                    menuPersonal.add(map);
                    // The same map object goes into both personal lists, so a change to one entry
                    // shows in both.
                    menuPersonal_bak.add(map);
                }
            } catch (Exception e) {
                Tools.printStackTrace(this, e);
            }
        }
    }

    private void initGridView() {
        MyApp.getInstance().setSkin();
        // Changes menuSchool in place, so it ends as school entries followed by class entries;
        // calling this twice would repeat the class entries.
        menuSchool.addAll(menuClass);
        // Each map's ItemImage int is bound to the ImageView as a resource id, and ItemText to the
        // TextView.
        SimpleAdapter saImageItems = new SimpleAdapter(this, menuSchool,// 数据源
                R.layout.panel_item,// xml实现
                new String[] { "ItemImage", "ItemText" }, // 对应map的Key
                new int[] { R.id.ItemImage, R.id.ItemText });
        gridview.setAdapter(saImageItems);
    }
}
