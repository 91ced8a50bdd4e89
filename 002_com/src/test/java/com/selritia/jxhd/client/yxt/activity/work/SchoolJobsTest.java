package com.selritia.jxhd.client.yxt.activity.work;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static com.selritia.jxhd.client.yxt.activity.Screens.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.selritia.jxhd.client.yxt.activity.app.Global;
import com.selritia.jxhd.client.yxt.activity.calendar.CurriculumDailyActivity;
import com.selritia.jxhd.client.yxt.activity.calendar.CurriculumMainActivity;
import com.selritia.jxhd.client.yxt.activity.card.CardDailyActivity;
import com.selritia.jxhd.client.yxt.activity.card.CardDailyDayActivity;
import com.selritia.jxhd.client.yxt.activity.Screens;
import com.selritia.jxhd.client.yxt.activity.album.TouchImageActivity;
import com.selritia.jxhd.client.yxt.activity.card.CardDailySearchActivity;
import com.selritia.jxhd.client.yxt.activity.card.CardImageAndVideoStudentActivity;
import com.selritia.jxhd.client.yxt.activity.card.CardDailyStudentActivity;
import com.selritia.jxhd.client.yxt.activity.carte.CarteActivity;
import com.selritia.jxhd.client.yxt.activity.carte.CarteAddActivity;
import com.selritia.jxhd.client.yxt.activity.dormitory.DormitoryActivity;
import com.selritia.jxhd.client.yxt.activity.dormitory.DormitorySearchActivity;
import com.selritia.jxhd.client.yxt.activity.grade.GradeDetailActivity;
import com.selritia.jxhd.client.yxt.activity.grade.GradeDetailParentActivity;
import com.selritia.jxhd.client.yxt.activity.grade.GradeListActivity;
import com.selritia.jxhd.client.yxt.activity.grade.GradeParentActivity;
import com.selritia.jxhd.client.yxt.activity.grade.GradeSearchActivity;
import com.selritia.jxhd.client.yxt.util.ui.NLTopbar;
import com.selritia.jxhd.client.yxt.activity.lesson.LeaveRecordAddActivity;
import com.selritia.jxhd.client.yxt.activity.lesson.LeaveRecordInfoActivity;
import com.selritia.jxhd.client.yxt.activity.lesson.LeaveRecordListActivity;
import com.selritia.jxhd.client.yxt.activity.lesson.LeaveRecordListStudentActivity;
import com.selritia.jxhd.client.yxt.activity.lesson.LessonRecordActivity;
import com.selritia.jxhd.client.yxt.activity.lesson.LessonStudentSelectActivity;
import com.selritia.jxhd.client.yxt.activity.lesson.LessonTimeListActivity;
import com.selritia.jxhd.client.yxt.activity.lesson.PerformanceAddActivity;
import com.selritia.jxhd.client.yxt.activity.lesson.PerformanceInfoActivity;
import com.selritia.jxhd.client.yxt.activity.system.LoginActivity;
import com.selritia.jxhd.client.yxt.activity.video.VideoMonitorActivity;
import com.selritia.jxhd.client.yxt.datamodel.card.CardDaily;
import com.selritia.jxhd.client.yxt.datamodel.sqlite.CacheUser;
import com.selritia.jxhd.client.yxt.datamodel.work.WorkData;
import com.selritia.jxhd.client.yxt.service.LessonService;
import com.selritia.jxhd.client.yxt.service.WorkService;
import com.selritia.jxhd.client.yxt.util.DbUtils;
import com.selritia.jxhd.client.yxt.util.Tools;
import com.selritia.jxhd.client.yxt.activity.system.MainPanelActivity;
import com.selritia.jxhd.client.yxt2.activity.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import server.school.SchoolServer;

/**
 * The school-record jobs against the replacement server (in-process, free port), each user
 * logged in through the login screen and each job started where the app offers it.
 */
@RunWith(RobolectricTestRunner.class)
public class SchoolJobsTest {

    private SchoolServer server;

    @Before
    public void startServer() throws Exception {
        server = new SchoolServer();
        Global.WebServerPath = "http://127.0.0.1:" + server.start(0) + "/";
    }

    @After
    public void stopServer() throws Exception {
        server.stop();
        // the accounts logged in here are forgotten (the database outlives the test's application)
        DbUtils.getInstance().delete(CacheUser.class, null);
    }

