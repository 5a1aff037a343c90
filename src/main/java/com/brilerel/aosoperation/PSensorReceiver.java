/*
 * Receives the headset's proximity broadcasts and stores the result in the static
 * SysActivity.pSensorstate, where other code reads it.
 */
package com.brilerel.aosoperation;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * Proximity state from the softwinner headset's broadcasts: 0 when near, 1 when far, as the
 * sensor path reports 0 for near.
 */
public class PSensorReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        Log.i("PSensorReceiver", "action " + action);
        // Any other action, null included, leaves the stored state as it was, because equals is
        // called on the constant.
        if ("com.softwinner.vr.action.psensor_near".equals(action)) {
            SysActivity.pSensorstate = 0;
        } else if ("com.softwinner.vr.action.psensor_far".equals(action)) {
            SysActivity.pSensorstate = 1;
        }
    }
}
