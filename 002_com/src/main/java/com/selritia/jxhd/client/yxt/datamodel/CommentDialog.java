/*
 * Serializable model for one message. Its setters also fill derived display fields: the send time
 * is formatted two ways and the content is normalised into smsContentFormat.
 */
package com.selritia.jxhd.client.yxt.datamodel;

import android.text.TextUtils;

import com.selritia.jxhd.client.yxt.util.Tools;

import java.io.Serializable;
import java.util.Calendar;

public class CommentDialog implements Serializable {
    private static final long serialVersionUID = 1L;
    public String sendTime;// 留言时间
    public String content;
    public String id;         //消息id
    public String smsContentFormat;// 过滤之后的内容
    public String sendUserId = "", userId = "";// 发消息人的id
    public String sendUserFace, sendUserName;// 发消息人的头像地址
    public boolean isSendingMsg = false;// 是否正在发送消息，默认false
    public boolean isNewMsg = false;    // 是否是未读，默认false
    public int position = 1;//记住最后点击的那条信息
    public String timeFormat = "";
    public String time = "";
    public void setSendTime(String sendTime) {
        this.sendTime = sendTime;
        // An empty or null time leaves timeFormat as it was.
        if (!TextUtils.isEmpty(sendTime)) {
            timeFormat = Tools.formatSmsDateTime(sendTime, true);
        }
        try {
            Calendar cal =Calendar.getInstance();
            // A null sendTime throws here, and the catch below logs it, so time stays unchanged;
            // only strings containing ':' are parsed.
            if (sendTime.contains(":")) {
                cal.setTime(Tools.yyyyMMddHHmmss.parse(sendTime));
                time = Tools.getDateSx(cal);
            }
        } catch (Exception e) {
            Tools.printStackTrace("MessageDialog",e);
        }
    }
    public void setContent(String smsContent) {
        // The raw text stays in content. The version passed through ToDBC and then StringFilter
        // goes to smsContentFormat.
        this.content = smsContent;
        this.smsContentFormat = Tools.StringFilter(Tools
                .ToDBC(smsContent));
    }
}
