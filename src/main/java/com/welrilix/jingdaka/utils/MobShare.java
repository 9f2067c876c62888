/*
 * Wraps ShareSDK so that callers can share an image, a web page or a WeChat mini-program card to
 * WeChat friends, WeChat Moments, QQ or QZone. Each public method builds a Platform.ShareParams
 * with a share type and its fields, then passes it to the private share helper together with a
 * platform name. That helper resolves the name through ShareSDK and calls share on the platform.
 * No listener is attached, so success, failure and cancel are not reported back to the caller.
 */
package com.welrilix.jingdaka.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;

/**
 * ShareSDK 分享：微信好友/朋友圈（图片、网页、小程序）、QQ、QQ空间
 */
public final class MobShare {

    /**
     * Platform names passed to ShareSDK.getPlatform; a name ShareSDK does not know is only logged
     * by share.
     */
    public static final String WECHAT = "Wechat";
    public static final String WECHAT_MOMENTS = "WechatMoments";
    public static final String QQ = "QQ";
    public static final String QZONE = "QZone";

    /** 小程序原始 ID（系统属性 jingdaka.wxMiniProgramId） */
    public static String WX_MINI_PROGRAM_ID = System.getProperty("jingdaka.wxMiniProgramId", "YOUR_WX_MINI_PROGRAM_ID");

    private MobShare() {
    }

    /** 图片分享给微信好友 */
    public static void shareWX(Activity activity, Bitmap bitmap, String imagePath, String title, String text) {
        // Builds an image share (SHARE_IMAGE) for WeChat friends; the activity argument is not
        // passed on.
        shareImage(WECHAT, bitmap, imagePath, title, text);
    }

    /** 图片分享到朋友圈 */
    public static void shareWXMoments(Activity activity, Bitmap bitmap, String imagePath, String title, String text) {
        shareImage(WECHAT_MOMENTS, bitmap, imagePath, title, text);
    }

    /** 网页分享给微信好友 */
    public static void shareWebWX(Context context, String imageUrl, String title, String text, String url) {
        // Web-page card for WeChat friends. The thumbnail is set only when imageUrl is non-empty,
        // so an empty string leaves it unset.
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setShareType(Platform.SHARE_WEBPAGE);
        sp.setTitle(title);
        sp.setText(text);
        sp.setUrl(url);
        if (!TextUtils.isEmpty(imageUrl)) {
            sp.setImageUrl(imageUrl);
        }
        share(WECHAT, sp);
    }

    /** 小程序卡片分享给微信好友，bitmap 为卡片封面 */
    public static void shareWX_XCX(Activity activity, Bitmap bitmap, String xcxPath, String shareInfoFlag, String title, String content) {
        Platform.ShareParams sp = new Platform.ShareParams();
        // A mini-program card addresses the program by WX_MINI_PROGRAM_ID and the page inside it
        // by xcxPath.
        sp.setShareType(Platform.SHARE_WXMINIPROGRAM);
        sp.setTitle(title);
        sp.setText(content);
        // The web-page URL sent with the card is always Config.WebHost, not a value from the
        // caller.
        sp.setUrl(Config.WebHost);
        sp.setWxUserName(WX_MINI_PROGRAM_ID);
        sp.setWxPath(xcxPath);
        // The cover is optional; with a null bitmap the card is sent without image data.
        if (bitmap != null) {
            sp.setImageData(bitmap);
        }
        share(WECHAT, sp);
    }

    /** 网页分享到 "Wechat" / "WechatMoments" */
    public static void shareOrdinaryInfo(Activity activity, String platform, String shareInfoFlag, String title, String content, String url, String imageUrl) {
        // The platform string goes straight to share, so any name accepted by ShareSDK works here,
        // not only the two WeChat names. shareInfoFlag and activity are not read.
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setShareType(Platform.SHARE_WEBPAGE);
        sp.setTitle(title);
        sp.setText(content);
        sp.setUrl(url);
        if (!TextUtils.isEmpty(imageUrl)) {
            sp.setImageUrl(imageUrl);
        }
        share(platform, sp);
    }

    /** 分享到 QQ 好友 */
    public static void shareQQ(String shareInfoFlag, String title, String content, String url, String imageUrl) {
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setShareType(Platform.SHARE_WEBPAGE);
        sp.setTitle(title);
        // QQ gets the link both as the title URL and as the page URL.
        sp.setTitleUrl(url);
        sp.setText(content);
        sp.setUrl(url);
        if (!TextUtils.isEmpty(imageUrl)) {
            sp.setImageUrl(imageUrl);
        }
        share(QQ, sp);
    }

    /** 分享到 QQ 空间 */
    public static void shareQZone(String shareInfoFlag, String title, String url, String imageUrl) {
        // Unlike shareQQ, QZone gets no text, only the title, the link and an optional image.
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setShareType(Platform.SHARE_WEBPAGE);
        sp.setTitle(title);
        sp.setTitleUrl(url);
        sp.setUrl(url);
        if (!TextUtils.isEmpty(imageUrl)) {
            sp.setImageUrl(imageUrl);
        }
        share(QZONE, sp);
    }

    /**
     * Shared by the two WeChat image methods. When both bitmap and imagePath are given, both are
     * set on the params.
     */
    private static void shareImage(String platform, Bitmap bitmap, String imagePath, String title, String text) {
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setShareType(Platform.SHARE_IMAGE);
        sp.setTitle(title);
        sp.setText(text);
        if (bitmap != null) {
            sp.setImageData(bitmap);
        }
        if (!TextUtils.isEmpty(imagePath)) {
            sp.setImagePath(imagePath);
        }
        share(platform, sp);
    }

    /**
     * Common exit for every share method. It is a no-op apart from the log entry when ShareSDK
     * returns no platform for the name.
     */
    private static void share(String platformName, Platform.ShareParams sp) {
        Platform platform = ShareSDK.getPlatform(platformName);
        if (platform == null) {
            ILog.e("MobShare: 未知平台 " + platformName);
            return;
        }
        platform.share(sp);
    }
}
