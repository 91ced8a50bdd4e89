/*
 * Serves POST replies from the cache and refreshes them in the background. When no pull-to-refresh
 * is pending, doPost returns a cached object at once, and without a ListViewHelper it queues the
 * map for the worker thread that start() creates. That worker reposts each queued map and
 * overwrites the cache on success. On a miss or refresh, doPost posts up to three times, one
 * second apart, then validates and caches the reply.
 */
package com.selritia.jxhd.client.yxt.transport;

import android.util.Log;

import com.selritia.jxhd.client.yxt.exception.UnCatchException;
import com.selritia.jxhd.client.yxt.service.BaseService;
import com.selritia.jxhd.client.yxt.service.user.UserInfoService;
import com.selritia.jxhd.client.yxt.util.Tools;
import com.selritia.jxhd.client.yxt.util.Utils;
import com.selritia.jxhd.client.yxt.util.ui.ListViewHelper;

import java.util.HashMap;
import java.util.Iterator;
import java.util.concurrent.LinkedBlockingQueue;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 带缓存的网络请求，命中缓存时在后台重新请求更新缓存
 * 
 */
public class TransportUpdateUtils
{
    /**
     * Holds at most 100 maps; put blocks the caller while the queue is full.
     */
    private static LinkedBlockingQueue<HashMap<String, Object>> basket = new LinkedBlockingQueue<HashMap<String, Object>>(100);

    private static volatile boolean bRunning = false;
    /**
     * The worker exits once this no longer refers to it, so after stop() and a quick start() the
     * old thread leaves at its next check and only the new one keeps working.
     */
    private static volatile Thread thread = null;

