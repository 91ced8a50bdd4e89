/*
 * Sends requests to the server. The HTTP doPost overloads first ask
 * BaseService.checkTemporaryUserPermission when the user is a temporary one, and return its reply
 * as text without touching the network. Otherwise a new ConnectorHttp posts the map. submit
 * exchanges a binary command over the shared Connector and reads back a length-prefixed reply.
 */
package com.selritia.jxhd.client.yxt.transport;

import com.selritia.jxhd.client.yxt.command.BaseCommand;
import com.selritia.jxhd.client.yxt.exception.PacketParseException;
import com.selritia.jxhd.client.yxt.service.BaseService;
import com.selritia.jxhd.client.yxt.util.io.TypeUtils;
import com.selritia.jxhd.client.yxt.service.user.UserInfoService;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class Transport
{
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
        ConnectorHttp httpclient = new ConnectorHttp();
        return httpclient.doPost(paramsMap);
    }

    /**
     * 二进制命令走 socket（Global.address/port）：发出整包，读回 16 字节包头给出的整包长度，解出应答命令
     */
    public synchronized BaseCommand submit(BaseCommand command) throws Exception
    {
        // synchronized keeps one command's write and its reply reads paired for calls made on the
        // same Transport object.
        Connector connector = Connector.getInstance();
        // 包头后的状态码块带上登录所得的会话码，服务器凭它认出用户
        command.setStateCode(BaseService.stateCode);
        connector.write(command.toByteArray());
        byte[] header = new byte[16];
        connector.readFully(header, 0, header.length);
        // The total packet length, header included, is decoded from the start of the header; below
        // 16 the remaining read count would be negative, so it is rejected. For length 40 the 16
        // header bytes are copied and 24 more are read.
        int length = TypeUtils.byte2int(header, 0);
        if (length < header.length)
        {
            throw new PacketParseException("Invalid packet length: " + length);
        }
        byte[] packet = new byte[length];
        System.arraycopy(header, 0, packet, 0, header.length);
        connector.readFully(packet, header.length, length - header.length);
        return new BaseCommand(packet);
    }

    /**
     * Copying into a HashMap gives the argument the static type HashMap so the first overload is
     * chosen; passing paramsMap as a Map would call this method again.
     */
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

    /**
     * Same temporary-user check as the first doPost, but posts to the given url.
     */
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
