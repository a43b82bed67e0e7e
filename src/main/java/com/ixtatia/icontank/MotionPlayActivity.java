/*
 * Drives the tank by tilting the phone. onSensorChanged smooths accelerometer readings and passes
 * them to moveCursor. moveCursor clamps the tilt, moves the on-screen knob through
 * PlayView.knobBounds and sends a drive target to ConnectionManager. The listener is registered
 * only between onResume and onPause. onPause also recentres the knob, sends a (0, 0) target and
 * marks play as paused.
 */
package com.ixtatia.icontank;

import android.content.Context;
import android.graphics.RectF;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;

import com.ixtatia.view.ConnectionManager;
import com.ixtatia.view.GameSettings;
import com.ixtatia.view.PlayView;

public class MotionPlayActivity extends PlayActivity implements SensorEventListener {
	
	private final int sensorDelay = SensorManager.SENSOR_DELAY_NORMAL;
	
	private SensorManager sensorManager;
	private Sensor accelerometer;

	private PlayView playView;

	private float[] smoothedValues; // low-pass filtered accelerometer values

	private boolean active;
	/**
	 * Computed when the object is constructed, before onCreate runs setupScreen, so these use
	 * whatever scale factors GameSettings held at that moment. A full tilt of 8 shifts the knob by
	 * 146 or 127 reference pixels.
	 */
	private float xScale = 146 / 8f * GameSettings.scaleX;
	private float yScale = 127 / 8f * GameSettings.scaleY;

	/**
	 * Tilt is clamped to -8..8 on both axes and mirrored when GameSettings.landscape is set. The
	 * knob is a 132x146 rectangle, in reference units, centred on (189, 312) plus the tilt offset,
	 * then scaled.
	 */
	private void moveCursor(float x, float y) {
		if (active) {
			final float MIN_LIMIT = -8;
			final float MAX_LIMIT = 8;

			float limitedX = x <= MIN_LIMIT ? MIN_LIMIT : x;
			limitedX = limitedX >= MAX_LIMIT ? MAX_LIMIT : limitedX;
			float limitedY = y <= MIN_LIMIT ? MIN_LIMIT : y;
			limitedY = limitedY >= MAX_LIMIT ? MAX_LIMIT : limitedY;

			if (GameSettings.landscape) {
				limitedX = -limitedX;
				limitedY = -limitedY;
			}

			PlayView.knobBounds = new RectF(189 * GameSettings.scaleX 
					+ xScale * limitedX - 66 * GameSettings.scaleX, 
					 312 * GameSettings.scaleY + yScale * limitedY - 73 * GameSettings.scaleY, 
					 189 * GameSettings.scaleX + xScale * limitedX + 66 * GameSettings.scaleX,
					 312 * GameSettings.scaleY + yScale * limitedY + 73 * GameSettings.scaleY);
			
			// The larger axis decides the command. A mostly sideways tilt within ±2 sends (0, 0),
			// one at -2 or below sends (2, 0), and one above 2 sends (3, 0).
			if (Math.abs(limitedX) >= Math.abs(limitedY)) {// x>=y
				if (limitedX <= 2
						& limitedX >= -2) {
						ConnectionManager.getInstance().setTarget(0, 0);
				} else if (limitedX <= -2) {
					ConnectionManager.getInstance().setTarget(2, 0);
				} else {
					ConnectionManager.getInstance().setTarget(3, 0);
				}

			} else {
				// A front-back tilt within ±1 sends (0, 0). Otherwise the value is |y| × 1.875
				// truncated and capped at 15, with 16 added for positive tilts: y = -4 gives 7, y
				// = 4 gives 23 and y = 8 gives 31.
				if (limitedY <= 1
						& limitedY >= -1) {
					ConnectionManager.getInstance().setTarget(0, 0);
				} else if (limitedY <= 1) {
					int valueD = (int) (Math.abs(limitedY) * 1.875f);
					int valueDir = valueD >= 15 ? 15 : valueD;
					ConnectionManager.getInstance().setTarget(1, valueDir);

				} else {
					int valueU = (int) (Math.abs(limitedY) * 1.875f) + 16;
					int valueDir = valueU >= 31 ? 31 : valueU;
					ConnectionManager.getInstance().setTarget(1, valueDir);

				}
			}

		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		overridePendingTransition(android.R.anim.fade_in,
				android.R.anim.fade_out);
		sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
		accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		playView = new PlayView(this);

		smoothedValues = new float[3];
		for (int i = 0; i < 3; i++) {
			smoothedValues[i] = 0;
		}
	}

	@Override
	protected void onDestroy() {
		
		super.onDestroy();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		sensorManager.unregisterListener(this);
		this.active = false;
		// Back to the home rectangle, and a (0, 0) target replaces the last tilt command.
		PlayView.knobBounds = PlayView.knobHomeBounds;
		ConnectionManager.getInstance().setTarget(0, 0);
		GameSettings.paused = true;
	
	}
	
	@Override
	protected void onRestart() {
		
		super.onRestart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		active = true;
		GameSettings.paused = false;
		sensorManager.registerListener(this, accelerometer, sensorDelay);
		
	}

	@Override
	public void onSensorChanged(SensorEvent event) {

		// Low-pass filter weighting the new sample at 0.9. With a previous value of 0 and a
		// reading of 10, the stored value becomes 9.
		smoothedValues[0] = smoothedValues[0] * 0.1f + event.values[0] * 0.9f;
		smoothedValues[1] = smoothedValues[1] * 0.1f + event.values[1] * 0.9f;
		smoothedValues[2] = smoothedValues[2] * 0.1f + event.values[2] * 0.9f;
		

		if (GameSettings.controlLocked == false) {
			if (GameSettings.paused == false) {

					// The sensor's second axis becomes the x tilt and its first axis the y tilt.
					moveCursor(smoothedValues[1], smoothedValues[0]);

			} else {
				// While paused, every sample sends a (0, 0) target; while control is locked,
				// nothing is sent at all.
				ConnectionManager.getInstance().setTarget(0, 0);
			}
		}
	}
	@Override
	protected void onStart() {
		super.onStart();
	}
	
	@Override
	protected void onStop() {
	
		super.onStop();
	}
}
