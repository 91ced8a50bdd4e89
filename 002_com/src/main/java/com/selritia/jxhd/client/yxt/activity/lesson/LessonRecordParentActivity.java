package com.selritia.jxhd.client.yxt.activity.lesson;

/**
 * 家长查看孩子的课堂考勤与课堂表现: LessonRecordActivity's two lists, which for a parent are
 * queried by date range for the current child.
 */
public class LessonRecordParentActivity extends LessonRecordActivity {
}
