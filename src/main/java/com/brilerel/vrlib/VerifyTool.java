/*
 * Sends app verification requests to a separately installed verify service over its IVerify binder
 * and routes the asynchronous result codes. Constructing a VerifyTool starts a background handler
 * thread that owns the 10-second timeout and the rebind-after-disconnect logic. bindVerifyService
 * must succeed and the connection arrive before a verify call can use the bound proxy. Without an
 * instance, the verify calls fall back to UnityPlayerNativeActivityPico's service and handler.
 * Static state links the parts: the pending app ID and key, the died flag, the proxy and the
 * single native callback.
 */
package com.brilerel.vrlib;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.prilevik.verify.ICallback;
import com.prilevik.verify.IVerify;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerNativeActivityPico;

/**
 * Binds to the verify service in com.prilevik.verify and forwards verify results to the registered
 * native callback. When a Unity object name is set, results go to Unity as well. Results arrive
 * asynchronously; a call itself only reports whether the request went out.
 */
public class VerifyTool {

    /**
     * Result codes returned and passed to callbacks; -5, used literally below, reports a verify
     * timeout and is also the handler message that fires it.
     */
    public static final int CALL_SUCCESS = 0;
    public static final int INVALID_PARAMS = -1;
    public static final int SERVICE_NOT_EXIST = -2;
    public static final int BIND_FAILD = -3;
    public static final int EXCEPTION = -4;
    /**
     * Also the handler message code that triggers a rebind.
     */
    public static final int SERIVACE_DIED = -6;

    /**
     * Milliseconds: a result not delivered within 10 s is reported as -5, and a lost service is
     * rebound 5 s after disconnection.
     */
    public static final int TIME_OUT_DELAY = 10 * 1000;
    public static final int TIME_BIND_DELAY = 5 * 1000;

    /**
     * Remembered by each verify call so the request can be re-sent after the service reconnects;
     * cleared when the service answers.
     */
    public static String myappID = null;
    public static String mypublicKey = null;

    /**
     * Set when the service disconnects; onServiceConnected clears it only when the re-sent request
     * returns a non-zero code.
     */
    public static boolean iserDied = false;

    private Context context = null;
    /**
     * Static, so each new VerifyTool replaces it with a handler on a fresh thread; while null, the
     * verify calls use the activity's handler instead.
     */
    static VerifyHandler handler = null;

