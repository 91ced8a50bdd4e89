package com.selritia.jxhd.client.yxt.service.weibo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.selritia.jxhd.client.yxt.activity.app.Global;
import com.selritia.jxhd.client.yxt.activity.system.LoginActivity;
import com.selritia.jxhd.client.yxt.activity.system.MainPanelActivity;
import com.selritia.jxhd.client.yxt.activity.weibo.HomeActivity;
import com.selritia.jxhd.client.yxt.activity.weibo.WeiboMainActivity;
import com.selritia.jxhd.client.yxt.datamodel.PageData;
import com.selritia.jxhd.client.yxt.datamodel.message.MessageDialog;
import com.selritia.jxhd.client.yxt.datamodel.sqlite.CacheUser;
import com.selritia.jxhd.client.yxt.datamodel.system.Platform;
import com.selritia.jxhd.client.yxt.datamodel.system.SysMsg;
import com.selritia.jxhd.client.yxt.datamodel.weibo.Comment;
import com.selritia.jxhd.client.yxt.datamodel.weibo.PrivateLetter;
import com.selritia.jxhd.client.yxt.datamodel.weibo.Weibo;
import com.selritia.jxhd.client.yxt.datamodel.weibo.WeiboMemberInfo;
import com.selritia.jxhd.client.yxt.service.CircleService;
import com.selritia.jxhd.client.yxt.service.system.LoginService;
import com.selritia.jxhd.client.yxt.transport.Connector;
import com.selritia.jxhd.client.yxt.util.DbUtils;
import com.selritia.jxhd.client.yxt2.activity.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import server.school.SchoolServer;
import server.weibo.WeiboServer;

/**
 * The weibo and circle jobs against the replacement servers (in-process, free ports; the weibo
 * server shares the school server's sign-in): a teacher posts, a parent follows and sees it on
 * the home line, comments and reposts it, and the two exchange private letters; a circle topic is
 * commented. The weibo screen opens from the menu on its home line.
 */
@RunWith(RobolectricTestRunner.class)
public class SocialJobsTest {

    private SchoolServer school;
    private WeiboServer weibo;
    private Activity activity;

    @Before
    public void startServers() throws Exception {
        school = new SchoolServer();
        weibo = new WeiboServer(school);
        // the platform setting names both servers: its address, and the weibo port on that host
        Platform local = new LoginService().getPlatformListFromLocal().get(0);
        local.url = "http://127.0.0.1:" + school.start(0) + "/";
        local.weiboPort = weibo.start(0);
        Global.initGlobalValues(local);
        activity = Robolectric.buildActivity(Activity.class).create().get();
    }

    @After
    public void stopServers() throws Exception {
        Connector.closeCurrentConnector();
        weibo.stop();
        school.stop();
    }

    @Test
    public void aPostIsFollowedCommentedRepostedAndLettersAreExchanged() throws Exception {
        login("teacher");
        WeiboService1_8 teacher = new WeiboService1_8(activity);
        assertTrue(teacher.updateWeibo(0, "明天春游 #春游#", null, null));

        login("parent");
        WeiboService1_8 parent = new WeiboService1_8(activity);
        assertEquals(0, parent.getHomeWeiboList(10, 1, "").getList().size());
        assertTrue(new RelationshipService(activity).setFollow(1001));
        Weibo seen = (Weibo) parent.getHomeWeiboList(10, 1, "").getList().get(0);
        assertEquals("明天春游 #春游#", seen.getContent());
        assertEquals("王芳", seen.getAdderName());
        assertTrue(parent.commentWeibo("好的", seen.getId(), 0));
        assertTrue(parent.repostWeibo(0, "转给大家", seen.getId()));
        Weibo repost = (Weibo) parent.getHomeWeiboList(10, 1, "").getList().get(0);
        assertEquals(seen.getId(), repost.getQuoteWeiboId());
        Weibo detail = parent.getWeiboDetailed(seen.getId(), 0);
        assertEquals(1, detail.getCommentCount());
        assertEquals(1, detail.getRepostCount());
        assertTrue(new PrivateLetterService(activity).updatePrivateLetter(1001, "老师好", null, null));

        login("teacher");
        Comment comment = (Comment) new CommentService(activity).getCommentMeWeiboList(10, 1, "", false).getList().get(0);
        assertEquals("好的", comment.getContent());
        WeiboMemberInfo fan = (WeiboMemberInfo) new RelationshipService(activity).getFansList(10, 1, 1001).getList().get(0);
        assertEquals(3001, fan.getId());
        PrivateLetterService letters = new PrivateLetterService(activity);
        PrivateLetter.Lite in = (PrivateLetter.Lite) letters.getSendedOrReceivedLetterList(10, 1, false, "").getList().get(0);
        assertEquals("老师好", in.getText());
        assertTrue(letters.updatePrivateLetter(in.getUserId(), "家长好", null, null));

        login("parent");
        PrivateLetter.Lite reply = (PrivateLetter.Lite) new PrivateLetterService(activity)
                .getSendedOrReceivedLetterList(10, 1, false, "").getList().get(0);
        assertEquals("家长好", reply.getText());
    }

