package com.dradenix.weathersence.view;

import com.badlogic.gdx.backends.android.surfaceview.GLTextureView;

/** Gives the scene's EGL environment to renderers that share its textures. */
public interface EglContextProducer {
    GLTextureView.ShareEGLEnv produce();
}
