package com.selritia.jxhd.client.yxt.util.ui;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PullToRefreshListViewTest {

    private static void touch(PullToRefreshListView v, int action, float y) {
        long t = SystemClock.uptimeMillis();
        MotionEvent e = MotionEvent.obtain(t, t, action, 10, y, 0);
        v.onTouchEvent(e);
        e.recycle();
    }

    /** A long pull at the top refreshes once; a short pull or a pull while switched off does not. */
    @Test
    public void onlyALongEnoughPullRefreshes() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        PullToRefreshListView list = new PullToRefreshListView(a, null);
        a.setContentView(list);
        final int[] refreshes = { 0 };
        list.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
            public void onRefresh() {
                refreshes[0]++;
            }
        });
        float header = 60 * a.getResources().getDisplayMetrics().density;

        touch(list, MotionEvent.ACTION_DOWN, 0);
        touch(list, MotionEvent.ACTION_MOVE, header);
        touch(list, MotionEvent.ACTION_UP, header);
        assertEquals(0, refreshes[0]);

        touch(list, MotionEvent.ACTION_DOWN, 0);
        touch(list, MotionEvent.ACTION_MOVE, 3 * header);
        touch(list, MotionEvent.ACTION_UP, 3 * header);
        assertEquals(1, refreshes[0]);

        list.onRefreshComplete("2026-01-01 08:00:00");
        assertEquals("2026-01-01 08:00:00", list.getLastRefreshTime());
        list.setRefreshable(false);
        touch(list, MotionEvent.ACTION_DOWN, 0);
        touch(list, MotionEvent.ACTION_MOVE, 3 * header);
        touch(list, MotionEvent.ACTION_UP, 3 * header);
        assertEquals(1, refreshes[0]);
    }
}
