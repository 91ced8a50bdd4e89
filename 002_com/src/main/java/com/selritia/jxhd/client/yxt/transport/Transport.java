package com.selritia.jxhd.client.yxt.transport;

import com.selritia.jxhd.client.yxt.service.BaseService;
import com.selritia.jxhd.client.yxt.service.user.UserInfoService;

import java.util.HashMap;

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
