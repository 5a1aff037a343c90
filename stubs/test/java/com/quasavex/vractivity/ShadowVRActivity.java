/*
 * Handles come from one static counter starting at 0x1000, so each getNativePtr call, in any test,
 * gets the next value, and reset never rewinds it.
 */
package com.quasavex.vractivity;

import com.brilerel.vrlib.ShadowQuasavexSDK;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

import java.util.concurrent.atomic.AtomicLong;

/**
 * Stand-in for the native side of VRActivity in the headset's library Pvr_UESDK: getNativePtr
 * hands out a new handle, and every other call is recorded in ShadowQuasavexSDK.calls with it.
 */
@Implements(VRActivity.class)
public class ShadowVRActivity extends ShadowActivity {
    private static final AtomicLong nextHandle = new AtomicLong(0x1000);

    @Implementation
    protected long getNativePtr() {
        return nextHandle.getAndIncrement();
    }

    @Implementation
    protected void nativePause(long nativePtr) {
        ShadowQuasavexSDK.record("nativePause", nativePtr);
    }

    @Implementation
    protected void nativeResume(long nativePtr) {
        ShadowQuasavexSDK.record("nativeResume", nativePtr);
    }

    @Implementation
    protected void nativeDestroy(long nativePtr) {
        ShadowQuasavexSDK.record("nativeDestroy", nativePtr);
    }

    @Implementation
    protected void nativesurfaceCreated(long nativePtr) {
        ShadowQuasavexSDK.record("nativesurfaceCreated", nativePtr);
    }

    @Implementation
    protected void nativesurfaceChanged(long nativePtr) {
        ShadowQuasavexSDK.record("nativesurfaceChanged", nativePtr);
    }

    @Implementation
    protected void nativesurfaceDestroyed(long nativePtr) {
        ShadowQuasavexSDK.record("nativesurfaceDestroyed", nativePtr);
    }

    @Implementation
    protected void nativeRenderEventPush(long nativePtr, int nRenderEvent) {
        ShadowQuasavexSDK.record("nativeRenderEventPush", nativePtr, nRenderEvent);
    }
}
