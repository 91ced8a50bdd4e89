/*
 * Holds a named group of Member entries for selection screens. Members are added without
 * duplicates, and each member carries its own checked flag. The group's checked state and its
 * "checked/total" label are worked out from those flags. When the list is empty, the group's own
 * isChecked field stands in for that state. The text shown for an empty group depends on whether
 * the current user is a principal, read from a static field of UserInfoService.
 */
package com.selritia.jxhd.client.yxt.datamodel.member;

import android.widget.TextView;

import com.selritia.jxhd.client.yxt.service.user.UserInfoService;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashSet;

// 群组成员
public class GroupMember implements Serializable {
    private static final long serialVersionUID = 1L;
    
    // 班级(默认)
    public static final int CLAZZ = 0;
    // 老师
    public static final int TEACHER = 1;
    // 群组
    public static final int GROUP = 2;

    public long id;

    public String name;

    public boolean isChecked = false;
    
    /**
     * Holds one of CLAZZ, TEACHER or GROUP; a new group starts as CLAZZ.
     */
    public int type = CLAZZ;

    public ArrayList<Member> mMemberList = new ArrayList<Member>();

    public GroupMember() {
        super();
    }
    
    public GroupMember(long id, String name) {
        super();
        this.id = id;
        this.name = name;
    }

    public boolean isEmpty() {
        return mMemberList.isEmpty();
    }

    /**
     * The duplicate check uses ArrayList.contains, so it depends on how Member defines equals;
     * insertion order is kept.
     */
    public void addMember(Member item) {
        if (!mMemberList.contains(item)) {
            mMemberList.add(item);
        }
    }
    
    public void addMember(ArrayList<Member> list) {
        if (null != list) {
            for (Member item : list) {
                addMember(item);
            }
        }
    }

    /**
     * Returns null instead of throwing when the index is at or past the size; a negative index
     * still reaches get.
     */
    public Member getMember(int index) {
        if (!isEmpty() && index < mMemberList.size()) {
            return mMemberList.get(index);
        }
        return null;
    }

    /**
     * The LinkedHashSet keeps list order: members A (checked), B and C (checked) give {A, C}.
     */
    public LinkedHashSet<Member> getCheckedMember() {
        LinkedHashSet<Member> mMemberSet = new LinkedHashSet<Member>();
        if (!isEmpty()) {
            for (Member item : mMemberList) {
                if (item.isChecked) {
                    mMemberSet.add(item);
                }
            }
        }
        return mMemberSet;
    }
    
    public int getMemberSize(){
        return isEmpty() ? 0 : mMemberList.size();
    }

    public void clear() {
        if (!isEmpty()) {
            mMemberList.clear();
        }
    }

    /**
     * A non-empty group is checked only if every member is checked; an empty group returns the
     * stored isChecked flag, which showCheckedMsg also updates.
     */
    public boolean isChecked() {
        if (!isEmpty()) {
            for (Member item : mMemberList) {
                if (!item.isChecked) {
                    return false;
                }
            }
            return true;
        }
        return isChecked;
    }
    
    /**
     * With two of five members checked, this shows "2/5" and sets isChecked to false; at five of
     * five it sets isChecked to true. For an empty group the label is hidden when the user is a
     * principal and shows the no-members text otherwise.
     */
    public void showCheckedMsg(TextView tv){
        if (!isEmpty()) {
            int count = 0;
            for (Member item : mMemberList) {
                if (item.isChecked) {
                    count++;
                }
            }
            StringBuffer str = new StringBuffer();
            str.append(count).append("/").append(mMemberList.size());
            tv.setVisibility(TextView.VISIBLE);
            tv.setText(str);
            if (count == mMemberList.size()) {
                isChecked = true;
            } else {
                isChecked = false;
            }
        } else {
            tv.setVisibility(TextView.GONE);
            if(!isPrincipal()){
                tv.setVisibility(TextView.VISIBLE);
                tv.setText("没有成员");
            }
        }
    }
    
    public int getCheckedCount() {
        if (!isEmpty()) {
            int count = 0;
            for (Member item : mMemberList) {
                if (item.isChecked) {
                    count++;
                }
            }
            return count;
        }
        return 0;
    }
    
    /**
     * Reads UserInfoService.currentUserInfo directly, so a current user must be set before this is
     * called.
     */
    public static boolean isPrincipal() {
        return UserInfoService.currentUserInfo.isPrincipal;
    }
}
