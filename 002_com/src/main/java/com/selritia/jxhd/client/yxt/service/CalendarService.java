/*
 * Fetches lesson timetables from the server by posting a parameter map with a numeric CMD code and
 * turning each entry of the reply's "List" array into a LessonTime through readLessonTimeFromJson.
 * getWeekLessonPage asks for Monday to Sunday of the current week, then dealData splits that flat
 * list into seven PageData buckets keyed 0 to 6 by matching each entry's Date against a day string
 * that moves forward one day per bucket. While bucketing, dealData writes the static fields
 * minSection and maxAMSection of CurriculumMainActivity, so every weekly fetch changes them. The
 * other getters return flat lists for one day or for the current child's class. Failures are
 * logged and passed to handleException, then either rethrown or turned into a null result.
 */
package com.selritia.jxhd.client.yxt.service;

import android.text.TextUtils;
import android.util.Log;

import com.selritia.jxhd.client.yxt.activity.calendar.CurriculumMainActivity;
import com.selritia.jxhd.client.yxt.datamodel.PageData;
import com.selritia.jxhd.client.yxt.datamodel.lesson.LessonRecord;
import com.selritia.jxhd.client.yxt.datamodel.lesson.LessonTime;
import com.selritia.jxhd.client.yxt.service.user.UserInfoService;
import com.selritia.jxhd.client.yxt.transport.TransportUpdateUtils;
import com.selritia.jxhd.client.yxt.util.Tools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class CalendarService extends BaseService
{
    private static final String TAG = "CalendarService";

    /**
     * Command codes put under "CMD"; aWeekCmd is sent both by the weekly fetch and by
     * getLessonTimeClassList, with different parameters.
     */
    public static final int aWeekCmd = 30301;
    public static final int aDateCmd  =30302;

    public static final int aLessonCmd = 20719;

    /**
     * Returns null when the request or parsing throws, because the exception is handled here and
     * not passed on, so callers must check for null.
     */
    public Map<Integer,PageData> getWeekLessonPage(boolean isTeacherWeekLesson)
    {
        Map<Integer,PageData> weekPage = null;
        try
        {
            HashMap<String, Object> parameters = new HashMap<String, Object>();
            parameters.put("CMD", aWeekCmd);
            parameters.put("BeginDate", Tools.getCurrentMonday());
            parameters.put("EndDate", Tools.getCurrentSunday());
            // Teacher mode filters by the current user id, otherwise by the current class id; both
            // are sent as strings here.
            if (isTeacherWeekLesson)
                parameters.put("UserId", String.valueOf(UserInfoService.currentUserInfo.getUserId()));
            else
                parameters.put("ClassId", String.valueOf(UserInfoService.CurrentClassId));

            JSONObject jo = TransportUpdateUtils.doPost(parameters);
            weekPage = dealData(jo,isTeacherWeekLesson);
        }
        catch (Exception e1)
        {
            Log.e(TAG, e1.getMessage(), e1);
            handleException(e1);
        }
        return weekPage;
    }

    private Map<Integer,PageData> dealData(JSONObject jo,boolean isTeacherWeekLesson) throws Exception
    {
        String day = Tools.getCurrentMonday();  //开始时间是本周一
        Map<Integer,PageData> weekPage = null;
        // getJSONArray throws when the reply has no "List", which reaches getWeekLessonPage's
        // catch and makes it return null.
        JSONArray ja = jo.getJSONArray("List");
        int maxAMSection = 0;
        weekPage = new HashMap<Integer, PageData>();
        // Each of the seven days rescans the whole array, so the cost is 7 × n, and an entry whose
        // Date does not exactly equal one of the seven generated day strings ends up in no bucket.
        for(int i = 0; i < 7; i++){
            PageData mPageData = new PageData();
            weekPage.put(i, mPageData);
            // The PageData's own list is filled in place, so the map already holds the filled
            // lists without a second put.
            List<LessonTime> mList = (List<LessonTime>) mPageData.getList();
            for (int j = 0, size = ja.length(); j < size; j++) {
                try {
                    JSONObject o = ja.getJSONObject(j);
                    if(day.equals(o.getString("Date"))){
                        LessonTime item = readLessonTimeFromJson(o);
                        item.date = day;
                        item.isTeacherWeekLesson = isTeacherWeekLesson;
                        mList.add(item);
                        // minSection only grows: it becomes the largest number of lessons on any
                        // one day. For example, days with 3, 5 and 4 lessons leave it at 5, or
                        // higher if it was already higher, since it is static and not reset here.
                        if(CurriculumMainActivity.minSection < mList.size()){
                            CurriculumMainActivity.minSection = mList.size();
                        }
                        // Keeps the highest OrderBy among lessons whose trimmed LessonTimeType is
                        // the morning label; morning OrderBy values 1 to 4 give 4. This local
                        // starts at 0 on each call and overwrites the static value at the end, so
                        // a week without morning lessons sets it to 0.
                        if(!TextUtils.isEmpty(item.lessonTimeType) && item.lessonTimeType.equals("上午") 
                        		&& item.getOrderBy() > maxAMSection){
                        	maxAMSection = item.getOrderBy();
                        }
                    }
                } catch (Exception e) {
                    Log.e(TAG, e.getMessage(), e);
                }
            }
            // Moves the day string forward one day so that bucket i+1 matches the next date.
            day = Tools.getSpecifiedDayAfter(day);
        }
        CurriculumMainActivity.maxAMSection = maxAMSection;
        return weekPage;
    }

    /**
     * Lists the current user's lessons for one day. A midnight time is appended, so whichDay is
     * expected to be a bare date. Unlike getWeekLessonPage, this method rethrows after
     * handleException, so the caller sees the failure.
     */
    public ArrayList<LessonTime> getLessonTimeList(String whichDay) throws Exception {
        try {
            HashMap<String, Object> parameters = new HashMap<String, Object>();
            parameters.put("CMD", aDateCmd);
            // The user id is sent as a number here, while the weekly fetch sends it as a string.
            parameters.put("UserId", UserInfoService.currentUserInfo.getUserId());
            parameters.put("Date", whichDay + " 00:00:00");

            JSONObject jo = TransportUpdateUtils.doPost(parameters);
            JSONArray ja = jo.getJSONArray("List");
            ArrayList<LessonTime> list = new ArrayList<LessonTime>();
            for (int i = 0, size = ja.length(); i < size; i++) {
                try {
                    list.add(readLessonTimeFromJson(ja.getJSONObject(i)));
                } catch (Exception e) {
                    Log.e(TAG, e.getMessage(), e);
                }
            }
            return list;
        } catch (Exception e) {
            Log.e(TAG, e.getMessage(), e);
            handleException(e);
            throw e;
        }
    }

    /**
     * Lists the lessons for the current class and child, each with the records from its
     * "Performance" array. A lesson without that array throws at getJSONArray and the outer
     * per-lesson catch drops the whole lesson, while a bad single record drops only that record.
     */
    public ArrayList<LessonTime> getLessonByChildrenId() throws Exception {
        try {
            HashMap<String, Object> parameters = new HashMap<String, Object>();
            parameters.put("CMD", aLessonCmd);
            parameters.put("ClassId", String.valueOf(UserInfoService.CurrentClassId));
            parameters.put("ChildrenId", String.valueOf(UserInfoService.CurrentChildrenId));

            JSONObject jo = TransportUpdateUtils.doPost(parameters);
            JSONArray ja = jo.getJSONArray("List");
            ArrayList<LessonTime> list = new ArrayList<LessonTime>();
            for (int i = 0, size = ja.length(); i < size; i++) {
                try {
                    JSONObject o = ja.getJSONObject(i);
                    LessonTime lessonTime = readLessonTimeFromJson(o);
                    JSONArray subArray = o.getJSONArray("Performance");
                    for (int k = 0, l = subArray.length(); k < l; k++) {
                        try {
                            JSONObject subO = subArray.getJSONObject(k);
                            LessonRecord lessonRecord = LessonService.readLessonRecordFromJson(subO);
                            // The id returned by readLessonRecordFromJson is overwritten with the
                            // reply's PerformanceId.
                            lessonRecord.id = subO.getLong("PerformanceId");
                            lessonTime.addPerformance(lessonRecord);
                        } catch (Exception e) {
                            Log.e(TAG, e.getMessage(), e);
                        }
                    }
                    list.add(lessonTime);
                } catch (Exception e) {
                    Log.e(TAG, e.getMessage(), e);
                }
            }
            return list;
        } catch (Exception e) {
            Log.e(TAG, e.getMessage(), e);
            handleException(e);
            throw e;
        }
    }

    /**
     * Reuses aWeekCmd but sends ClassId and a single Date in place of BeginDate/EndDate, with
     * whichDay passed as given. Returns null on failure instead of throwing.
     */
    public List<LessonTime> getLessonTimeClassList(long classId, String whichDay) {
        List<LessonTime> list = null;
        try {
            HashMap<String, Object> parameters = new HashMap<String, Object>();
            parameters.put("CMD", aWeekCmd);
            parameters.put("ClassId", classId);
            parameters.put("Date", whichDay);

            JSONObject jo = TransportUpdateUtils.doPost(parameters);
            JSONArray ja = jo.getJSONArray("List");
            list = new ArrayList<LessonTime>();
            for (int i = 0, size = ja.length(); i < size; i++) {
                try {
                    list.add(readLessonTimeFromJson(ja.getJSONObject(i)));
                } catch (Exception e) {
                    Log.e(TAG, e.getMessage(), e);
                }
            }
        } catch (Exception e) {
            Log.e(TAG, e.getMessage(), e);
            handleException(e);
        }

        return list;
    }

    /**
     * Uses opt getters, so missing fields become 0 or empty strings instead of throwing.
     */
    private LessonTime readLessonTimeFromJson(JSONObject json) throws Exception {
        LessonTime lessonTime = new LessonTime();
        lessonTime.setId(json.optLong("LessonTimeId"));
        lessonTime.setLessonId(json.optLong("CurriculumId"));
        lessonTime.setTkType(json.optInt("Type"));
        lessonTime.setName(json.optString("CourseName"));
        lessonTime.setClassId(json.optLong("ClassId"));
        lessonTime.setClassName(json.optString("ClassName"));
        lessonTime.setTeacherId(json.optLong("UserId"));
        lessonTime.setTeacherName(json.optString("UserName"));

        lessonTime.setStartTime(json.optString("BeginTime"));
        lessonTime.setEndTime(json.optString("EndTime"));
        lessonTime.setOrderBy(json.optInt("OrderBy"));

        lessonTime.lessonTimeName = json.optString("LessonTimeName");
        // Trimmed so that dealData's equality test against the morning label still matches when
        // the server pads the value.
        lessonTime.lessonTimeType = json.optString("LessonTimeType").trim();
        lessonTime.teacherFace = json.optString("UserFace");

        return lessonTime;
    }
}
