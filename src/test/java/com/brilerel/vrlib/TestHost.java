/*
 * Clears all shared state before each test: recorded native calls, messages sent to Unity,
 * PvrManager's feature log and every property file. It also sets one device property through
 * PvrManager feature 100, which writes one file per property.
 */
package com.brilerel.vrlib;

import com.prilevik.PvrManager;
import com.unity3d.player.UnityPlayer;

import org.robolectric.RuntimeEnvironment;

import java.io.File;

/**
 * The host's part shared by the tests: clears the stand-ins and sets device properties.
 */
public class TestHost {
    public static void reset() {
        ShadowQuasavexSDK.reset();
        UnityPlayer.messages.clear();
        pvrManager().features.clear();
        File[] properties = PvrManager.propertyDir().listFiles();
        // listFiles gives null when the folder does not exist yet, which the loop condition allows
        // for.
        for (int i = 0; properties != null && i < properties.length; i++) {
            properties[i].delete();
        }
    }

    public static PvrManager pvrManager() {
        return PvrManager.getInstance(RuntimeEnvironment.getApplication());
    }

    public static void setProperty(String name, String value) {
        pvrManager().setSystemFeatures(100, name + "," + value);
    }
}