    ServiceConnection serviceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // After a disconnect with a request still pending, the request is re-sent here; on a
            // first connect, or with nothing pending, the native callback only hears that binding
            // succeeded.
            verifyService = IVerify.Stub.asInterface(service);
            Log.d("VerifyTool", "connect ok");
            if (iserDied && (mypublicKey != null && myappID != null)) {
                int result = VerifyTool.verifyAPPExt(context, myappID, mypublicKey);

                //callback
                if (result != 0) {
                    if (verfyCallback != null)
                        verfyCallback.verifyCallback(result);
                    if (HomeKeyReceiver.unityObjectName != null && HomeKeyReceiver.unityObjectName != "") {
                        Log.d("VerifyTool", "callback verify result");
                        UnityPlayer.UnitySendMessage(HomeKeyReceiver.unityObjectName, "verifyAPPCallback", "" + result);
                    }
                    iserDied = false;
                }

            } else {
                if (verfyCallback != null)
                    verfyCallback.bindSuccessCallback();
            }

        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // With the proxy gone, verify calls return BIND_FAILD until rebind. The pending
            // timeout is removed so the lost request is not reported as -5, and a rebind is
            // scheduled 5 s later.
            verifyService = null;
            iserDied = true;
            if (handler != null) {
                handler.removeMessages(-5);
                handler.sendEmptyMessageDelayed(SERIVACE_DIED, TIME_BIND_DELAY);
            } else {
                Log.i("VerifyTool", "verify service died and  handler is null");
            }
            Log.d("VerifyTool", "disconnected");
        }
    };

    public static NativeVerfyInterface verfyCallback = null;

    /**
     * Each construction starts a new HandlerThread; the context is kept for binding and unbinding.
     */
    public VerifyTool(Context context) {
        this.context = context;
        HandlerThread handlerThread = new HandlerThread("handler_thread");
        handlerThread.start();
        handler = new VerifyHandler(handlerThread.getLooper());
    }


    /**
     * Inner class, so the rebind case uses the owning instance's context and connection.
     */
    private class VerifyHandler extends Handler {

        public VerifyHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Reached only if callbackStub or onServiceDisconnected has not removed the
                // message within TIME_OUT_DELAY.
                case -5://verify time out
                    if (verfyCallback != null)
                        verfyCallback.verifyCallback(-5);
                    if (HomeKeyReceiver.unityObjectName != null && HomeKeyReceiver.unityObjectName != "") {
                        Log.d("VerifyTool", "callback verify result");
                        UnityPlayer.UnitySendMessage(HomeKeyReceiver.unityObjectName, "verifyAPPCallback", "-5");
                    }
                    break;
                // Falls through to default, which only breaks.
                case SERIVACE_DIED: //bind verify service
                    bindVerifyService();
                default:
                    break;
            }
        }
    }

    /**
     * Like verifyAPP but without the parameter check, returning the raw code. Example: when the
     * verify package is not installed, -2 is returned and reported at once to the native callback
     * and Unity. A 0 means only that the request was sent; the outcome arrives later through
     * callbackStub or the timeout.
     */
    public static int verifyAPPExt(Context context, String appID, String publicKey) {
        int result = CALL_SUCCESS;
        myappID = appID;
        mypublicKey = publicKey;

        IVerify service = null;
        if (!VRDataUtils.checkAppInstalled(context, "com.prilevik.verify")) {
            result = SERVICE_NOT_EXIST;
            Log.d("VerifyTool", "verify service not exist");
        } else {
            // With an instance, the proxy bound by serviceConnection is used; otherwise the
            // activity's proxy.
            if (handler != null) {
                service = verifyService;
            } else {
                service = UnityPlayerNativeActivityPico.getVerifyService();
                Log.d("VerifyTool", "verify service timeout");
            }

            if (service != null) {
                // The timeout is armed on the handler that callbackStub later clears, since both
                // pick handler or mhandler by whether handler is null.
                try {
                    // send verify request
                    service.verifyAsync(appID, context.getPackageName(), publicKey, callbackStub);
                    // set verify results timeout delay
                    if (handler != null) {
                        handler.sendEmptyMessageDelayed(-5, TIME_OUT_DELAY);
                    } else {
                        UnityPlayerNativeActivityPico.mhandler.sendEmptyMessageDelayed(-5, TIME_OUT_DELAY);
                    }
                    result = CALL_SUCCESS;
                    Log.d("VerifyTool", "result = 0");
                } catch (Exception e) { //callback failed
                    result = EXCEPTION;
                    e.printStackTrace();
                }
            } else {
                result = BIND_FAILD;
                Log.d("VerifyTool", "verify service is null");
            }
        }

        //callback verify result if the result is not 0.
        if (verfyCallback != null && result != 0)
            verfyCallback.verifyCallback(result);
        //callback result to unity
        if (HomeKeyReceiver.unityObjectName != null && HomeKeyReceiver.unityObjectName != "" && result != 0) {
            Log.d("VerifyTool", "callback verify result");
            UnityPlayer.UnitySendMessage(HomeKeyReceiver.unityObjectName, "verifyAPPCallback", "" + result);
        }
        return result;
    }

    /**
     * Send a verify request for the application; returns true if the request was sent.
     */
    public static boolean verifyAPP(Context context, String appID, String publicKey) {
        // Rejects only when both appID and publicKey are null; that case returns false with no
        // callback. Otherwise the flow matches verifyAPPExt, and true means only that the request
        // was sent.
        int result = CALL_SUCCESS;

        //verify params
        if (null == appID && null == publicKey) {
            result = INVALID_PARAMS;
            Log.d("VerifyTool", "invalid params");
            return false;
        }

        myappID = appID;
        mypublicKey = publicKey;

        IVerify service = null;
        if (!VRDataUtils.checkAppInstalled(context, "com.prilevik.verify")) {
            result = SERVICE_NOT_EXIST;
            Log.d("VerifyTool", "verify service not exist");
        } else {
            if (handler != null) {
                service = verifyService;
            } else {
                service = UnityPlayerNativeActivityPico.getVerifyService();
                Log.d("VerifyTool", "verify service timeout");
            }

            if (service != null) {
                try {
                    // send verify request
                    service.verifyAsync(appID, context.getPackageName(), publicKey, callbackStub);
                    // set verify results timeout delay
                    if (handler != null) {
                        handler.sendEmptyMessageDelayed(-5, TIME_OUT_DELAY);
                    } else {
                        UnityPlayerNativeActivityPico.mhandler.sendEmptyMessageDelayed(-5, TIME_OUT_DELAY);
                    }
                    result = CALL_SUCCESS;
                    Log.d("VerifyTool", "result = 0");
                } catch (Exception e) { //callback failed
                    result = EXCEPTION;
                    e.printStackTrace();
                }
            } else {
                result = BIND_FAILD;
                Log.d("VerifyTool", "verify service is null");
            }
        }

        //callback verify result if the result is not 0.
        if (verfyCallback != null && result != 0)
            verfyCallback.verifyCallback(result);
        //callback result to unity
        if (HomeKeyReceiver.unityObjectName != null && HomeKeyReceiver.unityObjectName != "" && result != 0) {
            Log.d("VerifyTool", "callback verify result");
            UnityPlayer.UnitySendMessage(HomeKeyReceiver.unityObjectName, "verifyAPPCallback", "" + result);
        }
        return (result == 0);
    }

    /**
     * Bind verify service
     */
    public boolean bindVerifyService() {
        if (context == null) return false;

        boolean ret = false;
        // The intent is limited to the verify package; the return value only says whether binding
        // started, and the proxy arrives later in onServiceConnected.
        Intent intent = new Intent("com.prilevik.verify.VERIFY_APP");
        intent.setPackage("com.prilevik.verify");
        try {
            ret = context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
        } catch (Exception e) {
            Log.d("VerifyTool", "bind " + e.toString());
        }
        return ret;
    }

    public void unbindVerifyService() {
        if (context == null)
            return;

        try {
            // An exception, e.g. when the connection was never bound, is logged and ignored;
            // verifyService is left as it was.
            context.unbindService(serviceConnection);
        } catch (Exception e) {
            Log.d("VerifyTool", "unbind " + e.toString());
        }
    }

    /**
     * register for native verify callback.
     */
    public static void registerCallback(NativeVerfyInterface nvi) {
        // Single slot: a new registration replaces the previous callback.
        verfyCallback = nvi;
    }

    /**
     * unregister native verfy callback
     */
    public static void unRegisterCallback(NativeVerfyInterface nvi) {
        // Clears the slot whatever nvi is.
        verfyCallback = null;
    }

    /**
     * Set on connect and cleared on disconnect; the verify calls read it only while a handler
     * exists.
     */
    private static IVerify verifyService = null;

    /**
     * Invoked by the remote service on a binder thread, not the handler thread. Clears the pending
     * ID and key so a reconnect does not resend, cancels the timeout, then forwards the code to
     * the native callback and Unity.
     */
    private static ICallback callbackStub = new ICallback.Stub() {

        @Override
        public void callback(int code) {
            Log.i("VerifyTool", "callback# " + Thread.currentThread().toString());
            Log.i("VerifyTool", "callback# code:" + code);

            myappID = null;
            mypublicKey = null;
            // Picks the handler the same way the verify calls did, so the timeout armed for this
            // request is the one removed.
            if (handler != null)
                handler.removeMessages(-5);
            else
                UnityPlayerNativeActivityPico.mhandler.removeMessages(-5);

            if (verfyCallback != null)
                verfyCallback.verifyCallback(code);

            //pass result to unity
            if (HomeKeyReceiver.unityObjectName != null && HomeKeyReceiver.unityObjectName != "") {
                Log.d("VerifyTool", "callback verify result");
                UnityPlayer.UnitySendMessage(HomeKeyReceiver.unityObjectName, "verifyAPPCallback", "" + code);
            }
        }
    };
}
