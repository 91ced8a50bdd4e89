/*
 * Shows a notice list for type 3: after inflating its layout it builds a NoticListListener, wraps
 * the layout's ListView in a ListViewHelper with that listener, and starts loading through
 * bindData.
 */
package com.selritia.jxhd.client.yxt.activity.news;

import android.os.Bundle;
import android.widget.ListView;

import com.selritia.jxhd.client.yxt.activity.BaseActivity;
import com.selritia.jxhd.client.yxt.service.NoticeService;
import com.selritia.jxhd.client.yxt.util.ui.ListViewHelper;
import com.selritia.jxhd.client.yxt2.activity.R;

public class NoticeAreaActivity extends BaseActivity {

    private NoticeService service = new NoticeService();
    private ListViewHelper noticeList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initData();
    }

    private void initView() {
        setContentView(R.layout.notice_area_list);
    }

    private void initData() {
        NoticListListener listener = new NoticListListener(this, service, 3);
        noticeList = new ListViewHelper(this, R.layout.notice_list_item, (ListView)findViewById(R.id.notice_layout_list), listener);
        // The helper and listener refer to each other, so the helper is handed back to the
        // listener before bindData is called and the listener already holds it when loading
        // starts.
        listener.lvHelp = noticeList;
        noticeList.bindData();
    }
}
