package com.unity3d.player;

import android.app.Presentation;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import com.brilerel.vrlib.QuasavexSDK;

public class ExternalDislayForUE extends Presentation {
    private final int sixteen = 16;
    private final int twentyFour = 24;
    private final int fortyThree = 43;

    private SurfaceView surfaceView;

    /**
     * Content depends on config 43: the given layout when it is 1, otherwise a SurfaceView created
     * in onCreate.
     */
    public ExternalDislayForUE(Context outerContext, Display display, FrameLayout mUnityPlayer) {
        super(outerContext, display);

        // A null layout skips setup here, but onCreate still chooses its content by config 43.
        if(mUnityPlayer == null)
            return;

        if (QuasavexSDK.GetIntConfig(fortyThree) == 1)
        {
            Log.d("LLLL ExternalDislayUE", "construct Enter");
            setContentView(mUnityPlayer);
            mUnityPlayer.requestFocus();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState){
        Log.d("LLLL ExternalDislayUE", "onCreate Enter");
        super.onCreate(savedInstanceState);
        // The check is repeated here, so both places must read the same value for the Presentation
        // to be consistent.
        if (QuasavexSDK.GetIntConfig(fortyThree) == 1) {
            // Lg平台
            Log.d("LLLL ExternalDislayUE", "onCreate Enter--lg platform");
            surfaceView = null;
        } else {
            Log.d("LLLL ExternalDislayUE", "onCreate Enter--Pico platform");
            surfaceView = new SurfaceView(getContext());
            setContentView(surfaceView);
        }
    }

    /**
     * Null when config 43 is 1, and also before onCreate has run.
     */
    public SurfaceView getSurfaceView(){

        Log.d("LLLL ExternalDislayUE", "getSurfaceView = " + surfaceView);
        return surfaceView;
    }
}
