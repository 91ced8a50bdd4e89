package com.selritia.jxhd.client.yxt.util.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ViewPagerAdapterTest {

    private static ArrayList<View> views(Activity a, int n) {
        ArrayList<View> list = new ArrayList<View>();
        for (int i = 0; i < n; i++) list.add(new View(a));
        return list;
    }

    /** The adapter puts itself on the pager; a cycling pager starts mid-way on view 0 and tab clicks go to the nearest page of that view. */
    @Test
    public void cyclingPagerStartsOnFirstViewAndJumpsToTheNearestPage() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        ViewPager pager = new ViewPager(a);
        a.setContentView(pager);
        ViewPagerAdapter vpa = new ViewPagerAdapter(views(a, 3), pager);
        assertSame(vpa, pager.getAdapter());

        vpa.setFirstViewPage(true);
        int start = pager.getCurrentItem();
        assertEquals(0, start % 3);
        assertTrue("can page left from the start", start > 0);

        vpa.setViewPagesetCurrentItem(2); // one page left, not two right: the three views hold the pages on either side
        assertEquals(start - 1, pager.getCurrentItem());
        assertEquals(2, vpa.cureentRadioButtontIndex);
    }

    /** Two views can't fill the pages on either side of a cycle: the pager holds them as they are. */
    @Test
    public void twoViewsDoNotCycle() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        ViewPager pager = new ViewPager(a);
        a.setContentView(pager);
        ViewPagerAdapter vpa = new ViewPagerAdapter(views(a, 2), pager);
        vpa.setFirstViewPage(true);
        assertEquals(2, vpa.getCount());
        assertEquals(0, pager.getCurrentItem());
    }

    /** Without cycling the pager holds exactly the views and indexes them directly. */
    @Test
    public void nonCyclingPagerIndexesViewsDirectly() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        ViewPager pager = new ViewPager(a);
        a.setContentView(pager);
        ViewPagerAdapter vpa = new ViewPagerAdapter(views(a, 4), pager);
        vpa.isCycle = false;
        vpa.notifyDataSetChanged();
        assertEquals(4, vpa.getCount());
        vpa.setViewPagesetCurrentItem(3);
        assertEquals(3, pager.getCurrentItem());
    }
}
