/*
 * Shows the notice list for type 11 through NoticListListener and ListViewHelper, and adds a "发布"
 * submit button to the topbar for users of type 40 whose powerSchoolNotice flag is set. Submitting
 * opens NoticeAddActivity for a result with the same type, and the list reloads when that screen
 * returns result code 13 for request code 1.
 */
package com.selritia.jxhd.client.yxt.activity.news;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import com.selritia.jxhd.client.yxt.activity.BaseActivity;
import com.selritia.jxhd.client.yxt.datamodel.user.UserInfo;
import com.selritia.jxhd.client.yxt.service.NoticeService;
import com.selritia.jxhd.client.yxt.service.user.UserInfoService;
import com.selritia.jxhd.client.yxt.util.Utils;
import com.selritia.jxhd.client.yxt.util.ui.ListViewHelper;
import com.selritia.jxhd.client.yxt.util.ui.NLTopbar;
import com.selritia.jxhd.client.yxt2.activity.R;

public class NoticeEpidemicActivity extends BaseActivity implements NLTopbar.OnSubmitListener {

    private NoticeService service = new NoticeService();
    private ListViewHelper noticeLvh;
    /**
     * One value drives both the list query and the type passed to the add screen, so they stay the
     * same.
     */
    private int noticeType = 11;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initAddNoticeBtn();
        initNotice();
    }

    private void initView() {
        setContentView(R.layout.notice_epidemic);
    }

    private void initNotice() {
        NoticListListener listener = new NoticListListener(this, service, noticeType);
        noticeLvh = new ListViewHelper(this, R.layout.notice_list_item, (ListView)findViewById(R.id.listview), listener);
        listener.lvHelp = noticeLvh;
        noticeLvh.bindData();
    }

    private void initAddNoticeBtn() {
        UserInfo userInfo = UserInfoService.currentUserInfo;
        // With no current user info no button is added, and TbSubmit cannot be reached.
        if (userInfo != null && userInfo.getUserType() == 40 && userInfo.powerSchoolNotice) {
            mNLTopbar.setSubmitListener("发布", this);
        }
    }

    @Override
    public void TbSubmit() {
        Bundle bundle = new Bundle();
        bundle.putInt("type", noticeType);
        // Request code 1 must match the check in onActivityResult, or the list will not refresh
        // after adding.
        Utils.startActivityForResult(this, NoticeAddActivity.class, bundle, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
          // Any other request or result code, including a cancelled add, leaves the list as it is.
          if (requestCode == 1 && resultCode == 13) {
              noticeLvh.refreshData();
          }
    }
}
