package com.selritia.jxhd.client.yxt.transport;

import com.selritia.jxhd.client.yxt.service.BaseService;
import com.selritia.jxhd.client.yxt.service.user.UserInfoService;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class Transport
{
    /**
     * For temporary users, a non-null permission response replaces the network call. A null
     * response lets the request go out.
     */
    public static String doPost(HashMap<String, Object> paramsMap) throws Exception
    {
        // 如果是游客身份,则提示用户进行注册
        if (UserInfoService.isTemporaryUser())
        {
            JSONObject responseJson = BaseService.checkTemporaryUserPermission(paramsMap);
            if (responseJson != null)
            {
                return responseJson.toString();
            }
        }
        // A new connector is created for every request.
        ConnectorHttp httpclient = new ConnectorHttp();
        return httpclient.doPost(paramsMap);
    }

    public static String doPost(Map<String, Object> paramsMap) throws Exception
    {
        return doPost(new HashMap<String, Object>(paramsMap));
    }

    /**
     * 下一次请求不用缓存（下拉刷新），与 TransportHttp 同一标识
     */
    public static void setPullToRefresh()
    {
        TransportHttp.setPullToRefresh();
    }

    public static String doPost(String url, HashMap<String, Object> paramsMap) throws Exception
    {
        // 如果是游客身份,则提示用户进行注册
        if (UserInfoService.isTemporaryUser())
        {
            JSONObject responseJson = BaseService.checkTemporaryUserPermission(paramsMap);
            if (responseJson != null)
            {
                return responseJson.toString();
            }
        }
        ConnectorHttp httpclient = new ConnectorHttp();
        return httpclient.doPost(url, paramsMap);
    }

}
