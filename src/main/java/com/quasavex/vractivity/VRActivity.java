/*
 * Builds a full-screen SurfaceView and forwards its create, change and destroy events, along with
 * pause, resume and destroy, to native code through nativePtr. It also mirrors to a presentation
 * display when one exists and VRDataUtils enables it. onResume starts the home-key receiver and
 * the presentation, and onPause stops both, but vrBoundary can claim a resume and skip the rest.
 * Key events go to vrBoundary before default handling. Boundary shown and hidden messages posted
 * to mHandler are relayed to vrBoundary's own handler.
 */
package com.quasavex.vractivity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.hardware.display.DisplayManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.brilerel.vrlib.HomeKeyReceiverNative;
import com.brilerel.vrlib.QuasavexSDK;
import com.brilerel.vrlib.PvrClient;
import com.brilerel.vrlib.VRDataUtils;
import com.brilerel.vrlib.VRGuardianSystem;
import com.brilerel.vrlib.VRResUtils;
import com.unity3d.player.ExternalDislayForUE;

/**
 * Hosts the VR surface and passes its lifecycle and surface events to native code with nativePtr.
 * QuasaVexInit must run before onResume or any key handling, since those use vrBoundary without a
 * null check.
 */
@SuppressWarnings("ALL")
public class VRActivity extends Activity implements SurfaceHolder.Callback {

    //---------------------------
    //底层回调的Handler
    public static MyHandler mHandler = null;
    /**
     * Main render surface; this activity is its holder callback, so the surface lifecycle drives
     * the native surface calls.
     */
    protected SurfaceView MySurfaceView;
    /**
     * Handle from getNativePtr, passed back unchanged to every native call; it stays 0 until
     * onCreate sets it.
     */
    public long nativePtr;
    /**
     * Holds the first live instance; QuasaVexInit never replaces it while set, and onDestroy
     * clears it.
     */
    public static VRActivity activitypico = null;
    private static final String TAG = "VRActivity";
    public VRGuardianSystem vrBoundary = null;

    private PvrClient pvrClient = null;

    /**
     * 投屏用
     **/
    private DisplayManager mDisplayManager;
    /**
     * Non-null only between a successful startMiracast and the next stopMiracast, and stopMiracast
     * uses it to decide whether surfaceHolder carries surfaceCB.
     */
    private ExternalDislayForUE mPresentation;
    /**
     * Set when the presentation surface is created, cleared in stopMiracast.
     */
    private SurfaceView mPresentationView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs first, so mHandler, activitypico and vrBoundary exist before the surface and the
        // native handle are created.
        QuasaVexInit();
        Log.i(TAG, "  onCreate begin! " + QuasavexSDK.getSDKVersion());

        LinearLayout layout = new LinearLayout(this);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        layout.setBackgroundColor(Color.WHITE);

        MySurfaceView = new SurfaceView(this);
        // Registering here makes the surfaceCreated, surfaceChanged and surfaceDestroyed methods
        // below forward events for this surface.
        MySurfaceView.getHolder().addCallback(this);
        LinearLayout.LayoutParams surfaceParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        layout.addView(MySurfaceView, surfaceParams);
        setContentView(layout, params);

        MySurfaceView.requestFocus();

        // surfaceCreated fires only after the view is attached, which is later than onCreate, so
        // the native surface calls already see this handle.
        nativePtr = getNativePtr();

