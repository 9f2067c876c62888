// Stand-in for YCStateLib (com.ns.yc.ycstatelib), not served by any registry: only the members the app calls.
package com.ns.yc.ycstatelib;

/** Called when the error view is clicked. */
public interface OnRetryListener {
    void onRetry();
}
