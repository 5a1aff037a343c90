/*
 * Static helpers that let the VR runtime control audio, screen brightness, power state, the
 * proximity sensor and a few system properties. Each method that has one picks its backend by
 * QuasavexSDK.GetIntConfig(33): when it returns 1, ViewerManager and a broadcast-driven sensor
 * state are used; otherwise PvrManager and the platform proximity sensor. Pvr_InitAudioDevice has
 * to run first, because the volume methods dereference audioManager directly and the
 * brightness-level methods only log an error without a backend. initPsensor and unregisterListener
 * bracket sensor use, and getPsensorState reads whichever value the active path keeps. The
 * property checks shell out to getprop and write flags back through PvrManager.setSystemFeatures.
 */
package com.brilerel.aosoperation;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.os.PowerManager;
import android.os.SystemClock;
import android.provider.Settings;
import android.util.Log;
import android.view.WindowManager;

import com.quasavex.ViewerManager;
import com.brilerel.vrlib.QuasavexSDK;
import com.prilevik.PvrManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Method;

public class SysActivity {

	/**
	 * Set only by Pvr_InitAudioDevice; every volume method calls it without a null check.
	 */
	private static AudioManager audioManager = null;
	/**
	 * Pvr_InitAudioDevice sets only the one of pvrManager and viewerManager that matches the
	 * config check, and the brightness-level methods route by the same check, so they reach the
	 * one that was set.
	 */
	private static PvrManager pvrManager = null;
	private static ViewerManager viewerManager = null;
	/**
	 * Both are created lazily and kept across initPsensor calls, so a later call reuses the same
	 * sensor and only registers the listener again.
	 */
	private static SensorManager sensorManager;
	private static Sensor proximitySensor = null;
	/**
	 * Last proximity reading, -1 before the first event; unregisterListener leaves it unchanged,
	 * so the last reading stays visible after stopping.
	 */
	private static int proximityValue = -1;
	/**
	 * Kept so unregisterListener can remove the receiver from the same context it was registered
	 * on.
	 */
	private static PSensorReceiver psensorReceiver;
	private static Context psensorContext = null;
	/**
	 * Returned by getPsensorState on the broadcast path; within this class it is only reset to -1,
	 * in unregisterListener.
	 */
	public static int pSensorstate = -1;
	public static final String SCREEN_BRIGHTNESS_FOR_VR = "screen_brightness_for_vr"; // 控制VR亮度（原生OS关系）

	/**
	 * Stores only proximity events; any other sensor type reaching this listener is ignored.
	 */
	public static SensorEventListener mSensorListener = new SensorEventListener() {
		@Override
		public void onSensorChanged(SensorEvent event) {
			switch (event.sensor.getType()) {
				case Sensor.TYPE_PROXIMITY:// 传感器事件 距离
					// The cast truncates toward zero, so 5.0 becomes 5 and 0.7 becomes 0.
					proximityValue = (int) event.values[0];
					break;
			}
		}

		@Override
		public void onAccuracyChanged(Sensor sensor, int accuracy) {
		}
	};


