/*
 * Checks what ExternalDislay puts on an external display. When getIntConfig(43) answers 1 and the
 * last constructor argument is false, the given UnityPlayer is shown there and no surface view is
 * made; otherwise the dialog shows its own SurfaceView and leaves the player detached. setUp
 * resets the native answers and adds a TYPE_EXTERNAL display for each test.
 */
package com.unity3d.player;

import android.app.Activity;
import android.content.Context;
import android.hardware.display.DisplayManager;
import android.view.Display;

import com.brilerel.vrlib.ShadowQuasavexSDK;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDisplayManager;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class ExternalDislayTest {
    private Activity activity;
    private Display display;

    @Before
    public void setUp() {
        ShadowQuasavexSDK.reset();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // addDisplay returns the new display's id, which DisplayManager then resolves to a
        // Display.
        int id = ShadowDisplayManager.addDisplay("w480dp-h640dp", Display.TYPE_EXTERNAL);
        display = ((DisplayManager) activity.getSystemService(Context.DISPLAY_SERVICE)).getDisplay(id);
    }

    @Test
    public void showsUnityPlayerUnderPhoneHmdUnlessForcedHmd() {
        ShadowQuasavexSDK.headset.put("getIntConfig 43", 1);
        UnityPlayer player = new UnityPlayer(activity);
        ExternalDislay external = new ExternalDislay(activity, display, player, false);
        external.show();
        assertNull(external.getSurfaceView());
        assertNotNull(player.getParent());

        // Passing true takes the own-surface path even though the config answer of 1 is still
        // stored.
        ExternalDislay forced = new ExternalDislay(activity, display, new UnityPlayer(activity), true);
        forced.show();
        assertNotNull(forced.getSurfaceView());
    }

    @Test
    public void showsItsOwnSurfaceOtherwise() {
        UnityPlayer player = new UnityPlayer(activity);
        ExternalDislay external = new ExternalDislay(activity, display, player, false);
        external.show();
        assertNotNull(external.getSurfaceView().getParent());
        // On this path the player is never added to a parent.
        assertNull(player.getParent());
    }
}
