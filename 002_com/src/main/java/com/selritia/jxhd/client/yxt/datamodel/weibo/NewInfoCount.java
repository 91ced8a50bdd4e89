/*
 * Holds four counts of new items: weibo posts, at-me mentions, comments and private messages. All
 * four must be given to the only constructor, and the setters can replace them one at a time.
 */
package com.selritia.jxhd.client.yxt.datamodel.weibo;

public class NewInfoCount {
    private int weiboCount;
    private int atMeCount;
    private int commentCount;
    private int privateMsgCount;

    public NewInfoCount(int weiboCount, int atMeCount, int commentCount,
            int privateMsgCount) {
        super();
        this.weiboCount = weiboCount;
        this.atMeCount = atMeCount;
        this.commentCount = commentCount;
        this.privateMsgCount = privateMsgCount;
    }

    public int getWeiboCount() {
        return weiboCount;
    }

    public void setWeiboCount(int weiboCount) {
        this.weiboCount = weiboCount;
    }

    public int getAtMeCount() {
        return atMeCount;
    }

    public void setAtMeCount(int atMeCount) {
        this.atMeCount = atMeCount;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    public int getPrivateMsgCount() {
        return privateMsgCount;
    }

    public void setPrivateMsgCount(int privateMsgCount) {
        this.privateMsgCount = privateMsgCount;
    }

    /**
     * 「返回新信息数量类的classString字符串」
     */
    public static String classString() {
        // A constant literal equal to the simple class name, not read by reflection, so renaming
        // the class leaves this string unchanged.
        return "NewInfoCount";
    }

}
