/*
 * Describes a platform the client can connect to: its keys, name and URL, client settings and a
 * type code. A type of 0 means a common platform. isIntramural compares the type with the
 * INTRAMURAL constant.
 */
package com.selritia.jxhd.client.yxt.datamodel.system;

import java.io.Serializable;

public class Platform implements Serializable {
    private static final long serialVersionUID = 1L;

    // 外接方式
    public static int EXCEPTIONAL = 1;

    // 内联方式
    public static int INTRAMURAL = 2;

    public String key;

    public String mellerexKey;

    public String name;

    public String url;

    /**
     * 客户端类型
     */
    public int clientType = 20;

    public boolean isCheckTelecomCard = false;

    /**
     * 客户端是否在开发中
     */
    public boolean isDeveloping = false;

    /**
     * 是否开通注册
     */
    public boolean isOpenRegister = false;

    /**
     * 0 is the common type tested by isCommon; the static constants above give the other codes.
     */
    public int type = 0;

    /**
     * 微博 socket 服务器的端口，与平台地址同一主机
     */
    public int weiboPort;

    public boolean isCommon() {
        return type == 0;
    }

    public boolean isIntramural() {
        return type == INTRAMURAL;
    }

    public String SSOPlatformKey;

    public Platform() {
        super();
    }

    /**
     * Sets only the four identity fields; every other field keeps its declared default, such as
     * clientType 20.
     */
    public Platform(String key, String mellerexKey, String name, String url) {
        super();
        this.key = key;
        this.mellerexKey = mellerexKey;
        this.name = name;
        this.url = url;
    }
}
