package com.selritia.jxhd.client.yxt.activity.system;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static com.selritia.jxhd.client.yxt.activity.Screens.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.selritia.jxhd.client.yxt.activity.Screens;
import com.selritia.jxhd.client.yxt.activity.app.Global;
import com.selritia.jxhd.client.yxt.activity.share.AdviceActivity;
import com.selritia.jxhd.client.yxt.datamodel.system.Menun;
import com.selritia.jxhd.client.yxt.service.system.MenuService;
import com.selritia.jxhd.client.yxt.util.NLJPushReceiver;
import com.selritia.jxhd.client.yxt.service.user.UserInfoService;
import com.selritia.jxhd.client.yxt.activity.common.NLCordovaActivity;
import com.selritia.jxhd.client.yxt.service.system.UpdateService;
import com.selritia.jxhd.client.yxt.activity.common.WebviewActivity;
import com.selritia.jxhd.client.yxt.util.ApplicationUtils;
import com.selritia.jxhd.client.yxt.util.DownLoadService;
import com.selritia.jxhd.client.yxt.util.LoginBroadcastReceiver;
import com.selritia.jxhd.client.yxt.util.ui.NLEditText;
import com.selritia.jxhd.client.yxt2.activity.R;

import cn.jpush.android.api.JPushInterface;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;


import server.school.SchoolServer;

/**
 * The shell's jobs against the replacement server (in-process, free port): the guide on first
 * run, login refused and accepted, the main panel filled from the server.
 */
@RunWith(RobolectricTestRunner.class)
public class ShellJobsTest {

    private SchoolServer server;

