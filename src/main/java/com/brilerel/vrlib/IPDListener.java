/*
 * Callback contract for receiving the physical IPD and the display refresh rate as floats.
 */
package com.brilerel.vrlib;

public interface IPDListener {
    void onPhysicalIPDChanged(float ipd);
    void onDisplayRefreshRateChanged(float displayRefreshRate);
}
