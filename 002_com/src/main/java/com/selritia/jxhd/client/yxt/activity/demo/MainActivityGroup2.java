/*
 * Hosts three tabs as pages of a ViewPager, each page an inflated container into which one child
 * activity is embedded through the LocalActivityManager. A bottom button click asks the adapter to
 * show that button's index. onPageSelected then checks the matching button, points container at
 * that page, sets targetIntent from currentClasses and launches the child if the page is still
 * empty. It then records in currentClasses the class now shown on that tab. onCreate must build
 * the views, then the buttons, then the pager, since each step uses fields the one before set.
 */
package com.selritia.jxhd.client.yxt.activity.demo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.selritia.jxhd.client.yxt.activity.BaseActivityGroup;
import com.selritia.jxhd.client.yxt.activity.common.TopBar;
import com.selritia.jxhd.client.yxt.util.ui.ViewPagerAdapter;
import com.selritia.jxhd.client.yxt2.activity.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 继承 ActivityGroup 的主面板.
 */
public class MainActivityGroup2 extends BaseActivityGroup implements View.OnClickListener {

    // 公有变量(不用自行管理生命周期)
    protected Intent targetIntent = new Intent();     //要跳转的目标Activity

    //私有变量
    private LinearLayout container = null;            //跳转Activity的容器
    private RadioGroup radioGroup = null;             //底部3个按钮组
    private ArrayList<RadioButton> radioButtons = new ArrayList<RadioButton>(); //存放底部按钮的数组
    private ArrayList<View> listViews = new ArrayList<View>();  //viewPager的数组容器
    private ViewPager viewPager;                      //容器
    private LayoutInflater inflater;                  //用于取得ViewPager的布局
    private ViewPagerAdapter vpa;                     //ViewPager的适配器
    /**
     * Id of the tab currently selected; setTargetIntent overwrites it from the radio group before
     * each lookup.
     */
    private int radioGroupCheckId;

