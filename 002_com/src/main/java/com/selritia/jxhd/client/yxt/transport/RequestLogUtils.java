/*
 * Records each request's parameters and the server's reply as RequestLog rows through the shared
 * DbUtils instance, and offers helpers for showing them. addLog turns the parameter map into JSON
 * text and skips excluded or unconvertible requests. addLogToDB then deletes any row with the same
 * request text in the scope that appendUserServer adds, before saving the new one. getList stores
 * the current user id, deletes rows whose time is before now and reads the scoped rows sorted on
 * addTime, while getSimpleCMDName builds its label table on first use and clear() drops it.
 */
package com.selritia.jxhd.client.yxt.transport;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.selritia.jxhd.client.yxt.datamodel.sqlite.RequestLog;
import com.selritia.jxhd.client.yxt.exception.UnCatchException;
import com.selritia.jxhd.client.yxt.service.user.UserInfoService;
import com.selritia.jxhd.client.yxt.util.ApplicationUtils;
import com.selritia.jxhd.client.yxt.util.DbUtils;
import com.selritia.jxhd.client.yxt.util.Tools;
import com.selritia.jxhd.client.yxt.util.db.sqlite.WhereBuilder;
import com.selritia.jxhd.client.yxt.util.db.table.KeyValue;

import java.io.File;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import org.json.JSONObject;

/**
 * 请求日志处理类
 * <p>
 * 
 * 将请求参数与服务器返回值记录到数据库中
 */
public class RequestLogUtils
{

    /**
     * 7 * 24 * 60 * 60 * 1000 = 604,800,000 milliseconds; it is computed in int arithmetic but
     * stays below Integer.MAX_VALUE, so nothing overflows before it is widened to long.
     */
    private static final long DEFAULT_EXPIRY_TIME = 7 * 24 * 60 * 60 * 1000;// 7天

    private static final DbUtils dbUtils = DbUtils.getInstance();

    /**
     * Command numbers that addLog never records; filled once by the static block below.
     */
    private static final HashSet<Integer> exclude = new HashSet<Integer>();

    /**
     * Command-number-to-label table, built by the first getSimpleCMDName call and set back to null
     * by clear().
     */
    private static HashMap<Integer, String> map;

    static
    {
        exclude.add(10002);
    }

    /**
     * Logs a failed request with the exception message as the response text and state 0.
     */
    public static void addLog(HashMap<String, Object> paramsMap, Exception e)
    {
        addLog(paramsMap, e.getMessage(), 0);
    }

    /**
     * 添加日志，适用于HashMap中的参数未包含文件或无法转为json的情况
     * 
     * @param paramsMap
     *            请求参数
     * @param responseData
     *            返回值
     * @param state
     *            状态
     */
    public static void addLog(HashMap<String, Object> paramsMap, String responseData, int state)
    {
        try
        {
            // A missing or non-numeric CMD entry makes parsing throw, and the catch below only
            // logs it, so such a request is not recorded.
            int cmd = Integer.valueOf(String.valueOf(paramsMap.get("CMD")));

            if (!exclude.contains(cmd))
            {
                // Throws UnCatchException for a File or HashSet value, which also ends in the
                // catch, so requests carrying such values are never logged.
                String requestData = mapToString(paramsMap);

                // 直接返回，不记录的情况
                if (isEmpty(requestData))
                {
                    return;
                }

                addLogToDB(requestData, responseData, cmd, state, DEFAULT_EXPIRY_TIME);

                log("addLog");
            }
        }
        catch (Exception e)
        {
            log(e, "addLog");
        }
    }

    /**
     * Builds a "label|cmd" string. An exact key wins; otherwise the first three digits pick a
     * group, so 20105 misses the table, its prefix 201 is the second functionNames entry, and the
     * result is that label followed by "|20105". With no match, or for a number shorter than three
     * characters such as 42 where substring throws, the plain number text comes back.
     */
    public static String getSimpleCMDName(int cmd)
    {
        try
        {

            if (map == null)
            {
                map = new HashMap<Integer, String>();

                String[] functionNames =
                    { "班级成员", "公告", "作业", "成绩", "日常表现", "班级信息", "短信", "课堂考评", "反馈", "日志", "消息", "作业(新)", "作业进度",
                            "考育资讯" };

                // Labels take consecutive keys from 200 in array order, so the fourteen names
                // occupy 200 to 213 and do not collide with the fixed keys below.
                int offset = 200;

                for (String name : functionNames)
                {
                    map.put(offset++, name);
                }

                map.put(304, "班级相册");
                map.put(303, "课表");
                map.put(104, "菜单");
                map.put(10001, "登录");
                map.put(20006, "个人信息");
                map.put(10401, "菜单列表");
                map.put(10108, "token");
                map.put(10110, "token_SSO");
            }

            String name = map.get(cmd);

            if (!TextUtils.isEmpty(name))
            {
                return new StringBuilder(name).append("|").append(cmd).toString();
            }

            // 按命令号前三位查找所属功能
            int key = Integer.valueOf(String.valueOf(cmd).substring(0, 3));

            String name2 = map.get(key);

            if (TextUtils.isEmpty(name2))
            {
                return String.valueOf(cmd);
            }
            else
            {
                return new StringBuilder(name2).append("|").append(cmd).toString();
            }

        }
        catch (Exception e)
        {
            // 解析失败时直接返回命令号
        }

        // Reached only when the lookup above threw.
        return String.valueOf(cmd);
    }

