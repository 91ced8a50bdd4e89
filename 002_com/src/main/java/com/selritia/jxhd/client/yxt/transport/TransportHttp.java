/*
 * Sends POST requests with an optional response cache, plus two GET helpers that never cache.
 * doPost returns a cached JSON object from CacheDataHttp unless caching is off or a
 * pull-to-refresh is pending. Otherwise it checks the network, posts through Transport.doPost,
 * validates with BaseService.checkValid and stores the raw reply. The refresh flag is static and
 * one-shot: setPullToRefresh sets it and the next getPullToRefresh call reads and clears it, so
 * only one request skips the cache per refresh.
 */
package com.selritia.jxhd.client.yxt.transport;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.selritia.jxhd.client.yxt.exception.UnCatchException;
import com.selritia.jxhd.client.yxt.service.BaseService;
import com.selritia.jxhd.client.yxt.util.ApplicationUtils;
import com.selritia.jxhd.client.yxt.util.Tools;

import java.util.HashMap;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;
import org.json.JSONTokener;

public class TransportHttp
{

    /**
     * Shared by all instances and read by TransportUpdateUtils and TransportUtils too; touched
     * only inside the synchronized static methods below.
     */
    private static boolean isPullToRefresh = false;
    /**
     * 是否显示网络配置对话框
     */
    public boolean isShowNetSetDiao = true;

    /**
     * 是否使用并保存缓存数据
     */
    private boolean isCacheData = true;

    public TransportHttp()
    {
    }

    public TransportHttp(boolean isShowNetSetDiao)
    {
        this.isShowNetSetDiao = isShowNetSetDiao;
    }

    /**
     * With caching off, doPost neither reads nor stores the cache, and because the first check
     * short-circuits it also leaves a pending refresh flag for the next caller.
     */
    public void setCacheData(boolean isCacheData)
    {
        this.isCacheData = isCacheData;
    }

    /**
     * post请求：先取未过期的缓存（下拉刷新时不取），否则请求服务器并校验返回，成功的返回存入缓存。
     * 无网络时按 isShowNetSetDiao 提示设置网络，并抛出 UnCatchException。
     */
    public JSONObject doPost(HashMap<String, Object> paramsMap) throws Exception
    {
        if (isCacheData && !getPullToRefresh())
        {
            JSONObject cache = CacheDataHttp.getCacheData(paramsMap);
            if (cache != null)
            {
                return cache;
            }
        }
        // Checked after the cache lookup, so cached data is still served offline.
        if (!Tools.isNetworkAvailable())
        {
            Activity activity = ApplicationUtils.getCurrentActivity();
            if (isShowNetSetDiao && activity != null)
            {
                Tools.showSetNetworkDialog(activity);
            }
            // Thrown whether or not the dialog was shown.
            throw new UnCatchException();
        }
        String responseData = Transport.doPost(paramsMap);
        // checkValid runs before caching, so a reply it rejects by throwing is never stored.
        JSONObject responseJson = BaseService.checkValid(responseData);
        if (isCacheData)
        {
            CacheDataHttp.addCacheData(paramsMap, responseData);
        }
        return responseJson;
    }

    /**
     * 设置标识，表示已经进行了刷新数据的操作
     */
    public synchronized static void setPullToRefresh()
    {
        isPullToRefresh = true;
    }

    /**
     * 检测是否进行了刷新数据，如果是，返回true, 且将状态重新设置为false
     * 
     * @return {@link #isPullToRefresh}
     */
    public synchronized static boolean getPullToRefresh()
    {
        // Test-and-clear under the class lock, so when several threads ask after one
        // setPullToRefresh only one of them gets true.
        boolean result = false;

        if (isPullToRefresh)
        {
            result = true;
            isPullToRefresh = false;
        }

        return result;
    }

    /**
     * get请求
     * 
     * @param url
     *            网络请求地址
     * @return 网络请求结果
     * @throws Exception
     */
    public static JSONObject doGet(String url) throws Exception
    {
        // Uses a new DefaultHttpClient per call and shuts it down in finally, so its connections
        // are released even when the status is not 200 or reading fails.
        Log.i("ConnectorHttp", "++doGet请求url：" + url);

        HttpGet httpGet = new HttpGet(url);

        /* 获取HttpResponse实例 */
        DefaultHttpClient httpClient = new DefaultHttpClient();
        String jsonStr;
        try
        {
            HttpResponse httpResponse = httpClient.execute(httpGet);
            /* 判断是够请求成功 */
            if (httpResponse.getStatusLine().getStatusCode() != 200)
            {
                Log.i("ConnectorHttp", "--返回：Status != 200");
                throw new UnCatchException();
            }

            // UTF-8 applies only when the entity declares no charset of its own.
            jsonStr = EntityUtils.toString(httpResponse.getEntity(), "UTF-8");
        }
        finally
        {
            httpClient.getConnectionManager().shutdown();
        }

        Log.i("ConnectorHttp", "--返回：" + jsonStr);

        if (TextUtils.isEmpty(jsonStr))
        {
            throw new Exception();
        }

        // A body that parses to a JSON array or another non-object value fails this cast with
        // ClassCastException.
        JSONObject responseJson = (JSONObject) new JSONTokener(jsonStr).nextValue();

        return responseJson;
    }

    /**
     * get请求
     * 
     * @param url
     *            网络请求地址
     * @param paramsMap
     *            请求参数
     * @return 网络请求结果
     * @throws Exception
     */
    public static JSONObject doGet(String url, HashMap<String, Object> paramsMap) throws Exception
    {

        // Goes through ConnectorHttpSSO with the parameter map; unlike the single-argument version
        // there is no empty-body check before parsing.
        ConnectorHttpSSO httpclient = new ConnectorHttpSSO();

        String jsonStr = httpclient.doGet(url, paramsMap);

        // 将字符串转换为json对象
        JSONObject responseJson = (JSONObject) new JSONTokener(jsonStr).nextValue();

        return responseJson;

    }
}