    /**事件跳转责任链--start--*/
    //存放当前要跳转的Activity映射关系
    private Map<Integer, Class<? extends Activity>> classes = new HashMap<Integer, Class<? extends Activity>>();
    //最后保存当前要跳转Activity的映射关系
    public Map<Integer, Class<? extends Activity>> currentClasses = new HashMap<Integer, Class<? extends Activity>>();
    /**事件跳转责任链--end--*/
    private boolean changedFlag;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        /**初始化 */
        initView();
        initRadioButton();
        // The launch methods need container, which stays null until initViewPager assigns the
        // first page. vpa is also created there, so setFirstViewPage must follow.
        initViewPager();
        /**首次运行时加载第一个 */
        vpa.setFirstViewPage(true);
    }

    protected void initView() {
        setContentView(R.layout.communion_main);
        TopBar topBar = new TopBar(this);
        topBar.bindData("师生互动");
        inflater = LayoutInflater.from(this);
        radioGroup = (RadioGroup) findViewById(R.id.activity_group_radioGroup);
    }

    private void initRadioButton() {
        /**对应Activity初始化示例 */
        classes.put(R.id.radioButton0, A1Activity.class);
        classes.put(R.id.radioButton1, B1Activity.class);
        classes.put(R.id.radioButton2, B1Activity.class);
        /**默认初始化时选择按钮 */
        currentClasses.put(R.id.radioButton0, A1Activity.class);
        // Each tab starts on the class mapped here; onPageSelected later replaces the entry with
        // the group's current child for that tab.
        currentClasses.put(R.id.radioButton1, B1Activity.class);
        currentClasses.put(R.id.radioButton2, B1Activity.class);

        /**初始化radioButton的事件处理 */
        radioButtons.add((RadioButton) findViewById(R.id.radioButton0));
        radioButtons.add((RadioButton) findViewById(R.id.radioButton1));
        radioButtons.add((RadioButton) findViewById(R.id.radioButton2));

        // Clicks are routed through onClick to the adapter. The first button is then checked, so
        // getCheckedRadioButtonId gives a mapped id before any page is selected.
        for (RadioButton radioButton : radioButtons) {
            radioButton.setOnClickListener(this);
        }
        /**设定默认选择第一个 */
        radioButtons.get(0).setChecked(true);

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
                // The line above reduces positions modulo the three pages; for example, position 4
                // becomes 1, selecting radioButton1 and the second page.
                vpa.setCureentRadioButtontIndex(position);
                RadioButton rb = radioButtons.get(position);
                // The button must be checked first, because setTargetIntent and the launch id both
                // read the checked id from the group.
                rb.setChecked(true);
                radioGroupCheckId = rb.getId();
                container = (LinearLayout) listViews.get(position);
                //设置目标Activity
                setTargetIntent();

                // A launch happens only when the page's inner activity_group_container exists and
                // has no children; otherwise the page keeps what it already shows.
                if (container != null && container.findViewById(R.id.activity_group_container) != null) {
                    /**如果刚刚开始没有启动任何一个Activity就直接滑动 viewPager 容器内就没有任何东西 */
                    if (((LinearLayout) container.findViewById(R.id.activity_group_container)).getChildCount() == 0) {
                        launchActivity(targetIntent);
                    }
                }

                // Stores the group's current child class under the selected tab's id, so the next
                // lookup for this tab uses that class.
                currentClasses.put(radioGroupCheckId, MainActivityGroup2.this.getCurrentActivity().getClass());
				changedFlag = true;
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
    protected void setTargetIntent() {
        radioGroupCheckId = this.getCheckedRadioButtonId();
        // The checked id is re-read from the group here rather than passed in; currentClasses has
        // entries only for the three tab ids.
        targetIntent.setClass(this, currentClasses.get(radioGroupCheckId));
    }

    /**以FLAG_ACTIVITY_CLEAR_TOP方式启动Activity并显示在容器中 */
    public void launchNewActivity(Intent intent) {
        // The child id is the short class name plus the checked button id, so each tab holds its
        // own instance; the flag is added to the caller's intent itself.
        container.removeAllViews(); //移除已有的View to add new Activity View; 目的是跳转
        /**由Activity转成View */
        container.addView(getLocalActivityManager()
                .startActivity(
                        intent.getComponent().getShortClassName() +
                                this.getCheckedRadioButtonId(),
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
                .getDecorView());
    }

    /**为跳转带返回参数的Activity而设计 */
    public void launchNewActivityForResult(AbsSubActivity requestSubActivity, Intent intent, int requestCode) {
        // The started child must be an AbsSubActivity, since getCurrentActivity is cast right
        // after the start; it is given the requesting sub-activity.
        intent.putExtra("requestCode", requestCode);
        container.removeAllViews(); //移除已有的View to add new Activity View; 目的是跳转
        /**由Activity转成View */
        container.addView(getLocalActivityManager()
                .startActivity(
                        intent.getComponent().getShortClassName() +
                                this.getCheckedRadioButtonId(),
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
                .getDecorView());
        //最后一个Activity是当前要跳转的Activity,保存其返回对象信息
        ((AbsSubActivity) getCurrentActivity()).setRequestSubActivity(requestSubActivity);
    }

    /**跳转Activity,不用杀掉Activity(既不调用destroy()) */
    public void launchActivity(Intent intent) {
        // SINGLE_TOP lets an already registered child with the same id be reused rather than
        // recreated.
        container.removeAllViews();//移除已有的View to add new Activity View; 目的是跳转
        container.addView(getLocalActivityManager()
                .startActivity(
                        intent.getComponent().getShortClassName() +
                                this.getCheckedRadioButtonId(),
                        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP))
                .getDecorView());
    }

    /**获取当前选择Button id */
    public int getCheckedRadioButtonId() {
        return radioGroup.getCheckedRadioButtonId();
    }

    /**按钮事件处理 */
    @Override
    public void onClick(View v) {
        //点击底部按钮时切换到对应的页面
        switch (v.getId()) {
            case R.id.radioButton0:
                // The page index is the button's position in radioButtons: 0, 1 or 2, in the order
                // the buttons were added.
                vpa.setViewPagesetCurrentItem(radioButtons.indexOf(v));
                break;
            case R.id.radioButton1:
                vpa.setViewPagesetCurrentItem(radioButtons.indexOf(v));
                break;
            case R.id.radioButton2:
                vpa.setViewPagesetCurrentItem(radioButtons.indexOf(v));
                break;
            default:
                break;
        }

    }
}