    @Test
    public void theWeiboFunctionOfTheMenuOpensTheHomeLineFromTheServer() throws Exception {
        login("teacher");
        assertTrue(new WeiboService1_8(activity).updateWeibo(0, "明天春游", null, null));
        Activity panel = Robolectric.buildActivity(MainPanelActivity.class, logIn("teacher")).setup().get();
        panel.findViewById(R.id.radioButton1).performClick();
        View[] function = new View[1];
        assertTrue(waitFor(() -> (function[0] = menuFunction(panel, "微博")) != null));
        function[0].performClick();
        Intent opened = startedNext(WeiboMainActivity.class);
        Robolectric.buildActivity(WeiboMainActivity.class, opened).setup();
        // its home tab gets the screen's extras (Robolectric's TabHost starts no tab activities)
        Activity home = Robolectric.buildActivity(HomeActivity.class,
                new Intent(activity, HomeActivity.class).putExtras(opened.getExtras())).setup().get();
        View line = home.findViewById(R.id.lv_weibo_home);
        assertTrue(waitFor(() -> texts(line).contains("明天春游")));
        DbUtils.getInstance().delete(CacheUser.class, null);
    }

    @Test
    public void aSignedOutClientGetsNoWeibo() throws Exception {
        com.selritia.jxhd.client.yxt.service.BaseService.stateCode = null;
        assertNull(new WeiboService1_8(activity).getHomeWeiboList(10, 1, ""));
        assertFalse(new WeiboService1_8(activity).updateWeibo(0, "x", null, null));
    }

    @Test
    public void aCircleTopicIsCommented() throws Exception {
        login("teacher");
        CircleService circle = new CircleService();
        MessageDialog msg = new MessageDialog();
        msg.smsContent = "周末去哪儿？";
        assertTrue(circle.addComment(null, "topic-1", msg));

        login("parent");
        msg = new MessageDialog();
        msg.smsContent = "去公园";
        assertTrue(circle.addComment(null, "topic-1", msg));
        PageData thread = circle.getMsgListByUserId("", "topic-1", "sms");
        assertEquals(2, thread.getList().size());
        assertEquals("周末去哪儿？", ((SysMsg) thread.getList().get(0)).smsContent);
        assertEquals("去公园", ((SysMsg) thread.getList().get(1)).smsContent);
    }

    private static void login(String account) throws Exception {
        assertTrue(new LoginService().login(account, "123456"));
    }

    /** Logs in through the login screen; the main panel it starts. */
    private static Intent logIn(String account) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class).putExtra("Main", true);
        Activity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        ((EditText) login.findViewById(R.id.et_login_uid)).setText(account);
        ((EditText) login.findViewById(R.id.et_login_pwd)).setText("123456");
        login.findViewById(R.id.btn_login_login).performClick();
        Intent[] panel = new Intent[1];
        assertTrue(waitFor(() -> (panel[0] = startedNext(MainPanelActivity.class)) != null));
        return panel[0];
    }

    /** The menu page's function of that name. */
    private static View menuFunction(Activity panel, String name) {
        ViewGroup pager = panel.findViewById(R.id.vp_panel);
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i) instanceof ListView && pager.getChildAt(i).findViewById(R.id.ll_type_divider) != null) {
                ListView menu = (ListView) pager.getChildAt(i);
                for (int row = 0; row < menu.getAdapter().getCount(); row++) {
                    View found = function(menu.getAdapter().getView(row, null, menu), name);
                    if (found != null) return found;
                }
            }
        }
        return null;
    }

    private static View function(View view, String name) {
        if (view.getId() == R.id.ll_main && texts(view).contains(name)) return view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = function(((ViewGroup) view).getChildAt(i), name);
            if (found != null) return found;
        }
        return null;
    }

    /** The texts a view shows, its list rows included. */
    private static String texts(View view) {
        if (view instanceof TextView) return ((TextView) view).getText().toString();
        StringBuilder all = new StringBuilder();
        if (view instanceof AdapterView && ((AdapterView<?>) view).getAdapter() != null) {
            AdapterView<?> list = (AdapterView<?>) view;
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                View row = ((ListAdapter) list.getAdapter()).getView(i, null, list);
                if (row != null) all.append(texts(row)).append('|');
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) all.append(texts(((ViewGroup) view).getChildAt(i))).append('|');
        }
        return all.toString();
    }

    private static Intent startedNext(Class<?> cls) {
        Intent next;
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            if (next.getComponent() != null && cls.getName().equals(next.getComponent().getClassName())) return next;
        }
        return null;
    }

    private static boolean waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.getAsBoolean()) return true;
            try {
                Thread.sleep(30);
            } catch (InterruptedException e) {
                return false;
            }
        }
        return false;
    }
}
