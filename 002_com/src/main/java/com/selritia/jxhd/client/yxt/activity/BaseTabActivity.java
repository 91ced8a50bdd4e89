/*
 * TabActivity form of the base screen, limited to the current-user check, registration in
 * ApplicationUtils.activities between onCreate and onDestroy, top-bar lookup with status-bar
 * setup, and ThirdUtils resume and pause calls.
 */
package com.selritia.jxhd.client.yxt.activity;

import android.app.TabActivity;
import android.os.Bundle;

import com.selritia.jxhd.client.yxt.service.user.UserInfoService;
import com.selritia.jxhd.client.yxt.util.ApplicationUtils;
import com.selritia.jxhd.client.yxt.util.ThirdUtils;
import com.selritia.jxhd.client.yxt.util.ui.NLTopbar;
import com.selritia.jxhd.client.yxt2.activity.R;

public class BaseTabActivity extends TabActivity {

    public NLTopbar mNLTopbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // 系统被杀死处理
        if (UserInfoService.currentUserInfo == null) {
            // This call does not stop onCreate; registration and super.onCreate still follow.
            ApplicationUtils.beKilledReturnMainPanel();
        }
        ApplicationUtils.activities.add(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Null when the layout has no topbar view, in which case status-bar setup is skipped.
        mNLTopbar = (NLTopbar) findViewById(R.id.topbar);
        if (mNLTopbar != null) {
            mNLTopbar.initStatusBarbackground();
        }
    }

    @Override
    protected void onDestroy() {
        ApplicationUtils.activities.remove(this);
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        ThirdUtils.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        ThirdUtils.onPause(this);
    }
}
