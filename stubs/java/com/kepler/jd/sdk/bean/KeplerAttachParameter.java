// Stand-in for JD Kepler (com.kepler.jd), a local AAR not served by any registry (service not rebuilt): only the members the app calls.
package com.kepler.jd.sdk.bean;

public class KeplerAttachParameter {
}
