/*
 * onDestroy has an empty body, so calling it has no effect.
 */
package com.brilerel.vrlib;

/**
 * Client of the headset's service. VRActivity releases it on destroy; this version creates none.
 */
public class PvrClient {
    public void onDestroy() {
    }
}
