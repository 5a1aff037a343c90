package com.unity3d.player;

import android.os.Handler;
import android.os.Looper;

import com.prilevik.verify.IVerify;

/**
 * Stand-in for the Unity build's player activity, which this Unreal build does not hold. VerifyTool
 * falls back on it when no VerifyTool was made; here it holds no bound verify service.
 */
public class UnityPlayerNativeActivityPico {
    public static Handler mhandler = new Handler(Looper.getMainLooper());

    public static IVerify getVerifyService() {
        return null;
    }
}