    @Test
    public void teacherPostsHomeworkGradesItAndTheParentReadsIt() throws Exception {
        Activity panel = Robolectric.buildActivity(MainPanelActivity.class, login("teacher")).setup().get();
        panel.findViewById(R.id.iv_add_work).performClick();
        HomeworkPublishActivity publish = Robolectric.buildActivity(HomeworkPublishActivity.class,
                startedNext(HomeworkPublishActivity.class)).setup().get();
        // the teacher teaches two subjects: the subject list opens first, then (two classes) the class list
        ListView subjects = ShadowDialog.getLatestDialog().findViewById(R.id.listview);
        shadowOf(subjects).populateItems();
        subjects.performItemClick(subjects.getChildAt(1), 1, 1);
        Intent pick = startedForResult(publish, HomeworkSelectClassActivity.class);
        HomeworkSelectClassActivity classes = Robolectric.buildActivity(HomeworkSelectClassActivity.class, pick).setup().get();
        ListView classList = classes.findViewById(R.id.listview);
        shadowOf(classList).populateItems();
        // the current class comes ticked; the teacher confirms it
        classes.TbSubmit();
        shadowOf(publish).receiveResult(pick, shadowOf(classes).getResultCode(), shadowOf(classes).getResultIntent());
        assertEquals("英语", ((TextView) publish.findViewById(R.id.et_work_subject)).getText().toString());
        ((EditText) publish.findViewById(R.id.et_content)).setText("背诵第三课");
        publish.findViewById(R.id.btn_sure).performClick();
        assertEquals("一年级(1)班", ((TextView) publish.findViewById(R.id.tv_class)).getText().toString());
        publish.findViewById(R.id.iv_delete).performClick(); // removing the content asks first; the teacher keeps it
        assertTrue(Screens.shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定要删除吗"));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_no).performClick();
        publish.findViewById(R.id.btn_add_picture).performClick(); // with a photo from the camera
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_camera_main).performClick();
        Screens.shoot(publish);
        publish.TbSubmit();
        assertTrue(waitFor(publish::isFinishing));

        // the teacher's homework list (menu 家庭作业) shows it; its grading opens from the row
        WorkActivity works = Robolectric.buildActivity(WorkActivity.class,
                new Intent().putExtra("MODULE_NAME", "家庭作业")).setup().get();
        ListView list = works.findViewById(R.id.taskListView);
        View[] row = new View[1];
        assertTrue(waitFor(() -> (row[0] = childWith(list, R.id.ll_right)) != null));
        assertTrue(((TextView) row[0].findViewById(R.id.tv_work_item_content)).getText().toString().endsWith("背诵第三课"));
        row[0].findViewById(R.id.ll_right).performClick();
        WorkCheckActivity check = Robolectric.buildActivity(WorkCheckActivity.class,
                startedNext(WorkCheckActivity.class)).setup().get();
        ListView students = check.findViewById(R.id.taskListView);
        View[] student = new View[1];
        assertTrue(waitFor(() -> (student[0] = rowNamed(students, "张小明")) != null));
        student[0].findViewById(R.id.et_grade).performClick();
        PopupWindow grades = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView choices = grades.getContentView().findViewById(R.id.listview);
        choices.performItemClick(choices.getChildAt(5), 5, 5); // 优
        assertTrue(waitFor(() -> check.getIntent() != null && shadowOf(check).getResultCode() == 11));
        // its 评论 button opens the homework's comments
        check.TbSubmit();
        long workId = ((WorkData) check.getIntent().getSerializableExtra("homework")).getWorkId();
        Intent comments = startedNext(WorkLeaveActivity.class);
        assertTrue(workId > 0);
        assertEquals(workId, comments.getLongExtra("workId", 0));
        // the teacher reads them (the input is the parents')
        Activity leave = Robolectric.buildActivity(WorkLeaveActivity.class, comments).setup().get();
        assertEquals(View.GONE, leave.findViewById(R.id.leavework_layout).getVisibility());

        // the parent opens the child's homework (menu 家庭作业) and sees the grade; it is marked read
        login("parent");
        WorkViewParentActivity parentList = Robolectric.buildActivity(WorkViewParentActivity.class).setup().get();
        ListView works2 = parentList.findViewById(R.id.listview);
        View[] item = new View[1];
        assertTrue(waitFor(() -> (item[0] = childWith(works2, R.id.tv_new_msg)) != null));
        assertEquals(View.VISIBLE, item[0].findViewById(R.id.tv_new_msg).getVisibility());
        works2.performItemClick(item[0], works2.getPositionForView(item[0]), 0);
        HomeWorkGradeActivity seen = Robolectric.buildActivity(HomeWorkGradeActivity.class,
                startedNext(HomeWorkGradeActivity.class)).setup().get();
        assertTrue(waitFor(() -> "优".equals(text(seen, R.id.tv_grade))));
        View photo = childWith((ListView) seen.findViewById(R.id.listview), R.id.iv_image).findViewById(R.id.iv_image);
        photo.performClick(); // the photo, full size
        assertTrue(startedNext(TouchImageActivity.class).getStringExtra("imageUrl").startsWith("http"));
        WorkViewParentActivity again = Robolectric.buildActivity(WorkViewParentActivity.class).setup().get();
        ListView works3 = again.findViewById(R.id.listview);
        assertTrue(waitFor(() -> (item[0] = childWith(works3, R.id.tv_new_msg)) != null
                && item[0].findViewById(R.id.tv_new_msg).getVisibility() == View.GONE));
    }

