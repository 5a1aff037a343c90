/*
 * Sends each posted status-bar notification to Unity, except notifications from the MMS package.
 * For each one it looks up the app's label with getAppName and packs label, post time, title and
 * text into a JSON object. The object's string form goes to a Unity object as a message.
 * toggleNotificationListenerService is a separate static helper that turns the service component
 * off and back on.
 */
package com.brilerel.vrlib;

import android.app.Notification;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

import org.json.JSONException;
import org.json.JSONObject;

public class NotificationMonitorService extends NotificationListenerService {
    public static final String TAG = "NotificationMonitor";
    public static final String QQ = "com.tencent.mobileqq";
    public static final String WX = "com.tencent.mm";
    public static final String MMS = "com.android.mms";

    @Override
    public void onListenerConnected() {
        Log.d(TAG, "onListenerConnected");
    }

    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
        Bundle extras = sbn.getNotification().extras;
        String notificationPkg = sbn.getPackageName();
        // QQ and WX fall through to default, so they are handled like any other package; only MMS
        // takes the empty branch, which sends nothing.
        switch(notificationPkg) {
            case MMS:
                break;
            case QQ:
            case WX:
            default:
                long notificationTime = sbn.getNotification().when;
                // Styled text goes to the JSON as plain text. JSONObject.put with a null value
                // removes the key, so a missing title or text is absent from the JSON.
                CharSequence notificationTitle = extras.getCharSequence(Notification.EXTRA_TITLE);
                CharSequence notificationText = extras.getCharSequence(Notification.EXTRA_TEXT);
                // If the label lookup fails this is null, and the appName key is then left out of
                // the JSON in the same way as a missing title.
                String appName = getAppName(this, notificationPkg);

                JSONObject object = new JSONObject();
                try {
                    object.put("appName", appName);
                    object.put("time", notificationTime);
                    object.put("title", notificationTitle);
                    object.put("text", notificationText);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The receiver is named by HomeKeyReceiver.unityObjectName, and its
                // appNotificationCallback method gets a string such as
                // {"appName":"Chat","time":12345,"title":"New message","text":"Hi"}.
                UnityPlayer.UnitySendMessage(HomeKeyReceiver.unityObjectName, "appNotificationCallback", object.toString());
                Log.d(TAG,"Notification: " + notificationPkg + "::" + appName + "::" + notificationTime + "::" + notificationTitle + "::" + notificationText);
                break;
        }
    }

    /**
     * Removals are ignored, so Unity only hears about posted notifications.
     */
    @Override
    public void onNotificationRemoved(StatusBarNotification sbn) {
    }

    // 重启NotificationListenerService
    public static void toggleNotificationListenerService(Context context) {
        // The enabled state must be set last or the service is left disabled; DONT_KILL_APP keeps
        // the app's process running through both changes.
        PackageManager pm = context.getPackageManager();
        pm.setComponentEnabledSetting(new ComponentName(context, NotificationMonitorService.class),
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);

        pm.setComponentEnabledSetting(new ComponentName(context, NotificationMonitorService.class),
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
    }

    public synchronized static String getAppName(Context context, String pkgName){
        try{
            // Any failure, such as a package name that is not installed, is logged and turns into
            // a null return.
            PackageManager pm = context.getPackageManager();
            PackageInfo packageInfo = pm.getPackageInfo(pkgName, 0);
            return pm.getApplicationLabel(packageInfo.applicationInfo).toString();
        }catch(Exception e){
            e.printStackTrace();
        }

        return null;
    }
}
