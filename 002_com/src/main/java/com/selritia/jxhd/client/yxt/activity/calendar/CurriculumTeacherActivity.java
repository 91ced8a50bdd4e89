package com.selritia.jxhd.client.yxt.activity.calendar;

/**
 * 老师课程表: the same day / week tabs as CurriculumMainActivity; CurriculumDailyActivity asks
 * for the teacher's own lessons (by user id) when hosted here.
 */
public class CurriculumTeacherActivity extends CurriculumMainActivity
{
}
