/*
 * Holds integer command codes for topic weibo requests: the topic home list and its new-entries
 * list, the favorited and popular topic lists, and favoriting or unfavoriting a topic. Nothing
 * here reads or writes packets.
 */
package com.selritia.jxhd.client.yxt.command.weibo;

public class CommandConstant
{
    /// <summary>话题微博列表</summary>
    public static final int CMD_GET_TOPIC_HOME_WEIBO_LIST = 5033;

    /// <summary>话题首页新增微博列表</summary>
    public static final int CMD_GET_TOPIC_HOME_NEW_WEIBO_LIST = 5034;

    /// <summary>获取收藏的话题列表</summary>
    public static final int CMD_GET_FAVORITED_TOPIC_LIST = 5032;

    /// <summary>收藏话题或取消收藏</summary>
    public static final int CMD_FAVORITE_TOPIC = 5042;
    
    /// <summary>获取热门话题列表</summary>
    public static final int CMD_GET_POPULAR_TOPIC_LIST = 5046;
}