    @Test
    public void aParentSeesTheChildsExamResults() {
        // the seed holds the results: the first commit has no screen or CMD that enters them
        login("parent");
        Activity exams = Robolectric.buildActivity(GradeParentActivity.class).setup().get();
        ListView list = (ListView) ((ViewPager) exams.findViewById(R.id.vPager)).getChildAt(0);
        View[] row = new View[1];
        assertTrue(waitFor(() -> (row[0] = rowNamed(list, "期中考试")) != null));
        // 期中考试 of 一年级(1)班: 88, 96, 81, 59 — one under 60, one from 80 to 100 twice
        assertEquals("1", ((TextView) row[0].findViewById(R.id.tv_grade_level1)).getText().toString());
        assertEquals("3", ((TextView) row[0].findViewById(R.id.tv_grade_level4)).getText().toString());
        list.performItemClick(row[0], list.getPositionForView(row[0]), 0);
        Activity detail = Robolectric.buildActivity(GradeDetailParentActivity.class,
                startedNext(GradeDetailParentActivity.class)).setup().get();
        // the exam's page: 张小明's 语文 88, 英语 96, total 184, first of the class
        ViewPager pages = detail.findViewById(R.id.pager);
        View[] page = new View[1];
        assertTrue(waitFor(() -> (page[0] = pageShowing(pages, "184.0")) != null));
        assertEquals("1", ((TextView) page[0].findViewById(R.id.tv_grade_class_rank)).getText().toString());
        ListView subjects = page[0].findViewById(R.id.gradeListView);
        assertTrue(waitFor(() -> rowNamed(subjects, "英语") != null));
        assertEquals("96.0", ((TextView) rowNamed(subjects, "英语").findViewById(R.id.tv_grade_cj)).getText().toString());
        // the bar names the shown exam once its neighbour 第一次月考 (177) has come too, and after paging to it
        assertTrue(waitFor(() -> pageShowing(pages, "177.0") != null));
        assertEquals("期中考试", text(detail, R.id.tv_pathName));
        pages.setCurrentItem(1);
        assertTrue(waitFor(() -> "第一次月考".equals(text(detail, R.id.tv_pathName))));
        assertTrue(detail.findViewById(R.id.topbar_num).isShown());
        assertEquals("2/2", text(detail, R.id.topbar_num) + text(detail, R.id.topbar_count));
    }

    @Test
    public void aTeacherRecordsClassroomAttendance() throws Exception {
        Activity panel = Robolectric.buildActivity(MainPanelActivity.class, login("teacher")).setup().get();
        panel.findViewById(R.id.iv_add_lesson).performClick();
        Activity lessons = Robolectric.buildActivity(LessonTimeListActivity.class,
                startedNext(LessonTimeListActivity.class)).setup().get();
        // today's lessons of the teacher (the seed has one in 一年级(1)班 each day)
        ListView lessonList = lessons.findViewById(R.id.lesson_lt_lv);
        View[] lesson = new View[1];
        assertTrue(waitFor(() -> (lesson[0] = rowNamed(lessonList, "一年级(1)班")) != null));
        lessonList.performItemClick(lesson[0], lessonList.getPositionForView(lesson[0]), 0);
        Activity select = Robolectric.buildActivity(LessonStudentSelectActivity.class,
                startedNext(LessonStudentSelectActivity.class)).setup().get();
        GridView grid = select.findViewById(R.id.gv_student);
        View[] student = new View[1];
        assertTrue(waitFor(() -> grid.getAdapter() != null && (student[0] = rowNamed(grid, "张小明")) != null));
        grid.performItemClick(student[0], grid.getPositionForView(student[0]), 0);
        select.findViewById(R.id.ib_add_kq).performClick();
        synchronized (store()) { // a slow server: the tap gives the screen back before it answers
            ShadowDialog.getLatestDialog().findViewById(R.id.kq_cd).performClick(); // 迟到
        }
        assertTrue(waitFor(() -> ShadowToast.showedToast("添加成功")));
        // and a performance (课堂表现): 批评, with the teacher's remark
        select.findViewById(R.id.ib_add_bx).performClick();
        Button criticism = ShadowDialog.getLatestDialog().findViewById(R.id.pp);
        assertEquals("批评", criticism.getText().toString());
        criticism.performClick();
        Activity remark = Robolectric.buildActivity(PerformanceAddActivity.class,
                startedNext(PerformanceAddActivity.class)).setup().get();
        ((EditText) remark.findViewById(R.id.et_lesson_bx_add_desc)).setText("上课讲话");
        remark.findViewById(R.id.bt_lesson_bx_add_summit).performClick();
        assertTrue(waitFor(remark::isFinishing));

        // the records (考评记录) show the late arrival
        ((LessonStudentSelectActivity) select).TbSubmit();
        Activity records = Robolectric.buildActivity(LessonRecordActivity.class,
                startedNext(LessonRecordActivity.class)).setup().get();
        ListView attendance = (ListView) ((ViewPager) records.findViewById(R.id.vPager)).getChildAt(0);
        View[] record = new View[1];
        assertTrue(waitFor(() -> (record[0] = rowNamed(attendance, "张小明")) != null));
        assertTrue(hasText(record[0], "迟到"));
        ViewPager pages = records.findViewById(R.id.vPager);
        pages.setCurrentItem(1, false);
        assertTrue(waitFor(() -> (record[0] = rowNamed((ListView) pages.getChildAt(1), "张小明")) != null));
        assertTrue(hasText(record[0], "批评"));
    }

