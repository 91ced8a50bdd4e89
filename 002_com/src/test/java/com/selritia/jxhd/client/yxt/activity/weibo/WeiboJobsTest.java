package com.selritia.jxhd.client.yxt.activity.weibo;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.selritia.jxhd.client.yxt.activity.Screens.clickable;
import static com.selritia.jxhd.client.yxt.activity.Screens.shows;
import static com.selritia.jxhd.client.yxt.activity.Screens.startedNext;
import static com.selritia.jxhd.client.yxt.activity.Screens.text;
import static com.selritia.jxhd.client.yxt.activity.Screens.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.selritia.jxhd.client.yxt.activity.Screens;
import com.selritia.jxhd.client.yxt.activity.app.Global;
import com.selritia.jxhd.client.yxt.activity.circle.CircleActivity;
import com.selritia.jxhd.client.yxt.activity.circle.CommentDialogActity;
import com.selritia.jxhd.client.yxt.activity.circle.TopicAddActivity;
import com.selritia.jxhd.client.yxt.activity.circle.TopicDetailActivity;
import com.selritia.jxhd.client.yxt.activity.system.LoginActivity;
import com.selritia.jxhd.client.yxt.activity.system.MainPanelActivity;
import com.selritia.jxhd.client.yxt.activity.weibo.group.WeiGroupClassDetailActivity;
import com.selritia.jxhd.client.yxt.activity.weibo.group.WeiGroupSearchActivity;
import com.selritia.jxhd.client.yxt.activity.weibo.letter.PrivateLetterActivity;
import com.selritia.jxhd.client.yxt.activity.weibo.letter.PrivateLetterDetailActivity;
import com.selritia.jxhd.client.yxt.activity.weibo.letter.ReplyPrivateLetterActivity;
import com.selritia.jxhd.client.yxt.activity.weibo.letter.SelectReceiverActivity;
import com.selritia.jxhd.client.yxt.activity.weibo.letter.UpdatePrivateLetterActivity;
import com.selritia.jxhd.client.yxt.datamodel.system.Platform;
import com.selritia.jxhd.client.yxt.service.BaseService;
import com.selritia.jxhd.client.yxt.service.system.LoginService;
import com.selritia.jxhd.client.yxt.service.weibo.WeiboService1_8;
import com.selritia.jxhd.client.yxt.transport.Connector;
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
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import server.school.SchoolServer;
import server.weibo.WeiboServer;

