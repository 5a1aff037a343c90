/*
 * Filters broadcasts that close the system dialogs by their reason extra and pauses the native ATW
 * thread through QuasavexSDK.
 */
package com.brilerel.vrlib;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * Hands a home-key press to the native side, so the engine stops before the launcher takes the
 * display. Other reasons for closing the system dialogs are ignored.
 */
public class HomeKeyReceiverNative extends BroadcastReceiver {
    private static final String SYSTEM_DIALOG_REASON_KEY = "reason";
    private static final String SYSTEM_DIALOG_REASON_HOME_KEY = "homekey";

    @Override
    public void onReceive(Context context, Intent intent) {
        String reason = intent.getStringExtra(SYSTEM_DIALOG_REASON_KEY);
        Log.i("HomeKeyReceiverNative", "reason " + reason);
        // A broadcast with no reason extra gives null here and is ignored, because equals is
        // called on the constant.
        if (SYSTEM_DIALOG_REASON_HOME_KEY.equals(reason)) {
            QuasavexSDK.PauseATWThread();
        }
    }
}
