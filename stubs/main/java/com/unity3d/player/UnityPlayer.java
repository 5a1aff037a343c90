package com.unity3d.player;

import android.content.Context;
import android.util.Log;
import android.widget.FrameLayout;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for Unity's player (Unity is not rebuilt here): a plain view, and UnitySendMessage
 * keeps each message in order in messages and logs it.
 */
public class UnityPlayer extends FrameLayout {
    /** Messages sent to Unity, in order: {object, method, message}. */
    public static final List<String[]> messages = new CopyOnWriteArrayList<>();

    public UnityPlayer(Context context) {
        super(context);
    }

    /**
     * Unity calls the named GameObject's method; this stub only logs and records it.
     */
    public static void UnitySendMessage(String object, String method, String message) {
        Log.i("UnityPlayer", object + "." + method + "(" + message + ")");
        messages.add(new String[]{object, method, message});
    }
}
