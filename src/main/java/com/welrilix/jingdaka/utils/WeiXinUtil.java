/*
 * Creates the WeChat OpenSDK API handle for Config.WX_APPID, registers the app with it, and uses
 * the handle to check whether WeChat is installed.
 */
package com.welrilix.jingdaka.utils;

import android.content.Context;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信开放平台：注册 App，判断微信是否安装
 */
public final class WeiXinUtil {

    private WeiXinUtil() {
    }

    /** 创建 IWXAPI 并把应用注册到微信 */
    public static IWXAPI reg(Context context) {
        IWXAPI api = WXAPIFactory.createWXAPI(context, Config.WX_APPID, true);
        api.registerApp(Config.WX_APPID);
        return api;
    }

    /** 设备是否安装了微信 */
    public static boolean success(Context context) {
        // Each call creates and registers a new IWXAPI before checking whether WeChat is
        // installed.
        return reg(context).isWXAppInstalled();
    }
}