    @Before
    public void startServer() throws Exception {
        server = new SchoolServer();
        int port = server.start(0);
        Global.WebServerPath = "http://127.0.0.1:" + port + "/";
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void firstRunShowsTheGuideThenGoesOn() {
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent guideIntent = shadowOf(main).getNextStartedActivity();
        assertEquals(GuideActivity.class.getName(), guideIntent.getComponent().getClassName());
        assertTrue(main.isFinishing());

        Activity guide = Robolectric.buildActivity(GuideActivity.class, guideIntent).setup().get();
        ViewPager pager = guide.findViewById(R.id.vPager);
        assertEquals(4, pager.getAdapter().getCount());
        pager.setCurrentItem(3);
        idle();
        assertTrue(GuideActivity.isShowGuideBefore());
        View enter = null;
        for (int i = 0; i < pager.getChildCount(); i++) {
            View button = pager.getChildAt(i).findViewById(R.id.iv_goin);
            if (button.getVisibility() == View.VISIBLE) enter = button;
        }
        assertNotNull(enter);
        enter.performClick();
        assertEquals(MainActivity.class.getName(),
                shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the splash file decoded as on a phone (the legacy mode makes a bitmap of any path)
    public void laterStartsGoToTheLoginThenLogInByThemselves() {
        ApplicationUtils.readSP.edit().putBoolean("IS_SHOW_GUIDE_4.5", true).commit();
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());

        Activity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
        typeAndLogin(login, "parent", "123456");
        assertTrue(waitFor(() -> startedNext(login, MainPanelActivity.class) != null));

        Activity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        // the server's splash picture, fetched on the first start, shows for 3 s
        assertTrue(((RelativeLayout) again.findViewById(R.id.splash_page)).getBackground() instanceof BitmapDrawable);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Intent auto = shadowOf(again).getNextStartedActivity();
        assertEquals(MainPanelActivity.class.getName(), auto.getComponent().getClassName());
        assertTrue(auto.getBooleanExtra("autoLoginFromMainActivity", false));
    }

    @Test
    public void loginIsRefusedWithAWrongPasswordAndAcceptedWithTheRightOne() {
        Activity login = startLogin();
        typeAndLogin(login, "teacher", "wrong");
        assertTrue(waitFor(() -> login.getString(R.string.id_pwd_error).equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(View.VISIBLE, login.findViewById(R.id.btn_login_login).getVisibility());

        typeAndLogin(login, "teacher", "123456");
        assertTrue(waitFor(() -> startedNext(login, MainPanelActivity.class) != null));
    }

    @Test
    public void mainPanelShowsTheTimeLineFromTheServer() {
        Activity panel = openPanel("parent");
        ViewPager pager = panel.findViewById(R.id.vp_panel);
        assertEquals(2, pager.getCurrentItem());
        ListView timeLine = null;
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            if (page.findViewById(R.id.ll_time_line_header) != null) timeLine = page.findViewById(R.id.listview);
        }
        assertNotNull(timeLine);
        // the seed's two messages reach the parent of 一年级(1)班: one for all, one for the class
        ListView list = timeLine;
        assertTrue(waitFor(() -> list.getAdapter() != null
                && list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() >= 2));

        // opening the notice of the time line shows it
        View[] noticeRow = new View[1];
        assertTrue(waitFor(() -> (noticeRow[0] = rowOf(list, "notice")) != null));
        list.performItemClick(noticeRow[0], list.getPositionForView(noticeRow[0]), 0);
        assertNotNull(startedNext(panel, com.selritia.jxhd.client.yxt.activity.news.NoticeDetailActivity.class));
        assertFalse(panel.isFinishing());
        // the last row, below the list's two headers, opens too (a system notice has no screen of its own)
        View[] last = new View[1];
        assertTrue(waitFor(() -> (last[0] = rowOf(list, "systemNotice")) != null));
        list.performItemClick(last[0], list.getPositionForView(last[0]), 0);
        assertTrue(waitFor(() -> "未知的消息类型,打开消息失败[systemNotice]".equals(ShadowToast.getTextOfLatestToast())));
    }

    @Test
    public void aParentOfTwoChildrenPicksTheOtherOneByName() {
        Activity panel = openPanel("parent2");
        panel.findViewById(R.id.tv_className).performClick();
        ListView children = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.listview);
        View[] other = new View[1];
        assertTrue(waitFor(() -> (other[0] = Screens.text(children, "赵小刚")) != null));
        View row = other[0];
        while (row.getParent() != children) row = (View) row.getParent();
        children.performItemClick(row, children.getPositionForView(row), 0);
        Intent refresh = startedNext(panel, IntentActivityRefresh.class);
        assertEquals("成功切换为：赵小刚", refresh.getStringExtra("appMsg"));
    }

    @Test
    public void theInboxSearchNarrowsItsMessages() {
        Activity login = startLogin();
        typeAndLogin(login, "parent", "123456");
        assertTrue(waitFor(() -> startedNext(login, MainPanelActivity.class) != null));

        Activity inbox = Robolectric.buildActivity(MessageActivity.class).setup().get();
        ListView list = inbox.findViewById(R.id.listview);
        // the parent's one notice, 家长会通知
        assertTrue(waitFor(() -> rows(list) == 1));
        EditText search = inbox.findViewById(R.id.et_serchContact);
        search.setText("运动会");
        inbox.findViewById(R.id.btn_listviewSearch).performClick();
        assertTrue(waitFor(() -> rows(list) == 0));
        search.setText("家长会");
        inbox.findViewById(R.id.btn_listviewSearch).performClick();
        assertTrue(waitFor(() -> rows(list) == 1));
    }

    private static int rows(ListView list) {
        return list.getAdapter() == null ? -1
                : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    @Test
    public void passwordIsChangedThenTheUserLogsOut() {
        Activity login = startLogin();
        typeAndLogin(login, "teacher", "123456");
        Intent[] panelIntent = new Intent[1];
        assertTrue(waitFor(() -> (panelIntent[0] = startedNext(login, MainPanelActivity.class)) != null));

        ModifyPassWord modify = Robolectric.buildActivity(ModifyPassWord.class).setup().get();
        ((EditText) modify.findViewById(R.id.modify_password_et_old_pw)).setText("123456");
        ((EditText) modify.findViewById(R.id.modify_password_et_new_pw)).setText("abc123");
        ((EditText) modify.findViewById(R.id.modify_password_et_new_pw_again)).setText("abc123");
        modify.TbSubmit();
        assertTrue(waitFor(modify::isFinishing));

        Activity panel = Robolectric.buildActivity(MainPanelActivity.class, panelIntent[0]).setup().get();
        ((ViewPager) panel.findViewById(R.id.vp_panel)).setCurrentItem(4);
        idle();
        panel.findViewById(R.id.ll_switch).performClick();
        idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes).performClick();
        Intent[] back = new Intent[1];
        assertTrue(waitFor(() -> (back[0] = startedNext(panel, LoginActivity.class)) != null));

        Activity again = Robolectric.buildActivity(LoginActivity.class, back[0]).setup().get();
        typeAndLogin(again, "teacher", "123456");
        assertTrue(waitFor(() -> again.getString(R.string.id_pwd_error).equals(ShadowToast.getTextOfLatestToast())));
        typeAndLogin(again, "teacher", "abc123");
        assertTrue(waitFor(() -> startedNext(again, MainPanelActivity.class) != null));
    }

    @Test
    public void aFunctionOfTheMenuOpensItsScreen() {
        Activity panel = openPanel("parent");
        panel.findViewById(R.id.radioButton1).performClick();
        ViewPager pager = panel.findViewById(R.id.vp_panel);
        View[] row = new View[1];
        assertTrue(waitFor(() -> (row[0] = firstFunction(pager)) != null));
        row[0].performClick();
        // the seed's first function is 通知公告, news.NoticeActivity
        Intent opened = startedNext(panel, com.selritia.jxhd.client.yxt.activity.news.NoticeActivity.class);
        assertNotNull(opened);
        assertEquals("通知公告", opened.getStringExtra("MODULE_NAME"));
    }

    private static View rowOf(ListView list, String msgKey) {
        for (int i = 0; i < list.getChildCount(); i++) {
            Object tag = list.getChildAt(i).getTag();
            if (tag instanceof MessageTimeLineListListener.ViewHolder
                    && msgKey.equals(((MessageTimeLineListListener.ViewHolder) tag).item.msgKey)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    private static View firstFunction(ViewPager pager) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            if (page instanceof ListView && page.findViewById(R.id.ll_type_divider) != null) {
                return page.findViewById(R.id.ll_main);
            }
        }
        return null;
    }

    @Test
    public void theRegistrationPageHandsItsAccountBackToTheLogin() throws Exception {
        Activity login = startLogin();
        login.findViewById(R.id.tv_login).performClick();
        Intent register = shadowOf(login).getNextStartedActivityForResult().intent;
        assertEquals(WebviewActivity.class.getName(), register.getComponent().getClassName());

        Activity page = Robolectric.buildActivity(WebviewActivity.class, register).setup().get();
        WebView web = page.findViewById(R.id.webview);
        assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("view/register/mobile.html"));
        // the served page's form, filled and sent as a browser does: its answer hands the account on
        assertTrue(WebEngine.type(web, "Mobile", "13900000009") && WebEngine.type(web, "Name", "刘洋"));
        assertTrue(WebEngine.type(web, "Password", "abc123") && WebEngine.submit(web, "注册"));
        assertTrue(page.isFinishing());

        shadowOf(login).receiveResult(register, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
        assertEquals("13900000009", ((EditText) login.findViewById(R.id.et_login_uid)).getText().toString());
        assertTrue(waitFor(() -> startedNext(login, MainPanelActivity.class) != null));
    }

    @Test
    public void theForgottenPasswordPageGivesTheAccountANewPassword() throws Exception {
        Activity login = startLogin();
        login.findViewById(R.id.tv_forget).performClick();
        Activity page = Robolectric.buildActivity(WebviewActivity.class, startedNext(login, WebviewActivity.class)).setup().get();
        WebView web = page.findViewById(R.id.webview);
        assertTrue(WebEngine.type(web, "Mobile", "13900000001") && WebEngine.submit(web, "获取新密码"));
        assertTrue(page.isFinishing());
        assertEquals("parent", shadowOf(page).getResultIntent().getStringExtra("userName"));
        // the password texted to 张伟's phone logs in
        String sent = String.valueOf(server.rows("Users").stream()
                .filter(u -> "parent".equals(u.get("Account"))).findFirst().get().get("Password"));
        typeAndLogin(login, "parent", sent);
        assertTrue(waitFor(() -> startedNext(login, MainPanelActivity.class) != null));
    }

    @Test
    public void anotherAppHandsInItsLogin() throws Exception {
        // other apps may start the unified login (exported), and the panel hears apps removed too
        assertTrue(RuntimeEnvironment.getApplication().getPackageManager().getActivityInfo(
                new ComponentName(RuntimeEnvironment.getApplication(), LoginForUniteActivity.class), 0).exported);
        assertFalse(RuntimeEnvironment.getApplication().getPackageManager().queryBroadcastReceivers(
                new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:x.y")), 0).isEmpty());
        Intent unite = new Intent(RuntimeEnvironment.getApplication(), LoginForUniteActivity.class)
                .putExtra("account", "parent").putExtra("password", "123456").putExtra("caller", "local");
        Activity activity = Robolectric.buildActivity(LoginForUniteActivity.class, unite).setup().get();
        assertTrue(waitFor(() -> startedNext(activity, MainPanelActivity.class) != null));
        assertTrue(waitFor(activity::isFinishing));
    }

    @Test
    public void feedbackAndThePushSwitchReachTheServer() {
        Activity login = startLogin();
        typeAndLogin(login, "parent", "123456");
        assertTrue(waitFor(() -> startedNext(login, MainPanelActivity.class) != null));

        AdviceActivity advice = Robolectric.buildActivity(AdviceActivity.class).setup().get();
        EditText text = advice.findViewById(R.id.et_advice);
        text.setText("作业太多了");
        advice.TbSubmit();
        // the field is emptied and thanks the user only once the server has taken it
        assertTrue(waitFor(() -> text.getText().length() == 0
                && advice.getString(R.string.thank_share).equals(String.valueOf(text.getHint()))));

        Activity more = Robolectric.buildActivity(MoreActivity.class).setup().get();
        CompoundButton push = more.findViewById(R.id.sb_msg_push);
        boolean before = UserInfoService.currentUserInfo.isAcceptPushMsg;
        push.setChecked(!before);
        assertTrue(waitFor(() -> UserInfoService.currentUserInfo.isAcceptPushMsg != before));
    }

    @Test
    public void theOwnProfileIsLoadedAndSaved() {
        Activity login = startLogin();
        typeAndLogin(login, "teacher", "123456");
        assertTrue(waitFor(() -> startedNext(login, MainPanelActivity.class) != null));

        PersonImageActivity profile = Robolectric.buildActivity(PersonImageActivity.class).setup().get();
        NLEditText email = profile.findViewById(R.id.etEmail);
        assertTrue(waitFor(() -> "wangfang@school.example".equals(email.getContent())));
        // the server's sex code is read as the screen reads it: 王芳 is a woman
        assertTrue(((CompoundButton) profile.findViewById(R.id.rbFemale)).isChecked());
        email.setContent("fang@school.example");
        ((NLEditText) profile.findViewById(R.id.etTelephone1)).setContent("13811112222");
        profile.TbSubmit();
        assertTrue(waitFor(profile::isFinishing));

        PersonImageActivity again = Robolectric.buildActivity(PersonImageActivity.class).setup().get();
        NLEditText saved = again.findViewById(R.id.etEmail);
        assertTrue(waitFor(() -> "fang@school.example".equals(saved.getContent())));
        assertEquals("13811112222", ((NLEditText) again.findViewById(R.id.etTelephone1)).getContent());
    }

    @Test
    public void aTemporaryUserIsToldSoOnTheMainPanel() {
        openPanel("temp");
        assertTrue(waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && String.valueOf(
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()).startsWith("您当前是临时账号")));
    }

    @Test
    public void aFunctionSwitchedOffStaysInTheSettingsSwitchedOffAtTheNextLogin() {
        MenuService.clear(); // an earlier test's menu: this login reads the server's
        Activity login = startLogin();
        typeAndLogin(login, "teacher", "123456");
        assertTrue(waitFor(() -> startedNext(login, MainPanelActivity.class) != null));
        MenuService menus = new MenuService();
        for (Menun menu : menus.getMenuList()) if ("blog".equals(menu.appId)) menus.optMenu(menu); // its switch, off
        assertTrue(waitFor(() -> server.rows("AppChoices").stream().anyMatch(ch -> "blog".equals(ch.get("AppId")))));
        // the next login's menu refresh finds the answer unchanged (null) and keeps the handset's list:
        // 班级博客 in it, switched off, so the panel leaves it out and the settings can switch it on
        assertEquals(null, menus.getList(false, false));
        MenuService.clear();
        assertFalse(menus.getMenuList().stream().filter(m -> "blog".equals(m.appId)).findFirst().get().isAdd);
    }

    @Test
    public void anOpenedPushOpensTheItemItNames() {
        openPanel("parent");
        Bundle push = new Bundle();
        push.putString(JPushInterface.EXTRA_EXTRA, "{\"Type\":\"information_item\",\"ReferenceId\":\"7\",\"MessageId\":\"1\"}");
        new NLJPushReceiver().onReceive(RuntimeEnvironment.getApplication(),
                new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED).putExtras(push));
        Intent opened = startedNext(null, JPushActivity.class);
        Robolectric.buildActivity(JPushActivity.class, opened).setup();
        assertNotNull(startedNext(null, com.selritia.jxhd.client.yxt.activity.information.InformationDetailActivity.class));
    }

    @Test
    public void theNotificationOfASecondPushOpensTheSecondItem() throws Exception {
        openPanel("parent");
        for (String id : new String[] { "7", "8" }) { // two pushes before the user taps
            Bundle push = new Bundle();
            push.putString(JPushInterface.EXTRA_EXTRA, "{\"Type\":\"information_item\",\"ReferenceId\":\"" + id + "\",\"MessageId\":\"1\"}");
            new NLJPushReceiver().onReceive(RuntimeEnvironment.getApplication(),
                    new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED).putExtras(push));
        }
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        shadowOf(manager).getNotification(1).contentIntent.send();
        Intent opened = startedNext(null, JPushActivity.class);
        assertTrue(opened.getStringExtra(JPushInterface.EXTRA_EXTRA).contains("\"ReferenceId\":\"8\""));
    }

    @Test
    public void aPartnerAppsSecondLoginFindsTheUserLoggedIn() {
        Intent ask = new Intent("yxt.login.nl").putExtra("account", "teacher").putExtra("password", "123456").putExtra("caller", "yxt");
        new LoginBroadcastReceiver().onReceive(RuntimeEnvironment.getApplication(), ask);
        Intent[] panelIntent = new Intent[1];
        assertTrue(waitFor(() -> (panelIntent[0] = startedNext(null, MainPanelActivity.class)) != null));
        assertTrue(waitFor(() -> "成功".equals(ShadowToast.getTextOfLatestToast())));
        Robolectric.buildActivity(MainPanelActivity.class, panelIntent[0]).setup();
        new LoginBroadcastReceiver().onReceive(RuntimeEnvironment.getApplication(), ask); // asked again: answered at once
        idle();
        assertEquals("成功", ShadowToast.getTextOfLatestToast()); // no second login ("登录中……")
    }

    @Test
    public void theMenuOpensWebPagesAPaidFunctionAndAPartnerApp() throws Exception {
        Activity panel = openPanel("teacher");
        ItemClickListener menu = new ItemClickListener(panel, null);
        Map<String, Menun> named = new HashMap<>();
        for (Menun m : new MenuService().getMenuList()) named.put(m.appName, m);
        menu.performClick(named.get("安全教育"));
        assertTrue(startedNext(panel, WebviewActivity.class).getStringExtra("url").endsWith("files/safety.html"));
        menu.performClick(named.get("在线测评"));
        assertNotNull(startedNext(panel, NLCordovaActivity.class));
        menu.performClick(named.get("同步练习")); // not paid for: its pay page
        assertEquals("开通《同步练习》", startedNext(panel, WebviewActivity.class).getStringExtra("MODULE_NAME"));
        menu.performClick(named.get("口算天天练")); // not on the phone: its package is offered
        assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() != null
                && Screens.shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "《口算天天练》组件安装")));

