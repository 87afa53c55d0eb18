/*
 * Hosts the libGDX weather scene as an Android fragment and hands the GL view's shared EGL
 * environment to other code through EglContextProducer. The constructor drains a semaphore, and
 * onCreateView gives the GL view the LiveData that it publishes its environment to. The observer
 * registered in onCreate stores that environment and releases the permits, which wakes any thread
 * blocked in produce. On pause the sensor listener is unregistered, on resume it is registered
 * again when a manager and sensor are set, and onDestroy releases the scene data and stops the
 * listener.
 */
package com.dradenix.weathersence;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.badlogic.gdx.backends.android.AndroidFragmentApplication;
import com.badlogic.gdx.backends.android.surfaceview.GLTextureView;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.AppDelegate;
import com.dradenix.tool.FilePathUtil;
import com.dradenix.tool.log.MJLogger;
import com.dradenix.weathersence.screen.CustomSensorListener;
import com.dradenix.weathersence.view.EglContextProducer;
import com.dradenix.weathersence.view.PageRender;

import java.util.concurrent.Semaphore;

public class MJSceneFragment extends AndroidFragmentApplication implements EglContextProducer {
	public static final String TAG = "MJSceneFragment";
	public static final int MIN_PAUSE_GAP = 500;

	private Sensor gravitySensor;
	private SensorManager sensorManager;
	private CustomSensorListener sensorListener;
	/**
	 * Each release of ten permits lets up to ten threads waiting in produce return.
	 */
	private Semaphore eglSemaphore;
	private MutableLiveData<GLTextureView.ShareEGLEnv> eglContextLiveData;
	/**
	 * Marked volatile because the LiveData observer writes it on the main thread while produce may
	 * read it on another thread.
	 */
	private volatile GLTextureView.ShareEGLEnv shareEglEnv;
	private GLTextureView glView;


	public MJSceneFragment() {
		Handler mHandler = new Handler();
		// all permits are taken until the EGL context arrives
		eglSemaphore = new Semaphore(10);
		try {
			// Acquiring all ten permits of a fresh semaphore does not wait, so the catch only
			// covers an already interrupted thread.
			eglSemaphore.acquire(10);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		eglContextLiveData = new MutableLiveData<>();
	}

	public LiveData<GLTextureView.ShareEGLEnv> getEglContext() {
		return eglContextLiveData;
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppDelegate.getAppContext().getSystemService(Context.SENSOR_SERVICE);
		EventManager.getInstance().notifEvent(EVENT_TAG.WEATHER_SENSOR, "0");
		MJLogger.i(TAG, "mGravityValid: " + "0");
		// With the fragment as lifecycle owner, onChanged runs only while the fragment is at least
		// started, so callers of produce stay blocked until then even if the view has already
		// posted its environment.
		eglContextLiveData.observe(this, new Observer<GLTextureView.ShareEGLEnv>() {
			@Override
			public void onChanged(@Nullable GLTextureView.ShareEGLEnv shareEGLEnv) {
				shareEglEnv = shareEGLEnv;
				// Later calls to produce see a non-null environment and skip the semaphore
				// entirely.
				eglSemaphore.release(10);
			}
		});
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		AndroidApplicationConfiguration cfg = new AndroidApplicationConfiguration();
		PageRender.first = true;
		cfg.disableAudio = true;
        cfg.useAccelerometer = false;
		cfg.useCompass = false;
		cfg.sdcard = FilePathUtil.getRootMobile();
		MJLogger.w(TAG, "onCreateView");
		// The cast requires the libGDX backend to return a GLTextureView; the LiveData handed to
		// it next is how the view publishes its shared EGL environment to the observer from
		// onCreate.
		View view = initializeForView(MJSceneManager.getInstance().getScreen(), cfg);
		glView = (GLTextureView) view;
		glView.setShareEGLEnvMutableLiveData(eglContextLiveData);
		return view;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
        MJLogger.d(TAG, "onDestroy");
		// Frees the scene held by the shared data manager, then stops the sensor listener if one
		// exists.
		MJSceneDataManager.Companion.getInstance().releaseScene();
		if (sensorListener != null) {
			sensorListener.stop();
		}

	}


	@Override
	public void onDetach() {
		super.onDetach();
	}

	@Override
	public void onPause() {
		super.onPause();
		// Resets and then unregisters the listener; both steps are skipped when either the manager
		// or the listener is unset.
		if (sensorManager == null || sensorListener == null)
			return;
		sensorListener.reset();
		sensorManager.unregisterListener(sensorListener);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Registration needs both the manager and the gravity sensor; 30000 µs gives a 30 ms
		// sampling period.
		if (sensorManager == null || gravitySensor == null)
			return;
		// sampling period in microseconds
		sensorManager.registerListener(sensorListener, gravitySensor, 30000);

	}

	@Override
	public GLTextureView.ShareEGLEnv produce() {
		// Only a null environment leads to acquire, so the caller blocks until the observer
		// releases permits; if interrupted, it returns whatever is stored, which may still be
		// null.
		if (shareEglEnv == null) {
			try {
				eglSemaphore.acquire();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		return shareEglEnv;

	}

	/**
	 * Returns the fragment itself, since it implements the producer interface.
	 */
	public EglContextProducer getEglContextProducer() {
		return this;
	}

}
