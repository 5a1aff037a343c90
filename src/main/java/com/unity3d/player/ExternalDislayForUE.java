/*
 * Presentation for a secondary display that shows a caller-supplied FrameLayout in phone-HMD mode.
 * Otherwise onCreate creates its own SurfaceView, which callers read through getSurfaceView.
 */
package com.unity3d.player;

import android.app.Presentation;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import com.brilerel.vrlib.VRConfigUtils;

public class ExternalDislayForUE extends Presentation {
    private SurfaceView surfaceView;

    public ExternalDislayForUE(Context outerContext, Display display, FrameLayout layout) {
        super(outerContext, display);

        // With a null layout nothing is attached here, but onCreate still picks its content by the
        // same mode test.
        if(layout == null)
            return;

        if (VRConfigUtils.isPhoneHmdMode())
        {
            Log.d("LLLL ExternalDislayUE", "construct Enter");
            setContentView(layout);
            layout.requestFocus();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState){
        Log.d("LLLL ExternalDislayUE", "onCreate Enter");
        super.onCreate(savedInstanceState);
        // In phone-HMD mode the layout set in the constructor stays as the content and no surface
        // is made.
        if (VRConfigUtils.isPhoneHmdMode()) {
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
     * Null in phone-HMD mode, or before onCreate has run.
     */
    public SurfaceView getSurfaceView(){

        Log.d("LLLL ExternalDislayUE", "getSurfaceView = " + surfaceView);
        return surfaceView;
    }
}
