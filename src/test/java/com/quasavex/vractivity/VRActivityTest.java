/*
 * Runs VRActivity through its Android lifecycle and checks what reaches the native side through
 * ShadowQuasavexSDK.calls, each entry tagged with the activity's nativePtr. It also covers key
 * routing into VRGuardianSystem, the home key broadcast, the restart made when
 * "pvr.service.6dof.stopped" is true, and mirroring to an external display. setUp clears shared
 * state and the static homeKeyReceiverRegistered flag and grants overlay permission. tearDown
 * clears the static isunitylogo, which would otherwise change back key handling in later tests.
 */
package com.quasavex.vractivity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.Display;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.brilerel.vrlib.QuasavexSDK;
import com.brilerel.vrlib.ShadowQuasavexSDK;
import com.brilerel.vrlib.TestHost;
import com.brilerel.vrlib.VRGuardianSystem;
import com.brilerel.vrlib.VRResUtils;
import com.unity3d.player.ExternalDislayForUE;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDisplayManager;
import org.robolectric.shadows.ShadowSettings;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VRActivityTest {
    private ActivityController<VRActivity> controller;
    private VRActivity activity;

    @Before
    public void setUp() {
        TestHost.reset();
        VRActivity.homeKeyReceiverRegistered = false;
        ShadowSettings.setCanDrawOverlays(true);
    }

    @After
    public void tearDown() {
        QuasavexSDK.isunitylogo = false;
    }

    private void launch() {
        // setup runs create, start, postCreate, resume and visible, so the activity is resumed
        // when launch returns.
        controller = Robolectric.buildActivity(VRActivity.class).setup();
        activity = controller.get();
    }

    /**
     * Each registered surface callback is fired by hand with create, a 1920 by 1080 change and
     * destroy, in that order.
     */
    private static void surfaceEvents(SurfaceView view) {
        SurfaceHolder holder = view.getHolder();
        for (SurfaceHolder.Callback callback : shadowOf(view).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(holder);
            callback.surfaceChanged(holder, 1, 1920, 1080);
            callback.surfaceDestroyed(holder);
        }
    }

    private boolean homeKeyReceiverRegistered() {
        // Each receiver wrapper's text is searched for the class name HomeKeyReceiverNative.
        for (Object wrapper : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
            if (wrapper.toString().contains("HomeKeyReceiverNative")) return true;
        }
        return false;
    }

    /**
     * Posts to VRActivity's static handler and idles the main looper, so the message is handled
     * before the next assertion.
     */
    private void sendNativeMessage(int what) {
        VRActivity.mHandler.sendEmptyMessage(what);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void lifecycleReachesNativeSideWithItsHandle() {
        launch();
        // Read once, since every native call below must carry this same handle.
        long ptr = activity.nativePtr;
        assertTrue(VRResUtils.inited);
        assertNotNull(activity.vrBoundary);
        assertTrue(homeKeyReceiverRegistered());
        surfaceEvents(activity.MySurfaceView);
        // The home key receiver is registered while resumed and must be gone after pause.
        controller.pause();
        assertFalse(homeKeyReceiverRegistered());
        controller.stop().destroy();
        // The expected order is resume, the three surface callbacks, pause, then destroy; nothing
        // before nativeResume is recorded.
        assertEquals(Arrays.asList("nativeResume(" + ptr + ")", "nativesurfaceCreated(" + ptr + ")",
                "nativesurfaceChanged(" + ptr + ")", "nativesurfaceDestroyed(" + ptr + ")",
                "nativePause(" + ptr + ")", "nativeDestroy(" + ptr + ")"), ShadowQuasavexSDK.calls);
    }

    @Test
    public void keysReachGuardianAndBackFinishesOnlyWithUnityLogo() {
        launch();
        final List<Integer> keys = new ArrayList<>();
        // The subclass records each key code the guardian is handed while keeping its own handling
        // through super.
        activity.vrBoundary = new VRGuardianSystem(activity) {
            @Override
            public boolean handleKeyDownEvent(int keyCode, KeyEvent event) {
                keys.add(keyCode);
                return super.handleKeyDownEvent(keyCode, event);
            }
        };
        // The raw code 1001 must reach the guardian as KEYCODE_BUTTON_A.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, 1001));
        assertEquals(Arrays.asList(KeyEvent.KEYCODE_BUTTON_A), keys);

        // Back does not finish while isunitylogo is false and does once it is true. Both back
        // presses also reach the guardian, so three keys are recorded in all.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(activity.isFinishing());
        QuasavexSDK.isunitylogo = true;
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(activity.isFinishing());
        assertEquals(3, keys.size());
        controller.pause();
    }

    @Test
    public void guardianConsumesKeysWhileBoundaryShows() {
        launch();
        KeyEvent down = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BUTTON_A);
        KeyEvent up = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BUTTON_A);
        // Before message 3 the guardian lets BUTTON_A through; after it the activity consumes both
        // key down and key up, and after message 4 the guardian lets them through again.
        assertFalse(activity.vrBoundary.handleKeyDownEvent(down.getKeyCode(), down));
        sendNativeMessage(3);
        assertTrue(activity.onKeyDown(down.getKeyCode(), down));
        assertTrue(activity.onKeyUp(up.getKeyCode(), up));
        sendNativeMessage(4);
        assertFalse(activity.vrBoundary.handleKeyDownEvent(down.getKeyCode(), down));
        assertFalse(activity.vrBoundary.handleKeyUpEvent(up.getKeyCode(), up));
        controller.pause();
    }

    @Test
    public void renderEventReachesNativeSide() {
        launch();
        activity.RenderEventPush(7);
        // The render event id is forwarded together with nativePtr.
        assertTrue(ShadowQuasavexSDK.calls.contains("nativeRenderEventPush(" + activity.nativePtr + ", 7)"));
        controller.pause();
    }

    @Test
    public void homeKeyPausesNativeWhileResumed() {
        launch();
        // A close-system-dialogs broadcast with reason recentapps must be ignored; only reason
        // homekey leads to pauseUnity, and only while the activity is resumed.
        Intent other = new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "recentapps");
        Intent home = new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey");
        activity.sendBroadcast(other);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(ShadowQuasavexSDK.calls.contains("pauseUnity()"));
        activity.sendBroadcast(home);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowQuasavexSDK.calls.contains("pauseUnity()"));

        controller.pause();
        // calls is cleared so that the last check sees only what the broadcast sent after pause
        // adds.
        ShadowQuasavexSDK.calls.clear();
        activity.sendBroadcast(home);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(ShadowQuasavexSDK.calls.contains("pauseUnity()"));
    }

    @Test
    public void stoppedSixDofServiceRecreatesOnceAndSkipsResume() {
        // The property is set before create, so the activity finds the service stopped on its
        // first start.
        TestHost.setProperty("pvr.service.6dof.stopped", "true");
        controller = Robolectric.buildActivity(VRActivity.class).create();
        long first = controller.get().nativePtr;
        controller.start().postCreate(null).resume();
        shadowOf(Looper.getMainLooper()).idle();
        activity = controller.get();
        // Only the new handle is resumed natively; the first one never receives nativeResume.
        assertNotEquals(first, activity.nativePtr);
        assertFalse(ShadowQuasavexSDK.calls.contains("nativeResume(" + first + ")"));
        assertTrue(ShadowQuasavexSDK.calls.contains("nativeResume(" + activity.nativePtr + ")"));
        // The restart writes the property back to false through feature 100, so it happens once
        // rather than on every resume.
        assertTrue(TestHost.pvrManager().features.contains("100:pvr.service.6dof.stopped,false"));
        assertFalse(activity.vrBoundary.onResume());
        controller.pause();
    }

    @Test
    public void mirrorsToPresentationDisplayWhenWirelessDisplayIsOn() {
        // An external display plus persist.pvr.wfd.enable set to 1 turns mirroring on. Without
        // overlay permission the activity only starts the ACTION_MANAGE_OVERLAY_PERMISSION screen
        // and shows no dialog.
        ShadowDisplayManager.addDisplay("w480dp-h640dp", Display.TYPE_EXTERNAL);
        TestHost.setProperty("persist.pvr.wfd.enable", "1");
        ShadowSettings.setCanDrawOverlays(false);
        launch();
        Intent permission = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, permission.getAction());
        assertNull(ShadowDialog.getLatestDialog());

        ShadowSettings.setCanDrawOverlays(true);
        // Once permission is granted, pausing and resuming shows an ExternalDislayForUE. Its
        // surface callbacks report nativeDisplayAdded, and the next pause dismisses it.
        controller.pause().resume();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ExternalDislayForUE && dialog.isShowing());
        surfaceEvents(((ExternalDislayForUE) dialog).getSurfaceView());
        assertTrue(ShadowQuasavexSDK.calls.contains("nativeDisplayAdded()"));
        controller.pause();
        assertFalse(dialog.isShowing());
    }
}
