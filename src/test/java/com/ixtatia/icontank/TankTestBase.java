package com.ixtatia.icontank;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import com.ixtatia.view.ConnectionManager;
import com.ixtatia.view.GameSettings;
import com.ixtatia.view.PlayView;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashSet;
import java.util.Set;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

/**
 * The host's side for the tests: a paired tank, mounted storage, the shadow socket's sink, touches
 * and the surface callbacks. The app keeps its settings in static fields, which outlive a test in
 * one JVM, so each test starts them as a fresh process would.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class TankTestBase {
	static final String TANK = "00:11:22:33:44:55";

	@Before
	public void freshProcess() {
		GameSettings.scaleX = 1;
		GameSettings.scaleY = 1;
		GameSettings.cameraMode = false;
		GameSettings.motionEnabled = false;
		GameSettings.landscape = false;
		GameSettings.overlayAlpha = 150;
		GameSettings.recordingMoves = false;
		GameSettings.replayingMoves = false;
		GameSettings.ammo = 20;
		GameSettings.paused = false;
		GameSettings.powerOn = false;
		GameSettings.videoMode = false;
		GameSettings.controlLocked = false;
		ConnectionManager.moves.clear();
		ConnectionManager.moveIndex = 0;
		ConnectionManager.connected = 0;
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	@After
	public void dropLink() throws IOException {
		BluetoothSocket socket = ReflectionHelpers.getStaticField(ConnectionManager.class, "mSocket");
		if (socket != null) {
			// Unblocks a sender waiting on a full pipe, so the next test's socket gets the frames.
			shadowOf(socket).getOutputStreamSink().close();
		}
		ConnectionManager.close();
	}

	/** The class name of the activity that the given one started last. */
	static String next(Activity activity) {
		return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
	}

	static BluetoothDevice pair(String name, String address) {
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		shadowOf(adapter).setEnabled(true);
		BluetoothDevice device = adapter.getRemoteDevice(address);
		shadowOf(device).setName(name);
		shadowOf(device).setBondState(BluetoothDevice.BOND_BONDED);
		Set<BluetoothDevice> bonded = new HashSet<>(adapter.getBondedDevices());
		bonded.add(device);
		shadowOf(adapter).setBondedDevices(bonded);
		return device;
	}

	/** Connects to a paired tank the way ConnectThread does. */
	static void connect() {
		pair("iConTank", TANK);
		ChooseActivity.selectedAddress = TANK;
		ConnectionManager.start(null);
	}

	static InputStream sink() {
		BluetoothSocket socket = ReflectionHelpers.getStaticField(ConnectionManager.class, "mSocket");
		return shadowOf(socket).getOutputStreamSink();
	}

	/** Reads frames from the socket until one matches, for at most two seconds. */
	static byte[] frameWhere(Predicate<byte[]> match) throws IOException {
		InputStream in = sink();
		long end = System.currentTimeMillis() + 2000;
		byte[] frame = new byte[6];
		while (System.currentTimeMillis() < end) {
			if (in.available() >= 6) {
				int n = 0;
				while (n < 6) {
					n += in.read(frame, n, 6 - n);
				}
				if (match.test(frame)) {
					return frame;
				}
			} else {
				SystemClock.sleep(5);
				Thread.yield();
			}
		}
		throw new AssertionError("no such frame reached the socket");
	}

	static void await(BooleanSupplier condition) {
		await(3000, condition);
	}

	/** Runs the main looper until the condition holds, for at most the given milliseconds. */
	static void await(long millis, BooleanSupplier condition) {
		long end = System.currentTimeMillis() + millis;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** The play view of a play screen, with its surface created as a real surface would. */
	static PlayView surface(PlayActivity activity) {
		ViewGroup frame = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		PlayView view = (PlayView) frame.getChildAt(1);
		createSurface(view);
		return view;
	}

	static void createSurface(SurfaceView view) {
		for (SurfaceHolder.Callback callback : shadowOf(view).getFakeSurfaceHolder().getCallbacks()) {
			callback.surfaceCreated(view.getHolder());
		}
	}

	/** Ends a surface; the play view's ends its draw and update threads. */
	static void endSurface(SurfaceView view) {
		SurfaceHolder holder = view.getHolder();
		for (SurfaceHolder.Callback callback : shadowOf(view).getFakeSurfaceHolder().getCallbacks()) {
			callback.surfaceDestroyed(holder);
		}
	}

	static void touch(View view, int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
		view.dispatchTouchEvent(event);
		event.recycle();
	}

	static void tap(View view, float x, float y) {
		touch(view, MotionEvent.ACTION_DOWN, x, y);
		touch(view, MotionEvent.ACTION_UP, x, y);
	}
}