        PackageInfo partner = new PackageInfo();
        partner.packageName = "com.example.kousuan";
        partner.applicationInfo = new ApplicationInfo();
        partner.applicationInfo.packageName = partner.packageName;
        shadowOf(panel.getPackageManager()).installPackage(partner);
        Thread.sleep(600); // a second tap within 500 ms is ignored
        menu.performClick(named.get("口算天天练")); // on the phone: opened with a token from the server (10108)
        Intent[] opened = new Intent[1];
        assertTrue(waitFor(() -> (opened[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null));
        assertEquals("com.example.kousuan.MainActivity", opened[0].getComponent().getClassName());
        assertEquals(server.rows("Tokens").get(0).get("Token"), opened[0].getStringExtra("requestToken"));
    }

    @Test
    public void aNewerVersionIsOfferedAndItsPackageAskedFor() {
        System.setProperty("school.version", "2"); // the server's start announces version 2
        try {
            startLogin();
            assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() != null
                    && Screens.shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "系统更新")));
            ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes).performClick();
            Intent download = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
            assertEquals(DownLoadService.class.getName(), download.getComponent().getClassName());
            assertTrue(download.getStringExtra("downLoadUrl").endsWith("files/yxt.apk"));
            Robolectric.buildService(DownLoadService.class, download).create().startCommand(0, 1); // run as the phone runs it
            Intent[] install = new Intent[1];
            assertTrue(waitFor(() -> (install[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null));
            assertEquals("application/vnd.android.package-archive", install[0].getType());
            assertTrue(new java.io.File(install[0].getData().getPath()).length() > 0); // the package, downloaded
        } finally {
            System.clearProperty("school.version");
            LoginActivity.isHaveNewVersion = false;
            UpdateService.hasNewVersion = false;
        }
    }

    @Test
    public void aTelecomCardIsCheckedWithTheCodeTextedAtLogin() {
        Activity login = startLogin();
        typeAndLogin(login, "parent4", "123456");
        Intent[] check = new Intent[1];
        assertTrue(waitFor(() -> (check[0] = startedNext(login, ValidateTelecomCardActivity.class)) != null));
        ValidateTelecomCardActivity validate = Robolectric.buildActivity(ValidateTelecomCardActivity.class, check[0]).setup().get();
        // the code as the phone got it (the server keeps it with the user)
        ((EditText) validate.findViewById(R.id.et_validate)).setText(String.valueOf(server.rows("TelecomCodes").get(0).get("Code")));
        validate.TbSubmit();
        assertTrue(waitFor(validate::isFinishing));
        assertEquals(Activity.RESULT_OK, shadowOf(validate).getResultCode());
    }

    @Test
    public void feedbackWithoutANetworkSaysSoNotThatTheUserIsLoggedInElsewhere() {
        Activity login = startLogin();
        typeAndLogin(login, "parent", "123456");
        assertTrue(waitFor(() -> startedNext(login, MainPanelActivity.class) != null));
        // the phone loses its network: the server can't be reached
        server.stop();
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        for (NetworkInfo network : connectivity.getAllNetworkInfo()) {
            shadowOf(connectivity).setNetworkInfo(network.getType(), ShadowNetworkInfo.newInstance(
                    NetworkInfo.DetailedState.DISCONNECTED, network.getType(), 0, false, NetworkInfo.State.DISCONNECTED));
        }

        AdviceActivity advice = Robolectric.buildActivity(AdviceActivity.class).setup().get();
        ((EditText) advice.findViewById(R.id.et_advice)).setText("作业太多了");
        advice.TbSubmit();
        assertTrue(waitFor(() -> ShadowToast.showedToast(advice.getString(R.string.NETWORK_ERROR))));
        assertFalse(ShadowToast.showedToast(advice.getString(R.string.STATE_LOGOUT)));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // files decoded as on a phone (the legacy mode makes a bitmap of any path)
    public void aPickedFileThatIsNoPictureLeavesTheEarlierPhotoUncropped() throws Exception {
        Activity login = startLogin();
        typeAndLogin(login, "teacher", "123456");
        assertTrue(waitFor(() -> startedNext(login, MainPanelActivity.class) != null));
        PersonImageActivity profile = Robolectric.buildActivity(PersonImageActivity.class).setup().get();
        NLEditText email = profile.findViewById(R.id.etEmail);
        assertTrue(waitFor(() -> "wangfang@school.example".equals(email.getContent())));

        // a photo taken with the camera goes to the crop, which the user leaves
        profile.findViewById(R.id.btnCamera).performClick();
        Intent camera = shadowOf(profile).getNextStartedActivityForResult().intent;
        Uri photo = camera.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT);
        try (java.io.OutputStream out = new java.io.FileOutputStream(photo.getPath())) {
            android.graphics.Bitmap.createBitmap(40, 40, android.graphics.Bitmap.Config.ARGB_8888)
                    .compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(profile).receiveResult(camera, Activity.RESULT_OK, null);
        Intent crop = shadowOf(profile).getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        shadowOf(profile).receiveResult(crop, Activity.RESULT_CANCELED, null);

        // then a file that is no picture is picked from the album: the picker opens again, no crop
        profile.findViewById(R.id.btnPhoto).performClick();
        Intent picker = shadowOf(profile).getNextStartedActivityForResult().intent;
        java.io.File notes = new java.io.File(profile.getFilesDir(), "notes.txt");
        java.nio.file.Files.write(notes.toPath(), "homework".getBytes());
        shadowOf(profile).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(notes)));
        assertTrue(waitFor(() -> ShadowToast.showedToast("图片格式错误，请重新操作！")));
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(profile).getNextStartedActivityForResult().intent.getAction()); // the last opened
    }

    @Test
    public void aCordovaPageIsServedFilesOfTheSharedStorageOnly() throws Exception {
        NLCordovaActivity cordova = openCordovaPage();
        WebView web = WebEngine.find(cordova.getWindow().getDecorView());
        java.io.File shared = new java.io.File(android.os.Environment.getExternalStorageDirectory(), "notes.txt");
        java.io.File own = new java.io.File(cordova.getFilesDir(), "notes.txt");
        for (java.io.File file : new java.io.File[] { shared, own }) {
            file.getParentFile().mkdirs();
            java.nio.file.Files.write(file.toPath(), "homework".getBytes());
        }
        String context = Global.WebServerPath + "injectionContext";
        assertNotNull(shadowOf(web).getWebViewClient().shouldInterceptRequest(web, context + shared.getPath()).getData());
        android.webkit.WebResourceResponse response = shadowOf(web).getWebViewClient().shouldInterceptRequest(web, context + own.getPath());
        assertTrue(response == null || response.getData() == null); // the app's own files are none of the page's
    }

    @Test
    public void aPagesCachedValueStaysApartFromTheAppsSettings() {
        NLCordovaActivity cordova = openCordovaPage();
        com.selritia.jxhd.client.yxt.util.SPUtil.setValue("lastActivity", "album.AlbumActivity");
        cordova.mWebViewUtils.setCacheValue("lastActivity", "quiz.html");
        assertEquals("quiz.html", cordova.mWebViewUtils.getCacheValue("lastActivity"));
        assertEquals("album.AlbumActivity", com.selritia.jxhd.client.yxt.util.SPUtil.getValue("lastActivity", ""));
    }

    @Test
    public void theSmsSettingsClearMessagesToggleIsStored() {
        Activity settings = Robolectric.buildActivity(com.dordevex.pushsms.SettingsActivity.class).setup().get();
        CompoundButton clear = settings.findViewById(R.id.cb_clear_messages);
        assertTrue(clear.isChecked());
        clear.performClick();
        assertFalse(clear.isChecked());
        assertFalse(settings.getSharedPreferences("MyPrefsFile", 0).getBoolean("clearMessage", true));
    }

    private NLCordovaActivity openCordovaPage() {
        Intent page = new Intent(RuntimeEnvironment.getApplication(), NLCordovaActivity.class)
                .putExtra("url", Global.WebServerPath + "files/quiz.html");
        return Robolectric.buildActivity(NLCordovaActivity.class, page).setup().get();
    }

    /** Logs account in from the login screen and opens the main panel it starts. */
    private static Activity openPanel(String account) {
        Activity login = startLogin();
        typeAndLogin(login, account, "123456");
        Intent[] panelIntent = new Intent[1];
        assertTrue(waitFor(() -> (panelIntent[0] = startedNext(login, MainPanelActivity.class)) != null));
        return Robolectric.buildActivity(MainPanelActivity.class, panelIntent[0]).setup().get();
    }

    private static Activity startLogin() {
        Bundle extras = new Bundle();
        extras.putBoolean("Main", true);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class).putExtras(extras);
        return Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
    }

    private static void typeAndLogin(Activity login, String account, String password) {
        ((EditText) login.findViewById(R.id.et_login_uid)).setText(account);
        ((EditText) login.findViewById(R.id.et_login_pwd)).setText(password);
        login.findViewById(R.id.btn_login_login).performClick();
    }

    private static Intent startedNext(Activity from, Class<?> cls) {
        Intent next;
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            if (next.getComponent() != null && cls.getName().equals(next.getComponent().getClassName())) return next;
        }
        return null;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }
}
