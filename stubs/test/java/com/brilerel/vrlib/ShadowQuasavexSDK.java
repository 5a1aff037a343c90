/*
 * Robolectric swaps these static methods in for QuasavexSDK's natives, so the maps and the list
 * are static and carry over between tests until reset clears them. Setters write only to kept and
 * the reports read only headset, so a setter never changes what a headset key answers. A headset
 * value of the wrong type throws ClassCastException where a getter casts it.
 * record("setCameraImageRect", 10, 20) gives "setCameraImageRect(10, 20)", because the brackets of
 * Arrays.deepToString are cut off.
 */
package com.brilerel.vrlib;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the headset's native SDK library Pvr_UESDK, as a Robolectric shadow of
 * QuasavexSDK's natives (VRActivity's natives are in ShadowVRActivity). What a headset would
 * report comes from headset, which the caller fills: keys such as "getIntConfig 33",
 * "getFloatConfig 1", "isHmdExist", "getSDKVersion", "getFPS", "getCpuTemperature 7",
 * "getMainSensorState orientation"; 0, false or null when unset. Each setter keeps its value for
 * its getter. Every other call is recorded in calls, in order, as "name(arg, arg)".
 */
@Implements(QuasavexSDK.class)
public class ShadowQuasavexSDK {
    public static final Map<String, Object> headset = new ConcurrentHashMap<>();
    public static final List<String> calls = new CopyOnWriteArrayList<>();
    private static final Map<String, Object> kept = new ConcurrentHashMap<>();

    public static void reset() {
        headset.clear();
        calls.clear();
        kept.clear();
    }

    public static void record(String name, Object... args) {
        String text = Arrays.deepToString(args);
        calls.add(name + "(" + text.substring(1, text.length() - 1) + ")");
    }

    private static int reportInt(String key) {
        Object value = headset.get(key);
        return value == null ? 0 : ((Number) value).intValue();
    }

    @Implementation
    protected static int getIntConfig(int what) {
        return reportInt("getIntConfig " + what);
    }

    @Implementation
    protected static float getFloatConfig(int what) {
        Object value = headset.get("getFloatConfig " + what);
        return value == null ? 0 : ((Number) value).floatValue();
    }

    @Implementation
    protected static int getDialogState() {
        return reportInt("getDialogState");
    }

    @Implementation
    protected static int getDeviceTrackingStatus() {
        return reportInt("getDeviceTrackingStatus");
    }

    @Implementation
    protected static boolean isHmdExist() {
        return Boolean.TRUE.equals(headset.get("isHmdExist"));
    }

    @Implementation
    protected static String getSDKVersion() {
        return (String) headset.get("getSDKVersion");
    }

    @Implementation
    protected static void getMainSensorState(float[] orientation, float[] angularVelocity,
                                             float[] predictedYaw, int[] sensorTiming) {
        copy("getMainSensorState orientation", orientation);
        copy("getMainSensorState angularVelocity", angularVelocity);
    }

    private static void copy(String key, float[] to) {
        float[] from = (float[]) headset.get(key);
        if (from != null) {
            System.arraycopy(from, 0, to, 0, Math.min(from.length, to.length));
        }
    }

    @Implementation
    protected static int getBoundarySeeThroughData(byte[] Y, byte[] UV, int[] datasize,
                                                   int[] formats, long[] camdata) {
        record("getBoundarySeeThroughData", Y.length, UV.length, datasize.length, formats.length, camdata.length);
        return reportInt("getBoundarySeeThroughData");
    }

    @Implementation
    protected static void getSeethroughFrameFU(int f, int u) {
        record("getSeethroughFrameFU", f, u);
    }

    @Implementation
    protected static void startCameraPreview(int mode) {
        record("startCameraPreview", mode);
    }

    @Implementation
    protected static void setCameraImageRect(int left, int right) {
        record("setCameraImageRect", left, right);
    }

    @Implementation
    protected static void setSingleBuffer(int openFlag) {
        record("setSingleBuffer", openFlag);
    }

    @Implementation
    protected static void pauseUnity() {
        record("pauseUnity");
    }

    @Implementation
    protected static void nativeDisplayAdded() {
        record("nativeDisplayAdded");
    }

    @Implementation
    protected static void setCpuLevel(int cpuLevel) {
        record("setCpuLevel", cpuLevel);
        kept.put("CpuLevel", cpuLevel);
    }

    @Implementation
    protected static int getCpuLevel() {
        return (Integer) kept.getOrDefault("CpuLevel", 0);
    }

    @Implementation
    protected static void setGpuLevel(int gpuLevel) {
        record("setGpuLevel", gpuLevel);
        kept.put("GpuLevel", gpuLevel);
    }

    @Implementation
    protected static int getGpuLevel() {
        return (Integer) kept.getOrDefault("GpuLevel", 0);
    }

    @Implementation
    protected static boolean setHmdScreenBrightness(int barValue) {
        record("setHmdScreenBrightness", barValue);
        kept.put("HmdScreenBrightness", barValue);
        return true;
    }

    @Implementation
    protected static int getHmdScreenBrightness() {
        return (Integer) kept.getOrDefault("HmdScreenBrightness", 0);
    }

    @Implementation
    protected static int setShowFlag(String flesSting, boolean bFlag) {
        record("setShowFlag", flesSting, bFlag);
        kept.put("ShowFlag " + flesSting, bFlag);
        return 0;
    }

    @Implementation
    protected static boolean getShowFlag(String flesSting) {
        return (Boolean) kept.getOrDefault("ShowFlag " + flesSting, false);
    }

    @Implementation
    protected static int getFPS() {
        return reportInt("getFPS");
    }

    @Implementation
    protected static int getSinglePass() {
        return reportInt("getSinglePass");
    }

    @Implementation
    protected static int getFOVLevel() {
        return reportInt("getFOVLevel");
    }

    @Implementation
    protected static int getEBH() {
        return reportInt("getEBH");
    }

    @Implementation
    protected static int getEBW() {
        return reportInt("getEBW");
    }

    @Implementation
    protected static int getCpuUsage() {
        return reportInt("getCpuUsage");
    }

    @Implementation
    protected static int getGpuUsage() {
        return reportInt("getGpuUsage");
    }

    @Implementation
    protected static int getCpuTemperature(int tag) {
        return reportInt("getCpuTemperature " + tag);
    }

    @Implementation
    protected static int getGpuTemperature(int tag) {
        return reportInt("getGpuTemperature " + tag);
    }

    @Implementation
    protected static int getAvailableMemory() {
        return reportInt("getAvailableMemory");
    }

    @Implementation
    protected static int getMemory() {
        return reportInt("getMemory");
    }
}
