package com.selritia.jxhd.client.yxt.service.weibo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.selritia.jxhd.client.yxt.activity.app.Global;
import com.selritia.jxhd.client.yxt.datamodel.PageData;
import com.selritia.jxhd.client.yxt.datamodel.message.MessageDialog;
import com.selritia.jxhd.client.yxt.datamodel.system.SysMsg;
import com.selritia.jxhd.client.yxt.datamodel.weibo.Comment;
import com.selritia.jxhd.client.yxt.datamodel.weibo.PrivateLetter;
import com.selritia.jxhd.client.yxt.datamodel.weibo.Weibo;
import com.selritia.jxhd.client.yxt.datamodel.weibo.WeiboMemberInfo;
import com.selritia.jxhd.client.yxt.service.CircleService;
import com.selritia.jxhd.client.yxt.service.system.LoginService;
import com.selritia.jxhd.client.yxt.transport.Connector;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.school.SchoolServer;
import server.weibo.WeiboServer;

/**
 * The weibo and circle jobs against the replacement servers (in-process, free ports; the weibo
 * server shares the school server's sign-in): a teacher posts, a parent follows and sees it on
 * the home line, comments and reposts it, and the two exchange private letters; a circle topic is
 * commented.
 */
@RunWith(RobolectricTestRunner.class)
public class SocialJobsTest {

    private SchoolServer school;
    private WeiboServer weibo;
    private Activity activity;

    @Before
    public void startServers() throws Exception {
        school = new SchoolServer();
        Global.WebServerPath = "http://127.0.0.1:" + school.start(0) + "/";
        weibo = new WeiboServer(school);
        Global.address = "127.0.0.1";
        Global.port = weibo.start(0);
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
}
