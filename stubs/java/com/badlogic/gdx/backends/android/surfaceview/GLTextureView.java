// Stand-in for libgdx's Android backend class com.badlogic.gdx.backends.android.surfaceview.GLTextureView
// (the backend needs GL and native libraries, so it is not served): a TextureView that keeps the
// GLSurfaceView-like settings it is given and never starts a GL thread, so no renderer is called.
// ShareEGLEnv is what the view publishes once its EGL context exists (never, without GL).
package com.badlogic.gdx.backends.android.surfaceview;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.view.TextureView;

import androidx.lifecycle.MutableLiveData;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;

public class GLTextureView extends TextureView {
    public static final int RENDERMODE_WHEN_DIRTY = 0;
    public static final int RENDERMODE_CONTINUOUSLY = 1;

    public static class ShareEGLEnv {
        public EGLContext mEGLContext;
        public EGLConfig mEGLConfig;
    }

    public interface EGLConfigChooser {
        EGLConfig chooseConfig(EGL10 egl, EGLDisplay display);
    }

    protected GLSurfaceView.Renderer renderer;
    protected int renderMode = RENDERMODE_CONTINUOUSLY;
    protected boolean paused;
    private MutableLiveData<ShareEGLEnv> shareEGLEnvLiveData;

    public GLTextureView(Context context) {
        super(context);
    }

    public GLTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setEGLContextClientVersion(int version) { }
    public void setEGLConfigChooser(boolean needDepth) { }
    public void setEGLConfigChooser(EGLConfigChooser chooser) { }
    public void setEGLContextFactory(GLSurfaceView.EGLContextFactory factory) { }
    public void setPreserveEGLContextOnPause(boolean preserve) { }
    public void setRenderer(GLSurfaceView.Renderer renderer) { this.renderer = renderer; }
    public void setRenderMode(int renderMode) { this.renderMode = renderMode; }
    public int getRenderMode() { return renderMode; }
    public void requestRender() { }
    public void queueEvent(Runnable r) { post(r); }
    public void onPause() { paused = true; }
    public void onResume() { paused = false; }

    public void setShareEGLEnvMutableLiveData(MutableLiveData<ShareEGLEnv> liveData) {
        shareEGLEnvLiveData = liveData;
    }
}
