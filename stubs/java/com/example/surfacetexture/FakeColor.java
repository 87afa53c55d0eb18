// Stand-in for com.example.surfacetexture.FakeColor (a renderer of an outside library that no
// registry serves): what a page texture view draws while its scene is not ready, a plain sky colour.
package com.example.surfacetexture;

import android.content.Context;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class FakeColor implements GLSurfaceView.Renderer {
    public FakeColor(Context context) {
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        GLES20.glViewport(0, 0, width, height);
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        GLES20.glClearColor(0.6784314f, 0.8352941f, 0.93333334f, 1f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
    }
}
