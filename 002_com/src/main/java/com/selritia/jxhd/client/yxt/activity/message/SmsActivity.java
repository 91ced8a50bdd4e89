/*
 * Shows the SMS screen as a two-page pager of pull-to-refresh lists: received messages on page 0
 * and sent messages on page 1, each driven by a ListViewHelper with a SmsListViewListener. The
 * received list is bound in onCreate. The sent list is built only when page 1 is first selected or
 * a send returns. The compose entries use request code 1, and SmsCommonActivity answers a
 * successful send with result code 11. refreshMessage lets outside code reload the received list
 * of every open instance.
 */
package com.selritia.jxhd.client.yxt.activity.message;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.selritia.jxhd.client.yxt.activity.BaseActivity;
import com.selritia.jxhd.client.yxt.activity.common.TopBar;
import com.selritia.jxhd.client.yxt.service.user.UserInfoService;
import com.selritia.jxhd.client.yxt.util.ApplicationUtils;
import com.selritia.jxhd.client.yxt.util.Utils;
import com.selritia.jxhd.client.yxt.util.ui.ListViewHelper;
import com.selritia.jxhd.client.yxt.util.ui.ViewPagerAdapter;
import com.selritia.jxhd.client.yxt2.activity.R;

import java.util.ArrayList;

public class SmsActivity extends BaseActivity implements View.OnClickListener {
    private LayoutInflater inflater;
    private ViewPager viewPager; // viewpager
    private ViewPagerAdapter vpa; // view适配器
    private TopBar mTopBar;
    /**
     * Holds the two page views in page order, index 0 received and index 1 sent; later code casts
     * each one to ListView.
     */
    private ArrayList<View> listViews = new ArrayList<View>();
    private ListViewHelper lvhSmsReceive;
    /**
     * Stays null until the sent page is first needed, and that null is what triggers its lazy
     * creation.
     */
    private ListViewHelper lvhSmsSend;
    private SmsListViewListener lvhSmsReceiveListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTopView();
        initViewPager();
        initAlreadlyReceive();
        vpa.setFirstViewPage(true);
    }

    /**
     * 设置头部视图
     */
    private void initTopView() {
        this.setContentView(R.layout.sms);
        mTopBar = new TopBar(this, "短信");
        int userinfo = UserInfoService.currentUserInfo.getUserType();
        inflater = LayoutInflater.from(this);
        // Only users of type 40 get the write button, which opens the sms_send_pop layout.
        if (userinfo == 40) {
            mTopBar.showWriteBtn(R.layout.sms_send_pop, null);
        }
    }

    private void initViewPager() {
        // Both pages inflate the same layout; what each shows is decided later by its own
        // ListViewHelper.
        listViews.add(inflater.inflate(R.layout.layout_listview_pull_refresh, null)); // 接收列表
        listViews.add(inflater.inflate(R.layout.layout_listview_pull_refresh, null)); // 发送列表
        viewPager = (ViewPager) findViewById(R.id.vPager);
        vpa = new ViewPagerAdapter(listViews, viewPager);
        mTopBar.showRadioButton(vpa, "接收列表", "发送列表");
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            public void onPageSelected(int position) {
                // With two pages the modulo keeps the index at 0 or 1, so position 3 gives 1. The
                // same index goes to both the adapter and the top bar, which keeps the tabs and
                // the pager in step.
                int pagerId = position % listViews.size();
                vpa.setCureentRadioButtontIndex(pagerId);
                mTopBar.setCheckRadioButton(pagerId);
                if (pagerId == 1 && lvhSmsSend == null)
                    initAlreadlySend();

            }

            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            public void onPageScrollStateChanged(int state) {
            }

        });

    }

    private void initAlreadlySend() {
        lvhSmsSend = new ListViewHelper(this);
        lvhSmsSend.setLayoutItemId(R.layout.sms_receive_list);
        lvhSmsSend.setListView((ListView) this.listViews.get(1));
        SmsListViewListener listener = new SmsListViewListener(lvhSmsSend, 0, this);
        lvhSmsSend.setListener(listener);
        lvhSmsSend.bindData();

    }

    private void initAlreadlyReceive() {

        lvhSmsReceive = new ListViewHelper(this);
        lvhSmsReceive.setLayoutItemId(R.layout.sms_received_list);
        lvhSmsReceive.setListView((ListView) this.listViews.get(0));
        lvhSmsReceiveListener = new SmsListViewListener(lvhSmsReceive, 2, this);
        lvhSmsReceive.setListener(lvhSmsReceiveListener);
        lvhSmsReceive.bindData();

    }

    /**
     * 收到推送时刷新已打开的短信页的收件列表
     */
    public static void refreshMessage(Context context) {
        // Walks every activity held in ApplicationUtils.activities and posts the reload onto each
        // SmsActivity's own UI thread, so the list is only touched there.
        for (Activity a : ApplicationUtils.activities) {
            if (a instanceof SmsActivity) {
                final SmsActivity sms = (SmsActivity) a;
                sms.runOnUiThread(new Runnable() {
                    public void run() {
                        sms.lvhSmsReceive.refreshData();
                    }
                });
            }
        }
    }

    /**
     * 执行完发送消息操作，刷新“发送列表”中的数据
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a request-1 result with code 11 switches to the sent page, and SmsCommonActivity
        // sets code 11 after a successful send. Any other result is ignored.
        if (requestCode == 1 && resultCode == 11) {
            vpa.setViewPagesetCurrentItem(1); //设置标签为：我的已发短信
            // Builds the sent list if it was never opened; otherwise it just reloads it.
            if (lvhSmsSend == null) {
                initAlreadlySend();
            } else {
                lvhSmsSend.refreshData();
            }
        }
    }

    @Override
    public void onClick(View v) {
        Bundle bundle = new Bundle();
        switch (v.getId()) {
            // Each compose entry passes its messageType in the bundle, 0 here and 2 for the
            // one-key entry. Both use request code 1 so that onActivityResult catches the return.
            case R.id.rl_sendMsg: //发普通短信
                bundle.putInt("messageType", 0);
                Utils.startActivityForResult(SmsActivity.this, SmsCommonActivity.class, bundle, 1);
                break;
            case R.id.rl_unitySendMsg: //一键短信
                bundle.putInt("messageType", 2);
                Utils.startActivityForResult(SmsActivity.this, SmsUnityActivity.class, bundle, 1);
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (lvhSmsReceiveListener != null)
            lvhSmsReceiveListener.clear();
    }

}
