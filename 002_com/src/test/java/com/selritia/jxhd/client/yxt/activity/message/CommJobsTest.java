package com.selritia.jxhd.client.yxt.activity.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.selritia.jxhd.client.yxt.activity.Screens.clickable;
import static com.selritia.jxhd.client.yxt.activity.Screens.shows;
import static com.selritia.jxhd.client.yxt.activity.Screens.startedNext;
import static com.selritia.jxhd.client.yxt.activity.Screens.text;
import static com.selritia.jxhd.client.yxt.activity.Screens.waitFor;
import com.selritia.jxhd.client.yxt.activity.Screens;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.selritia.jxhd.client.yxt.activity.app.Global;
import com.selritia.jxhd.client.yxt.activity.common.ClassSelectorNew;
import com.selritia.jxhd.client.yxt.activity.common.UserSelector;
import com.selritia.jxhd.client.yxt.activity.blog.BlogAddActivity;
import com.selritia.jxhd.client.yxt.activity.blog.BlogDetailActivity;
import com.selritia.jxhd.client.yxt.activity.blog.BlogLeaveWordActivity;
import com.selritia.jxhd.client.yxt.activity.blog.BlogListActivity;
import com.selritia.jxhd.client.yxt.activity.blog.BlogViewActivity;
import com.selritia.jxhd.client.yxt.activity.information.InformationActivity;
import com.selritia.jxhd.client.yxt.activity.information.InformationDetailActivity;
import com.selritia.jxhd.client.yxt.activity.member.MemberDetailActivity;
import com.selritia.jxhd.client.yxt.activity.news.NoticeActivity;
import com.selritia.jxhd.client.yxt.activity.news.NoticeAddActivity;
import com.selritia.jxhd.client.yxt.activity.news.NoticeCommentActity;
import com.selritia.jxhd.client.yxt.activity.news.NoticeDetailActivity;
import com.selritia.jxhd.client.yxt.activity.system.LoginActivity;
import com.selritia.jxhd.client.yxt.activity.system.MainPanelActivity;
import com.selritia.jxhd.client.yxt.activity.system.StartApp;
import com.selritia.jxhd.client.yxt.util.UserUtils;
import com.selritia.jxhd.client.yxt.util.ui.NLEditText;
import com.selritia.jxhd.client.yxt2.activity.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;


import server.school.SchoolServer;

