package com.welrilix.jingdaka;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.blankj.utilcode.util.SPUtils;
import com.lzy.okgo.OkGo;
import com.welrilix.jingdaka.utils.Config;

import com.google.gson.JsonObject;

import backend.BackendServer;

/** Starts stubs' backend server on a free localhost port, points the app's settings at it, and waits for the app's requests. */
public final class TestSupport {
    public static BackendServer server;

    private TestSupport() {
    }

    public static BackendServer startServer() {
        server = BackendServer.start(0);
        String base = "http://127.0.0.1:" + server.port();
        Config.UserUrl = base + "/api";
        Config.WebHost = base + "/h5";
        SPUtils.getInstance().clear();
        return server;
    }

    public static void stopServer() {
        if (server != null) {
            server.stop();
            server = null;
        }
    }

    /** Signs in as a seed user the way the app keeps a login: SP token, uid, mobile and AppUserInfo (getAppUserInfo's answer). */
    public static void loginAs(String uid) {
        JsonObject user = server.store().userByUid(uid);
        JsonObject req = new JsonObject();
        req.addProperty("remote", "getAppUserInfo");
        req.addProperty("uid", uid);
        req.addProperty("token", user.get("token").getAsString());
        SPUtils.getInstance().put("token", user.get("token").getAsString());
        SPUtils.getInstance().put("uid", uid);
        SPUtils.getInstance().put("mobile", user.get("mobile").getAsString());
        SPUtils.getInstance().put("AppUserInfo", server.dispatch(req).toString());
    }

    /** Runs the main looper until no request is in flight and nothing is left to run (10 s at most). */
    public static void waitIdle() {
        long end = System.currentTimeMillis() + 10000;
        int quiet = 0;
        while (System.currentTimeMillis() < end && quiet < 3) {
            shadowOf(Looper.getMainLooper()).idle();
            if (OkGo.pendingCount == 0 && shadowOf(Looper.getMainLooper()).isIdle()) {
                quiet++;
            } else {
                quiet = 0;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
    }
}
