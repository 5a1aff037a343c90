/*
 * Reads device switches by running getprop and reads the app's manifest meta-data through the
 * PackageManager, turning both into plain ints, strings or booleans. A property switch counts as
 * on only when the first line getprop prints is exactly "1". Meta-data lookups fall back to 0 or
 * null when the application info cannot be read. Decoding a bitmap from a stream and checking that
 * a package is installed sit beside these lookups.
 */
package com.brilerel.vrlib;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * Device properties, the app's manifest meta-data and installed packages.
 */
public class VRDataUtils {
    public static final String TAG = "VRDataUtils";

    private static final String WFD_ENABLE_PROPERTY = "persist.pvr.wfd.enable";
    private static final String LOADING_2D_PROPERTY = "persist.pvr.2dloading.enable";
    private static final String loadingImageKey = "loadingimage";

    /**
     * 1 when wireless display is switched on for the device, else 0.
     */
    public static int getWFDEnableStatus() {
        // An empty line, any other value, or null from a failed getprop all give 0.
        return "1".equals(getProperty(WFD_ENABLE_PROPERTY)) ? 1 : 0;
    }

    /**
     * 1 when 2D loading is switched on for the device, else 0.
     */
    public static int get2DLoadingStatus() {
        return "1".equals(getProperty(LOADING_2D_PROPERTY)) ? 1 : 0;
    }

    /**
     * The loading that the app asks for: 1 system loading, 2 its own assets, 0 none.
     */
    public static int getLoadingImage(Context context) {
        // An app without the entry reads as 0, which means no loading.
        return getIntManifestData(context, loadingImageKey);
    }

    public static int getIntManifestData(Context context, String name) {
        Bundle metaData = getMetaData(context);
        // Bundle.getInt returns 0 for a key that is missing or not an int, so missing meta-data
        // and a missing entry cannot be told apart.
        return metaData == null ? 0 : metaData.getInt(name);
    }

    public static String getStringManifestData(Context context, String name) {
        Bundle metaData = getMetaData(context);
        // Gives null both when the key is absent and when no meta-data could be read.
        return metaData == null ? null : metaData.getString(name);
    }

    public static Bitmap getFitSampleBitmap(InputStream inputStream) {
        // Decodes at full size with no sampling options and returns null when the stream cannot be
        // decoded.
        return BitmapFactory.decodeStream(inputStream);
    }

    public static boolean checkAppInstalled(Context context, String pkgName) {
        try {
            // Flags 0 ask only for basic package info; NameNotFoundException is how an absent
            // package shows up.
            context.getPackageManager().getPackageInfo(pkgName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    private static Bundle getMetaData(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            // This is null when the manifest declares no meta-data, and callers treat that the
            // same as a failed lookup.
            return info.metaData;
        } catch (PackageManager.NameNotFoundException e) {
            Log.d(TAG, "" + e.toString());
            return null;
        }
    }

    // Only the first output line is read; nothing printed gives null.
    private static String getProperty(String name) {
        String value = null;
        try {
            // Starts one external process for each call, so reading several properties costs one
            // process each.
            Process process = Runtime.getRuntime().exec("getprop " + name);
            BufferedReader input = new BufferedReader(new InputStreamReader(process.getInputStream()));
            value = input.readLine();
            // The process is destroyed once the first line is read, whether or not getprop had
            // more to print.
            process.destroy();
        } catch (IOException e) {
            // On an IOException the stack trace is printed and value stays null.
            e.printStackTrace();
        }
        return value;
    }
}
