// Stand-in for ShareSDK (cn.sharesdk), not served by any registry (share service not rebuilt): only the members the app calls.
package cn.sharesdk.framework;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import cn.sharesdk.wechat.friends.Wechat;

public class ShareSDK {
    /** Everything shared, in order (read by tests). */
    public static final List<Platform.ShareParams> shared = new CopyOnWriteArrayList<>();

    public static Platform getPlatform(String name) {
        if (Wechat.NAME.equals(name)) {
            return new Wechat();
        }
        return new Platform(name);
    }
}
