/*
 * Presentation shown on a secondary display that either hosts the given UnityPlayer view or
 * supplies a fresh SurfaceView for rendering. The same test, phone-HMD mode without the forced
 * flag, decides both steps. In that case the constructor attaches the player and onCreate leaves
 * surfaceView null; otherwise onCreate creates the SurfaceView and shows it.
 */
package com.unity3d.player;

import android.app.Presentation;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.SurfaceView;

import com.brilerel.vrlib.VRConfigUtils;

public class ExternalDislay extends Presentation {

    private SurfaceView surfaceView;

    private boolean forceHmd = false;

    public ExternalDislay(Context outerContext, Display display, UnityPlayer mUnityPlayer,
                          boolean hdm) {
        super(outerContext, display);
        forceHmd = hdm;
        if (VRConfigUtils.isPhoneHmdMode() && !forceHmd)
        {
            Log.i("ExternalDislay", "construct Enter");
            setContentView(mUnityPlayer);
            mUnityPlayer.requestFocus();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.e("ExternalDislay", "onCreate Enter");
        super.onCreate(savedInstanceState);
        if (VRConfigUtils.isPhoneHmdMode() && !forceHmd) {
            Log.e("ExternalDislay", "onCreate Enter--PhoneHmd platform");
            surfaceView = null;
        } else {
            Log.e("ExternalDislay", "onCreate Enter--Pico platform");
            surfaceView = new SurfaceView(getContext());
            setContentView(surfaceView);
        }

    }

    /**
     * Returns null in phone-HMD mode without the forced flag, and before onCreate has run.
     */
    public SurfaceView getSurfaceView() {
        Log.e("ExternalDislay", "getSurfaceView = " + surfaceView);
        return surfaceView;
    }

}