    /**
     * 将mParamsMap转换为json字符串
     * 
     * @throws Exception
     */
    private static String mapToString(HashMap<String, Object> mParamsMap) throws Exception
    {

        // Skips null values and the LONG_TIME_POST and LONG_TIME_UPDATE entries, so the stored
        // request text holds only the other parameters; File or HashSet values abort the
        // conversion.
        JSONObject json = new JSONObject();
        for (String mKey : mParamsMap.keySet())
        {
            Object mValue = mParamsMap.get(mKey);

            if (mValue == null || "LONG_TIME_POST".equals(mKey) || "LONG_TIME_UPDATE".equals(mKey))
            {
                continue;
            }

            if (mValue instanceof File || mValue instanceof HashSet)
            {
                log("mapToString have file error");
                throw new UnCatchException();
            }

            json.put(mKey, mValue);
        }

        return json.toString();

    }

    public static void clearLog(Activity activity)
    {
        try
        {
            // Passes no condition, unlike the scoped deletes elsewhere in this class.
            dbUtils.delete(RequestLog.class, null);
        }
        catch (Exception e)
        {
            Log.e("CacheDataError", "addCacheData", e);
        }
    }

    /**
     * Returns null when anything fails, for example when no current user info is set, so callers
     * must check for null.
     */
    public static List<RequestLog> getList()
    {
        try
        {
            SharedPreferences sharePref = ApplicationUtils.getAppInstance().getSharedPreferences(
                "UserInfo", Context.MODE_PRIVATE);
            long currentUserId = UserInfoService.currentUserInfo.getUserId();

            // Saved before the query so the id is kept even if reading the log fails.
            sharePref.edit().putLong("preUserId", currentUserId).commit();

            // Purging first keeps expired rows out of the returned list.
            removeLogInDBOverDue();

            WhereBuilder where = new WhereBuilder();
            where.appendUserServer();

            List<RequestLog> list = dbUtils.findAll(RequestLog.class, where, "addTime", true);
            return list;
        }
        catch (Exception e)
        {
            log(e, "initCacheData");
        }

        return null;
    }

    /**
     * The delete matches on request text within the appendUserServer scope, so repeating a request
     * replaces its earlier row instead of adding a second one.
     */
    private static void addLogToDB(String requestData, String responseData, int cmd, int state, long expiry)
    {
        try
        {
            // 首先删除表中旧数据
            WhereBuilder where = new WhereBuilder();
            where.appendUserServer().append(new KeyValue("request", requestData), "=");
            dbUtils.delete(RequestLog.class, where);

            RequestLog cache = new RequestLog(requestData, responseData, cmd, state, expiry);
            dbUtils.saveBindingId(cache);
        }
        catch (Exception e)
        {
            log(e, "addCacheToDB");
        }
    }

    /**
     * 删除过期的日志数据库记录
     */
    private static void removeLogInDBOverDue()
    {
        // Matches rows whose time column is earlier than now; how that column is filled is up to
        // RequestLog, which receives the expiry in addLogToDB.
        WhereBuilder where = new WhereBuilder();
        where.append(new KeyValue("time", new Date()), "<");
        removeLogInDB(where);
    }

    /**
     * 删除指定条件的日志记录
     * 
     * @param where
     */
    private static void removeLogInDB(WhereBuilder where)
    {
        try
        {
            dbUtils.delete(RequestLog.class, where);
        }
        catch (Exception e)
        {
            Log.e("CacheDataError", "addCacheData", e);
        }
    }

    public static void clear()
    {
        if (map != null)
        {
            map.clear();
        }
        map = null;
    }

    private static boolean isEmpty(String str)
    {
        return TextUtils.isEmpty(str);
    }

    public static void log(String str)
    {
        Log.i("RequestLog", str);
    }

    public static void log(Exception e, String str)
    {
        Log.e("RequestLog", str, e);
    }

    /**
     * Indents a JSON object by two spaces; text that is not a JSON object is logged and returned
     * unchanged.
     */
    public static String formatJson(String text)
    {
        try
        {
            text = new JSONObject(text).toString(2);
        }
        catch (Exception e)
        {
            log(e, "formatJson");
        }
        return text;
    }

    public static String formatJsonNoQuotes(String text)
    {
        try
        {
            // After indenting, quotes are stripped by Tools.removeJosnQuotes and each escaped "\/"
            // becomes "/"; the regex written as "\\\\/" in Java source matches one backslash
            // followed by a slash.
            text = Tools.removeJosnQuotes(new JSONObject(text).toString(2)).replaceAll("\\\\/", "/");
        }
        catch (Exception e)
        {
            log(e, "formatJson");
        }
        return text;
    }
}
