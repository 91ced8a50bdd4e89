/*
 * Holds one private letter: its id, text, an integer type code and an add time string, plus three
 * groups of person details (relateder, adder, recver), each with an id, a name, a description name
 * and an avatar URL. The short constructor fills only the core fields and the relateder group. The
 * full constructor also fills the adder and recver groups; after the short one those stay 0 or
 * null until their setters are called. The nested Lite class is a separate, smaller record of
 * text, one user and an operator time. classString gives a fixed type name.
 */
package com.selritia.jxhd.client.yxt.datamodel.weibo;

public class PrivateLetter {
    private long id;

    private String content;

    /**
     * Stored as given; nothing in this class checks or interprets the code.
     */
    private int privateLetterType;

    /**
     * Relateder details are the only person fields that both argument-taking constructors set.
     */
    private long relatederId;
    private String relatederName;
    private String relatederDescName;
    private String relatederAvatarUrl;

    /**
     * Kept as a raw string; it is never parsed or compared here.
     */
    private String addTime;

    /**
     * Adder details are set only by the full constructor or the setters; after the short
     * constructor the id is 0 and the strings are null.
     */
    private long adderId;
    private String adderName;
    private String adderDescName;
    private String adderAvatarUrl;

    /**
     * Recver details follow the same rule as the adder group: 0 and null unless the full
     * constructor or the setters provide them.
     */
    private long recverId;
    private String recverName;
    private String recverDescName;
    private String recverAvatarUrl;

    /**
     * Leaves every field at its default: ids and type 0, strings null.
     */
    public PrivateLetter() {

    }

    /**
     * Eight-argument form: the adder and recver groups stay at 0 and null.
     */
    public PrivateLetter(long id, String content, int privateLetterType,
            long relatederId, String relatederName, String relatederDescName,
            String relatederAvatarUrl, String addTime) {
        super();
        this.id = id;
        this.content = content;
        this.privateLetterType = privateLetterType;
        this.relatederId = relatederId;
        this.relatederName = relatederName;
        this.relatederDescName = relatederDescName;
        this.relatederAvatarUrl = relatederAvatarUrl;
        this.addTime = addTime;
    }

    /**
     * Sixteen arguments, in field order: id, content, type, the four relateder values, addTime,
     * the four adder values, then the four recver values. Swapping two String arguments of the
     * same group compiles without error, so the order matters.
     */
    public PrivateLetter(long id, String content, int privateLetterType,
            long relatederId, String relatederName, String relatederDescName,
            String relatederAvatarUrl, String addTime, long adderId,
            String adderName, String adderDescName, String adderAvatarUrl,
            long recverId, String recverName, String recverDescName,
            String recverAvatarUrl) {
        super();
        this.id = id;
        this.content = content;
        this.privateLetterType = privateLetterType;
        this.relatederId = relatederId;
        this.relatederName = relatederName;
        this.relatederDescName = relatederDescName;
        this.relatederAvatarUrl = relatederAvatarUrl;
        this.addTime = addTime;
        this.adderId = adderId;
        this.adderName = adderName;
        this.adderDescName = adderDescName;
        this.adderAvatarUrl = adderAvatarUrl;
        this.recverId = recverId;
        this.recverName = recverName;
        this.recverDescName = recverDescName;
        this.recverAvatarUrl = recverAvatarUrl;
    }

    public long getAdderId() {
        return adderId;
    }

    public void setAdderId(long adderId) {
        this.adderId = adderId;
    }

    public String getAdderName() {
        return adderName;
    }

    public void setAdderName(String adderName) {
        this.adderName = adderName;
    }

    public String getAdderDescName() {
        return adderDescName;
    }

    public void setAdderDescName(String adderDescName) {
        this.adderDescName = adderDescName;
    }

    public String getAdderAvatarUrl() {
        return adderAvatarUrl;
    }

    public void setAdderAvatarUrl(String adderAvatarUrl) {
        this.adderAvatarUrl = adderAvatarUrl;
    }

    public long getRecverId() {
        return recverId;
    }

    public void setRecverId(long recverId) {
        this.recverId = recverId;
    }

    public String getRecverName() {
        return recverName;
    }

    public void setRecverName(String recverName) {
        this.recverName = recverName;
    }

    public String getRecverDescName() {
        return recverDescName;
    }

    public void setRecverDescName(String recverDescName) {
        this.recverDescName = recverDescName;
    }

    public String getRecverAvatarUrl() {
        return recverAvatarUrl;
    }

    public void setRecverAvatarUrl(String recverAvatarUrl) {
        this.recverAvatarUrl = recverAvatarUrl;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getPrivateLetterType() {
        return privateLetterType;
    }

    public void setPrivateLetterType(int privateLetterType) {
        this.privateLetterType = privateLetterType;
    }

    public long getRelatederId() {
        return relatederId;
    }

    public void setRelatederId(long relatederId) {
        this.relatederId = relatederId;
    }

    public String getRelatederName() {
        return relatederName;
    }

    public void setRelatederName(String relatederName) {
        this.relatederName = relatederName;
    }

    public String getRelatederDescName() {
        return relatederDescName;
    }

    public void setRelatederDescName(String relatederDescName) {
        this.relatederDescName = relatederDescName;
    }

    public String getRelatederAvatarUrl() {
        return relatederAvatarUrl;
    }

    public void setRelatederAvatarUrl(String relatederAvatarUrl) {
        this.relatederAvatarUrl = relatederAvatarUrl;
    }

    public String getAddTime() {
        return addTime;
    }

    public void setAddTime(String addTime) {
        this.addTime = addTime;
    }

    /**
     * Static nested class, so it needs no outer PrivateLetter instance and shares no state with
     * one. It has only the implicit no-arg constructor, so every field is filled afterwards.
     */
    public static class Lite {
        /**
         * Public and without accessors, unlike the other fields, which go through getters and
         * setters.
         */
        public long id;
        private String text;
        private long userId;
        private String userName;
        private String userNotedName;
        private String userAvatarUrl;
        /**
         * Kept as a raw string, like addTime in the outer class.
         */
        private String operatorTime;

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public long getUserId() {
            return userId;
        }

        public void setUserId(long userId) {
            this.userId = userId;
        }

        public String getUserName() {
            return userName;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }

        public String getUserNotedName() {
            return userNotedName;
        }

        public void setUserNotedName(String userNotedName) {
            this.userNotedName = userNotedName;
        }

        public String getUserAvatarUrl() {
            return userAvatarUrl;
        }

        public void setUserAvatarUrl(String userAvatarUrl) {
            this.userAvatarUrl = userAvatarUrl;
        }

        public String getOperatorTime() {
            return operatorTime;
        }

        public void setOperatorTime(String operatorTime) {
            this.operatorTime = operatorTime;
        }

    }

    public static String classString() {
        // A constant literal matching the outer class's simple name; it is not derived from the
        // class, so a rename does not update it.
        return "PrivateLetter";
    }
}
