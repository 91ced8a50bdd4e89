/*
 * Builds the album screen as a tabbed pager, with one page for each of four child activities that
 * are started on first view inside this activity group. The bottom radio buttons and the ViewPager
 * keep each other in step: checking a button moves the pager, and selecting a page checks its
 * button. A separate camera button creates an ObtainPicturesCall on first tap, and from then on
 * every activity result passes through it. A successful result with request code 2 opens
 * CameraActivity with the picture's path. Other screens reach a hosted child activity through the
 * static getActivity, which searches the running activities for an album frame.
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

import com.selritia.jxhd.client.yxt.activity.BaseActivity;
import com.selritia.jxhd.client.yxt.activity.BaseActivityGroup;
import com.selritia.jxhd.client.yxt.activity.app.MyApp;
import com.selritia.jxhd.client.yxt.activity.common.TopBar;
import com.selritia.jxhd.client.yxt.util.ObtainPicturesCall;
import com.selritia.jxhd.client.yxt.util.Utils;
import com.selritia.jxhd.client.yxt2.activity.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 相册主页面框架
 */
@SuppressWarnings("unchecked")
public class AlbumMainActivity extends BaseActivityGroup implements CompoundButton.OnCheckedChangeListener {
    /**
     * Array index is the page index, so this order must match the radio button order in
     * initRadios. Each class name is also the id under which its child activity is started and
     * later looked up.
     */
    private Class<? extends Activity>[] cls = new Class[]{SquareActivity.class, GroupActivity.class, AlbumClassActivity.class, PersonalActivity.class};

    /**
     * Entry i belongs to page i, because onPageSelected picks the button by page position.
     */
    private List<RadioButton> listRadioButtons;
    /**
     * Stays null until the camera button is first tapped, and is then reused for every later tap
     * and result.
     */
    private ObtainPicturesCall mPicturesCall;
    /**
     * Holds each page's view once it is built, so a page removed by destroyItem comes back without
     * starting its activity again.
     */
    private View[] views;
    private ViewPager mPager;

    /**
     * 相册主页面框架
     *
     * @param savedInstanceState Bundle
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView must run first so the findViewById calls that follow can find the layout's
        // widgets. The pager is built before the radios because onCheckedChanged uses mPager.
        initView();
        initCamer();
        initViewPager();
        initRadios();

    }


    /**
     * 初始化控件
     */
    private void initView() {
        setContentView(R.layout.album);
        // 添加自定义标题栏
        new TopBar(this, "\u76f8\u518c\u5e7f\u573a");
    }

    /**
     * 【功能】：“拍照按钮”的相关功能设置
     */
    private void initCamer() {
        // The camera button sits in the bottom bar but is left out of listRadioButtons, so it
        // never maps to a page.
        Button button = (Button) findViewById(R.id.radioButton2);
        button.setOnClickListener(new Button.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mPicturesCall == null) {
                    mPicturesCall = new ObtainPicturesCall(AlbumMainActivity.this);
                }
                mPicturesCall.showAlertDialog();
            }
        });
    }

    /**
     * 【功能】：设置底部导航栏的监听事件
     */
    private void initRadios() {
        listRadioButtons = new ArrayList<RadioButton>();
        listRadioButtons.add((RadioButton) findViewById(R.id.radioButton0)); // 广场
        listRadioButtons.add((RadioButton) findViewById(R.id.radioButton1)); // 群组
        listRadioButtons.add((RadioButton) findViewById(R.id.radioButton3)); // 班级
        listRadioButtons.add((RadioButton) findViewById(R.id.radioButton4)); // 个人

        // The first button is checked before any listener is attached, so this does not call
        // onCheckedChanged, and the pager stays on its default page 0.
        listRadioButtons.get(0).setChecked(true);

        for (RadioButton radioButton : listRadioButtons) {
            radioButton.setOnCheckedChangeListener(this);
        }
    }

    /**
     * 底部导航栏的选中状态变更监听方法
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Unchecked events are ignored, so only the newly checked button moves the pager. Button
        // ids map to pages radioButton0 to 0, 1 to 1, 3 to 2 and 4 to 3, skipping the camera
        // button's id.
        if (isChecked) {
            switch (buttonView.getId()) {
                case R.id.radioButton0: // 广场
                    mPager.setCurrentItem(0);
                    break;
                case R.id.radioButton1: // 群组
                    mPager.setCurrentItem(1);
                    break;
                case R.id.radioButton3: // 班级
                    mPager.setCurrentItem(2);
                    break;
                case R.id.radioButton4: // 个人
                    mPager.setCurrentItem(3);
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
        // Every result goes to mPicturesCall first. It is created only by the camera button, so
        // results that arrive before that tap are ignored.
        if (mPicturesCall == null) {
            return;
        }
        mPicturesCall.handleActivityForResult(requestCode, resultCode, data);
        // mFilePictures is read only after handleActivityForResult has processed the result. Any
        // other request code, or a cancelled result, opens nothing here.
        if (requestCode == 2 && resultCode == RESULT_OK) {
            Bundle bundle = new Bundle();
            bundle.putString("path", mPicturesCall.mFilePictures.getAbsolutePath());
            Utils.startActivity(AlbumMainActivity.this, CameraActivity.class, bundle);
        }
    }

    /**
     * 访问指定Activity
     *
     * @param cls Class<T>
     * @return T
     */
    public <T extends Activity> T getActivity(Class<T> cls) {
        // The class name is used as the local activity id, the same key that getView starts the
        // page under. A page that has not been shown yet has no activity, and the result is then
        // null.
        return cls.cast(getLocalActivityManager().getActivity(cls.getName()));
    }

    /**
     * 访问指定Activity
     *
     * @param baseActivity BaseActivity
     * @param cls          Class<T>
     * @return T
     */
    public static <T extends Activity> T getActivity(BaseActivity baseActivity, Class<T> cls) {
        // The first album frame found in the list answers the lookup, whichever of the two frame
        // types it is. If none is running, the result is null.
        for (Activity activity : MyApp.activities) {
            if (activity instanceof AlbumMainActivity) {
                return ((AlbumMainActivity) activity).getActivity(cls);
            } else if (activity instanceof AlbumMainNotSquareActivity) {
                return ((AlbumMainNotSquareActivity) activity).getActivity(cls);
            }
        }
        return null;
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
                // The page count is fixed at the length of cls, which is 4.
                return views.length;
            }

            @Override
            public boolean isViewFromObject(View arg0, Object arg1) {
                // The key object returned by instantiateItem is the page view itself.
                return arg0.equals(arg1);
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // The first visit to a position starts its child activity; later visits reuse the
                // cached view.
                if (views[position] == null)
                    views[position] = getView(cls[position].getName(), new Intent(AlbumMainActivity.this, cls[position]));
                ((ViewPager) container).addView(views[position]);
                return views[position];
            }

            // Only detaches the view from the pager. The cached view and its child activity are
            // kept.
            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                ((ViewPager) container).removeView(views[position]);
            }
        });
        mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // The guard skips setChecked when the button is already checked, so selecting a
                // page checks its button at most once.
                RadioButton button = listRadioButtons.get(position);
                if (!button.isChecked()) {
                    button.setChecked(true);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    private View getView(String key, Intent intent) {
        return getLocalActivityManager().startActivity(key, intent).getDecorView();
    }

    /**
     * 清空缓存图片
     */
    @Override
    protected void onDestroy() {
        // Cached images are cleared before the group is torn down.
        AsyncImageLoader.clear();
        super.onDestroy();
    }
}
