// Stand-in for YCStateLib (com.ns.yc.ycstatelib), not served by any registry: only the members the app calls.
package com.ns.yc.ycstatelib;

/** Called when the network-error view is clicked. */
public interface OnNetworkListener {
    void onNetwork();
}