/**
 * The communication jobs against the replacement server (in-process, free port), driven through
 * the screens from the main panel, each user logged in through the login screen: a teacher finds
 * a parent in the contacts and writes to them, the parent opens it from the time line; a class
 * notice is posted, read and commented; information items are read; a blog article is added and
 * commented.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp") // the whole function list is laid out
public class CommJobsTest {

    private SchoolServer server;

    @Before
    public void startServer() throws Exception {
        server = new SchoolServer();
        Global.WebServerPath = "http://127.0.0.1:" + server.start(0) + "/";
    }

    @After
    public void stopServer() {
        // the app's database outlives a test: the accounts logged in here leave it
        UserUtils.cleanCacheUser();
        server.stop();
    }

    @Test
    public void teacherWritesToAParentFoundInTheContactsAndTheParentReadsIt() {
        Activity panel = Robolectric.buildActivity(MainPanelActivity.class, login("teacher")).setup().get();
        panel.findViewById(R.id.radioButton0).performClick();
        panel.findViewById(R.id.radioButton_parent).performClick();
        View[] row = new View[1];
        assertTrue(waitFor(() -> (row[0] = row(panel.findViewById(R.id.vp_panel), R.id.tv_member_name, "陈静")) != null));
        // the search box narrows the parents to the one sought
        ((EditText) panel.findViewById(R.id.et_serchContact)).setText("张伟");
        ListView contacts = (ListView) row[0].getParent();
        assertTrue(waitFor(() -> contacts.getAdapter().getCount() - contacts.getHeaderViewsCount()
                - contacts.getFooterViewsCount() == 1
                && (row[0] = row(contacts, R.id.tv_member_name, "张伟")) != null));
        contacts.performItemClick(row[0], contacts.getPositionForView(row[0]), 0);
        Intent detail = startedNext(MemberDetailActivity.class);
        Activity member = Robolectric.buildActivity(MemberDetailActivity.class, detail).setup().get();
        member.findViewById(R.id.btn_member_sms).performClick();
        Activity dialog = Robolectric.buildActivity(SmsDialogActity.class, startedNext(SmsDialogActity.class)).setup().get();
        // the chat takes a message once its conversation has loaded
        assertTrue(waitFor(() -> ((ListView) dialog.findViewById(R.id.listview)).getAdapter() != null));
        ((EditText) dialog.findViewById(R.id.et_content)).setText("明天带伞");
        dialog.findViewById(R.id.btn_sure).performClick();
        assertTrue(waitFor(() -> ShadowToast.showedToast("发送成功!")));
        // the sent list opens the message's detail page
        Activity sms = Robolectric.buildActivity(SmsActivity.class).setup().get();
        ((ViewPager) sms.findViewById(R.id.vPager)).setCurrentItem(1, false);
        View[] sent = new View[1];
        assertTrue(waitFor(() -> (sent[0] = row(sms.findViewById(R.id.vPager), 0, "明天带伞")) != null));
        ListView sentList = (ListView) sent[0].getParent();
        sentList.performItemClick(sent[0], sentList.getPositionForView(sent[0]), 0);
        Activity shown = Robolectric.buildActivity(SmsDetailActivity.class, startedNext(SmsDetailActivity.class)).setup().get();
        assertTrue(waitFor(() -> text(shown.findViewById(R.id.pager), "明天带伞") != null));

        Activity parentPanel = Robolectric.buildActivity(MainPanelActivity.class, login("parent")).setup().get();
        View[] line = new View[1];
        assertTrue(waitFor(() -> (line[0] = row(parentPanel.findViewById(R.id.vp_panel), R.id.tv_content, "明天带伞")) != null));
        ListView timeLine = (ListView) line[0].getParent();
        timeLine.performItemClick(line[0], timeLine.getPositionForView(line[0]), 0);
        Activity read = Robolectric.buildActivity(SmsDialogActity.class, startedNext(SmsDialogActity.class)).setup().get();
        assertTrue(waitFor(() -> row(read.findViewById(R.id.listview), R.id.tv_left_content, "明天带伞") != null));
    }

    @Test
    public void aTeacherTextsAChosenParentAndAWholeClassAndTheParentReceivesBoth() {
        login("teacher");
        Activity sms = Robolectric.buildActivity(SmsActivity.class).setup().get();
        sms.findViewById(R.id.iv_topbar_write).performClick();
        View menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        menu.findViewById(R.id.rl_sendMsg).performClick();
        SmsCommonActivity common = Robolectric.buildActivity(SmsCommonActivity.class,
                startedNext(SmsCommonActivity.class)).setup().get();
        ((NLEditText) common.findViewById(R.id.et_sms_user)).getEditText().performClick();
        Intent choosing = startedNext(UserSelector.class);
        UserSelector users = Robolectric.buildActivity(UserSelector.class, choosing).setup().get();
        ((ViewPager) users.findViewById(R.id.vPager)).setCurrentItem(1, false); // 家长
        View[] parent = new View[1];
        assertTrue(waitFor(() -> (parent[0] = row(users.findViewById(R.id.vPager), R.id.tv_member_name, "张伟")) != null));
        parent[0].findViewById(R.id.cb_common_check).performClick();
        users.TbSubmit();
        shadowOf(common).receiveResult(choosing, shadowOf(users).getResultCode(), shadowOf(users).getResultIntent());
        ((EditText) common.findViewById(R.id.et_sms_content)).setText("明天开家长会");
        common.TbSubmit();
        assertTrue(waitFor(common::isFinishing));

        menu.findViewById(R.id.rl_unitySendMsg).performClick();
        SmsUnityActivity unity = Robolectric.buildActivity(SmsUnityActivity.class,
                startedNext(SmsUnityActivity.class)).setup().get();
        ((NLEditText) unity.findViewById(R.id.et_sms_class)).getEditText().performClick();
        Intent picking = startedNext(ClassSelectorNew.class);
        ClassSelectorNew classes = Robolectric.buildActivity(ClassSelectorNew.class, picking).setup().get();
        View[] first = new View[1];
        assertTrue(waitFor(() -> (first[0] = row(classes.findViewById(R.id.class_list), R.id.tv_member_name, "一年级(1)班")) != null));
        first[0].findViewById(R.id.cb_common_check).performClick();
        classes.TbSubmit();
        shadowOf(unity).receiveResult(picking, shadowOf(classes).getResultCode(), shadowOf(classes).getResultIntent());
        ((EditText) unity.findViewById(R.id.et_sms_content)).setText("周五放假");
        unity.TbSubmit();
        assertTrue(waitFor(unity::isFinishing));

        login("parent");
        Activity inbox = Robolectric.buildActivity(SmsActivity.class).setup().get();
        // the inbox shows the teacher's newest; her conversation holds both
        View[] line = new View[1];
        assertTrue(waitFor(() -> (line[0] = row(inbox.findViewById(R.id.vPager), 0, "周五放假")) != null));
        ((ListView) line[0].getParent()).performItemClick(line[0], ((ListView) line[0].getParent()).getPositionForView(line[0]), 0);
        Activity read = Robolectric.buildActivity(SmsDialogActity.class, startedNext(SmsDialogActity.class)).setup().get();
        assertTrue(waitFor(() -> row(read.findViewById(R.id.listview), R.id.tv_left_content, "明天开家长会") != null));
    }

    @Test
    public void aClassNoticeIsReadAndCommentedByAParent() {
        Activity panel = Robolectric.buildActivity(MainPanelActivity.class, login("teacher")).setup().get();
        panel.findViewById(R.id.iv_add_notice).performClick();
        NoticeAddActivity add = Robolectric.buildActivity(NoticeAddActivity.class, startedNext(NoticeAddActivity.class))
                .setup().get();
        ((EditText) add.findViewById(R.id.new_title)).setText("春游");
        ((EditText) add.findViewById(R.id.news_et_content)).setText("下周三春游");
        add.TbSubmit();
        assertTrue(waitFor(add::isFinishing));

        Activity parentPanel = Robolectric.buildActivity(MainPanelActivity.class, login("parent")).setup().get();
        View[] line = new View[1];
        assertTrue(waitFor(() -> (line[0] = row(parentPanel.findViewById(R.id.vp_panel), 0, "春游")) != null));
        ListView timeLine = (ListView) line[0].getParent();
        timeLine.performItemClick(line[0], timeLine.getPositionForView(line[0]), 0);
        Activity detail = Robolectric.buildActivity(NoticeDetailActivity.class, startedNext(NoticeDetailActivity.class))
                .setup().get();
        assertTrue(waitFor(() -> shownHtml(detail).contains("下周三春游")));
        Screens.menuItem(detail, R.id.iv_topbar_more, R.id.rl_comment);
        Intent comments = startedNext(NoticeCommentActity.class);
        Activity comment = Robolectric.buildActivity(NoticeCommentActity.class, comments).setup().get();
        // a comment sent before the thread has loaded is dropped ("请刷新后重试"), as the code has it
        assertTrue(waitFor(() -> ((ListView) comment.findViewById(R.id.listview)).getAdapter() != null));
        ((EditText) comment.findViewById(R.id.et_content)).setText("收到");
        comment.findViewById(R.id.btn_sure).performClick();
        View[] mine = new View[1];
        assertTrue(waitFor(() -> (mine[0] = row(comment.findViewById(R.id.listview), R.id.tv_right_content, "收到")) != null
                && !comment.findViewById(R.id.right_pb).isShown()));
        // one's own bubble is as wide as its text
        assertTrue(waitFor(() -> mine[0].findViewById(R.id.tv_right_content).getWidth() > 0));

        login("teacher");
        Activity read = Robolectric.buildActivity(NoticeCommentActity.class, comments).setup().get();
        assertTrue(waitFor(() -> row(read.findViewById(R.id.listview), R.id.tv_left_content, "收到") != null));
    }

    @Test
    public void eachClassNoticeATeacherPostsHeadsTheClassList() {
        login("teacher");
        NoticeActivity notices = Robolectric.buildActivity(NoticeActivity.class).setup().get();
        ViewPager pages = notices.findViewById(R.id.vPager);
        for (String title : new String[] {"班会一", "班会二", "班会三"}) {
            Screens.menuItem(notices, R.id.iv_topbar_write, R.id.rl_classNotice);
            Intent form = shadowOf(notices).getNextStartedActivityForResult().intent;
            NoticeAddActivity add = Robolectric.buildActivity(NoticeAddActivity.class, form).setup().get();
            ((EditText) add.findViewById(R.id.new_title)).setText(title);
            ((EditText) add.findViewById(R.id.news_et_content)).setText("请准时参加");
            add.TbSubmit();
            assertTrue(waitFor(add::isFinishing));
            shadowOf(notices).receiveResult(form, shadowOf(add).getResultCode(), null);
            // back on the class page, its first row is the new notice and nothing is left loading
            assertTrue(waitFor(() -> {
                View page = pages.getChildAt(0).getLeft() > 0 ? pages.getChildAt(0) : pages.getChildAt(1);
                TextView head = page.findViewById(R.id.tv_title);
                return pages.getCurrentItem() == 1 && head != null && head.getText().toString().equals(title)
                        && text(page, "正在加载数据") == null;
            }));
        }
    }

    @Test
    public void theTeacherReadsInformationItemsFromTheFunctionList() {
        Activity panel = Robolectric.buildActivity(MainPanelActivity.class, login("teacher")).setup().get();
        Activity news = Robolectric.buildActivity(InformationActivity.class, openFunction(panel, "教育资讯")).setup().get();
        View[] title = new View[1];
        assertTrue(waitFor(() -> (title[0] = text(news.findViewById(R.id.vPager), "秋季运动会")) != null));
        clickable(title[0]).performClick();
        Activity detail = Robolectric.buildActivity(InformationDetailActivity.class,
                startedNext(InformationDetailActivity.class)).setup().get();
        assertTrue(waitFor(() -> shownHtml(detail).contains("欢迎家长参加")));
        // the next item of the list is one swipe away
        ((ViewPager) detail.findViewById(R.id.pager)).setCurrentItem(1, false);
        assertTrue(waitFor(() -> shownHtml(detail).contains("请家长做好准备")));
    }

    @Test
    public void theTeacherAddsABlogArticleAndCommentsOnIt() {
        Activity panel = Robolectric.buildActivity(MainPanelActivity.class, login("teacher")).setup().get();
        BlogListActivity blogs = Robolectric.buildActivity(BlogListActivity.class, openFunction(panel, "班级博客"))
                .setup().get();
        blogs.TbSubmit();
        Intent adding = startedNext(BlogAddActivity.class);
        BlogAddActivity add = Robolectric.buildActivity(BlogAddActivity.class, adding).setup().get();
        ((NLEditText) add.findViewById(R.id.etTitle)).setContent("班级日志");
        ((NLEditText) add.findViewById(R.id.etContent)).setContent("今天学习了拼音");
        add.TbSubmit();
        assertTrue(waitFor(add::isFinishing));
        shadowOf(blogs).receiveResult(adding, shadowOf(add).getResultCode(), null);

        View[] row = new View[1];
        assertTrue(waitFor(() -> (row[0] = row(blogs.findViewById(R.id.vPager), R.id.tv_logs_title, "班级日志")) != null));
        ListView list = (ListView) row[0].getParent();
        list.performItemClick(row[0], list.getPositionForView(row[0]), 0);
        BlogDetailActivity detail = Robolectric.buildActivity(BlogDetailActivity.class,
                startedNext(BlogDetailActivity.class)).setup().get();
        assertTrue(waitFor(() -> shownHtml(detail).contains("今天学习了拼音")));
        detail.TbSubmit();
        Activity words = Robolectric.buildActivity(BlogLeaveWordActivity.class, startedNext(BlogLeaveWordActivity.class))
                .setup().get();
        ((EditText) words.findViewById(R.id.et_word_content)).setText("写得好");
        words.findViewById(R.id.btn_send).performClick();
        View[] word = new View[1];
        assertTrue(waitFor(() -> (word[0] = row(words.findViewById(R.id.lv_blog_leaveword), R.id.tv_word_content, "写得好")) != null));
        assertEquals("王芳", ((TextView) word[0].findViewById(R.id.tv_word_adder)).getText().toString());
    }

    @Test
    public void aBlogArticleOpenedByItsIdShowsItsContent() {
        login("parent");
        Intent open = new Intent(RuntimeEnvironment.getApplication(), BlogViewActivity.class).putExtra("BlogID", 1L);
        WebView page = Robolectric.buildActivity(BlogViewActivity.class, open).setup().get().findViewById(R.id.blogwv_news_web);
        // the seeded article 开学第一周
        assertTrue(waitFor(() -> shadowOf(page).getLastLoadDataWithBaseURL() != null
                && shadowOf(page).getLastLoadDataWithBaseURL().data.contains("孩子们很快适应了新的学校生活")));
    }

    @Test
    public void aDateSearchOfTheDailyMessagesReachesTheirList() {
        login("teacher2");
        SmsDailyActivity daily = Robolectric.buildActivity(SmsDailyActivity.class).setup().get();
        Screens.menuItem(daily, R.id.iv_topbar_more, R.id.rl_search);
        Intent search = shadowOf(daily).getNextStartedActivityForResult().intent;
        SmsSearchActivity form = Robolectric.buildActivity(SmsSearchActivity.class, search).setup().get();
        ((Spinner) form.findViewById(R.id.spinner_sms_state)).setSelection(1); // 发送
        ((EditText) form.findViewById(R.id.et_sms_timeFrom)).setText("2026-09-01");
        ((EditText) form.findViewById(R.id.et_sms_timeTo)).setText("2026-09-30");
        form.TbSubmit();
        shadowOf(daily).receiveResult(search, shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
        // the search of sent messages turns to the send list, which lists that month's (seeded) message once loaded
        assertEquals(1, ((ViewPager) daily.findViewById(R.id.vPager)).getCurrentItem() % 2);
        assertTrue(waitFor(() -> shows(daily.findViewById(R.id.vPager), "陈小红今天数学课积极发言")));
    }

    @Test
    @Config(shadows = StartApp.Microphone.class) // the handset's microphone
    public void aVoiceMessageRecordedWhileTheButtonIsHeldIsSent() throws Exception {
        login("teacher");
        Bundle to = new Bundle(); // as MemberDetailActivity opens the chat with 张伟
        to.putInt("messageType", -1);
        to.putLong("userId", 3001);
        to.putString("userName", "张伟");
        Activity chat = Robolectric.buildActivity(SmsDialogActity.class, new Intent().putExtras(to)).setup().get();
        assertTrue(waitFor(() -> ((ListView) chat.findViewById(R.id.listview)).getAdapter() != null));
        chat.findViewById(R.id.btn_record).performClick();
        View press = chat.findViewById(R.id.btn_press_record);
        press.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        Thread.sleep(1600);
        press.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
        // the server refuses a voice message without its recording
        assertTrue(waitFor(() -> ShadowToast.showedToast("发送成功!")));
    }

    @Test
    public void aParentsDailyMessagesShowHowManyTheTeacherSent() {
        login("parent2");
        SmsDailyActivity daily = Robolectric.buildActivity(SmsDailyActivity.class).setup().get();
        // the received list's row of 李强 (the seeded message) counts his messages
        View[] line = new View[1];
        assertTrue(waitFor(() -> (line[0] = row(daily.findViewById(R.id.vPager), R.id.tv_smsContent, "陈小红今天数学课积极发言")) != null));
        TextView count = line[0].findViewById(R.id.tv_new_msg);
        assertEquals(View.VISIBLE, count.getVisibility());
        assertEquals("1", count.getText().toString());
    }

    @Test
    public void aNoticeStaysShownWhenThePhoneIsTurned() {
        login("parent");
        NoticeActivity notices = Robolectric.buildActivity(NoticeActivity.class).setup().get();
        clickable(text(notices.getWindow().getDecorView(), "班级公告")).performClick();
        View[] title = new View[1];
        assertTrue(waitFor(() -> (title[0] = text(notices.findViewById(R.id.vPager), "家长会通知")) != null));
        clickable(title[0]).performClick();
        ActivityController<NoticeDetailActivity> detail = Robolectric.buildActivity(NoticeDetailActivity.class,
                startedNext(NoticeDetailActivity.class)).setup();
        assertTrue(waitFor(() -> shownHtml(detail.get()).contains("召开家长会")));
        // turned, the screen is made anew from its saved pages
        detail.recreate();
        assertTrue(waitFor(() -> shownHtml(detail.get()).contains("召开家长会")));
    }

    /** Opens the function named name from the main panel's function list; the screen's intent. */
    private static Intent openFunction(Activity panel, String name) {
        panel.findViewById(R.id.radioButton1).performClick();
        View[] item = new View[1];
        assertTrue(waitFor(() -> (item[0] = text(panel.findViewById(R.id.vp_panel), name)) != null));
        clickable(item[0]).performClick();
        Intent next;
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            if (name.equals(next.getStringExtra("MODULE_NAME"))) return next;
        }
        throw new AssertionError(name + " was not opened");
    }

    /** The HTML the shown page of a detail pager loaded. */
    private static String shownHtml(Activity detail) {
        ViewPager pager = detail.findViewById(R.id.pager);
        for (int i = 0; i < pager.getChildCount(); i++) {
            WebView page = pager.getChildAt(i).findViewById(R.id.wvd_webview);
            if (page == null || pager.getChildAt(i).getLeft() != pager.getScrollX()) continue;
            if (shadowOf(page).getLastLoadDataWithBaseURL() != null) return shadowOf(page).getLastLoadDataWithBaseURL().data;
        }
        return "";
    }

    /** The shown row under root whose text view textId reads text (a prefix), or null. */
    private static View row(View root, int textId, String text) {
        if (root instanceof ListView) {
            ListView list = (ListView) root;
            for (int i = 0; i < list.getChildCount(); i++) {
                View item = list.getChildAt(i);
                if (item.isShown() && shows(textId == 0 ? item : item.findViewById(textId), text)) return item;
            }
        } else if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = row(((ViewGroup) root).getChildAt(i), textId, text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Logs the account in through the login screen; the intent that opens the main panel. */
    private static Intent login(String account) {
        Bundle extras = new Bundle();
        extras.putBoolean("Main", true);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class).putExtras(extras);
        Activity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        ((EditText) login.findViewById(R.id.et_login_uid)).setText(account);
        ((EditText) login.findViewById(R.id.et_login_pwd)).setText("123456");
        login.findViewById(R.id.btn_login_login).performClick();
        Intent[] panel = new Intent[1];
        assertTrue(waitFor(() -> {
            Intent next;
            while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                if (MainPanelActivity.class.getName().equals(next.getComponent().getClassName())) panel[0] = next;
            }
            return panel[0] != null;
        }));
        return panel[0];
    }
}