        hideBottomUIMenu();
        Log.i(TAG, "  onCreate end!");
    }

    /**
     * API 12-18 get a plain hide; from 19, IMMERSIVE_STICKY brings the bars back hidden after a
     * swipe shows them briefly. onResume calls this again.
     */
    protected void hideBottomUIMenu() {
        // When on Android Kitkat version, use immersive mode instead.
        if (Build.VERSION.SDK_INT > 11 && Build.VERSION.SDK_INT < 19) // lower api
        {
            View v = this.getWindow().getDecorView();
            v.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN);
        } else if (Build.VERSION.SDK_INT >= 19) {
            //for new api versions.
            View decorView = getWindow().getDecorView();
            int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            decorView.setSystemUiVisibility(uiOptions);
        }
    }

    /**
     * Looks up presentation displays and makes sure the app may draw overlays. It then shows an
     * ExternalDislayForUE on the first such display when VRDataUtils.getWFDEnableStatus() returns
     * 1, and hooks surfaceCB to that presentation's SurfaceView.
     */
    private void startMiracast() {
        mDisplayManager = (DisplayManager) getSystemService(Context.DISPLAY_SERVICE);
        Display[] presentationDisplays = mDisplayManager.getDisplays(
                DisplayManager.DISPLAY_CATEGORY_PRESENTATION);
        // The settings screen opens in its own task. Without the permission the overlay window
        // would be rejected, so the presentation waits for the resume after it is granted.
        if (Build.VERSION.SDK_INT >= 23 && !Settings.canDrawOverlays(this)) {
            Log.i(TAG, "request overlay permission");
            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
            intent.setData(Uri.parse("package:" + getPackageName()));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            return;
        } else {
            Log.i(TAG, "no request overlay permission");
        }

        // Only the first presentation display is used; with none, or any status other than 1,
        // mPresentation stays null after the previous pause cleared it.
        if (presentationDisplays.length > 0 && VRDataUtils.getWFDEnableStatus() == 1) {
            FrameLayout layout = new FrameLayout(this);
            layout.setBackgroundColor(Color.WHITE);
            SurfaceView surface = new SurfaceView(this);
            FrameLayout.LayoutParams surfaceParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            layout.addView(surface, surfaceParams);
            // Initialise a new Presentation for the Display
            mPresentation = new ExternalDislayForUE(this, presentationDisplays[0], layout);
            if (Build.VERSION.SDK_INT >= 30) {
                // From API 30 the presentation's window context fixes its type, and show() rejects
                // any other, so the type stays as the Presentation set it.
                Log.d(TAG, "Create Virtual Presentation ExternalDislay");
            } else if (Build.VERSION.SDK_INT >= 26) {
                Log.d(TAG, "Create Virtual Presentation TYPE_APPLICATION_OVERLAY ExternalDislay");
                mPresentation.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
            } else {
                // Before API 26, TYPE_PHONE serves as the overlay window type.
                mPresentation.getWindow().setType(WindowManager.LayoutParams.TYPE_PHONE);
            }
        } else {
            Log.w(TAG, "no presentation");
        }

        if (mPresentation != null) {
            mPresentation.show();
            // Kept in a field so stopMiracast removes the callback from this same holder.
            surfaceHolder = mPresentation.getSurfaceView().getHolder();
            surfaceHolder.addCallback(surfaceCB);
        }
    }

    private void stopMiracast() {
        if (mPresentation != null) {
            // surfaceCB reads mPresentation, so it is detached before the presentation is
            // dismissed and the field nulled.
            surfaceHolder.removeCallback(surfaceCB);
            mPresentation.dismiss();
            mPresentation = null;
            mPresentationView = null;
        }
    }

    @Override
    protected void onPause() {
        Log.i(TAG, "  onPause begin!");
        // The home-key receiver stops first, then native pause, then the presentation is
        // dismissed, all before super.onPause.
        Pvr_StopHomeKeyLongPressReceiver(this);
        nativePause(nativePtr);
        stopMiracast();
        super.onPause();
        Log.i(TAG, "  onPause end!");

    }

    @Override
    protected void onResume() {
        Log.i(TAG, "  onResume begin!");
        super.onResume();
        // Registered before vrBoundary.onResume, so the receiver is active even when the boundary
        // claims this resume.
        Pvr_StartHomeKeyLongPressReceiver(this);

        // When this returns true, the presentation, nativeResume and UI hiding are all skipped for
        // this resume.
        if (vrBoundary.onResume()) {
            return;
        } else {


            startMiracast();
            nativeResume(nativePtr);
            hideBottomUIMenu();
            Log.i(TAG, "  onResume end!");

        }
    }

    @Override
    protected void onDestroy() {
        Log.i(TAG, "  onDestroy begin!");
        // Native teardown runs before anything else is released; nativePtr is not cleared
        // afterwards.
        nativeDestroy(nativePtr);
        if (null != pvrClient) {
            pvrClient.onDestroy();
        }
        // Cleared only when this instance is the stored one, so destroying a later instance leaves
        // the first reference in place.
        if (activitypico == this) {
            activitypico = null;
        }
        Log.i(TAG, "  onDestroy end!");
        super.onDestroy();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        Log.i(TAG, "  surfaceCreated begin!");
        // These three forward only the event; format and size never reach native code from here.
        nativesurfaceCreated(nativePtr);
        Log.i(TAG, "  surfaceCreated end!");

    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        Log.i(TAG, "  surfaceChanged begin!");
        nativesurfaceChanged(nativePtr);
        Log.i(TAG, "  surfaceChanged end!");

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        Log.i(TAG, "  surfaceDestroyed begin!");
        nativesurfaceDestroyed(nativePtr);
        Log.i(TAG, "  surfaceDestroyed end!");
    }

    // Key code 1001 is delivered as KEYCODE_BUTTON_A
    public boolean dispatchKeyEvent(KeyEvent event) {

        int action = event.getAction();
        // The rebuilt event keeps only the action and the code, so repeat count, times and meta
        // state fall back to defaults.
        if (event.getKeyCode() == 1001) {
            event = new KeyEvent(action, KeyEvent.KEYCODE_BUTTON_A);
        }

        return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {

        // vrBoundary sees the key first; only keys it does not consume reach default handling.
        if (vrBoundary.handleKeyUpEvent(keyCode, event)) {
            return true;
        } else {
            return super.onKeyUp(keyCode, event);
        }
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back finishes the activity only when QuasavexSDK.isunitylogo is set; the key still
            // goes on to vrBoundary below.
            if (QuasavexSDK.isunitylogo) {
                this.finish();
            }
        }

        if (vrBoundary.handleKeyDownEvent(keyCode, event)) {
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Static, so one receiver serves every instance, and the flag makes repeated start or stop
     * calls do nothing.
     */
    static HomeKeyReceiverNative homeKeyReceiver = null;
    static boolean homeKeyReceiverRegistered = false;

    // 注册HOME键监听器
    public static void Pvr_StartHomeKeyLongPressReceiver(Activity activity) {
        if (!homeKeyReceiverRegistered) {
            Log.i("HomeKeyReceiverNative", "Pvr_StartHomeKeyLongPressReceiver");
            homeKeyReceiver = new HomeKeyReceiverNative();
            IntentFilter homeFilter = new IntentFilter();
            homeFilter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
            activity.registerReceiver(homeKeyReceiver, homeFilter);
            homeKeyReceiverRegistered = true;
        }
    }

    // 取消监听HOME键监听器
    public static void Pvr_StopHomeKeyLongPressReceiver(Activity activity) {
        if (homeKeyReceiverRegistered) {
            Log.i("HomeKeyReceiverNative", "Pvr_StopHomeKeyLongPressReceiver");
            // Must be the same activity that registered the receiver; onPause and onResume both
            // pass this.
            activity.unregisterReceiver(homeKeyReceiver);
            homeKeyReceiver = null;
            homeKeyReceiverRegistered = false;
        }
    }

    //硬件底层回调处理
    public class MyHandler extends Handler {
        /**
         * Runs normal dispatch first, then relays boundary shown and hidden codes to vrBoundary's
         * own handler; any other code gets only normal dispatch. Relayed messages are dropped
         * while vrBoundary or its handler is null.
         */
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            switch (msg.what) {
                case VRGuardianSystem.MSG_BOUNDARY_SHOWN:
                    if (vrBoundary != null && vrBoundary.getmHandler() != null) {
                        vrBoundary.getmHandler().sendEmptyMessage(VRGuardianSystem.MSG_BOUNDARY_SHOWN);
                    }
                    break;
                case VRGuardianSystem.MSG_BOUNDARY_HIDDEN:
                    if (vrBoundary != null && vrBoundary.getmHandler() != null) {
                        vrBoundary.getmHandler().sendEmptyMessage(VRGuardianSystem.MSG_BOUNDARY_HIDDEN);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    private static final int CALL_BY_CONFIRMKEY = 53;

    //----------------------------------------------------------------------------
    //_______________________nativeActivity event define_________________________
    //----------------------------------------------------------------------------

    public void QuasaVexInit() {
        // Replaced on every init; MyHandler is an inner class, so relayed messages reach the
        // vrBoundary of the latest instance.
        mHandler = new MyHandler();
        if (activitypico == null) {
            activitypico = this;
        }
        //相应资源包整合
        VRResUtils.loadRes(this);

        vrBoundary = new VRGuardianSystem(this);
    }

    /**
     * Sends an event code to native code for the current handle; before onCreate sets nativePtr, 0
     * would be passed.
     */
    public void RenderEventPush(int arg) {
        Log.d(TAG, "UER_EVENT1 " + arg);
        nativeRenderEventPush(nativePtr, arg);
        Log.d(TAG, "UER_EVENT2 " + arg);
    }

    public native String stringFromJNI();

    public native long getNativePtr();

    public native void nativePause(long nativePtr);

    public native void nativeResume(long nativePtr);

    public native void nativeDestroy(long nativePtr);

    public native void nativesurfaceCreated(long nativePtr);

    public native void nativesurfaceChanged(long nativePtr);

    public native void nativesurfaceDestroyed(long nativePtr);

    public native void nativesurTouchEvent(long nativePtr);

    public native void nativeRenderEventPush(long nativePtr, int nRenderEvent);

    public native void nativeSetMultisamples(long nativePtr, int nSamples);

    public native void nativeSetRenderPose(long nativePtr, float[] pose, long[] handles);

    public native void nativeSetRenderPose1(long nativePtr, float pos_x, float pos_y, float pos_z, float q_x, float q_y, float q_z, float q_w, long handlesLeft, long handlesRight, long temporalhandle);

    /**
     * Attached to the presentation surface in startMiracast. On creation it records that
     * SurfaceView and notifies QuasavexSDK that a display was added; change and destroy only log.
     */
    public SurfaceHolder.Callback surfaceCB = new SurfaceHolder.Callback() {
        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            Log.i(TAG, "surfaceDestroyed");
        }

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            Log.i(TAG, "surfaceCreated");
            mPresentationView = mPresentation.getSurfaceView();
            QuasavexSDK.nativeDisplayAdded();
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            Log.i(TAG, "surfaceChanged");
        }
    };
    /**
     * Holder of the presentation surface, valid while mPresentation is non-null.
     */
    SurfaceHolder surfaceHolder;
}
