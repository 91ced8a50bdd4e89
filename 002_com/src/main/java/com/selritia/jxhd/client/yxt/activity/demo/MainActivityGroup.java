/*
 * Hosts a tab screen that embeds one child activity at a time inside a container view, using the
 * activity group's LocalActivityManager. onCreate first restores user data if the process was
 * recreated, then builds the layout, wires the bottom radio buttons and places the sliding top
 * line. Each tab button id maps through currentClasses to the activity class shown for that tab. A
 * check change sets targetIntent from that map, launches it into the container and moves the line
 * from the previously checked button (radioGroupCheckId) to the new one. The Back and Menu keys
 * are taken over to show exit and popup dialogs.
 */
package com.selritia.jxhd.client.yxt.activity.demo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selritia.jxhd.client.yxt.activity.BaseActivityGroup;
import com.selritia.jxhd.client.yxt.activity.app.MyApp;
import com.selritia.jxhd.client.yxt.activity.member.MemberActivity;
import com.selritia.jxhd.client.yxt.datamodel.user.UserInfo;
import com.selritia.jxhd.client.yxt.service.system.StateService;
import com.selritia.jxhd.client.yxt.service.user.UserInfoService;
import com.selritia.jxhd.client.yxt.util.SPUtil;
import com.selritia.jxhd.client.yxt.util.SystemUtils;
import com.selritia.jxhd.client.yxt.util.Tools;
import com.selritia.jxhd.client.yxt.util.Utils;
import com.selritia.jxhd.client.yxt.util.ui.ViewPagerAdapter;
import com.selritia.jxhd.client.yxt2.activity.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 继承 ActivityGroup 的主面板.
 */
public class MainActivityGroup extends BaseActivityGroup implements View.OnClickListener {

    // 公有变量(不用自行管理生命周期)
    protected Intent targetIntent = new Intent();                               //要跳转的目标Activity

    //私有变量
    private LinearLayout container = null;                                      //跳转Activity的容器
    private RadioGroup radioGroup = null;                                       //底部按钮组
    private ArrayList<RadioButton> radioButtons = new ArrayList<RadioButton>(); //存放底部按钮的数组
    private ArrayList<View> listViews = new ArrayList<View>();                  //viewPager的数组容器
    private ViewPager viewPager;                                                //容器
    private LayoutInflater inflater;                                            //用于取得ViewPager的布局
    private ViewPagerAdapter vpa;                                               //ViewPager的适配器
    /**
     * Set in onCreate when the activity is restored from saved state while no user is loaded;
     * reloadUserInfo reads it and clears it.
     */
    private boolean beKilledReturn = false;                                     //是否被系统杀死后重新加载
    private boolean isReloadActivity = false;                                   //是否因为在其它地方登录而强制重新加载
    /**
     * Id of the previously checked tab button; moveTopSelect reads it as the line's start point
     * before overwriting it with the new id.
     */
    private int radioGroupCheckId;

    private SystemUtils systemUtils = new SystemUtils(this);

    private ImageView person_image;

    /**事件跳转责任链--start--*/
    //存放当前要跳转的Activity映射关系
    private Map<Integer, Class<? extends Activity>> classes =
            new HashMap<Integer, Class<? extends Activity>>();
    //最后保存当前要跳转Activity的映射关系
    public Map<Integer, Class<? extends Activity>> currentClasses =
            new HashMap<Integer, Class<? extends Activity>>();
    /**事件跳转责任链--end--*/

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // 如果这个Activity是通过系统机制回收内存后又重新被Android系统重新实例化,
        // 则需要重新加载用户数据.
        if (savedInstanceState != null && UserInfoService.currentUserInfo == null) {
            // A restored instance can find the static user cleared; an empty UserInfo keeps later
            // code from reading null, and the flag makes reloadUserInfo reload and warn.
            UserInfoService.currentUserInfo = new UserInfo();
            beKilledReturn = true;
        }

