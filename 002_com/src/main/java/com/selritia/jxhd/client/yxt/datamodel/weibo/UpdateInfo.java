/*
 * Pairs a last-refresh time with a new-item count for each of four feeds: weibo posts, at-me
 * mentions, comments on me, and private letters. The times are plain strings and the counts are
 * ints. The three-argument constructor sets only the first three times, so
 * privateLetterRefreshTime and every count stay null or 0 until their setters run. classString
 * gives a fixed type name.
 */
package com.selritia.jxhd.client.yxt.datamodel.weibo;

public class UpdateInfo {
    /**
     * The refresh times are held as strings and are never parsed or ordered in this class.
     */
    private String weiboRefreshTime;
    private String atMeRefreshTime;
    private String commentMeRefreshTime;
    private String privateLetterRefreshTime;

    /**
     * The counts start at 0 under both constructors; only the setters change them.
     */
    private int weiboCount;
    private int atMeCount;
    private int commentCount;
    private int privateLetterCount;

    /**
     * Leaves all four times null and all four counts 0.
     */
    public UpdateInfo() {

    }

    /**
     * Omits privateLetterRefreshTime, so it stays null unless setPrivateLetterRefreshTime is
     * called.
     */
    public UpdateInfo(String weiboRefreshTime, String atMeRefreshTime,
            String commentMeRefreshTime) {
        super();
        this.weiboRefreshTime = weiboRefreshTime;
        this.atMeRefreshTime = atMeRefreshTime;
        this.commentMeRefreshTime = commentMeRefreshTime;
    }

    public String getWeiboRefreshTime() {
        return weiboRefreshTime;
    }

    public void setWeiboRefreshTime(String weiboRefreshTime) {
        this.weiboRefreshTime = weiboRefreshTime;
    }

    public String getAtMeRefreshTime() {
        return atMeRefreshTime;
    }

    public void setAtMeRefreshTime(String atMeRefreshTime) {
        this.atMeRefreshTime = atMeRefreshTime;
    }

    public String getCommentMeRefreshTime() {
        return commentMeRefreshTime;
    }

    public void setCommentMeRefreshTime(String commentMeRefreshTime) {
        this.commentMeRefreshTime = commentMeRefreshTime;
    }

    public String getPrivateLetterRefreshTime() {
        return privateLetterRefreshTime;
    }

    public void setPrivateLetterRefreshTime(String privateLetterRefreshTime) {
        this.privateLetterRefreshTime = privateLetterRefreshTime;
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

    public int getPrivateLetterCount() {
        return privateLetterCount;
    }

    public void setPrivateLetterCount(int privateLetterCount) {
        this.privateLetterCount = privateLetterCount;
    }

    /**
     * 「返回新信息更新类的classString字符串」
     */
    public static String classString() {
        // A constant literal equal to the simple class name; renaming the class does not change
        // it.
        return "UpdateInfo";
    }
}