    public static JSONObject doPost(final HashMap<String, Object> paramsMap, final ListViewHelper lvh) throws Exception
    {
        JSONObject responseJson = null;
        boolean mIsShowProgressDialog = false;

        // 如果是游客身份,则提示用户进行注册
        if (UserInfoService.isTemporaryUser())
        {
            responseJson = BaseService.checkTemporaryUserPermission(paramsMap);
            if (responseJson != null)
            {
                return responseJson;
            }
        }

        // Reading the flag also clears it, so this one call decides for the whole request whether
        // the cache is bypassed.
        final boolean mIsRefresh = TransportHttp.getPullToRefresh();

        if (!mIsRefresh)
        {
            responseJson = CacheDataHttp.getCacheData(paramsMap);

            if (responseJson != null)
            {
                // With a helper, the cached data is returned and only the refresh indicator is
                // hidden, with 500 passed as the delay; no background repost is queued in that
                // case.
                if (lvh != null)
                {
                    Utils.runOnUiThread(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            lvh.showPullToRefresh(false);
                        }
                    }, 500);
                }
                else
                {
                    addRequest(paramsMap);
                }
                return responseJson;
            }
        }

        // The progress dialog appears only when the helper has no rows to show yet.
        if (lvh != null && (lvh.getPageData() == null || lvh.getPageData().getList().size() == 0))
        {
            mIsShowProgressDialog = true;
            lvh.showProgressDialog();
        }

        // Declared outside the loop so the count is still visible after it. Failures at attempts 0
        // and 1 are logged and followed by a 1000 ms sleep; a failure at attempt 2 dismisses the
        // dialog and rethrows, so the caller sees the last error.
        int i = 0;
        for (; i < 3; i++)
        {
            try
            {
                // A missing network counts as a failed attempt and is retried, so an offline call
                // makes three checks about a second apart before it throws.
                if (!Tools.isNetworkAvailableAndshowMsg())
                {
                    throw new UnCatchException();
                }
                ConnectorHttp httpclient = new ConnectorHttp();
                String responseData = httpclient.doPost(paramsMap);

                // 转换为json对象
                responseJson = BaseService.checkValid(responseData);

                // The old entry is removed only for a refresh without a helper; in every
                // successful case the new reply is then stored.
                if (lvh == null)
                {
                    if (mIsRefresh)
                    {
                        CacheDataHttp.removeCacheData(paramsMap);
                    }
                }

                CacheDataHttp.addCacheData(paramsMap, responseData);
                if (mIsShowProgressDialog)
                {
                    Utils.dismissProgressDialog();
                }
                break;
            }
            catch (Exception e)
            {
                if (i == 2)
                {
                    if (mIsShowProgressDialog)
                    {
                        Utils.dismissProgressDialog();
                    }
                    throw e;
                }
                Log.e("TransportUpdateUtils", e.getMessage(), e);
                Tools.threadSleep(1000);
            }
        }

        // 重试次数用完时关闭进度框
        if (i >= 3 && mIsShowProgressDialog)
        {
            Utils.dismissProgressDialog();
        }

        return responseJson;
    }

    public static JSONObject doPost(HashMap<String, Object> paramsMap) throws Exception
    {
        return doPost(paramsMap, null);
    }

    /**
     * Has no effect while a worker runs, and each fresh start empties the queue, so maps queued
     * while stopped are dropped. The worker sleeps 5000 ms whenever the queue is empty or the
     * network is down; an exception escaping the loop, such as an interrupt, clears bRunning so a
     * later start() can create a new thread.
     */
    public static void start()
    {
        if (!bRunning)
        {
            basket.clear();

            bRunning = true;
            thread = new Thread(new Runnable()
            {
                public void run()
                {
                    try
                    {
                        while (bRunning && thread == Thread.currentThread())
                        {
                            if (basket.isEmpty() || !Tools.isNetworkAvailable())
                            {
                                Thread.sleep(5000);
                            }
                            else
                            {
                                // take does not wait here, because the queue was just seen
                                // non-empty and this worker is the only one taking from basket.
                                HashMap<String, Object> mCmd = basket.take();
                                doPostForUpdate(mCmd);
                            }
                        }
                    }
                    catch (Exception e)
                    {
                        bRunning = false;
                        Log.e("TransportUpdateUtils", e.getMessage(), e);
                    }
                }
            });
            thread.start();
        }
    }

    /**
     * Two tries one second apart; checkValidForUpdate either returns true or throws, so a rejected
     * reply is handled like a network error, and after two failures the earlier cache entry stays.
     */
    private static void doPostForUpdate(HashMap<String, Object> map)
    {
        ConnectorHttp.addLongTimeUpdate60s(map);
        for (int i = 0; i < 2; i++)
        {
            try
            {
                ConnectorHttp httpclient = new ConnectorHttp();
                String responseData = httpclient.doPost(map);
                if (checkValidForUpdate(responseData))
                {
                    // Keeps LONG_TIME_UPDATE out of the map used as the cache key; this is the
                    // caller's own map, queued by reference, so the removal is visible to the
                    // caller too.
                    map.remove("LONG_TIME_UPDATE");
                    CacheDataHttp.addCacheData(map, responseData);
                    break;
                }

            }
            catch (Exception e)
            {
                Log.e("TransportUpdateUtils", e.getMessage(), e);
                Tools.threadSleep(1000);
            }
        }

    }

    public static boolean checkValidForUpdate(String jsonStr) throws UnCatchException, JSONException
    {
        boolean bRet = false;
        // optInt yields 0 for a missing ResultState, so such a reply also throws:
        // {"ResultState":1} returns true, while {"ResultState":0} throws UnCatchException.
        int resultState = ((JSONObject) new JSONTokener(jsonStr).nextValue()).optInt("ResultState");
        if (resultState != 1)
        {
            throw new UnCatchException();
        }

        bRet = true;
        return bRet;
    }

    /**
     * Only clears the flag; the worker notices at its next loop check, which can be up to five
     * seconds later.
     */
    public static void stop()
    {
        bRunning = false;
    }

    /**
     * Skips a map whose toString text matches one already queued, so repeated cache hits while
     * waiting lead to one repost; if put is interrupted, the map is logged and dropped.
     */
    public static void addRequest(HashMap<String, Object> map)
    {
        try
        {
            for (Iterator<HashMap<String, Object>> iter = basket.iterator(); iter.hasNext();)
            {
                try
                {
                    HashMap<String, Object> temp = iter.next();
                    if (temp.toString().equals(map.toString()))
                    {
                        return;
                    }
                }
                catch (Exception e)
                {
                    Log.e("TransportUpdateUtils", e.getMessage(), e);
                }
            }
            basket.put(map);
        }
        catch (InterruptedException e)
        {
            Log.e("TransportUpdateUtils", e.getMessage(), e);
        }
    }

}
