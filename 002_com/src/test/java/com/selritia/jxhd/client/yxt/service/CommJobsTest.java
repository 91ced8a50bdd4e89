package com.selritia.jxhd.client.yxt.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.EditText;

import com.selritia.jxhd.client.yxt.activity.app.Global;
import com.selritia.jxhd.client.yxt.activity.system.LoginActivity;
import com.selritia.jxhd.client.yxt.activity.system.MainPanelActivity;
import com.selritia.jxhd.client.yxt.datamodel.CommentDialog;
import com.selritia.jxhd.client.yxt.datamodel.PageData;
import com.selritia.jxhd.client.yxt.datamodel.blog.BlogArticle;
import com.selritia.jxhd.client.yxt.datamodel.blog.BlogLeaveWord;
import com.selritia.jxhd.client.yxt.datamodel.information.InforType;
import com.selritia.jxhd.client.yxt.datamodel.information.Infor;
import com.selritia.jxhd.client.yxt.datamodel.member.Member;
import com.selritia.jxhd.client.yxt.datamodel.message.Message;
import com.selritia.jxhd.client.yxt.datamodel.news.Notice;
import com.selritia.jxhd.client.yxt.datamodel.system.SysMsg;
import com.selritia.jxhd.client.yxt.service.user.UserInfoService;
import com.selritia.jxhd.client.yxt2.activity.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import server.school.SchoolServer;

/**
 * The communication jobs against the replacement server (in-process, free port), each user logged
 * in through the login screen: a teacher finds a parent and writes to them, the parent reads it;
 * a class notice is read and commented; information is read and bookmarked; a blog article is
 * added and commented.
 */
@RunWith(RobolectricTestRunner.class)
public class CommJobsTest {

    private SchoolServer server;

    @Before
    public void startServer() throws Exception {
        server = new SchoolServer();
        Global.WebServerPath = "http://127.0.0.1:" + server.start(0) + "/";
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void teacherWritesToAParentFoundInTheContactsAndTheParentReadsIt() {
        login("teacher");
        Member parent = null;
        for (Object o : new MemberService().getList(20, 1, UserInfoService.CurrentClassId, 60).getList()) {
            if ("张伟".equals(((Member) o).getUsername())) parent = (Member) o;
        }
        assertNotNull(parent);
        Message message = new Message();
        message.setSmsContent("明天带伞");
        message.setReceiverList(String.valueOf(parent.getId()));
        message.setNumberList("");
        message.setSendTime("");
        message.setSenderName(UserInfoService.currentUserInfo.getUsername());
        message.setSendType("COMMON");
        message.setMessageType(-1);
        assertTrue(new MessageService().update(message));

        login("parent");
        PageData dialogs = new MessageService().getDialogMessageList(20, 1, 2, 0);
        assertEquals("王芳", ((Message) dialogs.getList().get(0)).getSenderName());
        PageData dialog = new MessageService().getList(20, 1, -1, ((Message) dialogs.getList().get(0)).getSenderId());
        assertEquals("明天带伞", ((Message) dialog.getList().get(dialog.getList().size() - 1)).getSmsContent());
        PageData timeLine = new PanelService().getSysMsgList("sms", 20, 1);
        assertEquals("明天带伞", ((SysMsg) timeLine.getList().get(0)).smsContent);
    }

    @Test
    public void aClassNoticeIsReadAndCommentedByAParent() {
        login("teacher");
        assertTrue(new NoticeService().add(0L, 2, UserInfoService.CurrentClassId, "春游", "下周三春游", null, false, null));

        login("parent");
        Notice notice = (Notice) new NoticeService().getList(20, 1, 2).getList().get(0);
        assertEquals("春游", notice.getTitle());
        assertEquals("下周三春游", new NoticeService().get(notice.getId()).getContent());
        assertTrue(new NoticeService().addComment(notice.getId(), "收到"));

        login("teacher");
        CommentDialog comment = (CommentDialog) new NoticeService().getCommentList(notice.getId()).getList().get(0);
        assertEquals("收到", comment.content);
        assertEquals("张伟", comment.sendUserName);
    }

    @Test
    public void informationIsReadAndBookmarked() {
        login("parent");
        InformationService service = new InformationService();
        ArrayList<InforType> catalogs = service.getTypeList();
        InforType sort = catalogs.get(0).getChildren(0);
        Infor item = (Infor) service.getList(20, 1, sort.id).getList().get(0);
        assertTrue(service.get(item.id).content.length() > 0);
        assertTrue(service.saveInformation(item.id, true));
        assertEquals(item.id, ((Infor) service.getSavedList(20, 1).getList().get(0)).id);
    }

    @Test
    public void aBlogArticleIsAddedAndCommented() {
        login("teacher");
        BlogArticle article = new BlogArticle();
        article.setTitle("班级日志");
        article.setContent("今天学习了拼音");
        BlogService service = new BlogService();
        assertTrue(service.add(article));
        BlogArticle added = (BlogArticle) service.getList(20, 1, 1).getList().get(0);
        assertEquals("班级日志", added.getTitle());

        login("parent");
        BlogLeaveWord word = new BlogLeaveWord();
        word.setRelationId(added.getArticleId());
        word.setContent("写得好");
        assertTrue(new BlogService().add(word));
        BlogLeaveWord read = (BlogLeaveWord) new BlogService().getCommentList(20, 1, added.getArticleId()).getList().get(0);
        assertEquals("写得好", read.getContent());
        assertEquals("张伟", read.getAdderName());
    }

    /** Logs the account in through the login screen and waits for the main panel. */
    private static void login(String account) {
        Bundle extras = new Bundle();
        extras.putBoolean("Main", true);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class).putExtras(extras);
        Activity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        ((EditText) login.findViewById(R.id.et_login_uid)).setText(account);
        ((EditText) login.findViewById(R.id.et_login_pwd)).setText("123456");
        login.findViewById(R.id.btn_login_login).performClick();
        assertTrue(waitFor(() -> {
            Intent next;
            while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                if (MainPanelActivity.class.getName().equals(next.getComponent().getClassName())) return true;
            }
            return false;
        }));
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
