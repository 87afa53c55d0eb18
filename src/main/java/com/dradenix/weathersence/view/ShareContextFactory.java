/*
 * Supplies GLSurfaceView with EGL contexts that share objects with a context taken from an
 * EglContextProducer, so textures created there can be used by the new context. A failure to
 * destroy a context is logged together with the calling thread id.
 */
package com.dradenix.weathersence.view;

import android.opengl.EGL14;
import android.opengl.GLSurfaceView;

import com.dradenix.tool.log.MJLogger;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;

/**
 * des: 用于创建EGL上下文，设置共享EglContext
 */
public class ShareContextFactory implements GLSurfaceView.EGLContextFactory {
        private int contextClientVersion;
        private EglContextProducer contextProducer;

        public ShareContextFactory(int version, EglContextProducer contextProducer) {
            this.contextClientVersion = version;
            this.contextProducer = contextProducer;
        }

        @Override
        public EGLContext createContext(EGL10 egl, EGLDisplay display, EGLConfig eglConfig) {
            int[] attrib_list    = { EGL14.EGL_CONTEXT_CLIENT_VERSION,
                    contextClientVersion, EGL14.EGL_NONE
            };
            // produce() is called on each creation, so the new context shares with whatever
            // context the producer returns at that moment; a version of 0 passes no attribute
            // list.
            return egl.eglCreateContext(display, eglConfig, contextProducer.produce().mEGLContext, contextClientVersion != 0 ? attrib_list : null);
        }

        @Override
        public void destroyContext(EGL10 egl, EGLDisplay display, EGLContext context) {
            if (!egl.eglDestroyContext(display, context)) {
                MJLogger.e("DefaultContextFactory", "display:"+display+" context: "+context);
                MJLogger.i("DefaultContextFactory", "tid=" + Thread.currentThread().getId());
            }
        }

    }
