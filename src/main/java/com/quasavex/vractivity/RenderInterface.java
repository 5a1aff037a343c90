/*
 * Callbacks a renderer implements for each frame (begin with HmdState, draw each Eye, end), plus
 * GL setup and teardown, pause, resume, shutdown and surface changes.
 */
package com.quasavex.vractivity;

public interface RenderInterface {
    void onFrameBegin(HmdState state);

    void onDrawEye(Eye eye);

    void onFrameEnd();

    void onTouchEvent();

    void onRenderPause();

    void onRenderResume();

    void onRendererShutdown();

    void initGL(int width, int height);

    void deInitGL();

    void renderEventCallBack(int arg);

    void surfaceChangedCallBack(int width, int height);
}
