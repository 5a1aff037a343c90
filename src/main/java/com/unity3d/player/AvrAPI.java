/*
 * Static helpers that put an Android activity into VR mode. They register a VrListenerService
 * component in the secure VR-listener setting, switch the activity's VR mode using that component,
 * and hand the calling thread's id to the system as the VR thread. All state is static, and
 * initAtw must run first because enableVrSetting reads the stored activity.
 */
package com.unity3d.player;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.service.vr.VrListenerService;
import android.util.Log;

public class AvrAPI {
    public static final int MODE_NORMAL = 1;
    private static Activity activity = null;
    private static int vrThreadId = -1;
    private static boolean atwEnabled = false;

    /**
     * Stores the activity for the later static calls and adds the listener to the secure setting;
     * nSdkType is not read, and the result is always true.
     */
    public static boolean initAtw(Activity activity, int nSdkType) {
        AvrAPI.activity = activity;
        enableVrSetting();
        return true;
    }

    public static void setAtwEnable(boolean atwEnable) {
        atwEnabled = atwEnable;
    }

    public static boolean isAtwEnabled() {
        return atwEnabled;
    }

    /**
     * The enabled-check result is only logged; setVrModeEnabled runs either way, and the
     * NameNotFoundException it declares is caught and logged.
     */
    public static void setVrMode(Activity activity, boolean vrModeEnable) {
        try {
            ComponentName componentName = new ComponentName(activity.getPackageName(), "com.aw.vrsdk.VrListener");
            boolean bSetVrMode = VrListenerService.isVrModePackageEnabled(activity,componentName);
            if(bSetVrMode) Log.d("AvrAPI", "isVrModePackageEnabled:" + bSetVrMode);
            activity.setVrModeEnabled(vrModeEnable, componentName);
            Log.d("AvrAPI", "setVrMode success:" + vrModeEnable);
        } catch (PackageManager.NameNotFoundException e) {
            Log.d("AvrAPI", "setVrMode fail!");
            e.printStackTrace();
        }
    }

    /**
     * Example: a setting holding "a/b" becomes "a/b:" followed by this listener's full component
     * name. Any failure, including a null activity before initAtw, is caught and logged.
     */
    public static void enableVrSetting() {
        try {
            String key = "enabled_vr_listeners";
            ComponentName vrListener = new ComponentName(activity.getPackageName(), "com.aw.vrsdk.VrListener");
            final String enabledListeners = Settings.Secure.getString(activity.getContentResolver(), key);
            // A setting never written reads as null and gets this listener alone.
            if(enabledListeners == null) {
                Settings.Secure.putString(activity.getContentResolver(), key, vrListener.flattenToString());
            } else if(!enabledListeners.contains(vrListener.flattenToShortString())) {
                Settings.Secure.putString(activity.getContentResolver(), key, enabledListeners + ":" + vrListener.flattenToString());
            }
        } catch (Exception e) {
            Log.d("AvrAPI", "enableVrSetting fail!");
            e.printStackTrace();
        }
    }

    /**
     * Waits one second, then, on API level 25 and above, passes the stored thread id to
     * ActivityManager.setVrThread.
     */
    public static class AvrRunnable implements Runnable {

        @Override
        public void run() {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            if(Build.VERSION.SDK_INT >= 25) {
                ActivityManager.setVrThread(vrThreadId);
            }
        }
    }

    private static void startVrThread() {
        // No thread is started while no VR thread id has been recorded.
        if(vrThreadId == -1) {
            return;
        }
        AvrRunnable avrRunnable = new AvrRunnable();
        Thread avrThread = new Thread(avrRunnable);
        avrThread.start();
    }

    /**
     * Must be called on the thread to be marked as the VR thread, because it records the caller's
     * own thread id.
     */
    public static void setVrThread() {
        vrThreadId = android.os.Process.myTid();
        Log.d("AvrAPI", "setVrThread:"+vrThreadId);
        startVrThread();
    }

}
