/*
 * Builds the class album screen, a three-page pager over child activities hosted in this activity
 * group and driven by a bottom bar of radio buttons. Checking a button moves the pager, and
 * selecting a page checks its button. The camera button is handled in onClick and creates an
 * ObtainPicturesCall on first tap, which then receives activity results. AlbumMainActivity's
 * static getActivity also finds pages through this class's getActivity.
 */
package com.selritia.jxhd.client.yxt.activity.album;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.RadioButton;

import com.selritia.jxhd.client.yxt.activity.BaseActivityGroup;
import com.selritia.jxhd.client.yxt.activity.common.TopBar;
import com.selritia.jxhd.client.yxt.util.ObtainPicturesCall;
import com.selritia.jxhd.client.yxt.util.Utils;
import com.selritia.jxhd.client.yxt2.activity.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 相册主页面框架（非广场）
 */
@SuppressWarnings("unchecked")
public class AlbumMainNotSquareActivity extends BaseActivityGroup
    implements CompoundButton.OnCheckedChangeListener, View.OnClickListener {
    /**
     * Index i is page i and the class name is its local activity id. The order must match the
     * buttons in initRadios.
     */
    private Class<? extends Activity>[] cls =
        new Class[] {SchoolActivity.class, ClassActivity.class, PersonalActivity.class};

    /**
     * Entry i belongs to page i; onPageSelected indexes this list by page position.
     */
    private List<RadioButton> listRadioButtons;
    /**
     * Null until the camera button is first tapped; onActivityResult ignores results while it is
     * null.
     */
    private ObtainPicturesCall mPicturesCall;
    /**
     * Page views cached by index, so a page that is scrolled away and back keeps its child
     * activity.
     */
    private View[] views;
    private ViewPager mPager;

    /**
     * 相册主页面框架（非广场）页面框架
     *
     * @param savedInstanceState Bundle
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.album_not_square);
        // 添加自定义标题栏
        new TopBar(this, "\u73ed\u7ea7\u76f8\u518c");
        // Built before the radios because onCheckedChanged needs mPager to exist.
        initViewPager();
        initRadios();
    }

    /**
     * 【功能】：设置底部导航栏的监听事件
     */
    private void initRadios() {
        listRadioButtons = new ArrayList<RadioButton>();
        listRadioButtons.add((RadioButton) findViewById(R.id.radioButton0)); // 学校
        listRadioButtons.add((RadioButton) findViewById(R.id.radioButton1)); // 班级
        listRadioButtons.add((RadioButton) findViewById(R.id.radioButton3)); // 个人

        // Checked before any listener is attached, so this does not move the pager, which starts
        // on page 0.
        listRadioButtons.get(0).setChecked(true);

        for (RadioButton radioButton : listRadioButtons) {
            radioButton.setOnCheckedChangeListener(this);
        }
        ((Button) findViewById(R.id.radioButton2)).setOnClickListener(this);
    }

    /**
     * 按钮点击事件处理方法
     *
     * @param v View
     */
    @Override
    public void onClick(View v) {
        // radioButton2 is the only id this handler reacts to.
        switch (v.getId()) {
            case R.id.radioButton2: // 拍照
                if (mPicturesCall == null) {
                    mPicturesCall = new ObtainPicturesCall(AlbumMainNotSquareActivity.this);
                }
                mPicturesCall.showAlertDialog();
                break;
        }
    }

    /**
     * 底部导航栏的选中状态变更监听方法
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Only the newly checked button acts. Ids map to pages radioButton0 to 0, 1 to 1 and 3 to
        // 2.
        if (isChecked) {
            switch (buttonView.getId()) {
                case R.id.radioButton0: // 学校
                    mPager.setCurrentItem(0);
                    break;
                case R.id.radioButton1: // 班级
                    mPager.setCurrentItem(1);
                    break;
                case R.id.radioButton3: // 个人
                    mPager.setCurrentItem(2);
                    break;
            }
        }
    }

    /**
     * 活动之间参数传递的接收处理方法
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // mPicturesCall exists only after the camera button was tapped. Results arriving without
        // it are ignored; every other result passes through it first.
        if (mPicturesCall == null) {
            return;
        }
        mPicturesCall.handleActivityForResult(requestCode, resultCode, data);
        // The path is read after handleActivityForResult has processed the result. Only request
        // code 2 with RESULT_OK opens CameraActivity.
        if (requestCode == 2 && resultCode == RESULT_OK) {
            Bundle bundle = new Bundle();
            bundle.putString("path", mPicturesCall.mFilePictures.getAbsolutePath());
            Utils.startActivity(AlbumMainNotSquareActivity.this, CameraActivity.class, bundle);
        }
    }

    /**
     * 访问指定Activity
     *
     * @param cls Class
     * @return T
     */
    public <T extends Activity> T getActivity(Class<T> cls) {
        // Returns null when the page for that class has not been shown yet, because its child
        // activity has not been started.
        return cls.cast(getLocalActivityManager().getActivity(cls.getName()));
    }

    /**
     * 【功能】：加载指定的Activity
     */
    private void initViewPager() {
        views = new View[cls.length];
        mPager = (ViewPager) findViewById(R.id.vPager);
        mPager.setAdapter(new PagerAdapter() {

            @Override
            public int getCount() {
                // The page count is fixed at the length of cls, which is 3.
                return views.length;
            }

            @Override
            public boolean isViewFromObject(View arg0, Object arg1) {
                return arg0.equals(arg1);
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // The first visit to a position starts its child activity under its class name;
                // later visits reuse the cached view.
                if (views[position] == null)
                    views[position] = getView(cls[position].getName(),
                        new Intent(AlbumMainNotSquareActivity.this, cls[position]));
                ((ViewPager) container).addView(views[position]);
                return views[position];
            }

            // Detaches the view only. The cached view and its child activity stay alive.
            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                ((ViewPager) container).removeView(views[position]);
            }
        });
        mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int p0, float p1, int p2) {
            }

            @Override
            public void onPageSelected(int position) {
                // A page position above 2 would be out of range here, so the page count must stay
                // equal to the number of buttons.
                RadioButton button = listRadioButtons.get(position);
                if (!button.isChecked()) {
                    button.setChecked(true);
                }
            }

            @Override
            public void onPageScrollStateChanged(int p0) {
            }
        });
    }

    private View getView(String key, Intent intent) {
        // The child's window decor view becomes the page content.
        return getLocalActivityManager().startActivity(key, intent).getDecorView();
    }

    /**
     * 清空缓存图片
     */
    @Override
    protected void onDestroy() {
        // Cached images are cleared before the parent's teardown runs.
        AsyncImageLoader.clear();
        super.onDestroy();
    }
}
