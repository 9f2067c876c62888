// Stand-in for JD Kepler (com.kepler.jd), a local AAR not served by any registry (service not rebuilt): only the members the app calls.
package com.kepler.jd.Listener;

/** Status of opening a JD page: 0 JD app opened, 2 protocol error, 3 JD app absent (open the url in-app), 4 not whitelisted, -1100 network error. */
public interface OpenAppAction {
    void onStatus(int status, String url);
}
