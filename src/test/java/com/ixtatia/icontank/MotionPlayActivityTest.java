/*
 * Robolectric tests of the tilt drive screen. Accelerometer readings sent through a shadow sensor
 * move the on-screen knob and set the speed and turn slots of ConnectionManager's packet. The
 * tests cover dead zones, clamping and reversal in reverse landscape, and check that pausing stops
 * the tank and unregisters the listener.
 */
package com.ixtatia.icontank;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import com.ixtatia.view.ConnectionManager;
import com.ixtatia.view.GameSettings;
import com.ixtatia.view.PlayView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

/** Tilt drive on an 845x480 screen: the sensor's y tilts the knob sideways, its x forward and back. */
@Config(qualifiers = "w845dp-h480dp-land-mdpi")
public class MotionPlayActivityTest extends TankTestBase {
	private ActivityController<MotionPlayActivity> controller;
	private SensorManager sensors;
	private Sensor accelerometer;

	@Before
	public void openTiltScreen() {
		connect();
		sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
		// The shadow sensor manager has no accelerometer until one is added, so it must exist
		// before the activity registers for it.
		accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		shadowOf(sensors).addSensor(accelerometer);
		controller = Robolectric.buildActivity(MotionPlayActivity.class).setup();
	}

	@After
	public void closeTiltScreen() {
		controller.pause().stop().destroy();
	}

	/** Holds the phone at a tilt long enough for the smoothing to settle. */
	private void tilt(float x, float y) {
		for (int i = 0; i < 10; i++) {
			shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
					.setSensor(accelerometer).setValues(new float[] {x, y, 9.8f}).build());
		}
	}

	private static void assertSent(int speed, int turn) {
		assertEquals(speed, ConnectionManager.packet[2]);
		assertEquals(turn, ConnectionManager.packet[4]);
	}

	@Test
	public void tiltMovesTheKnobAndDrivesAndPausingStops() throws Exception {
		tilt(0, 6);
		assertEquals(1, frameWhere(f -> f[4] == 1)[4]);
		// A y of 6 moves the knob 146/8 = 18.25 pixels per unit, so it ends 109.5 pixels right of
		// its home at 189.
		assertEquals(189 + 146 / 8f * 6, PlayView.knobBounds.centerX(), 0.01);

		// Pausing zeroes speed and turn, sets paused and stops listening; resume listens again.
		controller.pause();
		assertSent(0, 0);
		assertTrue(GameSettings.paused);
		assertFalse(shadowOf(sensors).hasListener(controller.get()));
		controller.resume();
		assertTrue(shadowOf(sensors).hasListener(controller.get()));
	}

	@Test
	public void tiltMapsToCommandsWithDeadZonesAndClamps() {
		// A y of 1.9 and an x of 0.9 fall in dead zones. A y of -3 turns left (3) and a y of 5
		// turns right (1), with an x of 3 sending no speed alongside it. An x of -4 gives speed 7
		// and 4 gives 23, which is 16 + 7; -12 and 12 clamp to 15 and 31.
		tilt(0, 1.9f);
		assertSent(0, 0);
		tilt(0, -3);
		assertSent(0, 3);
		tilt(3, 5);
		assertSent(0, 1);
		tilt(0.9f, 0);
		assertSent(0, 0);
		tilt(-4, 0);
		assertSent(7, 0);
		tilt(4, 0);
		assertSent(23, 0);
		tilt(-12, 0);
		assertSent(15, 0);
		tilt(12, 0);
		assertSent(31, 0);
		// At full back tilt, the knob sits 127 pixels below its home at 312.
		assertEquals(312 + 127f, PlayView.knobBounds.centerY(), 0.01);
	}

	@Test
	public void tiltReadsReversedInReverseLandscape() {
		PlayView view = surface(controller.get());
		// Tapping 660,65 switches to reverse landscape, where the same tilts give the opposite
		// turn and direction.
		tap(view, 660, 65);
		assertTrue(GameSettings.landscape);
		tilt(0, 5);
		assertSent(0, 3);
		tilt(-4, 0);
		assertSent(23, 0);
		endSurface(view);
	}
}
