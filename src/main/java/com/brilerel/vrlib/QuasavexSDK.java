/*
 * Binds Java to a native library and exposes its functions as static native methods for sensors,
 * tracking, controllers, display, camera, performance levels and metrics. The library is loaded
 * once, in the static initializer, before any native method can run. A few public methods with
 * capitalized names forward their arguments unchanged to a native counterpart and return its
 * result. The two main-sensor helpers at the end are the only methods here with their own logic:
 * each allocates scratch arrays, makes one native call and repackages part of what it gets back.
 * The only mutable Java-side state is a single public static flag.
 */
package com.brilerel.vrlib;

public class QuasavexSDK {

    static {
        // This runs once, when the class is first initialized, so the library is bound before any
        // native declaration below is invoked. If the library cannot be found, System.loadLibrary
        // throws UnsatisfiedLinkError and class initialization fails, which leaves every member of
        // this class unusable.
        System.loadLibrary("Pvr_UESDK");
    }

    /**
     * Declaration order fixes each constant's ordinal(), so inserting or reordering entries
     * changes any integer derived from them. For example, QUASAVEX_I currently has ordinal 2.
     */
    public enum DeviceTypes {
        UNKONWN,
        SAMSUNG_GEARVR2,
        QUASAVEX_I,
        SAMSUNG_GEARVR1,
        ANTVR_JT1,
        MOJING_2,
        MOJING_3,
        FALCON,
        PICO1S,
        PICO2,
    }

    /**
     * These public static final String literals are compile-time constants, so Java inlines them
     * into the classes that reference them. After changing one, those callers must be recompiled
     * to see the new value.
     */
    public static final String PACKAGE_PVRSERVICE = "com.prilevik.pvrservice";

    public static final String HMD_BATTERY_SHOW_FLAG = "hmdBatteryFlag";
    public static final String PHONE_BATTERY_SHOW_FLAG = "phoneBatteryFlag";
    public static final String PHONE_OVERHEAT_SHOW_FLAG = "phoneOverheatFlag";
    public static final String ACTION_HMD_DISCONNECTED = "pvr.action.intent.hmd.disconnected";

    public static final String VR_LAUNCHER_PACKAGE_NAME = "com.lguplus.vr5gPicoHybrid";
    public static final String VR_LAUNCHER_CLASS_NAME = "com.lguplus.vr5gPicoHybrid.MainActivity";



    public static final String KEY_SAFETY_TIP = "ShowSafetyTip";
    /**
     * A public, non-final static field that defaults to false and can be written by any code. It
     * is neither volatile nor synchronized, so this class gives no guarantee that a write on one
     * thread becomes visible on another.
     */
    public static boolean isunitylogo = false;

    public static native void isJavaService(boolean useService);
    public static native void isPhoneHmdType(boolean useSupported);
    public static native void setReinPosition(float x, float y, float z,float qx, float qy,
                                              float qz,float qw, int trackingOrigin, boolean IsResetPositionOnly, int recenterHeight);
    /**
     * Unlike setReinPosition, which takes a tracking origin as one of its arguments, this call
     * sets the origin type alone and reports back a boolean.
     */
    public static native boolean setTrackingOriginType(int trackingOrigin);

    public static native void setProjectionFov(float upfov, float downfov);
    public static native void pauseUnity();
    public static native void changeHeadwear(int type);
    public static native void setPupillaryPoint(boolean flag);
    public static native int getIntConfig(int what);
    public static native int getDialogState();
    public static native float getFloatConfig(int what);

    public static native void setCpuLevel(int cpuLevel);
    public static native int getCpuLevel();
    public static native void setGpuLevel(int gpuLevel);
    public static native int getGpuLevel();

    public static native void setSingleBuffer(int openFlag);


    // for showing or hiding Android dialog.
    public static native int setShowFlag(String flagString, boolean bFlag);
    public static native boolean getShowFlag(String flagString);

    // Passing the parameters to native .so.
    public static native void setParameter(String keyString, boolean value);

    public static native int startSensor(int type);
    public static native int stopSensor(int type);
    public static native int resetSensor(int type);
    public static native int resetSensorWithOption(int type, int sensor_forcerest_y,
                                                   int sensor_forcerest_rp);

    //get matched PSensor state
    public static native int getPsensorState();

    public static native int getCurrentPlatformType();

    // For main sensor reading
    public static native void getMainSensorState(float[] orientation, float[] angularVelocity,
                                                 float[] predictedYaw, int[] sensorTiming);

    // For 6dof
    public static native int enable6DofModule(boolean isEnable);
    public static native boolean hasControllerVibrator();
    public static native void setControllerVibrateMode(int[] params);
    public static native void setControllerVibrateTime(int vibrateTime);
    public static native void cancelControllerVibrate();
    public static native void setControllerData(float[] data, float[] position , float[] magnetic,
                                                int[] buttons);
    public static native void setConnectState(int state);
    public static native void setArmModelParameter(int type, int current_hand,
                                                   float shoulderWidth, float elbowHeight, float elbowDepth);
    public static native void calcArmModelParameters();
    public static native void getPointerPose(float[] pos, float[] rot);
    public static native void getWristPose(float[] pos, float[] rot);
    public static native void getElbowPose(float[] pos, float[] rot);
    public static native void getShoulderPose(float[] pos, float[] rot);

