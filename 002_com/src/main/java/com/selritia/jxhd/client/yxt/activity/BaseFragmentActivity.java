/*
 * FragmentActivity form of the base screen with the same current-user check,
 * ApplicationUtils.activities registration, share-helper result forwarding, ThirdUtils resume and
 * pause calls, and finish animation taken from the theme id. It has no SaveInstance support, no
 * MODULE_NAME title and no destroyed flag. When a subclass sets mViewPagerAdapter,
 * dispatchTouchEvent drops move events while that adapter reports that it needs to wait.
 */
package com.selritia.jxhd.client.yxt.activity;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;

import com.selritia.jxhd.client.yxt.service.user.UserInfoService;
import com.selritia.jxhd.client.yxt.util.ApplicationUtils;
import com.selritia.jxhd.client.yxt.util.NLCommonShareUtil;
import com.selritia.jxhd.client.yxt.util.ThirdUtils;
import com.selritia.jxhd.client.yxt.util.Tools;
import com.selritia.jxhd.client.yxt.util.ui.NLTopbar;
import com.selritia.jxhd.client.yxt.util.ui.ViewPageFragmentStatePageAdapter;
import com.selritia.jxhd.client.yxt2.activity.R;

public class BaseFragmentActivity extends FragmentActivity {

    public NLCommonShareUtil mNLShareUtil;
    public NLTopbar mNLTopbar;
    /**
     * Stays null unless a subclass assigns it; while it is null, touch events are never filtered.
     */
    public ViewPageFragmentStatePageAdapter mViewPagerAdapter = null;
    private int animationResid = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // 系统被杀死处理
        if (UserInfoService.currentUserInfo == null) {
            // Creation continues after this call, and the activity is registered either way.
            ApplicationUtils.beKilledReturnMainPanel();
        }
        ApplicationUtils.activities.add(this);
        super.onCreate(savedInstanceState);
    }

    /**
     * 初始化分享组件
     */
    public void initNLShareUtil() {
        if (mNLShareUtil == null) {
            mNLShareUtil = NLCommonShareUtil.getInstance(BaseFragmentActivity.this);
        }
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
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (mNLShareUtil != null) {
            mNLShareUtil.handleActivityResult(requestCode, resultCode, data);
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

    // 获得本Activity的切换特效id
    @Override
    protected void onApplyThemeResource(Resources.Theme theme, int resid, boolean first) {
        super.onApplyThemeResource(theme, resid, first);
        if (ApplicationUtils.isSDK4_0_More()) {
            animationResid = resid;
        }
    }

    // Activity销毁的时候调用
    @Override
    public void finish() {
        super.finish();
        if (ApplicationUtils.isSDK4_0_More()) {
            Tools.activityFinishAnimation(this, animationResid);
        }
    }
    
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // ViewPager适配器需要等待时，丢弃滑动事件
        boolean result = false;
        try {
            // Only ACTION_MOVE is dropped, so down and up still reach the views; returning false
            // reports the move as unhandled.
            if (ev.getAction() == MotionEvent.ACTION_MOVE && mViewPagerAdapter != null && mViewPagerAdapter.isNeedWait()) {
                return false;
            }
    
            result = super.dispatchTouchEvent(ev);
        }
        catch (Exception e) {
            // If the adapter check or the dispatch throws, the trace is printed and dispatch is
            // tried once more; a second throw from super is not caught here.
            Tools.printStackTrace(this, e);
            result = super.dispatchTouchEvent(ev);
        }
        return result;
    }
}