    @Test
    public void aTeacherAddsALeaveRequestAndItIsListed() {
        login("teacher");
        Activity list = Robolectric.buildActivity(LeaveRecordListActivity.class).setup().get();
        Screens.menuItem(list, R.id.iv_topbar_more, R.id.rl_add);
        Intent picking = startedForResult(list, LeaveRecordListStudentActivity.class);
        Activity pick = Robolectric.buildActivity(LeaveRecordListStudentActivity.class, picking).setup().get();
        GridView grid = pick.findViewById(R.id.gv_student_4leaverecord);
        View[] student = new View[1];
        assertTrue(waitFor(() -> grid.getAdapter() != null && (student[0] = rowNamed(grid, "张小明")) != null));
        grid.performItemClick(student[0], grid.getPositionForView(student[0]), 0);
        Activity add = Robolectric.buildActivity(LeaveRecordAddActivity.class,
                startedForResult(pick, LeaveRecordAddActivity.class)).setup().get();
        String day = Tools.getServerDate().split(" ")[0];
        ((EditText) add.findViewById(R.id.et_lesson_leave_add_start_time)).setText(day + " 08:00");
        ((EditText) add.findViewById(R.id.et_lesson_leave_add_end_time)).setText(day + " 17:00");
        ((EditText) add.findViewById(R.id.et_lesson_leave_add_proposer)).setText("张伟");
        ((EditText) add.findViewById(R.id.et_lesson_leave_add_reason)).setText("发烧");
        add.findViewById(R.id.et_type).performClick();
        ListView types = ShadowDialog.getLatestDialog().findViewById(R.id.listview);
        types.performItemClick(types.getAdapter().getView(0, null, types), 0, 0); // 病假
        add.findViewById(R.id.bt_lesson_leave_add_summit).performClick();
        assertTrue(waitFor(add::isFinishing));
        shadowOf(list).receiveResult(picking, 11, null);
        ListView leaves = list.findViewById(R.id.lv_lesson_not_approval);
        assertTrue(waitFor(() -> rowNamed(leaves, "张小明") != null && hasText(rowNamed(leaves, "张小明"), "病假")));
    }

    @Test
    public void aLeaveRecordsEditKeepsItsTypeAndLeavesTheScreenToTheUser() throws Exception {
        Activity info = openedLeave();
        // 修改, a new reason, 提交 (the type left as it was) while the server is slow
        info.findViewById(R.id.bt_lesson_leave_info_summit).performClick();
        ((EditText) info.findViewById(R.id.et_lesson_leave_info_reason)).setText("家里有事，已补假条");
        synchronized (store()) {
            info.findViewById(R.id.bt_lesson_leave_info_summit).performClick();
        }
        assertTrue(waitFor(() -> ShadowToast.showedToast("修改成功")));
        Activity again = Robolectric.buildActivity(LeaveRecordInfoActivity.class, info.getIntent()).setup().get();
        assertTrue(waitFor(() -> "家里有事，已补假条".equals(text(again, R.id.et_lesson_leave_info_reason))));
        assertEquals("[事假]", text(again, R.id.et_type));
        String day = Tools.getServerDate().split(" ")[0]; // and it stays in its class's list
        assertEquals(1, new LessonService().getLeaveList(10, 1, day, day + " 23:59", 2, 101, 0, -1, -1, -1).getList().size());
    }

    @Test
    public void aLeaveRecordIsDeletedWhileTheScreenStaysTheUsers() throws Exception {
        Activity info = openedLeave();
        info.findViewById(R.id.bt_lesson_leave_info_cancel).performClick(); // 删除, asked first
        synchronized (store()) {
            ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            idle(); // the dialog hands its button's click on through the looper
        }
        assertTrue(waitFor(info::isFinishing));
    }

    @Test
    public void aLeaveRecordThatFailsToLoadOffersNoModify() {
        login("teacher");
        Activity info = Robolectric.buildActivity(LeaveRecordInfoActivity.class,
                new Intent().putExtra("leaveRecordId", 9L)).setup().get(); // no such record
        assertTrue(waitFor(() -> ShadowToast.showedToast("数据加载失败，请重试")));
        assertFalse(info.findViewById(R.id.bt_lesson_leave_info_summit).isShown());
    }

    @Test
    public void theHomeworkScreenOpenedWithoutAHomeworkCloses() {
        assertTrue(Robolectric.buildActivity(HomeWorkGradeActivity.class).setup().get().isFinishing());
    }

    @Test
    public void aHomeworksProgressAnsweredAfterTheTeacherLeftOpensNoDialog() throws Exception {
        login("teacher");
        WorkData work = new WorkData();
        work.setClassName("101");
        work.setSubjectId(1);
        work.setContent("练习写字");
        assertTrue(new WorkService().addHomework(work));
        Activity left = Robolectric.buildActivity(WorkProgressTeacherActivity.class).setup().get();
        ListView works = left.findViewById(R.id.listview);
        View[] row = new View[1];
        assertTrue(waitFor(() -> (row[0] = rowNamed(works, "语文作业")) != null));
        synchronized (store()) { // the teacher leaves before the server answers
            works.performItemClick(row[0], works.getPositionForView(row[0]), 0);
            left.finish();
        }
        // the progress opened again shows the students' rates, on the open screen alone
        Activity open = Robolectric.buildActivity(WorkProgressTeacherActivity.class).setup().get();
        ListView again = open.findViewById(R.id.listview);
        assertTrue(waitFor(() -> (row[0] = rowNamed(again, "语文作业")) != null));
        again.performItemClick(row[0], again.getPositionForView(row[0]), 0);
        assertTrue(waitFor(() -> ShadowDialog.getShownDialogs().stream().anyMatch(d -> on(d) == open)));
        assertFalse(ShadowDialog.getShownDialogs().stream().anyMatch(d -> on(d) == left));
    }

