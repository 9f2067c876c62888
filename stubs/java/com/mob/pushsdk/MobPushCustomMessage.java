// Stand-in for MobTech MobSDK/MobPush/MobLink (com.mob), not served by any registry (service not rebuilt): only the members the app calls.
package com.mob.pushsdk;

/** A custom (pass-through) push message; the app only names the type. */
public class MobPushCustomMessage {
}