	/**
	 * Clamps the request into 0..max before writing. With a maximum of 15, -3 sets 0, 7 sets 7,
	 * and both 15 and 20 set 15.
	 */
	public static void Pvr_ChangeAudio(int value) {
		int MaxValue = Pvr_GetMaxAudionumber();
		if (value < 0) {
			audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, AudioManager.FLAG_PLAY_SOUND); // 音频音量 on
		} else if (value < MaxValue) {
			audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, value, AudioManager.FLAG_PLAY_SOUND); // 音频音量 on
		} else {
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, MaxValue, AudioManager.FLAG_PLAY_SOUND); // 音频音量 on
        }
	}

	/**
	 * Moves the music stream one step; the platform keeps the result within the stream range.
	 */
	public static void Pvr_UpAudio() {
		audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, AudioManager.FLAG_PLAY_SOUND);
	}


	public static void Pvr_DownAudio() {
		audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, AudioManager.FLAG_PLAY_SOUND);
	}

	/**
	 * Returned in stream steps, the same 0..Pvr_GetMaxAudionumber range that Pvr_ChangeAudio
	 * clamps to.
	 */
	public static int Pvr_GetAudionumber() {
		return audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
	}

	public static int Pvr_GetMaxAudionumber() {
		return audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
	}


	//获取当前系统亮度
	public static int Pvr_GetScreen_Brightness(Context context) {
		Log.i("SysActivity", "============get current birghtness==========");
		// Stays 0 when the setting is missing, so callers cannot tell an absent setting from zero
		// brightness.
		int value = 0;
		try {
			value = Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
		} catch (Settings.SettingNotFoundException e) {
			e.printStackTrace();
		}
		return value;
	}


	//设置APP亮度
	public static void Pvr_setAPPScreen_Brightness(Activity activity, int brightness) {
		WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
		// Maps the 0-255 system scale onto the window's 0.0-1.0 scale, so 128 gives about 0.502
		// and 255 gives 1.0. This changes only this activity's window, not the system setting.
		lp.screenBrightness = brightness * (1f / 255f);
		Log.d("SysActivity", "set  lp.screenBrightness == " + lp.screenBrightness);
		activity.getWindow().setAttributes(lp);
	}


	// 设置系统亮度
	public static void Pvr_SetScreen_Brightness(int value, Context context) {
		// From API 23, writing system settings needs the user-granted write-settings permission;
		// without it the grant screen opens, and the caller must call again after approval.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //判断是否有权限
            if (!Settings.System.canWrite(context)) {
                Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                intent.setData(Uri.parse("package:" + context.getPackageName()));
                // NEW_TASK lets a context that is not an activity start the settings screen.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                // The writes below need this permission, so nothing is written until it is granted.
                return;
            }
		}
		Log.i("SysActivity", "============set screen birghtness========== " + value);

		// Clamps into the 0-255 system range: -10 writes 0, 300 writes 255. When the config check
		// returns 1, the same value also goes to screen_brightness_for_vr.
		if (value >= 0 && value <= 255) {
			Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, value);
			// 控制原生OS时代的亮度
			if (QuasavexSDK.GetIntConfig(33) == 1) {
				Settings.System.putInt(context.getContentResolver(), SCREEN_BRIGHTNESS_FOR_VR, value);
			}
		} else if (value < 0) {
			Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 0);
			// 控制原生OS时代的亮度
			if (QuasavexSDK.GetIntConfig(33) == 1) {
				Settings.System.putInt(context.getContentResolver(), SCREEN_BRIGHTNESS_FOR_VR, 0);
			}
		} else if (value > 255) {
			Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 255);
			// 控制原生OS时代的亮度
			if (QuasavexSDK.GetIntConfig(33) == 1) {
				Settings.System.putInt(context.getContentResolver(), SCREEN_BRIGHTNESS_FOR_VR, 255);
			}
		}
	}


	/**
	 * Asks whichever backend Pvr_InitAudioDevice created, and returns null when that backend was
	 * never set up.
	 */
	public static int[] getScreenBrightnessLevel() {
		Log.i("SysActivity", "============get current birghtnesslevel==========");

		int[] result = null;
		if (QuasavexSDK.GetIntConfig(33) == 1) {
			if (viewerManager != null) {
				result = viewerManager.getScreenBrightnessLevel();
			} else {
				Log.e("SysActivity", "getScreenBrightnessLevel, ViewerManager is null.");
			}
		} else {
			if (pvrManager != null) {
				result = pvrManager.getScreenbBrightnessLevel();
			} else {
				Log.e("SysActivity", "getScreenBrightnessLevel, PvrManager is null.");
			}
		}
		return result;
	}

	/**
	 * Routes like getScreenBrightnessLevel; with no backend the request is logged and dropped.
	 */
	public static void setScreenBrightnessLevel(int level, int value) {
		Log.i("SysActivity", "============set current birghtnesslevel========== " + level + "," + value);
		if (QuasavexSDK.GetIntConfig(33) == 1) {
			if (viewerManager != null) {
				viewerManager.setCurrentScreenBrightnessLevel(level, value);
			} else {
				Log.e("SysActivity", "setScreenBrightnessLevel, ViewerManager is null.");
			}
		} else {
			if (pvrManager != null) {
				pvrManager.setCurrentScreenBrightnessLevel(level, value);
			} else {
				Log.e("SysActivity", "setScreenBrightnessLevel, PvrManager is null.");
			}
		}
	}

	/**
	 * Besides audio, this picks the brightness-level backend, so it must run before
	 * getScreenBrightnessLevel or setScreenBrightnessLevel.
	 */
	public static void Pvr_InitAudioDevice(Context context) {
		audioManager = (AudioManager) (context.getSystemService(Context.AUDIO_SERVICE)); // 音频管理器

		if (QuasavexSDK.GetIntConfig(33) == 1) {
			viewerManager = ViewerManager.getInstance(context);
		} else {
			pvrManager = PvrManager.getInstance(context);
		}
	}

	// 安卓8.0以上版本的serialNumber都为unkown，必须用下面这个方法解决
	public static String getDeviceSN() {
		String deviceSN;
		if (Build.VERSION.SDK_INT < 26) {
			deviceSN = Build.SERIAL;
		} else {
			deviceSN = getSerialNumberFromProperty();
		}

		return deviceSN;
	}

	/**
	 * Reaches the hidden SystemProperties.get through reflection; any failure is printed, and null
	 * is returned.
	 */
	private static String getSerialNumberFromProperty() {
		String serialNumber = null;

		try {
			Class<?> c = Class.forName("android.os.SystemProperties");
			// get is static, so invoke ignores the receiver argument passed here.
			serialNumber = (String) c.getMethod("get", String.class).invoke(c, "ro.serialno");
		} catch (Exception e) {
			e.printStackTrace();
		}

		return serialNumber;
	}

	//sdk 接口，设置屏幕亮度
	public static boolean	Pvr_SetCommonBrightness( int brightness,  Context context){
		// With a headset present, QuasavexSDK sets the brightness and its result is returned.
		// Otherwise the system-setting path runs and true comes back even when that path only
		// opened the permission screen.
		if (QuasavexSDK.isHmdExist()) {
			return QuasavexSDK.setHmdScreenBrightness(brightness);
		}else{
			Pvr_SetScreen_Brightness(brightness, context);
			return  true;
		}
	}


	//sdk 接口，获取屏幕亮度
	public static int Pvr_GetCommonBrightness( Context context){
		// Reads from the same source Pvr_SetCommonBrightness writes to, as chosen by the same
		// isHmdExist check.
		if (QuasavexSDK.isHmdExist()) {
			return QuasavexSDK.getHmdScreenBrightness();
		}else{
			return Pvr_GetScreen_Brightness( context);
		}
	}


	// 关机、重启、睡眠
	public static void Pvr_ShutDown() {
		// Fetches the power service binder through the hidden ServiceManager and
		// IPowerManager.Stub by reflection, then calls shutdown with the signature for the API
		// level. Every exception is swallowed, so the caller gets no sign that shutdown did not
		// happen.
		try{
			Method getService = Class.forName("android.os.ServiceManager").getMethod("getService", String.class);
        	Object obj = getService.invoke(null, "power");
        	Method asInterface = Class.forName("android.os.IPowerManager$Stub").getMethod("asInterface", IBinder.class);
        	Object powerManagerObj = asInterface.invoke(null, obj);

			// Above API 23, shutdown takes (confirm, reason, wait); earlier versions take
			// (confirm, wait). Both calls pass confirm false and wait true.
			if (Build.VERSION.SDK_INT > 23) {
				Method shutdown = powerManagerObj.getClass().getMethod("shutdown", new Class[]{boolean.class, String.class, boolean.class});
                shutdown.invoke(powerManagerObj, new Object[]{false, "", true});
			} else {
				Method shutdown = powerManagerObj.getClass().getMethod("shutdown", new Class[]{boolean.class, boolean.class});
                shutdown.invoke(powerManagerObj, new Object[]{false, true});
			}
		}catch(Exception e){
		}
	}

	/**
	 * Reboots with an empty reason; any exception, such as a SecurityException without reboot
	 * permission, is swallowed.
	 */
	public static void Pvr_Reboot(Activity activity) {
		try{
			PowerManager powerManager =(PowerManager) activity.getSystemService(Context.POWER_SERVICE);
			powerManager.reboot("");

		}catch(Exception e){
		}
	}


	public static void Pvr_Sleep() {
		try{
			Method getService = Class.forName("android.os.ServiceManager").getMethod("getService", String.class);
			Object iPower = getService.invoke(null, "power");
			Method asInterface = Class.forName("android.os.IPowerManager$Stub").getMethod("asInterface", IBinder.class);
			Object iPowerManager = asInterface.invoke(null, iPower);
			// goToSleep takes an event time, a reason and flags; the current uptime is passed,
			// with reason and flags both 0.
			Method goToSleep = iPowerManager.getClass().getMethod("goToSleep", new Class[]{long.class, int.class, int.class});
			goToSleep.invoke(iPowerManager, new Object[]{SystemClock.uptimeMillis(), 0, 0});

		}catch(Exception e){
		}
	}

	/**
	 * On the broadcast path, a receiver for the near and far actions is registered on this
	 * activity; otherwise mSensorListener goes on the default proximity sensor at UI rate. Pair
	 * each call with unregisterListener, because a second call replaces the stored receiver and
	 * only the stored one can be removed.
	 */
	public static void initPsensor(Activity activity) {

		// iLogicFlow is only logged; the branch below reads the config again.
		int iLogicFlow =  QuasavexSDK.GetIntConfig( 33 );
		Log.i("SysActivity", "initPsensor get iLogicFlow = "  + iLogicFlow);
		if (QuasavexSDK.GetIntConfig(33) == 1) {
			psensorContext = activity;
			psensorReceiver = new PSensorReceiver();

			IntentFilter mFilter = new IntentFilter();
			mFilter.addAction("com.softwinner.vr.action.psensor_far");
			mFilter.addAction("com.softwinner.vr.action.psensor_near");
			Log.i("SysActivity", "initPsensor===");

			try {
				// A failed registration is logged and not rethrown, leaving psensorReceiver set
				// but unregistered; unregisterListener then catches the exception its removal
				// raises.
				activity.registerReceiver(psensorReceiver, mFilter);
			} catch (Exception e) {
				Log.e("SysActivity", "error: ", e);
			}
		} else {

			if (sensorManager == null) {
				sensorManager = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
			}

			if (proximitySensor == null) {
				proximitySensor = sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
			}


			sensorManager.registerListener(mSensorListener, proximitySensor, SensorManager.SENSOR_DELAY_UI);
		}

	}

	/**
	 * Both values are -1 before any update; pSensorstate is also set back to -1 by
	 * unregisterListener.
	 */
	public static int getPsensorState() {
		if (QuasavexSDK.GetIntConfig(33) == 1) {
			return pSensorstate;
		} else {
			return proximityValue;
		}
	}

	/**
	 * Undoes initPsensor on the path the same config check selects.
	 */
	public static void unregisterListener() {
		int iLogicFlow =  QuasavexSDK.GetIntConfig( 33 );
		Log.i("SysActivity", "unregisterListener get iLogicFlow = "  + iLogicFlow);

		if (QuasavexSDK.GetIntConfig(33) == 1) {

			// Both are null until initPsensor has run on the broadcast path, so calling this
			// earlier only resets the state.
			if (psensorReceiver != null && psensorContext != null) {
				try {
					Log.i("SysActivity", "nunregisterListener==111=");
					psensorContext.unregisterReceiver(psensorReceiver);
				} catch (Exception e) {
					Log.i("SysActivity", "nunregisterListener==222=");
					Log.e("SysActivity", "error: ", e);
				}
			}

			pSensorstate = -1;
		} else {
			if (sensorManager != null)
				sensorManager.unregisterListener(mSensorListener);
		}

	}

	/**
	 * When pvr.service.6dof.stopped reads true, it is written back to false through PvrManager and
	 * true is returned, so each true value is reported once if the write succeeds.
	 */
	public static boolean isService6dofStopped(Context activity) {
		String boundaryStopped = getBoundary6DofStoppedProperty();

		if ("true".equalsIgnoreCase(boundaryStopped)) {
			setBoundary6DofStopped(activity);
			return true;
		}
		return false;
	}

	private static void setBoundary6DofStopped(Context activity) {
		PvrManager pvrManager = PvrManager.getInstance(activity);
		if (pvrManager != null) {
			pvrManager.setSystemFeatures(100, "pvr.service.6dof.stopped,false");
			Log.e("SysActivity", "Boundary6Dof stopped mPvrManager.setSystemFeatures.");
		} else {
			Log.e("SysActivity", "PvrManager getInstance fail");
			Log.e("SysActivity", "Boundary6Dof not stopped mPvrManager.setSystemFeatures.");
		}
	}

	/**
	 * Runs getprop and reads the first output line. An IOException, no output or an empty line all
	 * yield null, which callers treat as not true.
	 */
	private static String getBoundary6DofStoppedProperty() {
		String boundaryStopped = null;
		try {
			Process process = Runtime.getRuntime().exec("getprop pvr.service.6dof.stopped");
			InputStreamReader ir = new InputStreamReader(process.getInputStream());
			BufferedReader input = new BufferedReader(ir);
			boundaryStopped = input.readLine();
			// The process is destroyed after the first line; any further output is never read.
			process.destroy();
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (boundaryStopped == null || boundaryStopped.isEmpty()) {
			boundaryStopped = null;
		}
		return boundaryStopped;
	}

	/**
	 * Same read-once pattern as isService6dofStopped, applied to pxr.service.6dof.restarted.
	 */
	public static boolean isHead6dofReset(Context activity) {
		String headRestarted = getHead6dofRestartedProperty();
		if ("true".equalsIgnoreCase(headRestarted)) {
			setHead6dofRestarted(activity);
			return true;
		}
		return false;
	}

	private static void setHead6dofRestarted(Context activity) {
		PvrManager pvrManager = PvrManager.getInstance(activity);
		if (pvrManager != null) {
			pvrManager.setSystemFeatures(100, "pxr.service.6dof.restarted,false");
		} else {
			Log.e("SysActivity", "PvrManager getInstance fail");
		}
	}

	private static String getHead6dofRestartedProperty() {
		String headRestarted = null;
		try {
			Process process = Runtime.getRuntime().exec("getprop pxr.service.6dof.restarted");
			InputStreamReader ir = new InputStreamReader(process.getInputStream());
			BufferedReader input = new BufferedReader(ir);
			headRestarted = input.readLine();
			process.destroy();
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (headRestarted == null || headRestarted.isEmpty()) {
			headRestarted = null;
		}
		return headRestarted;
	}

	/**
	 * The reverse of the other checks: if pvr.sdk.syslaunched is not true, it is set to true and
	 * false is returned. The first call after the property is cleared returns false, and later
	 * calls return true once the write has taken effect.
	 */
	public static boolean isLaunched(Context activity) {
		String sdkLaunch = getSdkLaunchedProperty();
		if ("true".equalsIgnoreCase(sdkLaunch)) {
			return true;
		}
		setSdkLaunched(activity);
		return false;
	}

	private static String getSdkLaunchedProperty() {
		String sdkLaunch = null;
		try {
			Process process = Runtime.getRuntime().exec("getprop pvr.sdk.syslaunched");
			InputStreamReader ir = new InputStreamReader(process.getInputStream());
			BufferedReader input = new BufferedReader(ir);
			sdkLaunch = input.readLine();
			process.destroy();
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (sdkLaunch == null || sdkLaunch.isEmpty()) {
			sdkLaunch = null;
		}
		return sdkLaunch;
	}

	private static void setSdkLaunched(Context activity) {
		PvrManager pvrManager = PvrManager.getInstance(activity);
		if (pvrManager != null) {
			pvrManager.setSystemFeatures(100, "pvr.sdk.syslaunched,true");
		} else {
			Log.e("SysActivity", "PvrManager getInstance fail");
		}
	}
}