        // reloadUserInfo runs before any view is built, so a failed reload ends the process before
        // any tab is launched.
        super.onCreate(savedInstanceState);
        reloadUserInfo();
        /**初始化 */
        initView();
        // initRadioButton needs radioGroup and container from initView. initImageView must follow
        // it because it reads radioButtons.get(0) and resets radioGroupCheckId to the first
        // button.
        initRadioButton();
        /**初始化滑动线 */
        initImageView();
    }

    protected void initView() {
        setContentView(R.layout.communion_main2);
        inflater = LayoutInflater.from(this);
        // This container is the layout's own view; every launch method clears it and adds the
        // child activity's decor view.
        container = (LinearLayout) findViewById(R.id.activity_group_container);
        radioGroup = (RadioGroup) findViewById(R.id.activity_group_radioGroup);
    }

    private void initRadioButton() {
        /**对应Activity初始化示例 */
        classes.put(R.id.radioButton0, A1Activity.class);
        classes.put(R.id.radioButton1, B1Activity.class);
        classes.put(R.id.radioButton2, B1Activity.class);
        /**默认初始化时选择按钮 */
        currentClasses.put(R.id.radioButton0, SchoolActivity.class);
        // With the line above, these give the activity first shown for each of the three tab
        // buttons; the fourth button added below has no entry here.
        currentClasses.put(R.id.radioButton1, MessageActivity.class);
        currentClasses.put(R.id.radioButton2, MemberActivity.class);

        /**初始化radioButton的事件处理 */
        radioButtons.add((RadioButton) findViewById(R.id.radioButton0));
        radioButtons.add((RadioButton) findViewById(R.id.radioButton1));
        radioButtons.add((RadioButton) findViewById(R.id.radioButton2));
        //个人信息按钮
        radioButtons.add((RadioButton) findViewById(R.id.radioButton3));

        for (RadioButton radioButton : radioButtons) {
            radioButton.setOnClickListener(this);
        }

        /**RadioButton的选中事件 */
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Inside this callback the group already reports checkedId as checked, so the id
                // built in launchActivity refers to the new tab. After the launch, moveTopSelect
                // still sees the old radioGroupCheckId, and getCurrentActivity is the child just
                // started, which is why the SchoolActivity check comes last.
                setTargetIntent(checkedId);
                launchActivity(targetIntent);
                /**设置滑动线 */
                moveTopSelect(checkedId);
                //校园tab特殊处理 每次点击当前activity为SchoolActivity时都刷新一下主页的小页面
                if(checkedId == R.id.radioButton0 && getCurrentActivity() instanceof SchoolActivity) {
                    ((SchoolActivity)getCurrentActivity()).reFreshGridView();
                }
            }
        });

        // Relies on the layout checking a button at start whose id is a key of currentClasses. The
        // first tab is launched with CLEAR_TOP, while later switches use launchActivity.
        radioGroupCheckId = getCheckedRadioButtonId();
        setTargetIntent(radioGroupCheckId);
        launchNewActivity(targetIntent);
    }

    /**初始化viewPager */
    private void initViewPager() {
        viewPager = (ViewPager) findViewById(R.id.vPager);
        /**初始化listView */
        listViews.add(inflater.inflate(R.layout.layout_group_container, null));
        listViews.add(inflater.inflate(R.layout.layout_group_container, null));
        listViews.add(inflater.inflate(R.layout.layout_group_container, null));

        vpa = new ViewPagerAdapter(listViews, viewPager);
        container = (LinearLayout) listViews.get(0);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                /**因ViewPager是循环滑动的所以要处理position的值 */
                position = position % listViews.size();
                vpa.setCureentRadioButtontIndex(position);
                RadioButton rb = radioButtons.get(position);
                rb.setChecked(true);
                getLocalActivityManager().getCurrentActivity();
                radioGroupCheckId = rb.getId();
                container = (LinearLayout) listViews.get(position);

                if (container != null && container.findViewById(R.id.activity_group_container) != null) {
                    /**如果刚刚开始没有启动任何一个Activity就直接滑动 viewPager 容器内就没有任何东西 */
                    if (((LinearLayout) container.findViewById(R.id.activity_group_container)).getChildCount() == 0) {
                        launchActivity(targetIntent);
                    }
                }
                currentClasses.put(radioGroupCheckId, MainActivityGroup.this.getCurrentActivity().getClass());
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**设置要跳转的Activity */
    protected void setTargetIntent(int checkId) {
        // targetIntent is one shared object, so each call replaces only its component and keeps
        // flags that earlier launches added to it.
        targetIntent.setClass(this, currentClasses.get(checkId));
    }

    /**以FLAG_ACTIVITY_CLEAR_TOP方式启动Activity并显示在容器中 */
    public void launchNewActivity(Intent intent) {
        // The embedded activity's id is its short class name followed by the checked button id, so
        // the same class opened from two tabs gets two separate instances. CLEAR_TOP is added to
        // the caller's intent itself.
        container.removeAllViews(); //移除已有的View to add new Activity View; 目的是跳转
        /**由Activity转成View */
        container.addView(getLocalActivityManager().startActivity(
                intent.getComponent().getShortClassName() + this.getCheckedRadioButtonId(),
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)).getDecorView());
    }

    /**为跳转带返回参数的Activity而设计 */
    public void launchNewActivityForResult(AbsSubActivity requestSubActivity, Intent intent, int requestCode) {
        // The request code travels as an extra. After the start, getCurrentActivity returns the
        // newly started child, which must be an AbsSubActivity for the cast to succeed; it is
        // given the requesting sub-activity.
        intent.putExtra("requestCode", requestCode);
        container.removeAllViews(); //移除已有的View to add new Activity View; 目的是跳转
        /**由Activity转成View */
        container.addView(getLocalActivityManager().startActivity(
                intent.getComponent().getShortClassName() + this.getCheckedRadioButtonId(),
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)).getDecorView());
        //最后一个Activity是当前要跳转的Activity,保存其返回对象信息
        ((AbsSubActivity) getCurrentActivity()).setRequestSubActivity(requestSubActivity);
    }

    /**跳转Activity,不用杀掉Activity(既不调用destroy()) */
    public void launchActivity(Intent intent) {
        // Uses the same id scheme as launchNewActivity, but with SINGLE_TOP, so a child already
        // registered under that id can be reused instead of recreated.
        container.removeAllViews(); //移除已有的View to add new Activity View; 目的是跳转
        container.addView(getLocalActivityManager().startActivity(
                intent.getComponent().getShortClassName() + this.getCheckedRadioButtonId(),
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)).getDecorView());
    }

    /**获取当前选择Button id */
    public int getCheckedRadioButtonId() {
        // Android returns -1 when no button is checked, and that value would then be appended to
        // the embedded activity's id.
        return radioGroup.getCheckedRadioButtonId();
    }

    /**按钮事件处理 */
    @Override
    public void onClick(View v) {
    }

    /**-----------------为页面底部的顶边设计---------------------- */
    //初始化管理滑动的顶部线条
    private void initImageView() {
        ImageView topSelect = (ImageView) findViewById(R.id.tab_top_select);
        // Overrides the value initRadioButton stored, so the first moveTopSelect starts the line
        // from the first button, where Tools.initImageView places it.
        radioGroupCheckId = R.id.radioButton0;
        Tools.initImageView(topSelect, radioButtons.get(0));
    }

    /**管理滑动线条(传入新选中的按钮Id) */
    private void moveTopSelect(int index) {
        View topSelect = findViewById(R.id.tab_top_select);
        // radioGroupCheckId still holds the previous tab here; it is updated only after the move.
        RadioButton last = (RadioButton) findViewById(radioGroupCheckId);
        RadioButton current = (RadioButton) findViewById(index);
        Tools.moveTopSelect(topSelect, last, current);

        //在点击历史上一个RadioButton的Id
        radioGroupCheckId = index;
    }

    /**显示新消息数 */
    public void showNewMsgNumber(int newMsgNum) {
        TextView txtNewMsg = (TextView) findViewById(R.id.tv_panel_new_msg);
        Tools.setVisible(txtNewMsg);
        txtNewMsg.setText(newMsgNum+"");
        /**设置显示在相应的位置 */
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) txtNewMsg.getLayoutParams();
        View topSelect = findViewById(R.id.tab_top_select);
        RadioButton msgBtn = radioButtons.get(1);
        // The badge sits two thirds of the way across the message button and 5 px below the line's
        // top. For example, a button at left 240 with width 120 gives rLeft 240 + 80 = 320.
        int rLeft = msgBtn.getLeft() + msgBtn.getWidth() * 2 / 3;
        int rTop = topSelect.getTop() + 5;
        lp.setMargins(rLeft, rTop, 0, 0);
    }

    /**
     * 重新加载用户数据.
     */
    private void reloadUserInfo() {
        Bundle bundle = this.getIntent().getExtras();
        // Runs when the instance was recreated after being killed, or when the launching intent
        // carries returnPanel set to true; the toast text shows which case applied.
        if (beKilledReturn || (bundle != null && bundle.getBoolean("returnPanel", false))) {
            try {
                if (beKilledReturn)
                    MyApp.toastMakeTextLong("帐号在别处登录或会话已超时.");
                else
                    MyApp.toastMakeTextLong("很抱歉,网络出现异常,请重新操作.");

                UserInfo userInfo = UserInfo.readUserInfo();
                // A missing stored user is turned into an exception so the catch below logs it and
                // kills the process.
                if (userInfo == null)
                    throw new Exception();
                else {
                    // When a stored user is found, the state service is started and
                    // isReloadActivity records the success.
                    StateService.start();
                    isReloadActivity = true;
                }
            } catch (Exception e) {
                Log.e("PanelActivity", e.getMessage(), e);
                android.os.Process.killProcess(android.os.Process.myPid());
            } finally {
                // Clearing both triggers means a second call on the same intent does nothing.
                beKilledReturn = false;
                this.getIntent().removeExtra("returnPanel");
            }
        }
    }

    /**
     * 重新加载用户最后点击的面板.
     */
    private void reloadActivity() {
        if (!this.isReloadActivity)
            return;

        try {
            final Bundle bundle = new Bundle();
            String lastActivity = SPUtil.getValue("lastActivity", "");
            if (!"".equals(lastActivity)) {
                // 微博进多人模式.
                if ("com.selritia.jxhd.client.yxt.activity.weibo.WeiboMainActivity".equals(lastActivity)) {
                    bundle.putInt("action", 1);
                    bundle.putLong("userId", UserInfoService.currentUserInfo.getUserId());
                    bundle.putString("userName", UserInfoService.currentUserInfo
                            .getUsername());
                }
            } else
                return;

            int i = (Integer) SPUtil.getValue(lastActivity,
                    0);
            if (i > 0) {
                SPUtil.setValue(lastActivity, 0);
                return;
            } else {
                SPUtil.setValue(lastActivity, i + 1);
            }

            try {
                Utils.startActivity(this, Class
                        .forName(lastActivity), bundle);
            } catch (ClassNotFoundException e) {
                Log.e("PanelActivity", e.getMessage(), e);
            }

            SPUtil.setValue("lastActivity", "");
        } catch (Exception e) {
            Log.e("PanelActivity", e.getMessage(), e);
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // 是否出现菜单
        if (event.getKeyCode() == KeyEvent.KEYCODE_MENU
                && event.getAction() == KeyEvent.ACTION_UP) {
            // Menu is acted on at key-up, then still passed on to super below.
            systemUtils.initPopuWindows();
        }
        // 是否弹出退出程序
        else if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            // Only the first key-up of a Back press opens the exit dialog. Returning false for
            // every Back event, down or up, keeps it from super, so the default Back handling
            // never runs here.
            if (event.getAction() == KeyEvent.ACTION_UP
                    && event.getRepeatCount() == 0) {
                systemUtils.exitDialog();
            }
            return false;
        }

        return super.dispatchKeyEvent(event);
    }
}
