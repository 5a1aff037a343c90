/*
 * Formats panel numbers; Locale.US keeps the decimal separator a dot on every device.
 */
package com.brilerel.metric;

import java.util.Locale;

public class PanelTool {
    // One decimal, e.g. 37 gives "37.0".
    public static String formatFloat(float value) {
        return String.format(Locale.US, "%.1f", value);
    }
}
