/*
 * Holds one chat message for display: its content type, file address, sender and text, plus
 * display fields worked out from them. setSendTime fills the formatted time strings from the raw
 * send time. setSmsContent also stores a filtered half-width copy of the text. getAmrDuration
 * measures a voice message's length from its local file the first time it is asked, then caches
 * it.
 */
package com.selritia.jxhd.client.yxt.datamodel.message;

import android.text.TextUtils;

import com.selritia.jxhd.client.yxt.util.Tools;
import com.selritia.jxhd.client.yxt.util.Utils;

import java.io.File;
import java.io.Serializable;
import java.util.Calendar;

// 通信记录
public class MessageDialog implements Serializable {
    private static final long serialVersionUID = 1L;

    public String messageId;
    public String sendUserId = "";
    public String userId = "";

    public boolean isSendingMsg = false;
    public boolean isNewMsg = false;
    public boolean isSetTime = false;
    public int playingStat = 0;

    public String setTime;

    public String sendUserName;
    public String sendUserFace;

    // 消息内容类型, 0: 文本(默认) 1: 录音 2: 图片 3: 视频 4: 图片集
    public int contentType = 0;

    // 文件地址
    public String fileAddress;

    // 缩略图地址
    public String smallImageUrl;

    // 发送时间
    public String sendTime;

    // 消息内容
    public String smsContent;

    // 消息内容(半角)
    public String smsContentFormat;

    // 消息位置, 1: 显示右边 2: 显示左边(默认)
    public int position = 2;
    // 对方发来的（显示在左边）
    public boolean isLeft = false;

    public String timeFormat = "";

    public String time = "";

    /**
     * Falls back to the full file address when no thumbnail URL is set, so an image without a
     * thumbnail loads the original file.
     */
    public String getSmallImageUrl() {
        return !TextUtils.isEmpty(smallImageUrl) ? smallImageUrl : fileAddress;
    }

    /**
     * Length of a voice message; 0 means not yet measured, which makes getAmrDuration read the
     * file.
     */
    public int recordTime;

    /**
     * timeFormat is filled only for a non-empty time. The time field is filled only when the
     * string contains a colon and parses with Tools.yyyyMMddHHmmss. Any exception here is logged,
     * and sendTime stays set to the value passed in.
     */
    public void setSendTime(String time) {
        this.sendTime = time;
        if (!TextUtils.isEmpty(time)) {
            this.timeFormat = Tools.formatSmsDateTime(time, true);
        }
        try {
            Calendar calendar = Calendar.getInstance();
            if ( time.contains(":")) {
                calendar.setTime(Tools.yyyyMMddHHmmss.parse(time));
                this.time = Tools.getDateSx(calendar);
            }
        } catch (Exception ex) {
            Tools.printStackTrace("MessageDialog", ex);
        }
    }

    public String getSendTime() {
        return sendTime;
    }

    public String getSmsContent() {
        return smsContent;
    }

    public void setSmsContent(String smsContent) {
        this.smsContent = smsContent;
        this.smsContentFormat = Tools.StringFilter(Tools.ToDBC(smsContent));
    }

    /**
     * 获取amr时长
     */
    public int getAmrDuration() {
        // Only a voice message (contentType 1) with no cached length reads the file. A remote URL
        // is first mapped to a local path with Utils.getpath. A missing file leaves recordTime at
        // 0, and any exception returns 0 without caching it.
        try {
            if (contentType == 1 && recordTime == 0) {
                File file;
                if (Tools.isHttpUrl(fileAddress)) {
                    file = new File(Utils.getpath(fileAddress));
                } else {
                    file = new File(fileAddress);
                }
                if (file.exists()) {
                    recordTime = Tools.getAmrDuration(file);
                }
                return recordTime;
            } else {
                return recordTime;
            }
        } catch (Exception ex) {
            Tools.printStackTrace("MessageDialog", ex);
            return 0;
        }
    }
}