    public static native void nativeInitPortalSdk(int type);
    public static native void nativeEnableDevice();
    public static native void nativeDisableDevice();
    public static native void nativeawStartHeadTracker();
    public static native void nativeawStopHeadTracker();

    public static native void nativeDisplayAdded();
    public static native void nativeDisplayRemoved();

    public static native int getDeviceTrackingStatus();

    // get hmd boundary
    public static native int getBoundaryExtraType(int eyenum);

    public static native float getUE3DofTrackingOriginPy();

    public static native boolean isHmdExist();
    // get Hmd Bright Info
    public static native int getHmdScreenBrightness();
    public static native boolean setHmdScreenBrightness(int barValue);
    public static native String getSDKVersion();
    public static native void ChangeScreenParameters(String which,int w,int h,double r_m_bc,double r_m_bw,double l_m_bw);
    public static native void disableBoundarySystem();
    public static native String[] gethmdVersioninfo();

    /**
     * Returns a newly produced array instead of filling one supplied by the caller, as
     * getPointerPose and the other pose getters do.
     */
    public static native float[] getHmdPose(float predictedTimeToOrigin);
    public static native int deInitConfigs();
    public static native void SetEyeBufferSize(int eyeBufferWidth, int eyeBufferHeight);
    public static native int GetEyeBufferWidth();
    public static native int GetEyeBufferHeight();

    public static native int getPredictedHeadPoseState(float multiplier, float[] matrixData, long[] predictTime);
    public static native float getPredictedDisplayTime();

    //camera

    public static int GetBoundarySeeThroughData(byte[] Y, byte[] UV, int[] datasize,
                                                int[] formats, long[] camdata){
        // Java passes array references, so the native side receives the caller's own Y, UV and
        // other arrays rather than copies. The int result is returned unchanged.
        return getBoundarySeeThroughData(Y,UV,datasize,formats,camdata);
    }

    public static native int getBoundarySeeThroughData(byte[] Y, byte[] UV, int[] datasize,
                                                       int[] formats, long[] camdata);
    /**
     * Like the other capitalized wrappers here, this only renames the call. Both names stay
     * public, so callers may use either one.
     */
    public static void  GetSeeThroughFrameFU(int f, int u){
        getSeethroughFrameFU(f,u);
    }
    public static native void getSeethroughFrameFU(int f, int u);

    public static void StartCameraPreview(int mode){
        startCameraPreview(mode);
    }
    public static native void startCameraPreview(int mode);

    public static void SetCameraImageRect(int left, int right){
        setCameraImageRect(left,right);
    }
    public static native void setCameraImageRect(int left, int right);

    /**
     * Forwards cpuLevel to the native setCpuLevel without checking its range. Any limits on the
     * value are enforced, if at all, behind the native call.
     */
    public static void SetCpuLevel(int cpuLevel) {
        setCpuLevel(cpuLevel);
    }

    public static void SetSingleBuffer(int openFlag) {
        setSingleBuffer(openFlag);
    }
    /**
     * The wrapper's name differs from its target: it calls pauseUnity, so both names reach the
     * same native entry point.
     */
    public static void PauseATWThread()  {
        pauseUnity();
    }

    /**
     * Passes the type code straight through and returns the native int as-is. This class defines
     * no constants for valid codes.
     */
    public static int GetIntConfig(int type) {
        return getIntConfig(type);
    }

    public static float GetFloatConfig(int type) {
        return getFloatConfig(type);
    }

    public static int GetDialogState() {
        return getDialogState();
    }

    public static int GetDeviceTrackingStatus(){
        return  getDeviceTrackingStatus();
    }

    /**
     * The metric getters below return raw native values with no conversion or caching on the Java
     * side. Every call crosses into native code.
     */
    public static native void switchMetric(int metricNum);
    public static native int getFPS();
    public static native int getSinglePass();
    public static native int getFOVLevel();
    public static native int getEBH();
    public static native int getEBW();
    public static native float getProcCPU();
    public static native int getCpuUsage();
    public static native int getGpuUsage();
    public static native int getCpuTemperature(int tag);
    public static native int getGpuTemperature(int tag);
    public static native int getRefreshRate();
    public static native boolean getMetricsToolSwitch();
    public static native int getAvailableMemory();
    public static native int getMemory();

    public static float[] GetMainSensorOrientation() {
        // Only the four-slot orientation buffer is returned. The other three arrays, of lengths 3,
        // 1 and 1, are throwaway buffers that exist only to satisfy the native signature, and
        // their contents are discarded.
        float[] orientation = new float[4];
        getMainSensorState(orientation, new float[3], new float[1], new int[1]);
        return orientation;
    }

    /**
     * Packs seven floats: indices 0 to 3 are the orientation, and 4 to 6 the angular velocity.
     */
    public static float[] GetMainSensor() {
        float[] orientation = new float[4];
        float[] angularVelocity = new float[3];
        // Both buffers are filled by this single native call. Calling GetMainSensorOrientation and
        // then reading angular velocity separately would take two calls instead.
        getMainSensorState(orientation, angularVelocity, new float[1], new int[1]);
        // Copies the buffers into a new array in order. For example, orientation {a,b,c,d} and
        // angular velocity {e,f,g} give {a,b,c,d,e,f,g}. The predicted-yaw and timing buffers are
        // dropped.
        return new float[]{orientation[0], orientation[1], orientation[2], orientation[3],
                angularVelocity[0], angularVelocity[1], angularVelocity[2]};
    }
}
