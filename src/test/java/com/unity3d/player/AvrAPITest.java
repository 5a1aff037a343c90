/*
 * Checks AvrAPI's requests to Android's VR support. initAtw adds the listener component to the
 * enabled_vr_listeners secure setting, setVrMode asks the activity to enable VR mode for that
 * component, and setVrThread asks ActivityManager to treat the calling thread as the VR thread. A
 * shadow and an Activity subclass record those requests in the shared list requests, where the
 * tests read them.
 */
package com.unity3d.player;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = AvrAPITest.RecordingActivityManager.class)
public class AvrAPITest {
    /**
     * Copy-on-write because the setVrThread request may be added from another thread while the
     * test polls the list.
     */
    static final List<String> requests = new CopyOnWriteArrayList<>();

    @Implements(ActivityManager.class)
    public static class RecordingActivityManager extends ShadowActivityManager {
        @Implementation
        protected static void setVrThread(int tid) {
            requests.add("setVrThread " + tid);
        }
    }

    public static class RecordingActivity extends Activity {
        @Override
        public void setVrModeEnabled(boolean enabled, ComponentName requestedComponent) {
            requests.add("setVrModeEnabled " + enabled + " " + requestedComponent.flattenToString());
        }
    }

    @Test
    public void vrListenerIsAddedToTheSecureSettingOnce() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // initAtw returns true, and on an empty setting the component becomes the whole value.
        assertTrue(AvrAPI.initAtw(activity, 0));
        assertEquals("com.quasavex.picovrlib/com.aw.vrsdk.VrListener",
                Settings.Secure.getString(activity.getContentResolver(), "enabled_vr_listeners"));
        // With another listener already present the component is appended after a colon, and two
        // further calls must not add it twice.
        Settings.Secure.putString(activity.getContentResolver(), "enabled_vr_listeners", "com.other/.Listener");
        AvrAPI.initAtw(activity, 0);
        AvrAPI.initAtw(activity, 0);
        assertEquals("com.other/.Listener:com.quasavex.picovrlib/com.aw.vrsdk.VrListener",
                Settings.Secure.getString(activity.getContentResolver(), "enabled_vr_listeners"));
        AvrAPI.setAtwEnable(true);
        assertTrue(AvrAPI.isAtwEnabled());
    }

    @Test
    public void vrModeAndThreadRequestsReachAndroid() throws Exception {
        requests.clear();
        Activity activity = Robolectric.buildActivity(RecordingActivity.class).setup().get();
        AvrAPI.setVrMode(activity, true);
        assertEquals("setVrModeEnabled true com.quasavex.picovrlib/com.aw.vrsdk.VrListener", requests.get(0));
        // The request is awaited by polling up to 50 times at 100 ms, five seconds in all. The
        // recorded tid must be the test thread's, so the caller's tid is what gets passed on.
        AvrAPI.setVrThread();
        for (int i = 0; i < 50 && requests.size() < 2; i++) {
            Thread.sleep(100);
        }
        assertEquals("setVrThread " + android.os.Process.myTid(), requests.get(1));
    }
}
