/*
 * Shows school notices (category 1) and class notices (category 2) on two pull-refresh list pages
 * in a ViewPager, with TopBar radio buttons kept in step with the current page. onCreate's order
 * matters: initView creates the inflater and TopBar that initViewPager uses, and initViewPager
 * fills listViews, which initSchoolNotice reads at index 0. The class page's helper is built only
 * when that page is first selected or when a class notice has just been added. Teachers with
 * rights can open NoticeAddActivity with request code 1, and its result code picks the tab to show
 * and reload.
 */
package com.selritia.jxhd.client.yxt.activity.news;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.selritia.jxhd.client.yxt.activity.BaseActivity;
import com.selritia.jxhd.client.yxt.activity.common.TopBar;
import com.selritia.jxhd.client.yxt.datamodel.user.UserInfo;
import com.selritia.jxhd.client.yxt.service.NoticeService;
import com.selritia.jxhd.client.yxt.service.user.UserInfoService;
import com.selritia.jxhd.client.yxt.util.Utils;
import com.selritia.jxhd.client.yxt.util.ui.ListViewHelper;
import com.selritia.jxhd.client.yxt.util.ui.ViewPagerAdapter;
import com.selritia.jxhd.client.yxt2.activity.R;

import java.util.ArrayList;

public class NoticeActivity extends BaseActivity implements View.OnClickListener, TopBar.SubmitListener {
    private ViewPager viewPager; // 页卡内容
    private ViewPagerAdapter vpa;
    private ArrayList<View> listViews; // Tab页面列表
    private NoticeService service = new NoticeService();
    private TopBar mTopBar;
    private LayoutInflater inflater;
    /**
     * Built in onCreate; classNotice stays null until the class page is first needed.
     */
    private ListViewHelper schoolNotice;
    private ListViewHelper classNotice;
    private NoticListListener schoolListener;
    private NoticListListener classListener;

    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        listViews = new ArrayList<View>();
        initView();
        initAddNoticeBtn();
        initViewPager();
        initSchoolNotice();
        vpa.setFirstViewPage(true);
    }

    private void initView() {
        setContentView(R.layout.notice_list);
        inflater = LayoutInflater.from(NoticeActivity.this);
        mTopBar = new TopBar(this, "通知公告");
    }

    private void initSchoolNotice() {
        // The listener and helper refer to each other, so lvHelp is set right after the helper
        // exists and before bindData loads rows.
        schoolListener = new NoticListListener(this, service, 1);
        schoolNotice = new ListViewHelper(this, R.layout.notice_list_item,
                (ListView) listViews.get(0), schoolListener);
        schoolListener.lvHelp = schoolNotice;
        schoolNotice.setDivider(false);
        ((ListView)listViews.get(0)).setDivider(null);
        schoolNotice.bindData();
    }

    private void initClassNotice() {
        classListener = new NoticListListener(this, service, 2);
        classNotice = new ListViewHelper(this, R.layout.notice_list_item,
                (ListView) listViews.get(1), classListener);
        classListener.lvHelp = classNotice;
        ((ListView)listViews.get(1)).setDivider(null);
        classNotice.bindData();
    }

    private void initViewPager() {
        viewPager = (ViewPager) findViewById(R.id.vPager);
        listViews.add(inflater.inflate(R.layout.layout_listview_pull_refresh,
                null));
        listViews.add(inflater.inflate(R.layout.layout_listview_pull_refresh,
                null));

        vpa = new ViewPagerAdapter(listViews, viewPager);

        mTopBar.showRadioButton(vpa, "学校公告", "班级公告");

        // 监听页面滑动,根据滑动停止位置选中对用的按钮
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int arg0) {
                // Maps the page index onto the two pages, for example 3 % 2 = 1.
                int i = arg0 % listViews.size();
                vpa.setCureentRadioButtontIndex(i);
                mTopBar.setCheckRadioButton(i);

                // Builds and loads the class page only the first time it is selected.
                if (i == 1 && classNotice == null)
                    initClassNotice();
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });

    }

    private void initAddNoticeBtn() {
        // Only user type 40 gets an entry point for adding notices, and currentUserInfo is checked
        // for null before it is read.
        if (UserInfoService.currentUserInfo != null && UserInfoService.currentUserInfo.getUserType() == 40) {
            UserInfo userInfo = UserInfoService.currentUserInfo;
            // Users with school-notice rights get the write button, whose popup rows are handled
            // by onClick.
            if(userInfo.powerSchoolNotice){
                mTopBar.showWriteBtn(R.layout.notice_add_pop, null);
            }else{
                // A class master without school rights is registered as the submit listener
                // instead, so TbSubmit opens the class-notice form.
                if(userInfo.powerSchoolNotice
                        || UserInfoService.CurrentClass.isClassMaster())
                    mTopBar.setSubmitListener(this);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // NoticeAddActivity returns its position plus 11, so 11 means a school notice was added.
        // An epidemic notice returns 13, which matches neither branch.
        if (requestCode == 1 && resultCode == 11) {
            // 新增校级公告后跳到校级公告
            vpa.setViewPagesetCurrentItem(0);
            schoolNotice.refreshData();
        }else if(requestCode == 1 && resultCode == 12){
            // 新增班级公告后跳到班级公告
            // If the class tab was never opened, building it loads fresh data, so no refresh is
            // needed. It is built before the page turns, or onPageSelected builds it and the
            // refresh loads it a second time.
            if (classNotice != null)
                classNotice.refreshData();
            else
                initClassNotice();
            vpa.setViewPagesetCurrentItem(1);
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_schoolNotice:
                Bundle bundle = new Bundle();
                // NoticeAddActivity reads this extra as its type, and 0 selects the school-notice
                // form.
                bundle.putInt("type", 0);
                Utils.startActivityForResult(this, NoticeAddActivity.class,
                        bundle, 1);
                break;
            case R.id.rl_classNotice:
                TbSubmit();
                break;

            default:
                break;
        }
    }

    @Override
    public void TbSubmit() {
        Bundle bundle = new Bundle();
        bundle.putInt("type", 1);
        Utils.startActivityForResult(this, NoticeAddActivity.class, bundle, 1);
    }
    
    @Override
	protected void onDestroy() {
    	super.onDestroy();
    	// Either listener may be null if its page was never built, so each cache is cleared only
    	// when its listener exists.
    	if(schoolListener != null){
    		schoolListener.clear();
		}
    	if(classListener != null){
    		classListener.clear();
		}
	}
}
