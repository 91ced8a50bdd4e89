/*
 * Describes one video source for a player: connection details, the player package and class to
 * launch, and for card-swipe playback the swipe time and a time offset. getBeginTime and
 * getEndTime turn the swipe time into a compact timestamp window that starts at the swipe and ends
 * offset seconds later.
 */
package com.selritia.jxhd.client.yxt.datamodel.video;

import com.selritia.jxhd.client.yxt.util.Tools;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 播放器信息
 */
public class PlayInfo {

    public static final int SELRITIA  =  1;      // 自有摄像头
    public static final int HOMECA    =  2;      // 飞视美摄像头
    public static final int JX        =  3;      // 电信
    public static final int HM        =  4;      // 辉煌
    public static final int DEFAULT   =  9;      // 默认系统播放器
    public static final int HOMECA_CARD   =22;      // 飞视美摄像头(可以刷卡, 需要定制)

    public long          id;
    /**
     * 实时：摄像头IP地址
     * */
    public String        url;
    /**
     * 实时：摄像头密码
     * 报表：APPKey
     * */
    public String        password;
    /**
     * 摄像头账号
     * */
    public String        account;
    /**
     * 组件包名
     * */
    public String        compPKG;

    /**
     * 组件类名
     * */
    public String        compCLS;

    /**
     * 播放器类型, 是播放器包的唯一标示
     * */
    public int           playerType;

    /**
     * 播放器版本
     * */
    public int           playerVersion;

    /**
     * 额外备用参数
     * */
    public String        exParam;

    /**
     * 当前摄像头是否是刷卡播放
     * */
    public boolean       isCardView           = false;

    /**
     * 刷卡时间
     * */
    public String        swingCardTime;

    /**
     * 刷卡时间偏移值, 单位秒
     * */
    public int           swingCardTimeDeviation;

    /**
     * 播放器下载地址
     * */
    public String        playerDownloadUrl;

    /**
     * 日报指标ID
     * */
    public String        deviceNo;

    /**
     * 是否允许控制云台, true: 允许
     * */
    public boolean       isControlPower       = false;

    /**
     * 是否允许访问（"微校园支持内网模式,本参数为false时禁用摄像头"）
     * */
    public boolean       isAllowAccess        = true;

    /**
     * @return 开始时间 yyyyMMddHHmmss
     * @throws Exception 
     */
    public String getBeginTime() throws Exception {
        // Reformats the swipe time from the dashed layout to yyyyMMddHHmmss without shifting it;
        // the input must use yyyy-MM-dd HH:mm:ss.
        return Tools.formatDate(this.swingCardTime, "yyyy-MM-dd HH:mm:ss", "yyyyMMddHHmmss");
    }
    
    /**
     * @return 刷卡时间+偏移时间
     * @throws Exception 
     */
    public String getEndTime() throws Exception {
        // A new SimpleDateFormat is made on each call, so no formatter instance is shared between
        // threads.
        SimpleDateFormat ft = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // Throws ParseException when swingCardTime does not match the pattern.
        Date mDate = ft.parse(this.swingCardTime);
        // The offset is in seconds, and 1000L makes the product a long so large offsets do not
        // overflow int; a swipe at 10:00:00 with offset 90 gives a result ending in 100130, and a
        // negative offset moves the end before the start.
        Date endDate = new Date(mDate.getTime() + this.swingCardTimeDeviation * 1000L);
        return new SimpleDateFormat("yyyyMMddHHmmss").format(endDate);
    }

}
