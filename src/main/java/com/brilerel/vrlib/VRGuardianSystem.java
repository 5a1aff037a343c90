/*
 * Tracks whether the guardian boundary is showing and uses that flag to consume key events. It
 * also checks on resume whether the 6DoF service stopped, in which case the activity is rebuilt.
 * The flag is written only by the Handler, which other code reaches through getmHandler. The key
 * handlers only read it, and both run on the main thread, so no locking is used.
 */
package com.brilerel.vrlib;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;

import com.brilerel.aosoperation.SysActivity;

/**
 * The guardian (play-area boundary) of the VR activity. The native side reports through
 * VRActivity.MyHandler: message 3 when the boundary shows, 4 when it is hidden again. While it
 * shows, keys are consumed, so the game does not act on keys the wearer cannot aim.
 */
public class VRGuardianSystem {
    private static final String TAG = "VRGuardianSystem";
    public static final int MSG_BOUNDARY_SHOWN = 3;
    public static final int MSG_BOUNDARY_HIDDEN = 4;

    private Activity activity = null;
    private boolean boundaryShown = false;

    /**
     * Bound to the main looper, so messages are handled on the UI thread whatever thread creates
     * this object.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_BOUNDARY_SHOWN:
                    boundaryShown = true;
                    break;
                case MSG_BOUNDARY_HIDDEN:
                    boundaryShown = false;
                    break;
                // Unknown codes leave the flag unchanged but still log its current value.
                default:
                    break;
            }
            Log.i(TAG, "boundary shown " + boundaryShown);
        }
    };

    public VRGuardianSystem(Activity activity) {
        this.activity = activity;
    }

    public Handler getmHandler() {
        return mHandler;
    }

    /**
     * One-shot check: when the 6DoF service stopped while the app was away, the activity is
     * recreated and true is returned, so the caller skips the rest of its resume.
     */
    public boolean onResume() {
        if (SysActivity.isService6dofStopped(activity)) {
            Log.i(TAG, "6dof service stopped, recreate");
            // Recreation happens asynchronously, so the caller must stop its own resume work when
            // this returns true.
            activity.recreate();
            return true;
        }
        return false;
    }

    /**
     * Returning true marks the key as consumed; keyCode and event are never read, so every key is
     * swallowed while the boundary shows and none are swallowed otherwise.
     */
    public boolean handleKeyDownEvent(int keyCode, KeyEvent event) {
        return boundaryShown;
    }

    public boolean handleKeyUpEvent(int keyCode, KeyEvent event) {
        return boundaryShown;
    }
}
