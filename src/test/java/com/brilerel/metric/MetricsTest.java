/*
 * Tests of the performance panel: the Word metrics, and the WordView and ChartView drawings.
 * Native graphics mode is used so drawn pixels can be read back. Each metric reads a value from
 * ShadowQuasavexSDK.headset, formats it, and grades it into a level from 0 to 3 against its
 * maxvalue. Views are checked by searching small rectangles of a rendered bitmap for exact
 * colours.
 */
package com.brilerel.metric;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

import com.brilerel.vrlib.ShadowQuasavexSDK;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.Arrays;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MetricsTest {
    @Before
    public void setUp() {
        // Clears the headset values so that each test sees only the keys it puts in.
        ShadowQuasavexSDK.reset();
    }

    /**
     * maxvalue is the scale that grading compares the reading against.
     */
    private static Word word(Word.MetricType type, int maxvalue) {
        Word word = new Word(type);
        word.setMaxvalue(maxvalue);
        return word;
    }

    private static void assertMetric(Word.MetricType type, int maxvalue, String title, String content, int level) {
        Word word = word(type, maxvalue);
        // updateContent is called first because it reads and grades the value; the title and level
        // are checked only afterwards.
        assertEquals(content, word.updateContent());
        assertEquals(title, word.getTitle());
        assertEquals(level, word.getLevel());
    }

    @Test
    public void eachMetricIsReadFormattedAndGraded() {
        ShadowQuasavexSDK.headset.put("getCpuUsage", 37);
        ShadowQuasavexSDK.headset.put("getGpuUsage", 80);
        ShadowQuasavexSDK.headset.put("getFPS", 50);
        ShadowQuasavexSDK.headset.put("getGpuTemperature 1", 40);
        ShadowQuasavexSDK.headset.put("getCpuTemperature 7", 60);
        ShadowQuasavexSDK.headset.put("getSinglePass", 1);
        ShadowQuasavexSDK.headset.put("getFOVLevel", 2);
        ShadowQuasavexSDK.headset.put("getEBW", 1920);
        ShadowQuasavexSDK.headset.put("getEBH", 1080);
        ShadowQuasavexSDK.headset.put("getMemory", 4096);
        ShadowQuasavexSDK.headset.put("getAvailableMemory", 2560);
        // CPU 37 of 100 is level 1 and GPU 80 is level 3. FPS 50 of 60 is level 0, because frame
        // rate is graded in reverse.
        assertMetric(Word.MetricType.CPU, 100, "CPU", "37.0", 1);
        assertMetric(Word.MetricType.GPU, 100, "GPU", "80.0", 3);
        assertMetric(Word.MetricType.FPS, 60, "FPS", "50", 0);
        assertMetric(Word.MetricType.GPUT, 100, "GPU T", "40", 1);
        assertMetric(Word.MetricType.CPUT, 100, "CPU T", "60", 2);
        assertMetric(Word.MetricType.SINGLEPASS, 4, "SLP", "1", 0);
        assertMetric(Word.MetricType.FFR, 4, "FRL", "2", 2);
        assertMetric(Word.MetricType.EBW, 0, "EBW", "1920", 0);
        assertMetric(Word.MetricType.EBH, 0, "EBH", "1080", 0);
        // Memory is shown in whole units of 1024, rounded down: 4096 gives 4 and 2560 gives 2.
        assertMetric(Word.MetricType.USEDMEMORY, 0, "U MEM", "4", 0);
        assertMetric(Word.MetricType.AMEM, 0, "A MEM", "2", 0);
        // NONE reads nothing and shows "none" for both title and content.
        assertMetric(Word.MetricType.NONE, 0, "none", "none", 0);
    }

    @Test
    public void gradingBounds() {
        Word word = word(Word.MetricType.CPU, 100);
        int[] levels = new int[6];
        // Bounds in percent: below 25 gives 0, 25 to 50 gives 1, above 50 up to 75 gives 2, and
        // above 75 gives 3, so 25 and 50 both give 1.
        float[] values = {24.9f, 25f, 50f, 50.1f, 75f, 75.1f};
        for (int i = 0; i < values.length; i++) {
            word.switchvalue(values[i], 100);
            levels[i] = word.getLevel();
        }
        assertArrayEquals(new int[]{0, 1, 1, 2, 2, 3}, levels);
        // Reverse grading against 60: 14 gives 3, 15 and 30 give 2, 31 and 45 give 1, and 46 gives
        // 0, with the steps at 25, 50 and 75 percent.
        float[] rates = {14f, 15f, 30f, 31f, 45f, 46f};
        for (int i = 0; i < rates.length; i++) {
            word.switchLowvalue(rates[i], 60);
            levels[i] = word.getLevel();
        }
        assertArrayEquals(new int[]{3, 2, 2, 1, 1, 0}, levels);
        // With a maximum of 0, a value of 0 gives level 1 and a value of 5 gives level 3.
        word.switchvalue(0, 0);
        assertEquals(1, word.getLevel());
        word.switchvalue(5, 0);
        assertEquals(3, word.getLevel());
    }

    private static Bitmap draw(View view, int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * Returns true as soon as any pixel in the half-open rectangle matches the colour exactly.
     */
    private static boolean has(Bitmap bitmap, int left, int top, int right, int bottom, int color) {
        for (int x = left; x < right; x++)
            for (int y = top; y < bottom; y++)
                if (bitmap.getPixel(x, y) == color) return true;
        return false;
    }

    @Test
    public void wordViewDrawsTitlesAndValuesInLevelColours() {
        Word calm = word(Word.MetricType.CPU, 100);
        Word hot = word(Word.MetricType.GPU, 100);
        // Levels are set directly, so colours can be checked without reading any metric.
        calm.setLevel(1);
        hot.setLevel(3);
        WordView view = new WordView(RuntimeEnvironment.getApplication(), 300, 100,
                Arrays.asList(calm, hot), 0, 0, 1f, 0, 6);
        Bitmap bitmap = draw(view, 300, 140);
        // Titles are drawn in white in the left column. Values are drawn in the right column in
        // their level's colour: yellow for level 1, red for level 3. Each Word gets its own row.
        assertTrue(has(bitmap, 0, 20, 120, 55, Color.WHITE));
        assertTrue(has(bitmap, 130, 20, 200, 55, Color.YELLOW));
        assertTrue(has(bitmap, 130, 70, 200, 105, Color.RED));
        assertFalse(has(bitmap, 130, 70, 200, 105, Color.YELLOW));
    }

    @Test
    public void chartViewDrawsAxisAndDataLine() {
        ChartView chart = new ChartView(RuntimeEnvironment.getApplication(), 380, 240, 8, 40, 100, 1f, "CPU");
        // Three samples of 50 out of 100 should give a green data line near y 180 and no green
        // higher up, with the white axes at the probed spots.
        chart.setPoint(30, 300);
        chart.setData(Arrays.asList(50f, 50f, 50f));
        Bitmap bitmap = draw(chart, 500, 400);
        assertTrue(has(bitmap, 59, 100, 62, 101, Color.WHITE));
        assertTrue(has(bitmap, 200, 299, 201, 302, Color.WHITE));
        assertTrue(has(bitmap, 70, 179, 71, 182, Color.GREEN));
        assertFalse(has(bitmap, 70, 100, 71, 170, Color.GREEN));
    }
}
