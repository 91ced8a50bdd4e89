package com.selritia.jxhd.client.yxt.util.ui.quickreturn.enums;

/**
 * 快速返回类型
 *
 */
public enum QuickReturnType {

    /**
     * 头部
     */
    HEADER,
    /**
     * 脚注
     */
    FOOTER,
    /**
     * 两者都有
     */
    BOTH,
    /**
     * 谷歌 Plus
     */
    GOOGLE_PLUS,
    /**
     * Twitter
     */
    TWITTER

}
