/*
 * Static state only, with no instances and no behaviour.
 */
package com.brilerel.vrlib;

/**
 * Holds the Unity object that receives the library's messages; the Unity caller sets it.
 */
public class HomeKeyReceiver {
    public static String unityObjectName = null;
}
