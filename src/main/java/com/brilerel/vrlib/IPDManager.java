/*
 * Forwards IPD and refresh-rate values to one listener that is stored statically. Any instance's
 * setListener replaces it, so setListener has to be called before either static notify method
 * runs.
 */
package com.brilerel.vrlib;

import android.util.Log;

public class IPDManager {
    private static final String TAG = "IPDManager" ;
    /**
     * Static, so every IPDManager instance shares it and the last setListener call wins.
     */
    private static IPDListener listener = null;

    public void setListener(IPDListener onIpdListener) {
        Log.i(TAG,"ipdRefreshNotify for UE, set physical ipd listener");
        listener = onIpdListener;
    }


    public static void ipdRefreshforUE(float physicalIpd){
        Log.i(TAG,"ipdRefreshNotify for UE, ipd = " + physicalIpd);
        // Dereferenced with no null check, so a listener must already be set.
        listener.onPhysicalIPDChanged(physicalIpd);
    }

    public static void displayRefreshRateNotifyForUE(float displayRefreshRate){
        Log.i(TAG,"displayRefreshRateNotifyForUE, rate = " + displayRefreshRate);
        listener.onDisplayRefreshRateChanged(displayRefreshRate);
    }
}