    /** The screen a list dialog (no progress dialog) was opened on. */
    private static Object on(Dialog d) {
        return d.getClass() == AlertDialog.class ? ((android.content.ContextWrapper) d.getContext()).getBaseContext() : null;
    }

    /** 张小明's 事假 of today (the fresh server's first leave record), opened as the teacher's list opens it */
    private static Activity openedLeave() {
        login("teacher");
        String day = Tools.getServerDate().split(" ")[0];
        assertTrue(new LessonService().updateLeaveRecord(0, "2001", day + " 08:00", day + " 17:00", "张伟",
                "家里有事", 1, 1, day + " 17:00", 2, 101, false));
        Activity info = Robolectric.buildActivity(LeaveRecordInfoActivity.class,
                new Intent().putExtra("leaveRecordId", 1L)).setup().get();
        assertTrue(waitFor(() -> "[事假]".equals(text(info, R.id.et_type))));
        return info;
    }

    /** The server's store: while the test holds it, the server answers nothing. */
    private Object store() throws Exception {
        java.lang.reflect.Field store = SchoolServer.class.getDeclaredField("store");
        store.setAccessible(true);
        return store.get(server);
    }

    @Test
    public void theTimetableShowsTheClassLessons() {
        Activity panel = Robolectric.buildActivity(MainPanelActivity.class, login("parent")).setup().get();
        ((ViewPager) panel.findViewById(R.id.vp_panel)).setCurrentItem(4);
        idle();
        panel.findViewById(R.id.ll_curriculum).performClick();
        Robolectric.buildActivity(CurriculumMainActivity.class, startedNext(CurriculumMainActivity.class)).setup();
        // its day tab (Robolectric's TabHost starts no tab content: the tab's activity is built here)
        org.robolectric.android.controller.ActivityController<CurriculumDailyActivity> controller =
                Robolectric.buildActivity(CurriculumDailyActivity.class).setup();
        // the week comes first; the day's list is built when the window gets its focus (after the wait dialog)
        assertTrue(waitFor(() -> org.robolectric.shadows.ShadowProgressDialog.getLatestDialog() == null
                || !org.robolectric.shadows.ShadowProgressDialog.getLatestDialog().isShowing()));
        controller.windowFocusChanged(true);
        ViewPager days = controller.get().findViewById(R.id.vPager);
        // today's first lesson of 一年级(1)班 (Monday to Sunday)
        String[] first = {"语文", "英语", "语文", "英语", "语文", "语文", "英语"};
        String today = first[(java.util.Calendar.getInstance().get(java.util.Calendar.DAY_OF_WEEK) + 5) % 7];
        assertTrue(waitFor(() -> {
            for (int i = 0; i < days.getChildCount(); i++) {
                View page = days.getChildAt(i);
                if (page instanceof ListView && rowNamed((ListView) page, today) != null) return true;
            }
            return false;
        }));
    }

    @Test
    public void theDaysLessonsAreListedWhenTheWeekComesAfterTheWindowFocus() throws Exception {
        Robolectric.buildActivity(MainPanelActivity.class, login("parent")).setup();
        // the server answers only once the window has its focus: the week's lessons come after it
        java.lang.reflect.Field store = SchoolServer.class.getDeclaredField("store");
        store.setAccessible(true);
        org.robolectric.android.controller.ActivityController<CurriculumDailyActivity> controller;
        synchronized (store.get(server)) {
            controller = Robolectric.buildActivity(CurriculumDailyActivity.class).setup();
            controller.windowFocusChanged(true);
        }
        ViewPager days = controller.get().findViewById(R.id.vPager);
        // the day's page lists its lessons (the seed has some each day)
        assertTrue(waitFor(() -> {
            for (int i = 0; i < days.getChildCount(); i++) {
                View page = days.getChildAt(i);
                if (page instanceof ListView && ((ListView) page).getAdapter() != null
                        && ((ListView) page).getAdapter().getCount() > 0) return true;
            }
            return false;
        }));
    }

    @Test
    public void aParentSeesTheChildsSwipeCardsOfADateRange() {
        login("parent");
        CardDailyStudentActivity cards = Robolectric.buildActivity(CardDailyStudentActivity.class).setup().get();
        assertEquals("张小明", text(cards, R.id.tv_stu_name));
        cards.TbSubmit();
        searchDates(cards, CardDailySearchActivity.class, R.id.et_card_timeFrom, "2026-09-01", R.id.et_card_timeTo, "2026-09-30");
        ListView list = cards.findViewById(R.id.listview);
        // the day 2026-09-01 with its two swipes, in and out, drawn on the row
        assertTrue(waitFor(() -> childWith(list, R.id.attendanceView) != null
                && ((CardDaily) list.getAdapter().getItem(list.getHeaderViewsCount())).swingCardDay.startsWith("2026-09-01")));
        CardDaily day = (CardDaily) list.getAdapter().getItem(list.getHeaderViewsCount());
        assertEquals(2, day.swingCardRecords.size());
        assertEquals("2026-09-01 16:35:02", day.swingCardRecords.get(1).swingCardTime);
        // the day opens with its swipes
        View dayRow = childWith(list, R.id.attendanceView);
        list.performItemClick(dayRow, list.getPositionForView(dayRow), 0);
        Activity swipes = Robolectric.buildActivity(CardDailyDayActivity.class, startedNext(CardDailyDayActivity.class)).setup().get();
        assertTrue(waitFor(() -> rowNamed(swipes.findViewById(R.id.listview), "2026-09-01 16:35:02") != null));
    }

