// Stand-in for libgdx's Android backend class com.badlogic.gdx.backends.android.AndroidFragmentApplication
// (the backend needs GL and native libraries, so it is not served). An androidx Fragment that is the
// libgdx Application: initializeForView hands back a GLTextureView and sets Gdx.app and Gdx.graphics,
// whose width and height are the view's size. Nothing is drawn: the listener's create/render are never
// called, and postRunnable runs the runnable on the main thread in place of the render thread.
package com.badlogic.gdx.backends.android;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.ApplicationLogger;
import com.badlogic.gdx.Audio;
import com.badlogic.gdx.Files;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Graphics;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.LifecycleListener;
import com.badlogic.gdx.Net;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.backends.android.surfaceview.GLTextureView;
import com.badlogic.gdx.utils.Clipboard;

import java.lang.reflect.Proxy;

public class AndroidFragmentApplication extends Fragment implements Application {

    /** What the host activity implements (it exits the application). */
    public interface Callbacks {
        void exit();
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private ApplicationListener listener;
    private Graphics graphics;
    private int logLevel = LOG_INFO;
    private ApplicationLogger logger;

    public View initializeForView(ApplicationListener listener, AndroidApplicationConfiguration config) {
        this.listener = listener;
        final GLTextureView view = new GLTextureView(requireContext());
        final boolean[] continuous = {true};
        // Graphics calls other than size, density, render mode and type answer false, zero or null
        // by return type, and setContinuousRendering only stores the flag; libgdx's
        // AndroidGraphics reports real frame, display and GL data and switches the view's render
        // mode.
        graphics = (Graphics) Proxy.newProxyInstance(Graphics.class.getClassLoader(), new Class<?>[]{Graphics.class},
                (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "getWidth":
                        case "getBackBufferWidth":
                            return view.getWidth() > 0 ? view.getWidth() : view.getResources().getDisplayMetrics().widthPixels;
                        case "getHeight":
                        case "getBackBufferHeight":
                            return view.getHeight() > 0 ? view.getHeight() : view.getResources().getDisplayMetrics().heightPixels;
                        case "getDensity":
                            return view.getResources().getDisplayMetrics().density;
                        case "setContinuousRendering":
                            continuous[0] = (Boolean) args[0];
                            return null;
                        case "isContinuousRendering":
                            return continuous[0];
                        case "getType":
                            return Graphics.GraphicsType.AndroidGL;
                        default:
                            Class<?> r = method.getReturnType();
                            if (r == boolean.class) return false;
                            if (r == int.class) return 0;
                            if (r == long.class) return 0L;
                            if (r == float.class) return 0f;
                            return null;
                    }
                });
        Gdx.app = this;
        Gdx.graphics = graphics;
        return view;
    }

    @Override public ApplicationListener getApplicationListener() { return listener; }
    @Override public Graphics getGraphics() { return graphics; }
    @Override public Audio getAudio() { return null; }
    /**
     * Audio, input, files and net are null in this stub, where libgdx's Android backend returns
     * working objects.
     */
    @Override public Input getInput() { return null; }
    @Override public Files getFiles() { return null; }
    @Override public Net getNet() { return null; }
    @Override public void log(String tag, String message) { if (logLevel >= LOG_INFO) Log.i(tag, message); }
    @Override public void log(String tag, String message, Throwable exception) { if (logLevel >= LOG_INFO) Log.i(tag, message, exception); }
    @Override public void error(String tag, String message) { if (logLevel >= LOG_ERROR) Log.e(tag, message); }
    @Override public void error(String tag, String message, Throwable exception) { if (logLevel >= LOG_ERROR) Log.e(tag, message, exception); }
    @Override public void debug(String tag, String message) { if (logLevel >= LOG_DEBUG) Log.d(tag, message); }
    @Override public void debug(String tag, String message, Throwable exception) { if (logLevel >= LOG_DEBUG) Log.d(tag, message, exception); }
    @Override public void setLogLevel(int logLevel) { this.logLevel = logLevel; }
    @Override public int getLogLevel() { return logLevel; }
    @Override public void setApplicationLogger(ApplicationLogger applicationLogger) { logger = applicationLogger; }
    @Override public ApplicationLogger getApplicationLogger() { return logger; }
    @Override public ApplicationType getType() { return ApplicationType.Android; }
    @Override public int getVersion() { return android.os.Build.VERSION.SDK_INT; }
    @Override public long getJavaHeap() { return Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory(); }
    @Override public long getNativeHeap() { return 0; }
    /**
     * Preferences and clipboard are null here; libgdx backs them with SharedPreferences and the
     * system clipboard.
     */
    @Override public Preferences getPreferences(String name) { return null; }
    @Override public Clipboard getClipboard() { return null; }
    @Override public void postRunnable(Runnable runnable) { handler.post(runnable); }
    /**
     * Runs at once on the calling thread and is skipped without Callbacks; libgdx posts it to the
     * main thread.
     */
    @Override public void exit() { if (getActivity() instanceof Callbacks) ((Callbacks) getActivity()).exit(); }
    /**
     * Lifecycle listeners are dropped, so none gets pause, resume or dispose, unlike libgdx.
     */
    @Override public void addLifecycleListener(LifecycleListener listener) { }
    @Override public void removeLifecycleListener(LifecycleListener listener) { }
}
