/*
 * Extends MessageDialog into a system-message entry that can also head a group of messages sharing
 * its msgKey. Added messages go into a list created on first use. getCount uses that list when it
 * exists and otherwise the stored unread count. setAddTime parses the publish time and fills the
 * date, day and year-month labels. refresh removes the entry matching this messageId and copies
 * the next message's fields into this one.
 */
package com.selritia.jxhd.client.yxt.datamodel.system;

import android.text.TextUtils;

import com.selritia.jxhd.client.yxt.datamodel.message.MessageDialog;
import com.selritia.jxhd.client.yxt.service.user.UserInfoService;
import com.selritia.jxhd.client.yxt.util.Tools;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;

public class SysMsg extends MessageDialog {
    private static final long serialVersionUID = 1L;

    public String groupKey;

    // 系统消息标识
    public String msgKey;

    // 标题
    public String title;
    
    public String webUrl;

    // 发布时间
    public String addTime;

    // 发布日期
    public String addDate;

    // 关联id
    public String relationId;

    public String day = "";
    
    public String yearMonth = "";
    
    // 顶部
    public boolean isTop = false;
    
    // 底部
    public boolean isBottom = false;
    
    // 新消息
    public boolean isNew = false;
    
    public boolean isShowTypeName = false;
    
    // 未读消息数量
    public int notReadCount;

    // 语音长度(秒)
    public int attrAudioLength;

    // 学生id
    public String studentId;
    
    public String departmentId;
    
    public boolean isSSORequest = false;
    
    /**
     * Null until the first addMsg; getCount treats a null list differently from an empty one.
     */
    private ArrayList<SysMsg> msgList;
    
    /**
     * The list is created even when the item is rejected. Only items whose msgKey equals this
     * entry's are kept, and a null msgKey on this entry throws.
     */
    public void addMsg(SysMsg item) {
        if (null == msgList) {
            msgList = new ArrayList<SysMsg>();
        }
        if (msgKey.equals(item.msgKey)) {
            msgList.add(item);
        }
    }

    public void removeMsg(SysMsg item) {
        if (null != msgList) {
            msgList.remove(item);
        }
    }

    /**
     * Expects yyyy-MM-dd HH:mm:ss. Calendar months start at 0, hence the +1, and neither day nor
     * month is zero-padded: a day of 7 in March gives day "7" and a yearMonth ending in ".3". If
     * parsing fails, the exception is logged and no field changes.
     */
    public void setAddTime(String time) {
        try {
            Date date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(time);
            addTime = time;
            setSendTime(addTime);
            addDate = new SimpleDateFormat("yyyy-MM-dd").format(date);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            day = calendar.get(Calendar.DAY_OF_MONTH) + "";
            yearMonth = calendar.get(Calendar.YEAR) + "." + (calendar.get(Calendar.MONTH) + 1);
        } catch (Exception e) {
            Tools.printStackTrace("SysMsg.setAddTime", e);
        }
    }
    
    /**
     * When a list exists, returns its size even if it is empty; otherwise returns notReadCount.
     */
    public int getCount() {
        return msgList != null ? msgList.size() : notReadCount;
    }
    
    /**
     * Reverses the grouped list in place; a count of 0 or 1 leaves it as it is.
     */
    public void reverse() {
        if (getCount() > 1) {
            Collections.reverse(msgList);
        }
    }
    
    public void addUserFace(String userFace) {
        if (mUserFaceList == null) {
            mUserFaceList = new ArrayList<String>();
        }
        mUserFaceList.add(userFace);
    }
    
    public ArrayList<String> mUserFaceList;
    
    /**
     * Removes at most one entry with this messageId. The break right after the removal stops the
     * for-each loop before its iterator is used again. If messages remain, this entry then takes
     * its fields from the first one. Returns whether anything was removed.
     */
    public boolean refresh() {
        if (null != msgList) {
            boolean isRemoved = false;
            for (SysMsg item : msgList) {
                if (messageId.equals(item.messageId)) {
                    msgList.remove(item);
                    isRemoved = true;
                    break;
                }
            }
            if (isRemoved && getCount() > 0) {
                SysMsg sysMsg = msgList.get(0);
                messageId = sysMsg.messageId;
                relationId = sysMsg.relationId;
                title = sysMsg.title;
                // Goes through setSmsContent so that smsContentFormat is rebuilt as well.
                setSmsContent(sysMsg.smsContent);
                sendUserId = sysMsg.sendUserId;
                addTime = sysMsg.addTime;
                sendUserName = sysMsg.sendUserName;
            }
            return isRemoved;
        }
        return false;
    }
    
    /**
     * Empties the list but keeps it non-null, so getCount then returns 0 instead of notReadCount.
     */
    public void clear() {
        if (null != msgList) {
            msgList.clear();
        }
        notReadCount = 0;
        isNew = false;
    }
    
    /** 获取studentId */
    public long getStudentId() {
        // An empty studentId or "0" falls back to the current child's id from UserInfoService; any
        // other value is parsed with Long.valueOf, which throws on non-numeric text.
        if(TextUtils.isEmpty(studentId) || "0".equals(studentId)){
            return UserInfoService.getCurrentChildrenId();
        }
        return Long.valueOf(studentId);
    }
}
