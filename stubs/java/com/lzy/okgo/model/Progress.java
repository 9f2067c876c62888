// Stand-in for OkGo (com.lzy.okgo), not served by any registry: only the members the app calls.
package com.lzy.okgo.model;

/** Download progress reported to FileCallback.downloadProgress. */
public class Progress {
    /**
     * Only the sizes and fraction here; OkGo's Progress also has speed, status and file path
     * fields.
     */
    public long currentSize;
    public long totalSize;
    public float fraction;
}
