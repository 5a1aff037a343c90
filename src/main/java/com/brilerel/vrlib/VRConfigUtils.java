/*
 * Asks the native SDK for an integer config on every call, without caching, so a config change
 * shows up at once.
 */
package com.brilerel.vrlib;

/**
 * Headset kinds, from the native configs: config 33 at 1 is the VR9 ("logic flow 1") headset,
 * config 43 at 1 the phone-HMD platform.
 */
public class VRConfigUtils {
    public static boolean isVR9() {
        return QuasavexSDK.GetIntConfig(33) == 1;
    }

    public static boolean isPhoneHmdMode() {
        return QuasavexSDK.GetIntConfig(43) == 1;
    }
}
