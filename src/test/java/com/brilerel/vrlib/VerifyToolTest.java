/*
 * Drives VerifyTool's licence check end to end: the service is installed, bound through the main
 * looper and asked to verify. Each result code must reach both the registered NativeVerfyInterface
 * callback and Unity, as UnityPlayer messages addressed to VerifyObject.verifyAPPCallback. setUp
 * clears VerifyTool's static state, so each test starts unbound with no stored app id or key.
 * Timeouts are driven by advancing the looper behind VerifyTool.handler in fake time rather than
 * by waiting.
 */
package com.brilerel.vrlib;

import android.app.Application;
import android.content.ComponentName;
import android.os.Looper;

import com.prilevik.verify.LicenceServiceStandIn;
import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VerifyToolTest {
    private final Application application = RuntimeEnvironment.getApplication();
    private final List<String> results = new ArrayList<>();
    private final NativeVerfyInterface callback = new NativeVerfyInterface() {
        @Override
        public void verifyCallback(int result) {
            results.add("" + result);
        }

        @Override
        public void bindSuccessCallback() {
            results.add("bound");
        }
    };

    @Before
    public void setUp() {
        TestHost.reset();
        VerifyTool.iserDied = false;
        VerifyTool.myappID = null;
        VerifyTool.mypublicKey = null;
        // Cleared through reflection, so no service bound in an earlier test carries over.
        ReflectionHelpers.setStaticField(VerifyTool.class, "verifyService", null);
        // unityResults asserts that every message goes to this object and method.
        HomeKeyReceiver.unityObjectName = "VerifyObject";
        VerifyTool.registerCallback(callback);
    }

    private static void idleMain() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void waitOnVerifyThread(int millis) {
        // idleFor advances the looper behind VerifyTool.handler by the given time and runs the
        // messages that fall due, such as the answer timeout.
        shadowOf(((android.os.Handler) VerifyTool.handler).getLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static List<String> unityResults() {
        List<String> sent = new ArrayList<>();
        for (String[] message : UnityPlayer.messages) {
            assertEquals("VerifyObject.verifyAPPCallback", message[0] + "." + message[1]);
            sent.add(message[2]);
        }
        return sent;
    }

    /**
     * Binding completes only when the main looper runs the connection callback, which is what adds
     * "bound" to results.
     */
    private VerifyTool bound() {
        LicenceServiceStandIn.install(application);
        VerifyTool tool = new VerifyTool(application);
        assertTrue(tool.bindVerifyService());
        idleMain();
        return tool;
    }

    @Test
    public void licenceServiceRefusalReachesCallbackAndUnity() {
        bound();
        assertEquals(Arrays.asList("bound"), results);
        // Both calls report success as soon as the request goes out; the refusal arrives only when
        // the main looper is idled.
        assertEquals(VerifyTool.CALL_SUCCESS, VerifyTool.verifyAPPExt(application, "app-1", "key-1"));
        assertTrue(VerifyTool.verifyAPP(application, "app-1", "key-1"));
        idleMain();
        String refused = "" + LicenceServiceStandIn.REFUSED;
        // Each of the two requests is answered with REFUSED once through the callback and once as
        // a Unity message.
        assertEquals(Arrays.asList("bound", refused, refused), results);
        assertEquals(Arrays.asList(refused, refused), unityResults());

        // Once the callback is unregistered, running the handler past TIME_OUT_DELAY must send no
        // further Unity message.
        VerifyTool.unRegisterCallback(callback);
        waitOnVerifyThread(VerifyTool.TIME_OUT_DELAY);
        assertEquals(Arrays.asList(refused, refused), unityResults());
    }

    @Test
    public void errorCodesForMissingServiceUnboundServiceAndNoAnswer() {
        new VerifyTool(application);
        // With no licence service installed the call fails at once with SERVICE_NOT_EXIST,
        // reported as -2. After installing it but before binding, it fails with BIND_FAILD,
        // reported as -3. verifyAPP with null id and key returns false and reports nothing, since
        // results holds only these two codes.
        assertEquals(VerifyTool.SERVICE_NOT_EXIST, VerifyTool.verifyAPPExt(application, "app-1", "key-1"));
        assertFalse(VerifyTool.verifyAPP(application, null, null));
        LicenceServiceStandIn.install(application);
        assertEquals(VerifyTool.BIND_FAILD, VerifyTool.verifyAPPExt(application, "app-1", "key-1"));
        assertEquals(Arrays.asList("-2", "-3"), results);

        bound();
        VerifyTool.verifyAPPExt(application, "app-1", "key-1");
        // One millisecond before TIME_OUT_DELAY nothing has arrived, and the next millisecond
        // brings -5, so the timeout counts from the request and goes to both the callback and
        // Unity.
        waitOnVerifyThread(VerifyTool.TIME_OUT_DELAY - 1);
        assertEquals(Arrays.asList("-2", "-3", "bound"), results);
        waitOnVerifyThread(1);
        assertEquals(Arrays.asList("-2", "-3", "bound", "-5"), results);
        assertEquals(Arrays.asList("-2", "-3", "-5"), unityResults());
    }

    @Test
    public void reconnectReplaysPendingRequest() {
        VerifyTool tool = bound();
        // After a simulated disconnect the next request fails with BIND_FAILD (-3), but it is
        // expected to be kept and replayed once VerifyTool rebinds after TIME_BIND_DELAY.
        tool.serviceConnection.onServiceDisconnected(new ComponentName(LicenceServiceStandIn.PACKAGE, "VerifyService"));
        assertEquals(VerifyTool.BIND_FAILD, VerifyTool.verifyAPPExt(application, "app-2", "key-2"));
        waitOnVerifyThread(VerifyTool.TIME_BIND_DELAY);
        idleMain();
        idleMain();
        String refused = "" + LicenceServiceStandIn.REFUSED;
        // The replayed request is answered with REFUSED and no second "bound" is reported; myappID
        // is cleared once the pending request has been answered.
        assertEquals(Arrays.asList("bound", "-3", refused), results);
        assertNull(VerifyTool.myappID);
    }
}
