// Stand-in for Umeng share (com.umeng.socialize), not served by any registry (share service not rebuilt): only the members the app calls.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    /**
     * Only two platforms here; Umeng's SHARE_MEDIA also lists QQ, SINA, QZONE and others.
     */
    WEIXIN,
    WEIXIN_CIRCLE
}