    @Test
    public void aTeachersCardDayListsStudentsWithoutASwipe() {
        login("teacher");
        Activity day = Robolectric.buildActivity(CardDailyActivity.class).setup().get();
        ListView list = day.findViewById(R.id.listview);
        // today nobody of 一年级(1)班 has swiped: both are listed (and counted absent)
        assertTrue(waitFor(() -> childWith(list, R.id.attendanceView) != null));
        assertTrue(waitFor(() -> "2".equals(text(day, R.id.tv_absent))));
    }

    @Test
    public void aTeacherFindsTheExamsOfAnyType() {
        login("teacher");
        Activity search = Robolectric.buildActivity(GradeSearchActivity.class).setup().get();
        ((EditText) search.findViewById(R.id.et_exam_timeFrom)).setText("2026-09-01");
        ((EditText) search.findViewById(R.id.et_exam_timeTo)).setText("2026-12-31");
        ((GradeSearchActivity) search).TbSubmit(); // type 不限
        Activity found = Robolectric.buildActivity(GradeListActivity.class, startedNext(GradeListActivity.class)).setup().get();
        ListView list = found.findViewById(R.id.gradeListView);
        assertTrue(waitFor(() -> rowNamed(list, "期中考试") != null));
    }

    @Test
    public void aParentsExamSearchListsOnlyTheExamsInTheRange() {
        login("parent");
        GradeParentActivity exams = Robolectric.buildActivity(GradeParentActivity.class).setup().get();
        ListView list = (ListView) ((ViewPager) exams.findViewById(R.id.vPager)).getChildAt(0);
        assertTrue(waitFor(() -> rowNamed(list, "期中考试") != null));
        exams.TbSubmit();
        Activity search = searchDates(exams, GradeSearchActivity.class, R.id.et_exam_timeFrom, "2026-09-01", R.id.et_exam_timeTo, "2026-10-31");
        assertTrue(search.isFinishing()); // back to the parent's list, not the class's
        View[] row = new View[1];
        assertTrue(waitFor(() -> (row[0] = rowNamed(list, "第一次月考")) != null && rowNamed(list, "期中考试") == null));
        // its one-page detail reads the name alone, with no page counter
        list.performItemClick(row[0], list.getPositionForView(row[0]), 0);
        Activity detail = Robolectric.buildActivity(GradeDetailParentActivity.class,
                startedNext(GradeDetailParentActivity.class)).setup().get();
        assertTrue(waitFor(() -> pageShowing(detail.findViewById(R.id.pager), "177.0") != null));
        assertEquals("第一次月考", text(detail, R.id.tv_pathName));
        assertFalse(detail.findViewById(R.id.topbar_num).isShown());
    }

    @Test
    public void aSwipesPhotoAndVideoOpenFromTheVideoCardsDay() {
        login("parent");
        // the menu's card.VideoCardDailyStudentActivity: the student screen, isFromVideoCard
        Intent videoCards = new Intent(RuntimeEnvironment.getApplication(), CardDailyStudentActivity.class).putExtra("isFromVideoCard", true);
        CardDailyStudentActivity cards = Robolectric.buildActivity(CardDailyStudentActivity.class, videoCards).setup().get();
        cards.TbSubmit();
        searchDates(cards, CardDailySearchActivity.class, R.id.et_card_timeFrom, "2026-09-01", R.id.et_card_timeTo, "2026-09-30");
        ListView list = cards.findViewById(R.id.listview);
        assertTrue(waitFor(() -> childWith(list, R.id.attendanceView) != null));
        list.performItemClick(childWith(list, R.id.attendanceView), list.getHeaderViewsCount(), 0);

        Activity swipe = Robolectric.buildActivity(CardImageAndVideoStudentActivity.class, startedNext(CardImageAndVideoStudentActivity.class)).setup().get();
        ListView photos = swipe.findViewById(R.id.listview);
        assertTrue(waitFor(() -> childWith(photos, R.id.im_image) != null)); // 40110: the morning's swipe has a photo
        childWith(photos, R.id.im_image).findViewById(R.id.im_image).performClick();
        assertTrue(startedNext(TouchImageActivity.class).getStringExtra("imageUrl").endsWith("files/swipe1.png"));
        childWith(photos, R.id.im_player).findViewById(R.id.im_player).performClick(); // 40111: its video, in the app's own player
        Intent[] player = new Intent[1];
        assertTrue(waitFor(() -> (player[0] = started(VideoMonitorActivity.class)) != null));
        assertTrue(player[0].getStringExtra("URL").endsWith("files/swipe1.mp4"));
    }

