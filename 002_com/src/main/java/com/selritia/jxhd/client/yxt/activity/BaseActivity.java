/*
 * Base screen that every activity extending it uses to check UserInfoService.currentUserInfo when
 * created, to sit in ApplicationUtils.activities from onCreate until onDestroy, and to pass
 * resume, pause and activity results on to ThirdUtils and the share helper. setContentView finds
 * the top bar and can take its title from a MODULE_NAME extra. A subclass that needs state across
 * recreation calls the two-argument onCreate with a SaveInstance; onSaveInstanceState and
 * onRestoreInstanceState then call it and also carry BaseService.stateCode in the bundle. finish
 * plays an exit animation using the theme id that onApplyThemeResource recorded.
 */
package com.selritia.jxhd.client.yxt.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.selritia.jxhd.client.yxt.datamodel.user.UserInfo;
import com.selritia.jxhd.client.yxt.service.BaseService;
import com.selritia.jxhd.client.yxt.service.user.UserInfoService;
import com.selritia.jxhd.client.yxt.util.ApplicationUtils;
import com.selritia.jxhd.client.yxt.util.NLCommonShareUtil;
import com.selritia.jxhd.client.yxt.util.ThirdUtils;
import com.selritia.jxhd.client.yxt.util.Tools;
import com.selritia.jxhd.client.yxt.util.ui.NLTopbar;
import com.selritia.jxhd.client.yxt2.activity.R;

public class BaseActivity extends Activity {

    /**
     * 活动重新创建时，重建任务
     */
    public interface SaveInstance {
        /**
         * 保存活动状态
         * 
         * @param outState
         *            保存数据
         */
        void saveInstanceState(Bundle outState);

        /**
         * 恢复活动状态
         * 
         * @param savedInstanceState
         *            恢复数据
         */
        void restoreInstanceState(Bundle savedInstanceState);
    }

    /**
     * Only the two-argument onCreate sets this; while it is null, save and restore add nothing to
     * the bundle beyond the framework's own state, and that includes stateCode.
     */
    public SaveInstance mSaveInstance;
    public NLCommonShareUtil mNLShareUtil;
    public NLTopbar mNLTopbar;
    /** Set once the screen is destroyed; queued work checks it before going to the network. */
    protected boolean callOnDestroy = false;

    /**
     * Theme resource id recorded in onApplyThemeResource and passed to the finish animation; it
     * stays 0 when the SDK check fails.
     */
    private int animationResid = 0;

    // 标识当前是否从保存数据进行初始化
    public boolean isRestoreInstanceState = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // 系统被杀死处理
        if (UserInfoService.currentUserInfo == null) {
            // This call does not end onCreate: the activity is still registered and super.onCreate
            // still runs afterwards.
            ApplicationUtils.beKilledReturnMainPanel();
        }
        ApplicationUtils.activities.add(this);
        super.onCreate(savedInstanceState);
    }

    /**
     * 初始化活动
     *
     * @param savedInstanceState
     *            活动状态保存数据
     * @param saveInstance
     *            活动重建任务
     */
    protected void onCreate(Bundle savedInstanceState, SaveInstance saveInstance) {
        this.mSaveInstance = saveInstance;
        // The user info is reread only when the screen is rebuilt from a saved bundle and no
        // current user is set; isRestoreInstanceState tells the subclass it started from saved
        // data. If the read still leaves the user null, the check below handles it as the
        // one-argument onCreate does.
        if (savedInstanceState != null && UserInfoService.currentUserInfo == null)
        {
            UserInfo.readUserInfo();
            isRestoreInstanceState = true;
        }

        // 系统被杀死处理
        if (UserInfoService.currentUserInfo == null) {
            ApplicationUtils.beKilledReturnMainPanel();
        }

        // super.onCreate below is Activity's own, not the one-argument override above, so the
        // activity is added to the list only once.
        ApplicationUtils.activities.add(this);
        super.onCreate(savedInstanceState);
    }

    /**
     * 初始化分享组件
     */
    public void initNLShareUtil() {
        // Created on the first call and reused after that; onActivityResult forwards results only
        // once this has run.
        if (mNLShareUtil == null) {
            mNLShareUtil = NLCommonShareUtil.getInstance(BaseActivity.this);
        }
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // A layout with no view of id topbar leaves mNLTopbar null and skips the title handling.
        mNLTopbar = (NLTopbar) findViewById(R.id.topbar);
        if (mNLTopbar != null) {
            mNLTopbar.initStatusBarbackground();
            Bundle mBundle = getIntent().getExtras();
            // A non-empty MODULE_NAME becomes a fixed title and is removed from the bundle. For
            // example, extras holding only MODULE_NAME are empty after the removal, so the
            // intent's extras are replaced with null.
            if (mBundle != null && !TextUtils.isEmpty(mBundle.getString("MODULE_NAME"))) {
                mNLTopbar.setTitle(mBundle.getString("MODULE_NAME"));
                mNLTopbar.isFixedTitle = true;
                mBundle.remove("MODULE_NAME");
                if (mBundle.isEmpty()) {
                    mBundle = null;
                    getIntent().replaceExtras(mBundle);
                }
            }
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
        callOnDestroy = true;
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
        // On older SDKs the id stays 0 and finish skips the animation too.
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
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 需要确认退出的页面，返回键交由标题栏处理
        if (this instanceof NLTopbar.OnFinishConfiremListener) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_BACK:
                    // Only the first key-down of a held back key asks the top bar to finish;
                    // auto-repeats are ignored.
                    if (event.getRepeatCount() == 0) {
                        mNLTopbar.finish();
                    }
                    break;
                default:
                    break;
            }
            // For screens that confirm before exit, false is returned for every key, back or not,
            // so the default key handling never runs.
            return false;
        }
        else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        try {
            if (mSaveInstance != null) {
                // stateCode is stored only for screens with a SaveInstance. Any exception from the
                // subclass callback is swallowed, so a failing save does not break this lifecycle
                // call.
                outState.putString("stateCode", BaseService.stateCode);
                mSaveInstance.saveInstanceState(outState);
            }
        }
        catch (Exception e) {
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        try {
            if (mSaveInstance != null) {
                // Overwrites the shared static stateCode with the saved value, or with null if the
                // key is absent, before the subclass restores its own fields.
                BaseService.stateCode = savedInstanceState.getString("stateCode");
                mSaveInstance.restoreInstanceState(savedInstanceState);
            }
        }
        catch (Exception e) {
        }
    }

}
