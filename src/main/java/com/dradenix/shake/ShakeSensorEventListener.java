/*
 * Detects a shake from accelerometer readings and calls the registered OnShakeListener.
 * startListeningShakeEvent looks up the sensor service and registers this object for the default
 * accelerometer at game rate. onSensorChanged drops samples closer than 70 ms apart, compares each
 * kept sample with the previous one, and fires onShake when the scaled change is large enough. A
 * listener must be set before samples arrive. stopListeningShakeEvent relies on
 * startListeningShakeEvent having run first, because sensorManager is only assigned there.
 */
package com.dradenix.shake;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/***
 * 初始化Sensor，摇一摇事件的监听
 */
public class ShakeSensorEventListener implements SensorEventListener {
	private Context context;
	private SensorManager sensorManager;
	private Sensor sensor;

	private OnShakeListener shakeListener;
	/**
	 * Time of the last sample that passed the 70 ms throttle, not of the last detected shake.
	 */
	private long lastShakeTime;

	private float lastX;
	private float lastY;
	private float lastZ;

	public ShakeSensorEventListener(Context context) {
		this.context = context;
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		long currentTime = System.currentTimeMillis();
		long timeDifference = currentTime - lastShakeTime;
		// 限制update的次数(越小越灵敏)
		if (timeDifference < 70) {
			return;
		}
		// Updated before the shake test, so the next sample is measured against this one whether
		// or not it counted as a shake.
		lastShakeTime = currentTime;

		// 转换到新值中
		float x = event.values[0];
		float y = event.values[1];
		float z = event.values[2];

		// 比较获取差异值
		float deltaX = x - lastX;
		float deltaY = y - lastY;
		float deltaZ = z - lastZ;
		lastX = x;
		lastY = y;
		lastZ = z;

		// x y z加速度sqrt
		double speed = Math.sqrt(deltaX * deltaX + deltaY * deltaY + deltaZ
				* deltaZ);
		// 摇一摇速度阈值(越小越灵敏)
		int MAX_SHAKE_SPEED = 3 * 1000;
		// The change is scaled by elapsed time: a delta magnitude of 25 over 100 ms gives 25 / 100
		// * 10000 = 2500, below 3000, so nothing fires; a magnitude of 40 over 100 ms gives 4000,
		// which fires.
		if (speed / timeDifference * 10000 > MAX_SHAKE_SPEED) {
			shakeListener.onShake();
		}
	}

	/***
	 * 监听摇一摇事件
	 */
	public void startListeningShakeEvent() {
		sensorManager = (SensorManager) context
				.getSystemService(Context.SENSOR_SERVICE);

		if (sensorManager != null) {
			sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		}

		if (sensor != null) {
			sensorManager.registerListener(this, sensor,
					SensorManager.SENSOR_DELAY_GAME);
		}
	}

	/***
	 * 暂停监听摇一摇事件
	 */
	public void stopListeningShakeEvent() {
		sensorManager.unregisterListener(this);
	}

	/***
	 * 出现摇一摇事件
	 */
	public interface OnShakeListener {
		public void onShake();
	}

	/****
	 * 设置摇一摇监听器
	 * 
	 * @param onShakeListener
	 */
	public void setOnShakeListener(OnShakeListener onShakeListener) {
		this.shakeListener = onShakeListener;
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {

	}
}
