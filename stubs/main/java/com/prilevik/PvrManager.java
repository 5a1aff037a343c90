/*
 * Hands every caller one shared instance whatever context is passed; property files go to
 * GETPROP_DIR, or to target/getprop when that variable is unset.
 */
package com.prilevik;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the headset's system service. setSystemFeatures records each call in features;
 * feature 100 takes "name,value" and sets that device property in the store that the getprop
 * stand-in (stubs/bin/getprop) reads: one file a property in $GETPROP_DIR. The screen brightness
 * level gives back the level and value last set.
 */
public class PvrManager {
    private static PvrManager instance = null;

    /** setSystemFeatures calls, in order: "feature:value". */
    public final List<String> features = new CopyOnWriteArrayList<>();
    private int[] brightnessLevel = null;

    public static synchronized PvrManager getInstance(Context context) {
        if (instance == null) {
            instance = new PvrManager();
        }
        return instance;
    }

    public static File propertyDir() {
        String dir = System.getenv("GETPROP_DIR");
        return new File(dir != null ? dir : "target/getprop");
    }

    public void setSystemFeatures(int feature, String value) {
        Log.i("PvrManager", "setSystemFeatures " + feature + ":" + value);
        features.add(feature + ":" + value);
        if (feature == 100) {
            String[] property = value.split(",", 2);
            File dir = propertyDir();
            dir.mkdirs();
            try (FileWriter writer = new FileWriter(new File(dir, property[0]))) {
                writer.write(property[1]);
            } catch (IOException e) {
                Log.e("PvrManager", "cannot set " + property[0], e);
            }
        }
    }

    public void setCurrentScreenBrightnessLevel(int level, int value) {
        brightnessLevel = new int[]{level, value};
    }

    public int[] getScreenbBrightnessLevel() {
        return brightnessLevel;
    }
}
