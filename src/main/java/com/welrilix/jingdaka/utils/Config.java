/*
 * Global static settings: endpoint strings read from system properties once at class load with
 * local defaults, shared-preference key names, fixed messages, and mutable static fields used as
 * process-wide runtime state. REGEX_MONEY accepts a whole number without leading zeros, optionally
 * with one or two decimals, so "0", "12.5" and "12.34" pass while "012", "1." and "1.234" fail.
 * filePath is the external storage root, read once when the class loads.
 */
package com.welrilix.jingdaka.utils;

import android.os.Environment;

/**
 * 全局配置：服务器地址（来自系统属性，默认指向本机的后端）、SP 键、运行时共享的状态。
 */
public final class Config {

    /**
     * Private constructor: the class holds only static members.
     */
    private Config() {
    }

    /** 后端接口地址：所有请求都 POST 到这里（系统属性 jingdaka.userUrl） */
    public static String UserUrl = System.getProperty("jingdaka.userUrl", "http://127.0.0.1:8680/api");
    /** H5 站点地址：分享链接、二维码（系统属性 jingdaka.webHost） */
    public static String WebHost = System.getProperty("jingdaka.webHost", "http://127.0.0.1:8680/h5");

    /** 大咖礼金 H5 */
    public static String LIJING_URL = System.getProperty("jingdaka.lijinUrl", WebHost + "/lijin");
    /** 群码教程视频 */
    public static String QUNMA_VIDEO = System.getProperty("jingdaka.qunmaVideo", WebHost + "/video/qunma.mp4");
    /** 淘宝/京东/拼多多 APP 下载页 */
    public static String DOWLOAD_TB_URL = System.getProperty("jingdaka.downloadTbUrl", WebHost + "/download?app=taobao");
    /**
     * Like the other derived URLs, this default is built from WebHost during class initialization,
     * so reassigning WebHost later does not change it.
     */
    public static String DOWLOAD_JD_URL = System.getProperty("jingdaka.downloadJdUrl", WebHost + "/download?app=jd");
    public static String DOWLOAD_PDD_URL = System.getProperty("jingdaka.downloadPddUrl", WebHost + "/download?app=pdd");

    /** 微信开放平台 AppID */
    public static String WX_APPID = System.getProperty("jingdaka.wxAppId", "YOUR_WX_APP_ID");

    /** 网络请求失败的统一提示 */
    public static final String ErrorText = "网络请求失败，请稍后重试";
    /** 权限被拒后去设置页的说明 */
    public static final String PermissionsStr = "当前功能需要您授予存储等相关权限，请在设置-应用-京大咖-权限中开启";
    /** 金额：整数或最多两位小数 */
    public static final String REGEX_MONEY = "^(0|[1-9]\\d*)(\\.\\d{1,2})?$";

    /** 存储根目录，文件放在 filePath/jingdaka/image|download */
    public static String filePath = Environment.getExternalStorageDirectory().getAbsolutePath();

    /** 红包页面请求码 */
    public static final int RED_ENVELOPE = 1001;

    // SP 键
    public static final String IS_JDK_SHOW_ONLINE_VERSION_SP = "is_jdk_show_online_version";
    public static final String PDD_IS_BIND_SP_KEY = "pdd_is_bind";
    public static final String PDD_REQUEST_ID_SP_SP_KEY = "pdd_request_id";
    public static final String AUDIT_FLAG = "audit_flag";
    public static final String MobPush_FLAG = "mob_push_flag";

    // 运行时状态
    public static String AppToken = "";
    /**
     * JDKUtils.startLogin resets AppToken and UID to "" on code -99, after removing the stored
     * token and uid from preferences.
     */
    public static String UID = "";
    public static String DETAIL_LINK = "";
    public static String WX_SHARE_CONTENT = "";
    public static String DOWN_LINK = "";
    public static String TAOKOULING = "";
    public static String TAKEAWAY_LING = "";
    public static String MINE_FLAG = "0";
    public static String TASKDETAIKS_FLAG = "0";
    public static String HOMEATTION_FLAG = "0";
    public static String firstStartApp = "0";
    public static boolean isClickNotifyMessagePush = false;
    public static boolean IS_COPY = false;
    public static boolean MOB_LINK_AIMS = false;
}
