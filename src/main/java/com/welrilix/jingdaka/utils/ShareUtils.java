/*
 * Shares a web link through the Umeng social SDK. shareWeb builds a UMWeb with a thumbnail and a
 * title, then fires a ShareAction. getUMShareListener wraps a callback so that the user sees a
 * toast for each outcome before an optional listener of the caller runs.
 */
package com.welrilix.jingdaka.utils;

import android.app.Activity;
import android.text.TextUtils;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.welrilix.jingdaka.base.AppGlobals;

/**
 * 友盟分享（旧页面使用）
 */
public final class ShareUtils {

    private ShareUtils() {
    }

    /** 包一层回调：分享结果给出提示，再交给调用方的监听器 */
    public static UMShareListener getUMShareListener(final UMShareListener listener) {
        // The listener may be null. Every callback forwards to it only when it is present.
        return new UMShareListener() {
            @Override
            public void onStart(SHARE_MEDIA share_media) {
                // onStart shows no toast; it only forwards.
                if (listener != null) {
                    listener.onStart(share_media);
                }
            }

            @Override
            public void onResult(SHARE_MEDIA share_media) {
                // The toast uses the application context from AppGlobals, so it does not depend on
                // a live activity.
                JDKUtils.showShort(AppGlobals.getsApplication(), "分享成功");
                if (listener != null) {
                    listener.onResult(share_media);
                }
            }

            @Override
            public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                JDKUtils.showShort(AppGlobals.getsApplication(), "分享失败");
                if (listener != null) {
                    listener.onError(share_media, throwable);
                }
            }

            @Override
            public void onCancel(SHARE_MEDIA share_media) {
                JDKUtils.showShort(AppGlobals.getsApplication(), "分享取消");
                if (listener != null) {
                    listener.onCancel(share_media);
                }
            }
        };
    }

    /** 分享网页，没有图片地址时用 thumbRes 作缩略图 */
    public static void shareWeb(Activity activity, String webUrl, String title, String desc, String imageUrl, int thumbRes, SHARE_MEDIA platform) {
        // The image URL counts as missing when it is null or "".
        UMWeb web = new UMWeb(webUrl);
        web.setTitle(title);
        web.setDescription(desc);
        // Without an image URL, the drawable resource thumbRes becomes the thumbnail.
        if (TextUtils.isEmpty(imageUrl)) {
            web.setThumb(new UMImage(activity, thumbRes));
        } else {
            web.setThumb(new UMImage(activity, imageUrl));
        }
        new ShareAction(activity)
                .withMedia(web)
                .setPlatform(platform)
                .setCallback(getUMShareListener(null))
                .share();
    }
}
