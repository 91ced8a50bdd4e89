// Stand-in for the Umeng sharing SDK's com.umeng.socialize.bean.SHARE_MEDIA (not served by any registry).
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    WEIXIN, WEIXIN_CIRCLE, QQ, QZONE, SINA, SMS, EMAIL, GENERIC
}
