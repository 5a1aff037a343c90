/*
 * Checks the static QuasavexSDK wrappers against ShadowQuasavexSDK, where headset holds canned
 * answers keyed by method name and arguments and calls records each forwarded call in order. setUp
 * resets both, so nothing carries over between tests. A third test checks that IPDManager's static
 * notify methods reach the listener set on an instance.
 */
package com.brilerel.vrlib;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class QuasavexSDKTest {
    @Before
    public void setUp() {
        ShadowQuasavexSDK.reset();
    }

    @Test
    public void wrappersHandArgumentsToNativeSideAndReturnItsAnswer() {
        ShadowQuasavexSDK.headset.put("getIntConfig 33", 1);
        ShadowQuasavexSDK.headset.put("getFloatConfig 2", 1.5f);
        ShadowQuasavexSDK.headset.put("getDialogState", 4);
        ShadowQuasavexSDK.headset.put("getDeviceTrackingStatus", 2);
        ShadowQuasavexSDK.headset.put("getBoundarySeeThroughData", 9);
        assertEquals(1, QuasavexSDK.GetIntConfig(33));
        // No answer is stored under 43, so an unset key is expected to give 0 rather than fail.
        assertEquals(0, QuasavexSDK.GetIntConfig(43));
        assertEquals(1.5f, QuasavexSDK.GetFloatConfig(2), 0);
        assertEquals(4, QuasavexSDK.GetDialogState());
        assertEquals(2, QuasavexSDK.GetDeviceTrackingStatus());
        // The expected entry below matches the lengths of the five arrays passed here, 4, 2, 1, 1
        // and 1, not their contents.
        assertEquals(9, QuasavexSDK.GetBoundarySeeThroughData(new byte[4], new byte[2], new int[1], new int[1], new long[1]));
        QuasavexSDK.GetSeeThroughFrameFU(3, 5);
        QuasavexSDK.StartCameraPreview(1);
        QuasavexSDK.SetCameraImageRect(10, 20);
        QuasavexSDK.SetCpuLevel(3);
        QuasavexSDK.SetSingleBuffer(1);
        QuasavexSDK.PauseATWThread();
        // getCpuLevel must give back the level set just above. None of the getters appear in the
        // calls list below, which holds only these forwarded requests, in the order made.
        assertEquals(3, QuasavexSDK.getCpuLevel());
        // PauseATWThread is expected to reach the native side as pauseUnity().
        assertEquals(Arrays.asList("getBoundarySeeThroughData(4, 2, 1, 1, 1)", "getSeethroughFrameFU(3, 5)",
                "startCameraPreview(1)", "setCameraImageRect(10, 20)", "setCpuLevel(3)", "setSingleBuffer(1)",
                "pauseUnity()"), ShadowQuasavexSDK.calls);
    }

    @Test
    public void mainSensorPacksOrientationThenVelocity() {
        ShadowQuasavexSDK.headset.put("getMainSensorState orientation", new float[]{0.1f, 0.2f, 0.3f, 0.9f});
        ShadowQuasavexSDK.headset.put("getMainSensorState angularVelocity", new float[]{1f, 2f, 3f});
        float[] sensor = QuasavexSDK.GetMainSensor();
        // The four orientation values come first, then the three angular velocity values, seven in
        // all.
        assertArrayEquals(new float[]{0.1f, 0.2f, 0.3f, 0.9f, 1f, 2f, 3f}, sensor, 0);
        // Writing into the returned array must not change the next result, so each call has to
        // build a fresh array.
        sensor[0] = 7f;
        assertEquals(0.1f, QuasavexSDK.GetMainSensor()[0], 0);
        assertArrayEquals(new float[]{0.1f, 0.2f, 0.3f, 0.9f}, QuasavexSDK.GetMainSensorOrientation(), 0);
    }

    @Test
    public void ipdListenerReceivesBothValues() {
        final List<Float> values = new ArrayList<>();
        new IPDManager().setListener(new IPDListener() {
            @Override
            public void onPhysicalIPDChanged(float ipd) {
                values.add(ipd);
            }

            @Override
            public void onDisplayRefreshRateChanged(float displayRefreshRate) {
                values.add(displayRefreshRate);
            }
        });
        // The listener was set on an instance that is no longer referenced, yet these static calls
        // must reach it, so it has to be reachable without that instance.
        IPDManager.ipdRefreshforUE(63.5f);
        IPDManager.displayRefreshRateNotifyForUE(72f);
        assertEquals(Arrays.asList(63.5f, 72f), values);
    }
}