/**
 * The weibo and circle jobs against the replacement servers (in-process, free ports; the weibo
 * server shares the school server's sign-in), driven through the screens from the login screen,
 * the main panel and its function list: a teacher posts, a parent finds and follows her, sees the
 * weibo on the home line, comments and reposts it; the two exchange private letters; a circle
 * topic is added and commented. Robolectric's TabHost starts no tab activities: the test builds a
 * tab's screen with the intent the weibo screen gives that tab.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp") // the whole function list is laid out
public class WeiboJobsTest {

    private SchoolServer school;
    private WeiboServer weibo;

    @Before
    public void startServers() throws Exception {
        school = new SchoolServer();
        weibo = new WeiboServer(school);
        // the platform setting names both servers: its address, and the weibo port on that host
        Platform local = new LoginService().getPlatformListFromLocal().get(0);
        local.url = "http://127.0.0.1:" + school.start(0) + "/";
        local.weiboPort = weibo.start(0);
        Global.initGlobalValues(local);
    }

    @After
    public void stopServers() throws Exception {
        // the app's database outlives a test: the accounts logged in here leave it
        UserUtils.cleanCacheUser();
        Connector.closeCurrentConnector();
        weibo.stop();
        school.stop();
    }

    @Test
    public void aParentFollowsATeachersWeiboOnTheHomeLineCommentsAndRepostsIt() {
        Intent weiboScreen = openWeibo("teacher");
        Activity home = tab(weiboScreen, HomeActivity.class);
        home.findViewById(R.id.ivWriteWeibo).performClick();
        Activity write = next(UpdateWeiboActivity.class);
        EditText content = write.findViewById(R.id.etContent);
        content.setText("后天");
        write.findViewById(R.id.ivDeleteWords).performClick(); // 清除, confirmed
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(waitFor(() -> content.length() == 0));
        content.setText("明天春游");
        write.findViewById(R.id.btRight).performClick();
        assertTrue(waitFor(write::isFinishing));

        // the parent finds her in the square's user search and follows her from her profile
        weiboScreen = openWeibo("parent");
        Activity square = tab(weiboScreen, SquareActivity.class);
        ((RadioButton) square.findViewById(R.id.rbSearchUser)).setChecked(true);
        ((EditText) square.findViewById(R.id.actvSearchContent)).setText("王芳");
        square.findViewById(R.id.btSearch).performClick();
        View[] row = new View[1];
        assertTrue(waitFor(() -> (row[0] = row(square.findViewById(R.id.lvWeiboSearchUser), 0, "王芳")) != null));
        click(row[0]);
        Activity profile = next(ProfileActivity.class);
        TextView follow = profile.findViewById(R.id.btEditOrFollow);
        assertTrue(waitFor(() -> follow.isEnabled() && shows(follow, "关注")));
        follow.performClick();
        assertTrue(waitFor(() -> shows(follow, profile.getString(R.string.cancle_follow))));

        // her weibo is on the parent's home line; its page takes a comment and a repost
        Activity parentHome = tab(weiboScreen, HomeActivity.class);
        View line = parentHome.findViewById(R.id.lv_weibo_home);
        assertTrue(waitFor(() -> (row[0] = row(line, R.id.tvItemContent, "明天春游")) != null));
        click(row[0]);
        Activity detail = next(WeiboDetailsActivity.class);
        assertTrue(waitFor(() -> shows(detail.findViewById(R.id.tv_weibo_details_content), "明天春游")));
        detail.findViewById(R.id.tvComment).performClick();
        Activity comment = next(CommentOrRepostActivity.class);
        ((EditText) comment.findViewById(R.id.etContent)).setText("好的");
        comment.findViewById(R.id.btRight).performClick();
        assertTrue(waitFor(comment::isFinishing));
        detail.findViewById(R.id.tvRepost).performClick();
        Activity repost = next(CommentOrRepostActivity.class);
        ((EditText) repost.findViewById(R.id.etContent)).setText("转给大家");
        repost.findViewById(R.id.btRight).performClick();
        assertTrue(waitFor(repost::isFinishing));

        // the repost heads the home line, quoting her weibo; her weibo's comments list the comment
        parentHome.findViewById(R.id.ivRefreshWeibo).performClick();
        assertTrue(waitFor(() -> (row[0] = row(line, R.id.tvItemContent, "转给大家")) != null
                && shows(row[0].findViewById(R.id.tvItemSubContent), "@王芳: 明天春游")));
        detail.findViewById(R.id.detail_comment).performClick();
        Activity comments = next(WeiboCommentListActivity.class);
        assertTrue(waitFor(() -> text(comments.getWindow().getDecorView(), "好的") != null));

        // the teacher finds the comment among the comments on her, and the parent among her fans
        weiboScreen = openWeibo("teacher");
        Activity msg = tab(weiboScreen, MsgActivity.class);
        msg.findViewById(R.id.ivComment).performClick();
        assertTrue(waitFor(() -> row(msg.findViewById(R.id.lvAboutMeComment), R.id.tvText, "好的") != null));
        Activity own = tab(weiboScreen, ProfileActivity.class);
        assertTrue(waitFor(() -> shows(own.findViewById(R.id.tvFansNum), "1")));
        own.findViewById(R.id.llFans).performClick();
        Activity fans = next(RelationshipListActivity.class);
        assertTrue(waitFor(() -> row(fans.findViewById(R.id.lv_relationship_list), R.id.tvUserName, "张伟") != null));
    }

    @Test
    public void aTeacherEditsHerNameOnHerOwnProfile() {
        Activity own = tab(openWeibo("teacher"), ProfileActivity.class);
        TextView edit = own.findViewById(R.id.btEditOrFollow);
        assertTrue(waitFor(() -> edit.isEnabled() && shows(edit, "编辑")));
        edit.performClick();
        ((EditText) own.findViewById(R.id.etNickName)).setText("王老师");
        edit.performClick();
        assertTrue(waitFor(() -> shows(own.findViewById(R.id.tvNickName), "王老师") && shows(edit, "编辑")));
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aParentAndTheTeacherSheFollowsExchangePrivateLetters() {
        // the parent follows the teacher from the square's user search list
        Intent weiboScreen = openWeibo("parent");
        Activity square = tab(weiboScreen, SquareActivity.class);
        ((RadioButton) square.findViewById(R.id.rbSearchUser)).setChecked(true);
        ((EditText) square.findViewById(R.id.actvSearchContent)).setText("王芳");
        square.findViewById(R.id.btSearch).performClick();
        View[] row = new View[1];
        assertTrue(waitFor(() -> (row[0] = row(square.findViewById(R.id.lvWeiboSearchUser), 0, "王芳")) != null));
        TextView follow = row[0].findViewById(R.id.btUserFollowType);
        follow.performClick();
        assertTrue(waitFor(() -> shows(follow, square.getString(R.string.cancle_follow))));

        // she writes to her, picking her among those she follows
        Activity letters = letters(square);
        letters.findViewById(R.id.ivHome).performClick();
        Activity write = next(UpdatePrivateLetterActivity.class);
        write.findViewById(R.id.btSelectReceiver).performClick();
        Intent selecting = startedNext(SelectReceiverActivity.class);
        Activity select = Robolectric.buildActivity(SelectReceiverActivity.class, selecting).setup().get();
        assertTrue(waitFor(() -> (row[0] = row(select.findViewById(R.id.lvFollower), R.id.tvName, "王芳")) != null));
        click(row[0]);
        assertTrue(select.isFinishing());
        shadowOf(write).receiveResult(selecting, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
        ((EditText) write.findViewById(R.id.etLetterText)).setText("老师好");
        write.findViewById(R.id.btUpdateLetter).performClick();
        assertTrue(waitFor(write::isFinishing));

        // the teacher reads it among her received letters and replies
        letters = letters(tab(openWeibo("teacher"), SquareActivity.class));
        ((RadioButton) letters.findViewById(R.id.radioButton1)).setChecked(true);
        View received = letters.findViewById(R.id.lvReceivedPrivateLetter);
        assertTrue(waitFor(() -> (row[0] = row(received, R.id.tvText, "老师好")) != null));
        click(row[0]);
        Activity letter = next(PrivateLetterDetailActivity.class);
        assertTrue(shows(letter.findViewById(R.id.tvOperator), "张伟"));
        letter.findViewById(R.id.btReply).performClick();
        Activity reply = next(ReplyPrivateLetterActivity.class);
        ((EditText) reply.findViewById(R.id.etLetterText)).setText("家长好");
        reply.findViewById(R.id.btUpdateLetter).performClick();
        assertTrue(waitFor(reply::isFinishing));

        Activity parentLetters = letters(tab(openWeibo("parent"), SquareActivity.class));
        ((RadioButton) parentLetters.findViewById(R.id.radioButton1)).setChecked(true);
        View parentReceived = parentLetters.findViewById(R.id.lvReceivedPrivateLetter);
        assertTrue(waitFor(() -> row(parentReceived, R.id.tvText, "家长好") != null));
    }

    @Test
    public void aCircleTopicIsAddedAndCommented() {
        openWeibo("teacher");
        // nothing in the program opens the circle (MainPanelCircle is created by nothing): built here
        Activity circle = Robolectric.buildActivity(CircleActivity.class).setup().get();
        Screens.menuItem(circle, R.id.iv_topbar_write, R.id.rl_type1);
        Intent adding = startedNext(TopicAddActivity.class);
        Activity add = Robolectric.buildActivity(TopicAddActivity.class, adding).setup().get();
        ((NLEditText) add.findViewById(R.id.etTitle)).setContent("周末活动");
        ((NLEditText) add.findViewById(R.id.etContent)).setContent("周末去哪儿？");
        ((TopicAddActivity) add).TbSubmit();
        assertTrue(waitFor(add::isFinishing));
        shadowOf(circle).receiveResult(adding, shadowOf(add).getResultCode(), null);
        ListView topics = circle.findViewById(R.id.listview);
        assertTrue(waitFor(() -> topics.getChildCount() > topics.getHeaderViewsCount()));
        click(topics.getChildAt(topics.getHeaderViewsCount()));
        Activity topic = next(TopicDetailActivity.class);
        assertTrue(text(topic.getWindow().getDecorView(), "有问题就问他") != null);

        // the topic's comments: nothing in the program opens the comment dialog, built with its group
        Intent thread = new Intent(RuntimeEnvironment.getApplication(), CommentDialogActity.class)
                .putExtra("GroupKey", "topic-1").putExtra("userName", "周末活动");
        Activity dialog = Robolectric.buildActivity(CommentDialogActity.class, thread).setup().get();
        // the input bar shows once the thread has loaded
        assertTrue(waitFor(() -> dialog.findViewById(R.id.nl_comment_editview).getVisibility() == View.VISIBLE));
        ((EditText) dialog.findViewById(R.id.et_content)).setText("去公园");
        dialog.findViewById(R.id.btn_sure).performClick();
        assertTrue(waitFor(() -> row(dialog.findViewById(R.id.listview), R.id.tv_right_content, "去公园") != null));

        openWeibo("parent");
        Activity read = Robolectric.buildActivity(CommentDialogActity.class, thread).setup().get();
        // the list puts on the left only the messages of a thread's other user, none in a group's
        assertTrue(waitFor(() -> row(read.findViewById(R.id.listview), R.id.tv_right_content, "去公园") != null));
    }

    @Test
    public void aSignedOutClientGetsNoWeibo() {
        BaseService.stateCode = null;
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        assertNull(new WeiboService1_8(activity).getHomeWeiboList(10, 1, ""));
        assertTrue(!new WeiboService1_8(activity).updateWeibo(0, "x", null, null));
    }

    @Test
    public void aTeacherJoinsAndQuitsAWeiGroupFoundInTheSquare() {
        Activity square = tab(openWeibo("teacher"), SquareActivity.class);
        Activity groups = squareItem(square, R.string.square_wei_group, WeiGroupSearchActivity.class);
        ((EditText) groups.findViewById(R.id.etSearchContent)).setText("家长");
        groups.findViewById(R.id.btSearch).performClick();
        View[] row = new View[1];
        assertTrue(waitFor(() -> (row[0] = row(groups.findViewById(R.id.lvSearchGroupClass), 0, "家长交流群")) != null));
        click(row[0]);
        Activity info = tab(startedNext(WeiboMainActivity.class), WeiGroupClassDetailActivity.class);
        TextView button = info.findViewById(R.id.btJoinOrQuitGroup);
        assertTrue(waitFor(() -> button.isEnabled() && shows(button, "加入微群")));
        button.performClick();
        assertTrue(waitFor(() -> button.isEnabled() && shows(button, "退出微群")));
        button.performClick();
        assertTrue(waitFor(() -> button.isEnabled() && shows(button, "加入微群")));
    }

    @Test
    public void aTeacherPostsAWeiboWithAPhotoFromTheCamera() throws Exception {
        Intent weiboScreen = openWeibo("teacher");
        tab(weiboScreen, HomeActivity.class).findViewById(R.id.ivWriteWeibo).performClick();
        Activity write = next(UpdateWeiboActivity.class);
        ((EditText) write.findViewById(R.id.etContent)).setText("春游照片");
        write.findViewById(R.id.weibo_title_bt_PIC).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_camera_main).performClick();
        Screens.shoot(write);
        write.findViewById(R.id.btRight).performClick();
        assertTrue(waitFor(write::isFinishing));
        Activity home = tab(weiboScreen, HomeActivity.class); // the home line shows it with its picture
        View[] row = new View[1];
        assertTrue(waitFor(() -> (row[0] = row(home.findViewById(R.id.lv_weibo_home), 0, "春游照片")) != null));
        assertEquals(View.VISIBLE, row[0].findViewById(R.id.contentPic).getVisibility());
    }

    @Test
    public void aParentScrollsToTheSecondPageOfTheSquaresPopularReposts() {
        WeiboService1_8 service = new WeiboService1_8(tab(openWeibo("teacher"), HomeActivity.class));
        for (int i = 1; i <= 19; i++) assertTrue(service.updateWeibo(0, "第" + i + "条", null, null));
        Activity square = tab(openWeibo("parent"), SquareActivity.class);
        Activity popular = squareItem(square, R.string.square_popular_repost, WeiboListActivity.class);
        ListView list = popular.findViewById(R.id.lvWeiboList);
        assertTrue(waitFor(() -> list.getCount() == 19)); // a page of 18, then the footer
        list.setSelection(18); // the user scrolls down to the footer
        assertTrue(waitFor(() -> list.getLastVisiblePosition() == 18));
        shadowOf(list).getOnScrollListener().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        assertTrue(waitFor(() -> row(list, R.id.tvItemContent, "第1条") != null)); // the oldest
    }

    @Test
    public void aLetterSentBeforeAReceiverIsPickedLeavesNoSpinner() {
        letters(tab(openWeibo("parent"), SquareActivity.class)).findViewById(R.id.ivHome).performClick();
        Activity write = next(UpdatePrivateLetterActivity.class);
        ((EditText) write.findViewById(R.id.etLetterText)).setText("老师好");
        write.findViewById(R.id.btUpdateLetter).performClick();
        assertTrue(waitFor(() -> write.getString(R.string.not_select_receiver).equals(ShadowToast.getTextOfLatestToast())));
        assertTrue(!ShadowDialog.getLatestDialog().isShowing());
    }

    /** Logs the account in through the login screen and opens the weibo from the panel's functions. */
    private static Intent openWeibo(String account) {
        Activity panel = Robolectric.buildActivity(MainPanelActivity.class, login(account)).setup().get();
        panel.findViewById(R.id.radioButton1).performClick();
        View[] item = new View[1];
        assertTrue(waitFor(() -> (item[0] = text(panel.findViewById(R.id.vp_panel), "微博")) != null));
        clickable(item[0]).performClick();
        Intent opened = startedNext(WeiboMainActivity.class);
        Robolectric.buildActivity(WeiboMainActivity.class, opened).setup();
        return opened;
    }

    /** The weibo screen's tab: its activity gets the screen's extras. */
    private static Activity tab(Intent weiboScreen, Class<? extends Activity> cls) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), cls).putExtras(weiboScreen.getExtras());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** The square's private-letter item opens the letters. */
    private static Activity letters(Activity square) {
        return squareItem(square, R.string.square_private_letter, PrivateLetterActivity.class);
    }

    private static Activity squareItem(Activity square, int name, Class<? extends Activity> cls) {
        GridView grid = square.findViewById(R.id.gvWeiboSquare);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (square.getString(name).equals(((Map<?, ?>) grid.getAdapter().getItem(i)).get("squareItemText"))) {
                grid.performItemClick(null, i, i);
            }
        }
        return next(cls);
    }

    private static Activity next(Class<? extends Activity> cls) {
        return Robolectric.buildActivity(cls, startedNext(cls)).setup().get();
    }

    private static void click(View row) {
        AdapterView<?> list = (AdapterView<?>) row.getParent();
        list.performItemClick(row, list.getPositionForView(row), 0);
    }

    /** The shown row of the list root whose text view textId (0: any) reads text (a prefix), or null. */
    private static View row(View root, int textId, String text) {
        ListView list = (ListView) root;
        for (int i = 0; i < list.getChildCount(); i++) {
            View item = list.getChildAt(i);
            if (item.isShown() && shows(textId == 0 ? item : item.findViewById(textId), text)) return item;
        }
        return null;
    }

    /** Logs the account in through the login screen; the intent that opens the main panel. */
    private static Intent login(String account) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class).putExtra("Main", true);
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