    @Test
    public void aParentsSubjectPickerOffersTheSubjectsTaughtInTheChildsClass() {
        login("parent");
        Activity works = Robolectric.buildActivity(WorkViewParentActivity.class).setup().get();
        works.findViewById(R.id.tv_pathName).performClick();
        assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()));
        View picker = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertTrue(waitFor(() -> hasText(picker, "全部科目") && hasText(picker, "语文") && hasText(picker, "数学") && hasText(picker, "英语")));
    }

    @Test
    public void theDormitoryListShowsADaysRecords() {
        login("teacher");
        Activity dorm = Robolectric.buildActivity(DormitoryActivity.class).setup().get();
        Screens.menuItem(dorm, R.id.iv_topbar_more, R.id.rl_search);
        Intent search = startedForResult(dorm, DormitorySearchActivity.class);
        DormitorySearchActivity form = Robolectric.buildActivity(DormitorySearchActivity.class, search).setup().get();
        ((EditText) form.findViewById(R.id.et_time)).setText("2026-09-01");
        form.TbSubmit();
        Activity found = Robolectric.buildActivity(DormitoryActivity.class, startedNext(DormitoryActivity.class)).setup().get();
        ListView list = found.findViewById(R.id.listview);
        View[] row = new View[1];
        assertTrue(waitFor(() -> (row[0] = rowNamed(list, "赵小刚")) != null));
        assertTrue(hasText(row[0], "未归"));
    }

    @Test
    public void aTeacherChangesTheMealPlanAndItShows() {
        login("teacher");
        Activity carte = Robolectric.buildActivity(CarteActivity.class).setup().get();
        ListView list = carte.findViewById(R.id.listView);
        View[] monday = new View[1];
        assertTrue(waitFor(() -> (monday[0] = rowNamed(list, "牛奶、鸡蛋、包子")) != null));
        list.performItemClick(monday[0], list.getPositionForView(monday[0]), 0);
        Intent edit = startedForResult(carte, CarteAddActivity.class);
        CarteAddActivity day = Robolectric.buildActivity(CarteAddActivity.class, edit).setup().get();
        ((EditText) day.findViewById(R.id.et_breakfast)).setText("小米粥、馒头");
        day.TbSubmit();
        assertTrue(waitFor(day::isFinishing));
        shadowOf(carte).receiveResult(edit, shadowOf(day).getResultCode(), null);
        assertTrue(waitFor(() -> rowNamed(list, "小米粥、馒头") != null));
    }

    @Test
    public void aParentWithTwoChildrenOpensTheHomeworkOfTheCurrentChild() {
        login("teacher");
        WorkData work = new WorkData();
        work.setClassName("101");
        work.setSubjectId(1);
        work.setContent("练习写字");
        assertTrue(new WorkService().addHomework(work));

        // 陈静's current child is 陈小红 of 一年级(1)班, not the class's first student 张小明
        login("parent2");
        WorkViewParentActivity list = Robolectric.buildActivity(WorkViewParentActivity.class).setup().get();
        ListView works = list.findViewById(R.id.listview);
        View[] item = new View[1];
        assertTrue(waitFor(() -> (item[0] = childWith(works, R.id.tv_new_msg)) != null));
        works.performItemClick(item[0], works.getPositionForView(item[0]), 0);
        Activity open = Robolectric.buildActivity(HomeWorkGradeActivity.class,
                startedNext(HomeWorkGradeActivity.class)).setup().get();
        assertTrue(waitFor(() -> "练习写字".equals(text(open, R.id.tv_content))));
        // opening it marked 陈小红's homework read: it is no longer new in her list
        WorkViewParentActivity again = Robolectric.buildActivity(WorkViewParentActivity.class).setup().get();
        ListView works2 = again.findViewById(R.id.listview);
        assertTrue(waitFor(() -> (item[0] = childWith(works2, R.id.tv_new_msg)) != null
                && item[0].findViewById(R.id.tv_new_msg).getVisibility() == View.GONE));
    }

    @Test
    public void aTeacherSeesTheClassResultsOfAnExam() {
        login("teacher");
        Activity exams = Robolectric.buildActivity(GradeListActivity.class).setup().get();
        ListView list = exams.findViewById(R.id.gradeListView);
        View[] row = new View[1];
        assertTrue(waitFor(() -> (row[0] = rowNamed(list, "期中考试")) != null));
        list.performItemClick(row[0], list.getPositionForView(row[0]), 0);
        Activity detail = Robolectric.buildActivity(GradeDetailActivity.class,
                startedNext(GradeDetailActivity.class)).setup().get();
        // 期中考试, all subjects: 张小明 语文 88, 英语 96; 陈小红 语文 81, 英语 59
        ViewPager pages = detail.findViewById(R.id.pager);
        assertTrue(waitFor(() -> {
            for (int i = 0; i < pages.getChildCount(); i++) {
                ListView results = pages.getChildAt(i).findViewById(R.id.gradeListLsView);
                View row2 = results == null ? null : rowNamed(results, "陈小红");
                if (row2 != null && hasText(row2, "81")) return true;
            }
            return false;
        }));
    }

    @Test
    public void aRecordingEndsWhenItsPressIsTakenAway() {
        Activity panel = Robolectric.buildActivity(MainPanelActivity.class, login("teacher")).setup().get();
        panel.findViewById(R.id.iv_add_work).performClick();
        HomeworkPublishActivity publish = Robolectric.buildActivity(HomeworkPublishActivity.class,
                startedNext(HomeworkPublishActivity.class)).setup().get();
        // the voice mode's press-to-talk button (Robolectric's ViewAnimator shadow can't switch to it: it is pressed as is)
        View press = publish.findViewById(R.id.btn_press_record);
        press.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        Dialog recording = ShadowDialog.getLatestDialog();
        assertNotNull(recording.findViewById(R.id.dialog_img));
        assertTrue(recording.isShowing());
        // the press is taken away (the list scrolls): the recording and its dialog end with it
        press.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_CANCEL, 0, 0, 0));
        assertTrue(waitFor(() -> !recording.isShowing()));
    }

    private static View pageShowing(ViewPager pager, String total) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            TextView t = pager.getChildAt(i).findViewById(R.id.tv_grade_gr_zongfen);
            if (t != null && total.contentEquals(t.getText())) return pager.getChildAt(i);
        }
        return null;
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The first row of the list holding a view with the id. */
    static View childWith(ListView list, int id) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getChildAt(i).findViewById(id) != null) return list.getChildAt(i);
        }
        return null;
    }

    static View rowNamed(android.widget.AbsListView list, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View v = list.getChildAt(i);
            if (v instanceof android.view.ViewGroup && hasText(v, name)) return v;
        }
        return null;
    }

    private static boolean hasText(View v, String s) {
        if (v instanceof TextView && ((TextView) v).getText().toString().contains(s)) return true;
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                if (hasText(((android.view.ViewGroup) v).getChildAt(i), s)) return true;
            }
        }
        return false;
    }

    @Test
    public void aTeachersEditOfAPerformanceRemarkKeepsItsType() {
        login("teacher");
        // a 批评 for 张小明, as PerformanceAddActivity adds it (the fresh server's first record)
        assertTrue(new LessonService().updatePerformance(0, 2001, 1, "2026-09-07 08:00:00",
                "2026-09-07 08:10:00", 2, "上课讲话", 1001, 64, 101, false));
        Intent open = new Intent().putExtra("performanceId", 1L);
        Activity info = Robolectric.buildActivity(PerformanceInfoActivity.class, open).setup().get();
        assertTrue(waitFor(() -> "批评".equals(text(info, R.id.et_type))));
        // 修改, a new remark, 提交: the type is left as it was
        info.findViewById(R.id.bt_lesson_bx_info_modify).performClick();
        ((EditText) info.findViewById(R.id.et_lesson_bx_info_desc)).setText("上课讲话，已改正");
        info.findViewById(R.id.bt_lesson_bx_info_modify).performClick();
        assertTrue(waitFor(() -> ShadowToast.showedToast("修改成功")));
        Activity again = Robolectric.buildActivity(PerformanceInfoActivity.class, open).setup().get();
        assertTrue(waitFor(() -> "上课讲话，已改正".equals(text(again, R.id.et_lesson_bx_info_desc))));
        assertEquals("批评", text(again, R.id.et_type));
    }

    /** Logs the account in through the login screen and returns the main panel's intent. */
    static Intent login(String account) {
        Bundle extras = new Bundle();
        extras.putBoolean("Main", true);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class).putExtras(extras);
        Activity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        ((EditText) login.findViewById(R.id.et_login_uid)).setText(account);
        ((EditText) login.findViewById(R.id.et_login_pwd)).setText("123456");
        login.findViewById(R.id.btn_login_login).performClick();
        Intent[] panel = new Intent[1];
        assertTrue(waitFor(() -> (panel[0] = started(MainPanelActivity.class)) != null));
        return panel[0];
    }

    static Intent startedNext(Class<?> cls) {
        Intent next = started(cls);
        if (next == null) throw new AssertionError(cls.getSimpleName() + " was not started");
        return next;
    }

    /** the host's search form, started for a result, searches the dates from … to; its answer goes back to the host */
    private static Activity searchDates(Activity host, Class<? extends Activity> form, int fromId, String from, int toId, String to) {
        Intent intent = startedForResult(host, form);
        Activity search = Robolectric.buildActivity(form, intent).setup().get();
        ((EditText) search.findViewById(fromId)).setText(from);
        ((EditText) search.findViewById(toId)).setText(to);
        ((NLTopbar.OnSubmitListener) search).TbSubmit();
        shadowOf(host).receiveResult(intent, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
        return search;
    }

    static Intent startedForResult(Activity from, Class<?> cls) {
        org.robolectric.shadows.ShadowActivity.IntentForResult next;
        while ((next = shadowOf(from).getNextStartedActivityForResult()) != null) {
            if (cls.getName().equals(next.intent.getComponent().getClassName())) return next.intent;
        }
        throw new AssertionError(cls.getSimpleName() + " was not started for a result");
    }

    static Intent started(Class<?> cls) {
        Intent next;
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            if (next.getComponent() != null && cls.getName().equals(next.getComponent().getClassName())) return next;
        }
        return null;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }
}
