/*
 * Follows the same cache-then-background-refresh scheme as TransportUpdateUtils, but takes Cmd
 * objects, which carry the parameter map and say through isCacheData whether the cache is read and
 * written. A cache hit returns at once and queues the Cmd for the worker that start() creates. A
 * miss or refresh posts up to three times, one second apart. There is no progress dialog; offline
 * attempts show the NET_ERR toast instead.
 */
package com.selritia.jxhd.client.yxt.transport;

import android.util.Log;

import com.selritia.jxhd.client.yxt.exception.UnCatchException;
import com.selritia.jxhd.client.yxt.service.BaseService;
import com.selritia.jxhd.client.yxt.service.Cmd;
import com.selritia.jxhd.client.yxt.service.user.UserInfoService;
import com.selritia.jxhd.client.yxt.util.ApplicationUtils;
import com.selritia.jxhd.client.yxt.util.Tools;
import com.selritia.jxhd.client.yxt2.activity.R;

import java.net.SocketTimeoutException;
import java.util.Iterator;
import java.util.concurrent.LinkedBlockingQueue;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 基于Cmd的网络请求，命中缓存时在后台重新请求更新缓存
 * 
 */
public class TransportUtils
{
    /**
     * At most 100 queued commands; put blocks the caller while the queue is full.
     */
    private static LinkedBlockingQueue<Cmd> basket = new LinkedBlockingQueue<Cmd>(100);
    private static volatile boolean bRunning = false;
    private static volatile Thread thread = null;

    public static JSONObject doPost(Cmd mCmd) throws Exception
    {
        JSONObject responseJson = null;

        // 如果是游客身份,则提示用户进行注册
        if (UserInfoService.isTemporaryUser())
        {
            responseJson = BaseService.checkTemporaryUserPermission(mCmd.getParamsMap());
            if (responseJson != null)
            {
                return responseJson;
            }
        }

        // Read before the isCacheData check, so even a command that never uses the cache consumes
        // a pending refresh flag.
        final boolean mIsRefresh = TransportHttp.getPullToRefresh();

        if (mCmd.isCacheData() && !mIsRefresh)
        {
            responseJson = CacheDataHttp.getCacheData(mCmd.getParamsMap());

            if (responseJson != null)
            {
                addRequest(mCmd);
                return responseJson;
            }
        }

        for (int i = 0; i < 3; i++)
        {
            try
            {
                // Checked on every attempt, so when offline the toast can appear three times
                // before the exception reaches the caller.
                if (!Tools.isNetworkAvailable())
                {
                    ApplicationUtils.toastMakeText(R.string.NET_ERR);
                    throw new UnCatchException();
                }
                ConnectorHttp httpclient = new ConnectorHttp();
                String responseData = httpclient.doPost(mCmd);

                // 转换为json对象
                responseJson = BaseService.checkValid(responseData);

                if (mCmd.isCacheData())
                {
                    // On refresh the old entry is removed before the new reply is stored.
                    if (mIsRefresh)
                    {
                        CacheDataHttp.removeCacheData(mCmd.getParamsMap());
                    }

                    CacheDataHttp.addCacheData(mCmd.getParamsMap(), responseData);
                }

                break;
            }
            catch (Exception e)
            {
                // A socket timeout on a command marked as updating is rethrown at once without
                // retrying; any other failure is retried until the third attempt, which rethrows.
                if (i == 2 || (e instanceof SocketTimeoutException && mCmd.isUpdating()))
                {
                    throw e;
                }
                Log.e("TransportUtils", e.getMessage(), e);
                Tools.threadSleep(1000);
            }
        }

        return responseJson;
    }

    /**
     * Has no effect while a worker runs, and a fresh start drops anything queued earlier. The
     * worker polls every 5000 ms while the queue is empty or the network is down, and clears
     * bRunning if an exception escapes its loop.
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
                                // Only this worker takes from basket and the queue was just seen
                                // non-empty, so take returns without waiting.
                                Cmd mCmd = basket.take();
                                doPostForUpdate(mCmd);
                            }
                        }
                    }
                    catch (Exception e)
                    {
                        bRunning = false;
                        Log.e("TransportUtils", e.getMessage(), e);
                    }
                }
            });
            thread.start();
        }
    }

    /**
     * Up to two tries one second apart, caching under the map getParamsMap returns with no entry
     * removed first; a reply rejected by checkValidForUpdate throws and counts as a failed try.
     */
    private static void doPostForUpdate(Cmd mCmd)
    {
        for (int i = 0; i < 2; i++)
        {
            try
            {
                ConnectorHttp httpclient = new ConnectorHttp();
                String responseData = httpclient.doPost(mCmd);
                if (checkValidForUpdate(responseData))
                {
                    CacheDataHttp.addCacheData(mCmd.getParamsMap(), responseData);
                    break;
                }

            }
            catch (Exception e)
            {
                Log.e("TransportUtils", e.getMessage(), e);
                Tools.threadSleep(1000);
            }
        }

    }

    public static boolean checkValidForUpdate(String jsonStr) throws UnCatchException, JSONException
    {
        boolean bRet = false;
        int resultState = ((JSONObject) new JSONTokener(jsonStr).nextValue()).optInt("ResultState");
        // A missing ResultState reads as 0 and throws; only the value 1 yields true.
        if (resultState != 1)
        {
            throw new UnCatchException();
        }

        bRet = true;
        return bRet;
    }

    /**
     * The worker stops at its next loop check, up to five seconds later.
     */
    public static void stop()
    {
        bRunning = false;
    }

    /**
     * Duplicates are found by equal toString text of the Cmd; an interrupted put is logged and the
     * command is dropped.
     */
    public static void addRequest(Cmd mCmd)
    {
        try
        {
            for (Iterator<Cmd> iter = basket.iterator(); iter.hasNext();)
            {
                try
                {
                    Cmd temp = iter.next();
                    if (temp.toString().equals(mCmd.toString()))
                    {
                        return;
                    }
                }
                catch (Exception e)
                {
                    Log.e("TransportUtils", e.getMessage(), e);
                }
            }
            basket.put(mCmd);
        }
        catch (InterruptedException e)
        {
            Log.e("TransportUtils", e.getMessage(), e);
        }
    }

}
