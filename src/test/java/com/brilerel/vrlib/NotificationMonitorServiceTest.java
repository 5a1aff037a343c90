/*
 * Tests that NotificationMonitorService forwards posted notifications to Unity as JSON in
 * UnityPlayer.messages, addressed to HomeKeyReceiver.unityObjectName, and drops MMS notifications.
 * Package info is installed through the Robolectric package manager so that appName can be
 * resolved from a label. A second test checks that toggling the listener leaves its component
 * enabled.
 */
package com.brilerel.vrlib;

import android.app.Notification;
import android.content.ComponentName;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Process;
import android.service.notification.StatusBarNotification;
import android.text.SpannableString;

import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NotificationMonitorServiceTest {
    private NotificationMonitorService service;

    @Before
    public void setUp() {
        TestHost.reset();
        // Messages are addressed to this object name, so it is set before any notification is
        // posted.
        HomeKeyReceiver.unityObjectName = "NotificationObject";
        service = Robolectric.buildService(NotificationMonitorService.class).create().get();
    }

    private static StatusBarNotification posted(String pkg, CharSequence title, CharSequence text, long when) {
        // Only the title, text and when time are filled in, the fields the payload is checked
        // against.
        Notification notification = new Notification.Builder(RuntimeEnvironment.getApplication(), "channel")
                .setContentTitle(title).setContentText(text).setWhen(when).build();
        return new StatusBarNotification(pkg, pkg, 1, null, 0, 0, notification, Process.myUserHandle(), null, when);
    }

    @Test
    public void notificationsButMmsReachUnityAsJson() throws Exception {
        PackageInfo chat = new PackageInfo();
        chat.packageName = NotificationMonitorService.WX;
        chat.applicationInfo = new ApplicationInfo();
        chat.applicationInfo.packageName = chat.packageName;
        // The label gives the appName "Chat" that the service resolves for this package.
        chat.applicationInfo.nonLocalizedLabel = "Chat";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(chat);

        service.onNotificationPosted(posted(NotificationMonitorService.MMS, "SMS", "hello", 1L));
        // An MMS notification is dropped before anything reaches Unity.
        assertTrue(UnityPlayer.messages.isEmpty());
        // Spannable title and text come out as plain strings, and time is the notification's when
        // value, 1234.
        service.onNotificationPosted(posted(NotificationMonitorService.WX, new SpannableString("Ann"), new SpannableString("See you"), 1234L));
        // A package that is not installed still produces a message, just without appName.
        service.onNotificationPosted(posted("com.example.gone", "Bob", "Hi", 5L));

        assertEquals(2, UnityPlayer.messages.size());
        String[] message = UnityPlayer.messages.get(0);
        // Each message holds the object name, the method name and the JSON payload, in that order.
        assertEquals("NotificationObject.appNotificationCallback", message[0] + "." + message[1]);
        JSONObject json = new JSONObject(message[2]);
        assertEquals("Chat", json.getString("appName"));
        assertEquals(1234L, json.getLong("time"));
        assertEquals("Ann", json.getString("title"));
        assertEquals("See you", json.getString("text"));
        assertFalse(new JSONObject(UnityPlayer.messages.get(1)[2]).has("appName"));
    }

    @Test
    public void toggleLeavesListenerEnabled() {
        // Whatever states the toggle passes through, the listener component ends up enabled.
        NotificationMonitorService.toggleNotificationListenerService(service);
        PackageManager pm = service.getPackageManager();
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                pm.getComponentEnabledSetting(new ComponentName(service, NotificationMonitorService.class)));
    }
}
