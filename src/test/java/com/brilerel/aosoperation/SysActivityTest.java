/*
 * Robolectric tests of SysActivity's static device controls: music volume, window and system
 * brightness, proximity state, flags read through getprop, and power calls. Each test starts from
 * TestHost.reset and a fresh Activity. Putting keys such as "getIntConfig 33" into
 * ShadowQuasavexSDK.headset switches SysActivity onto its headset-specific paths. The flags
 * written back are checked through the feature strings that TestHost's manager records.
 */
package com.brilerel.aosoperation;

import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.os.Looper;
import android.os.PowerManager;
import android.os.Process;
import android.provider.Settings;

import com.brilerel.vrlib.ShadowQuasavexSDK;
import com.brilerel.vrlib.TestHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.shadows.ShadowSystemProperties;

import java.util.Arrays;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SysActivityTest {
    private Activity activity;

    @Before
    public void setUp() {
        // Clears the state shared through TestHost so that headset keys and properties from an
        // earlier test do not carry over.
        TestHost.reset();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private int setting(String name) {
        // A default of -1 means a setting that was never written reads back as -1.
        return Settings.System.getInt(activity.getContentResolver(), name, -1);
    }

    @Test
    public void musicVolumeIsClampedRaisedAndLowered() {
        SysActivity.Pvr_InitAudioDevice(activity);
        int max = SysActivity.Pvr_GetMaxAudionumber();
        // The maximum reported must be the one AudioManager gives for STREAM_MUSIC.
        assertEquals(((AudioManager) activity.getSystemService(Context.AUDIO_SERVICE)).getStreamMaxVolume(AudioManager.STREAM_MUSIC), max);
        // Out-of-range requests are clamped: -3 becomes 0 and max + 5 becomes max.
        SysActivity.Pvr_ChangeAudio(-3);
        assertEquals(0, SysActivity.Pvr_GetAudionumber());
        SysActivity.Pvr_ChangeAudio(max + 5);
        assertEquals(max, SysActivity.Pvr_GetAudionumber());
        // Starting from 7, one step up gives 8 and two steps down give 6, so each call moves the
        // volume by one.
        SysActivity.Pvr_ChangeAudio(7);
        SysActivity.Pvr_UpAudio();
        assertEquals(8, SysActivity.Pvr_GetAudionumber());
        SysActivity.Pvr_DownAudio();
        SysActivity.Pvr_DownAudio();
        assertEquals(6, SysActivity.Pvr_GetAudionumber());
    }

    @Test
    public void windowAndSystemBrightnessAreClamped() {
        // 255, the top of the system scale, maps to window brightness 1.0.
        SysActivity.Pvr_setAPPScreen_Brightness(activity, 255);
        assertEquals(1f, activity.getWindow().getAttributes().screenBrightness, 0.001f);
        // 300 is clamped to 255, and without config 33 the VR brightness setting stays unwritten
        // and reads -1.
        SysActivity.Pvr_SetScreen_Brightness(300, activity);
        assertEquals(255, SysActivity.Pvr_GetScreen_Brightness(activity));
        assertEquals(-1, setting(SysActivity.SCREEN_BRIGHTNESS_FOR_VR));
        // With config 33 at 1 the same call also writes SCREEN_BRIGHTNESS_FOR_VR, and -10 is
        // clamped to 0.
        ShadowQuasavexSDK.headset.put("getIntConfig 33", 1);
        SysActivity.Pvr_SetScreen_Brightness(-10, activity);
        assertEquals(0, SysActivity.Pvr_GetScreen_Brightness(activity));
        assertEquals(0, setting(SysActivity.SCREEN_BRIGHTNESS_FOR_VR));
        SysActivity.Pvr_SetScreen_Brightness(120, activity);
        assertEquals(120, setting(SysActivity.SCREEN_BRIGHTNESS_FOR_VR));

        AppOpsManager appOps = activity.getSystemService(AppOpsManager.class);
        // Once WRITE_SETTINGS is denied, the call opens the system's manage-write-settings screen
        // and the stored 120 is left alone.
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), activity.getPackageName(), AppOpsManager.MODE_ERRORED);
        SysActivity.Pvr_SetScreen_Brightness(60, activity);
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
        assertEquals(120, SysActivity.Pvr_GetScreen_Brightness(activity));
    }

    @Test
    public void commonBrightnessGoesToHeadsetWhenOneExists() {
        // Without a headset the common brightness goes to the system screen. With isHmdExist true
        // it goes to the headset through setHmdScreenBrightness, and the screen keeps 90.
        assertTrue(SysActivity.Pvr_SetCommonBrightness(90, activity));
        assertEquals(90, SysActivity.Pvr_GetScreen_Brightness(activity));
        assertEquals(90, SysActivity.Pvr_GetCommonBrightness(activity));
        ShadowQuasavexSDK.headset.put("isHmdExist", true);
        assertTrue(SysActivity.Pvr_SetCommonBrightness(40, activity));
        assertEquals(40, SysActivity.Pvr_GetCommonBrightness(activity));
        assertEquals(90, SysActivity.Pvr_GetScreen_Brightness(activity));
        assertTrue(ShadowQuasavexSDK.calls.contains("setHmdScreenBrightness(40)"));
    }

    @Test
    public void brightnessLevelsGoThroughTheManagerOfConfig33() {
        SysActivity.Pvr_InitAudioDevice(activity);
        // Without config 33 the level reaches TestHost's manager. After a re-init with config 33
        // at 1, SysActivity reports 3,60 while the manager still holds 2,150, so the level went
        // elsewhere.
        SysActivity.setScreenBrightnessLevel(2, 150);
        assertArrayEquals(new int[]{2, 150}, SysActivity.getScreenBrightnessLevel());
        assertArrayEquals(new int[]{2, 150}, TestHost.pvrManager().getScreenbBrightnessLevel());
        ShadowQuasavexSDK.headset.put("getIntConfig 33", 1);
        SysActivity.Pvr_InitAudioDevice(activity);
        SysActivity.setScreenBrightnessLevel(3, 60);
        assertArrayEquals(new int[]{3, 60}, SysActivity.getScreenBrightnessLevel());
        assertArrayEquals(new int[]{2, 150}, TestHost.pvrManager().getScreenbBrightnessLevel());
    }

    @Test
    public void proximityFromSoftwinnerBroadcasts() {
        ShadowQuasavexSDK.headset.put("getIntConfig 33", 1);
        // With config 33 at 1 the proximity state comes from the softwinner broadcasts; idle()
        // delivers each queued broadcast before the state is read.
        SysActivity.initPsensor(activity);
        activity.sendBroadcast(new Intent("com.softwinner.vr.action.psensor_near"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, SysActivity.getPsensorState());
        activity.sendBroadcast(new Intent("com.softwinner.vr.action.psensor_far"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, SysActivity.getPsensorState());
        // Unregistering resets the state to -1.
        SysActivity.unregisterListener();
        assertEquals(-1, SysActivity.getPsensorState());
    }

    @Test
    public void proximityFromTheSensor() {
        SensorManager sensorManager = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
        ShadowSensorManager shadowSensorManager = shadowOf(sensorManager);
        Sensor sensor = ShadowSensor.newInstance(Sensor.TYPE_PROXIMITY);
        shadowSensorManager.addSensor(sensor);
        // Without config 33 the proximity sensor is used, and its reading is truncated to an int:
        // 0 gives 0 and 4.9 gives 4.
        SysActivity.initPsensor(activity);
        shadowSensorManager.sendSensorEventToListeners(SensorEventBuilder.newBuilder(sensor, new float[]{0f}).build());
        assertEquals(0, SysActivity.getPsensorState());
        shadowSensorManager.sendSensorEventToListeners(SensorEventBuilder.newBuilder(sensor, new float[]{4.9f}).build());
        assertEquals(4, SysActivity.getPsensorState());
        SysActivity.unregisterListener();
        // Unregistering must also detach the sensor listener.
        assertFalse(shadowSensorManager.hasListener(SysActivity.mSensorListener));
    }

    @Test
    public void deviceFlagsAreReadWithGetpropAndSetBack() {
        // The first call reports false and records pvr.sdk.syslaunched as true, so the next call
        // reports true.
        assertFalse(SysActivity.isLaunched(activity));
        assertTrue(SysActivity.isLaunched(activity));

        TestHost.setProperty("pvr.service.6dof.stopped", "true");
        TestHost.setProperty("pxr.service.6dof.restarted", "TRUE");
        // Each 6DoF flag is true once and then written back as false, as the recorded feature
        // calls show with code 100. The restarted flag is given as "TRUE", so the check ignores
        // case.
        assertTrue(SysActivity.isService6dofStopped(activity));
        assertFalse(SysActivity.isService6dofStopped(activity));
        assertTrue(SysActivity.isHead6dofReset(activity));
        assertFalse(SysActivity.isHead6dofReset(activity));
        assertEquals(Arrays.asList("100:pvr.sdk.syslaunched,true", "100:pvr.service.6dof.stopped,true",
                "100:pxr.service.6dof.restarted,TRUE", "100:pvr.service.6dof.stopped,false",
                "100:pxr.service.6dof.restarted,false"), TestHost.pvrManager().features);

        ShadowSystemProperties.override("ro.serialno", "PA7910MGD");
        // The serial number is read from the ro.serialno property.
        assertEquals("PA7910MGD", SysActivity.getDeviceSN());
    }

    @Test
    public void powerCallsReachPowerServiceAndSwallowFailures() {
        // Reboot goes through PowerManager; ShutDown and Sleep only have to return without
        // throwing.
        SysActivity.Pvr_Reboot(activity);
        assertEquals(1, shadowOf((PowerManager) activity.getSystemService(Context.POWER_SERVICE)).getTimesRebooted());
        SysActivity.Pvr_ShutDown();
        SysActivity.Pvr_Sleep();
    }
}
