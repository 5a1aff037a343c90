/*
 * A custom View for the loading screen that draws a background stretched over the view, with one
 * looping frame centred on top. Frames arrive either as file paths, which are decoded here, or as
 * ready bitmaps; every setter invalidates the view so the next draw uses the new values. Attaching
 * to a window first calls LoadingUtils.changeSurface and then starts a timer that reposts itself
 * on the view's handler. Detaching cancels the timer, so the loop runs only while the view is
 * attached.
 */
package com.unity3d.player;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.Log;
import android.view.View;

import com.brilerel.vrlib.LoadingUtils;

import java.util.ArrayList;

/**
 * Plays the 2D loading frames: the background over the whole view, then the current frame centred
 * at the size set by setImage, stepping to the next frame every FRAME_INTERVAL ms and looping.
 */
public class FrameAnimation extends View {
    private static final String TAG = "FrameAnimation";
    private static final int FRAME_INTERVAL = 100;

    private LoadingUtils loadingUtils;
    private int currentFrame;
    private int imageWidth = 0;
    private int imageHeight = 0;
    private ArrayList<Bitmap> frames = new ArrayList<>();
    private Bitmap background = null;

    /**
     * Reposts itself even while the list is empty, so frames supplied later start animating
     * without a restart.
     */
    private final Runnable nextFrame = new Runnable() {
        @Override
        public void run() {
            if (!frames.isEmpty()) {
                // Wraps after the last frame: with two frames the index goes 0, 1, 0.
                currentFrame = (currentFrame + 1) % frames.size();
                invalidate();
            }
            postDelayed(this, FRAME_INTERVAL);
        }
    };

    /**
     * startFrame may exceed the frame count, because onDraw reduces the index modulo the list
     * size.
     */
    public FrameAnimation(Context context, LoadingUtils loadingUtils, int startFrame) {
        super(context);
        this.loadingUtils = loadingUtils;
        this.currentFrame = startFrame;
    }

    /**
     * A value of zero or less means the frame is drawn at its own bitmap size.
     */
    public void setImage(int width, int height) {
        imageWidth = width;
        imageHeight = height;
        invalidate();
    }

    public void setmBitmapResourcePath(ArrayList<String> paths) {
        ArrayList<Bitmap> bitmaps = new ArrayList<>();
        for (String path : paths) {
            // Files that cannot be decoded are skipped, so the list can be shorter than paths or
            // even empty.
            Bitmap bitmap = BitmapFactory.decodeFile(path);
            if (bitmap != null) {
                bitmaps.add(bitmap);
            } else {
                Log.w(TAG, "cannot decode " + path);
            }
        }
        setmBitmapAssetsResourcePath(bitmaps);
    }

    public void setmBitmapAssetsResourcePath(ArrayList<Bitmap> bitmaps) {
        // Replaces the list by reference; currentFrame is kept and reduced modulo the new size
        // when it is drawn.
        frames = bitmaps;
        invalidate();
    }

    public void setBgSrc(String path) {
        // When the file cannot be decoded, decodeFile gives null and the background is cleared.
        setAssetsSrc(BitmapFactory.decodeFile(path));
    }

    public void setAssetsSrc(Bitmap bitmap) {
        background = bitmap;
        invalidate();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        loadingUtils.changeSurface();
        // The first frame step comes FRAME_INTERVAL ms after attachment; until then the start
        // frame is shown.
        postDelayed(nextFrame, FRAME_INTERVAL);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Without this the runnable would keep rescheduling itself after the view left the window.
        removeCallbacks(nextFrame);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (background != null) {
            // A null source rectangle takes the whole bitmap, which is scaled to the view's size.
            canvas.drawBitmap(background, null, new Rect(0, 0, getWidth(), getHeight()), null);
        }
        if (!frames.isEmpty()) {
            // The modulo covers a currentFrame left over from startFrame or from a longer list.
            Bitmap frame = frames.get(currentFrame % frames.size());
            int width = imageWidth > 0 ? imageWidth : frame.getWidth();
            int height = imageHeight > 0 ? imageHeight : frame.getHeight();
            // Centring example: a frame 200 wide in a view 1080 wide gives left 440; a frame wider
            // than the view gets a negative left and is cut off on both sides.
            int left = (getWidth() - width) / 2;
            int top = (getHeight() - height) / 2;
            canvas.drawBitmap(frame, null, new Rect(left, top, left + width, top + height), null);
        }
    }
}
