package com.prilevik.verify;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;
import android.util.Log;

import static org.robolectric.Shadows.shadowOf;

/**
 * Stand-in for the headset's licence service (package com.prilevik.verify, action
 * com.prilevik.verify.VERIFY_APP). It is a licence server that always refuses, with REFUSED:
 * verify returns it, and verifyAsync answers through the callback from the main looper once the
 * call has returned, as a remote service does.
 */
public class LicenceServiceStandIn extends IVerify.Stub {
    public static final String PACKAGE = "com.prilevik.verify";
    public static final String ACTION = "com.prilevik.verify.VERIFY_APP";
    public static final int REFUSED = 1;

    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * The host's part: installs the service's package and registers it for its intent.
     */
    public static LicenceServiceStandIn install(Application application) {
        PackageInfo packageInfo = new PackageInfo();
        packageInfo.packageName = PACKAGE;
        shadowOf(application.getPackageManager()).installPackage(packageInfo);
        LicenceServiceStandIn service = new LicenceServiceStandIn();
        shadowOf(application).setComponentNameAndServiceForBindServiceForIntent(
                new Intent(ACTION).setPackage(PACKAGE), new ComponentName(PACKAGE, "VerifyService"), service);
        return service;
    }

    @Override
    public int verify(String pkgName, String certMd5, String appId) {
        Log.i("LicenceService", "verify " + appId + ": refused");
        return REFUSED;
    }

    @Override
    public void verifyAsync(String pkgName, String certMd5, String appId, final ICallback callback) {
        Log.i("LicenceService", "verifyAsync " + appId + ": refused");
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    callback.callback(REFUSED);
                } catch (RemoteException e) {
                    Log.e("LicenceService", "callback failed", e);
                }
            }
        });
    }
}
