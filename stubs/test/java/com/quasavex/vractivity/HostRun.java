package com.quasavex.vractivity;

import android.view.KeyEvent;
import android.view.SurfaceHolder;

import com.brilerel.vrlib.ShadowQuasavexSDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: does the host's part for VRActivity under Robolectric, with the stand-ins from stubs/
 * (launch, surface created and changed, one key, pause, destroy) and prints the calls that
 * reached the native side. Run with: mvn -B -q test -Dtest=HostRun -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class HostRun {
    @Test
    public void run() {
        ShadowQuasavexSDK.reset();
        ShadowQuasavexSDK.headset.put("getSDKVersion", "stand-in");
        ActivityController<VRActivity> controller = Robolectric.buildActivity(VRActivity.class).setup();
        VRActivity activity = controller.get();
        SurfaceHolder holder = activity.MySurfaceView.getHolder();
        for (SurfaceHolder.Callback callback : shadowOf(activity.MySurfaceView).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(holder);
            callback.surfaceChanged(holder, 1, 1920, 1080);
        }
        boolean handled = activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, 1001));
        System.out.println("key 1001 dispatched, handled: " + handled);
        controller.pause().stop().destroy();
        for (String call : ShadowQuasavexSDK.calls) {
            System.out.println("native: " + call);
        }
    }
}
