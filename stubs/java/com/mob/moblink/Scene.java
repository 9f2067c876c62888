// Stand-in for MobTech MobSDK/MobPush/MobLink (com.mob), not served by any registry (service not rebuilt): only the members the app calls.
package com.mob.moblink;

import java.util.HashMap;

/** A deep-link scene: the page path and the parameters of the link. */
public class Scene {
    private String path;
    private HashMap<String, Object> params;

    public Scene() {
    }

    public Scene(String path, HashMap<String, Object> params) {
        this.path = path;
        this.params = params;
    }

    public String getPath() {
        return path;
    }

    public HashMap<String, Object> getParams() {
        return params;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setParams(HashMap<String, Object> params) {
        this.params = params;
    }
}
