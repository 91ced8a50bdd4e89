package com.selritia.jxhd.client.yxt.datamodel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PageDataSerializableTest {

    private static PageData page(int from, int count) {
        PageData p = new PageData();
        for (int i = from; i < from + count; i++) p.getList().add(i);
        return p;
    }

    /** A detail pager past the loaded rows reads the list helper's next page (its pageNum) and keeps paging. */
    @Test
    public void readsFollowingPagesFromTheListsNextPageNumber() {
        PageDataSerializable data = new PageDataSerializable();
        data.list.addAll(page(0, 12).getList());
        data.pageNum = 2;
        data.pageSize = 12;
        data.recordCount = 30;
        final List<Integer> asked = new ArrayList<Integer>();
        data.setActivity(new PageDataSerializable.LoadMordDataListener() {
            public PageData loadMordData(int pageSize, int pageNum) {
                asked.add(pageNum);
                return page((pageNum - 1) * pageSize, Math.min(pageSize, 30 - (pageNum - 1) * pageSize));
            }
        });

        assertTrue(data.isNeedWait(12));
        assertEquals(12, data.get(12));
        assertEquals(29, data.get(29));
        assertEquals(2, asked.size());
        assertEquals(Integer.valueOf(2), asked.get(0));
        assertEquals(Integer.valueOf(3), asked.get(1));
        assertFalse(data.isNeedWait(29));
    }

    /** A failed page load gives null and marks the error instead of looping or throwing. */
    @Test
    public void failedPageLoadMarksTheError() {
        PageDataSerializable data = new PageDataSerializable();
        data.list.add("a");
        data.recordCount = 5;
        data.setActivity(new PageDataSerializable.LoadMordDataListener() {
            public PageData loadMordData(int pageSize, int pageNum) {
                return null;
            }
        });
        assertNull(data.get(3));
        assertTrue(data.isLoadMoreError);
        assertEquals("a", data.get(0));
        assertFalse(data.isLoadMoreError);
    }
}
