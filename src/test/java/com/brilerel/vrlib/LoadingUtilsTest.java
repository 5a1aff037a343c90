/*
 * Tests of the loading screen that LoadingUtils builds and FrameAnimation plays. The screen is
 * assembled in the host's order: init1, executeLayout, init2, then the layout is shown. Manifest
 * meta-data is placed in the package's ApplicationInfo so VRDataUtils reads it. loadingimage 1
 * takes frames, size and background from a loading folder, while 2 takes them from the app's own
 * assets and meta-data. Playback is checked by pixel colour.
 */
package com.brilerel.vrlib;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.unity3d.player.FrameAnimation;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LoadingUtilsTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private Activity activity;
    private Bundle metaData;

    @Before
    public void setUp() {
        // Clears the state shared through TestHost, such as properties, headset keys and recorded
        // features, before each test.
        TestHost.reset();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        metaData = new Bundle();
        // Writes into the shadow's package info, so a GET_META_DATA lookup returns this Bundle,
        // and entries a test puts in later are seen too.
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName())
                .applicationInfo.metaData = metaData;
    }

    private void copyAsset(String asset, File to) throws Exception {
        to.getParentFile().mkdirs();
        try (InputStream in = activity.getAssets().open("LoadingRes/" + asset)) {
            Files.copy(in, to.toPath());
        }
    }

    /** The host's part: builds the loading screen in the order the engine does, and shows it. */
    private LoadingUtils show(String path) {
        LoadingUtils loading = new LoadingUtils(activity);
        if (path != null) loading.setPath(path);
        loading.init1();
        RelativeLayout layout = loading.executeLayout(new View(activity));
        loading.init2();
        ViewGroup.LayoutParams params = loading.getAnimation().getLayoutParams();
        // Checked before the view is attached; attaching runs changeSurface, which may widen the
        // view afterwards.
        assertEquals(Arrays.asList(200, 80), Arrays.asList(params.width, params.height));
        activity.setContentView(layout);
        // idle() runs the attachment, which calls changeSurface and posts the first frame step.
        shadowOf(Looper.getMainLooper()).idle();
        return loading;
    }

    private static int pixel(FrameAnimation view, int x, int y) {
        // Renders the whole view into a fresh bitmap so a single pixel can be sampled.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap.getPixel(x, y);
    }

    private static void assertFramesPlay(FrameAnimation animation) {
        int x = animation.getWidth() / 2, y = animation.getHeight() / 2;
        // The corner shows the background and the centre shows the first frame. Each 100 ms of
        // idle time moves one frame on, and with two frames the third sample is the first frame
        // again.
        assertEquals(Color.BLUE, pixel(animation, 1, 1));
        assertEquals(Color.RED, pixel(animation, x, y));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(Color.GREEN, pixel(animation, x, y));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(Color.RED, pixel(animation, x, y));
    }

    @Test
    public void systemLoadingPlaysFramesFromTheLoadingFolder() throws Exception {
        File dir = folder.newFolder("loading");
        // config.txt sets the frame area to 200 by 80 for system loading.
        Files.write(new File(dir, "config.txt").toPath(), "width=200\nheight=80\n".getBytes());
        copyAsset("inside_background_img.png", new File(dir, "inside_background_img.png"));
        copyAsset("img/loading_animation_02.png", new File(dir, "img/loading_animation_02.png"));
        copyAsset("img/loading_animation_01.png", new File(dir, "img/loading_animation_01.png"));
        // System loading needs both the 2D-loading property and loadingimage 1; with them, both
        // enable checks must be true.
        TestHost.setProperty("persist.pvr.2dloading.enable", "1");
        metaData.putInt("loadingimage", 1);

        LoadingUtils loading = show(dir.getPath());
        assertTrue(loading.isLoadingEnable() && loading.isPicoLoading());
        assertFramesPlay(loading.getAnimation());
    }

    @Test
    public void userLoadingTakesFramesAndTextFromTheApp() {
        metaData.putInt("loadingimage", 2);
        // The text comes from a string resource id and the colour from a colour resource id, both
        // looked up through the activity.
        metaData.putInt("LoadingContent", android.R.string.ok);
        metaData.putInt("loadingwidth", 300);
        metaData.putInt("loadingheight", 50);
        metaData.putInt("loadingtextsize", 18);
        metaData.putInt("loadingmarquee", 1);
        metaData.putInt("bottommargin", 20);
        metaData.putInt("marqueecount", 3);
        metaData.putInt("loadingcolor", android.R.color.holo_red_dark);
        metaData.putString("loadingalign", "right");

        LoadingUtils loading = show(null);
        // The text view sits inside the LinearLayout that is the second child of the image layout.
        TextView text = (TextView) ((LinearLayout) loading.getImagelayout().getChildAt(1)).getChildAt(0);
        assertEquals(activity.getString(android.R.string.ok), text.getText().toString());
        assertEquals(Gravity.RIGHT, text.getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK);
        assertEquals(activity.getColor(android.R.color.holo_red_dark), text.getCurrentTextColor());
        assertEquals(TextUtils.TruncateAt.MARQUEE, text.getEllipsize());
        assertEquals(3, text.getMarqueeRepeatLimit());
        assertEquals(300, text.getLayoutParams().width);
        assertFramesPlay(loading.getAnimation());
    }

    @Test
    public void textIsLeftOutWhenAManifestNumberIsMissing() {
        metaData.putInt("loadingimage", 2);
        LoadingUtils loading = new LoadingUtils(activity);
        loading.init1();
        // With loadingimage 2 and no text entries in the meta-data, the call returns -1 and
        // textsize stays 0, so no text is set up.
        assertEquals(-1, loading.setLoadingContent(300, 50, 18, true, "text", 20, 0));
        assertEquals(0, loading.textsize);
    }

    @Test
    public void surfaceChangeFollowsTheHeadsetKind() {
        metaData.putInt("loadingimage", 2);
        int width = activity.getWindowManager().getDefaultDisplay().getWidth();
        // The window title is what the surface feature strings below are matched against.
        String title = activity.getWindow().getAttributes().getTitle().toString();

        // With config 43 at 1 the width stays 200 and no features are recorded. With config 33 at
        // 1 the view is widened to the display width, still with no features.
        ShadowQuasavexSDK.headset.put("getIntConfig 43", 1);
        LoadingUtils loading = show(null);
        assertEquals(200, loading.getAnimation().getLayoutParams().width);
        assertTrue(TestHost.pvrManager().features.isEmpty());

        ShadowQuasavexSDK.headset.put("getIntConfig 43", 0);
        ShadowQuasavexSDK.headset.put("getIntConfig 33", 1);
        loading = show(null);
        assertEquals(width, loading.getAnimation().getLayoutParams().width);
        assertTrue(TestHost.pvrManager().features.isEmpty());

        // With neither config set, the view is widened and six feature calls are recorded. Two use
        // code 2 with a ",loading" suffix, then codes 0 and 1 follow, once for the window title
        // and once for its SurfaceView.
        ShadowQuasavexSDK.headset.put("getIntConfig 33", 0);
        loading = show(null);
        assertEquals(width, loading.getAnimation().getLayoutParams().width);
        assertEquals(Arrays.asList("2:0," + title + ",loading", "2:0,SurfaceView--" + title + ",loading",
                "0:0," + title, "1:0," + title, "0:0,SurfaceView--" + title, "1:0,SurfaceView--" + title),
                TestHost.pvrManager().features);
    }
}
