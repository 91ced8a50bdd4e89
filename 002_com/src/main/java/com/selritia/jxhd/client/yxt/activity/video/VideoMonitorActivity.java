package com.selritia.jxhd.client.yxt.activity.video;

/**
 * 视频监控（播放器类型 9）：用本机播放器全屏播放监控地址 extras URL。
 */
public class VideoMonitorActivity extends VideoPlayerActivity {
}
