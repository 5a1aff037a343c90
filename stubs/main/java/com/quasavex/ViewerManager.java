/*
 * Hands every caller one shared instance, ignoring the context.
 */
package com.quasavex;

import android.content.Context;

/**
 * Stand-in for the VR9 viewer's system service: the screen brightness level gives back the level
 * and value last set.
 */
public class ViewerManager {
    private static ViewerManager instance = null;
    private int[] brightnessLevel = null;

    public static synchronized ViewerManager getInstance(Context context) {
        if (instance == null) {
            instance = new ViewerManager();
        }
        return instance;
    }

    public void setCurrentScreenBrightnessLevel(int level, int value) {
        brightnessLevel = new int[]{level, value};
    }

    public int[] getScreenBrightnessLevel() {
        return brightnessLevel;
    }
}
