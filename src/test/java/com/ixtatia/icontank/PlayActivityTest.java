/*
 * Robolectric tests of the touch play screen on an 845x480 layout. They cover dragging the knob
 * and the aim control, fire with its cooldown and reload, and the dial, power and orientation
 * buttons. They also cover recording and replaying moves, the elapsed-time clock, and camera mode
 * with photo capture, video recording and the captured-files button. Each test connects through
 * TankTestBase, builds PlayActivity, gets its PlayView surface, and ends that surface before
 * destroying the activity. Most checks read ConnectionManager.packet, where slot 1 holds the mode,
 * slot 2 the speed, slot 3 the level and slot 4 the turn.
 */
package com.ixtatia.icontank;

import static android.view.MotionEvent.ACTION_DOWN;
import static android.view.MotionEvent.ACTION_MOVE;
import static android.view.MotionEvent.ACTION_UP;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.os.Environment;
import android.os.Looper;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.ixtatia.view.ConnectionManager;
import com.ixtatia.view.DrawThread;
import com.ixtatia.view.GameSettings;
import com.ixtatia.view.Move;
import com.ixtatia.view.PlayView;

import java.io.File;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamcorderProfile;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Touch drive and moves, on an 845x480 screen, the reference layout at scale 1. */
@Config(qualifiers = "w845dp-h480dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PlayActivityTest extends TankTestBase {
	private ActivityController<PlayActivity> controller;
	private PlayView view;

	@Before
	public void openPlayScreen() {
		connect();
		controller = Robolectric.buildActivity(PlayActivity.class).setup();
		view = surface(controller.get());
	}

	@After
	public void closePlayScreen() {
		endSurface(view);
		controller.destroy();
	}

	private static File tankFolder() {
		return new File(Environment.getExternalStorageDirectory(), "DCIM/camera/tank");
	}

	private static int saved(String extension) {
		int count = 0;
		for (File file : tankFolder().listFiles()) {
			// Only names of 14 digits plus the extension are counted, the form PictureCallback
			// writes.
			count += file.getName().matches("\\d{14}\\." + extension) ? 1 : 0;
		}
		return count;
	}

	/** Taps the camera button and creates the preview's surface; returns the opened camera. */
	private Camera cameraMode() {
		// 110,65 is the camera button. Idling lets the preview view become visible before its
		// surface is created, after which PlayActivity.camera holds the opened camera.
		tap(view, 110, 65);
		shadowOf(Looper.getMainLooper()).idle();
		SurfaceView preview = controller.get().findViewById(R.id.mysurfaceview);
		assertEquals(View.VISIBLE, preview.getVisibility());
		createSurface(preview);
		return PlayActivity.camera;
	}

	/** Camera mode with video chosen, on a back camera with a camcorder profile: light records. */
	private void videoMode() {
		Camera.CameraInfo back = new Camera.CameraInfo();
		back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
		// Video recording needs a back camera with a high-quality camcorder profile registered on
		// the shadows; tapping 650,65 then switches to video.
		ShadowCamera.addCameraInfo(0, back);
		ShadowCamcorderProfile.addProfile(0, CamcorderProfile.QUALITY_HIGH,
				ShadowCamcorderProfile.createProfile(30, CamcorderProfile.QUALITY_HIGH, 2, 2, 3000000, 30, 640, 480, 3, 96000, 44100, 2));
		cameraMode();
		tap(view, 650, 65);
		assertTrue(GameSettings.videoMode);
	}

	private static MediaRecorder recorder() {
		// The recorder is a private static field, read by reflection to check that it was released
		// to null.
		return ReflectionHelpers.getStaticField(PlayActivity.class, "recorder");
	}

	private static int[] packet() {
		return ConnectionManager.packet;
	}

	@Test
	public void touchDrivesAimsFiresAndTurns() throws Exception {
		// The drag starts at the knob's home, 189,312. Left gives turn 3, right turn 1, up speed
		// 15, and down 26, which is 16 plus a backward step of 10. Lifting zeroes both and sends
		// the knob home.
		touch(view, ACTION_DOWN, 189, 312);
		touch(view, ACTION_MOVE, 60, 320);
		assertEquals(3, frameWhere(f -> f[4] == 3)[4]);
		touch(view, ACTION_MOVE, 320, 300);
		assertEquals(1, packet()[4]);
		touch(view, ACTION_MOVE, 190, 100);
		assertEquals(15, packet()[2]);
		assertEquals(0, packet()[4]);
		touch(view, ACTION_MOVE, 180, 400);
		assertEquals(16 + 10, packet()[2]);
		touch(view, ACTION_UP, 180, 400);
		assertEquals(0, packet()[2]);
		assertEquals(0, packet()[4]);
		assertEquals(189f, PlayView.knobX, 0);

		// 782,65 toggles power; with power on, mode 32 is sent.
		tap(view, 782, 65);
		assertTrue(GameSettings.powerOn);
		assertEquals(32, frameWhere(f -> f[1] == 32)[1]);

		// Dragging the aim control left from 672,200 sends mode 35, dragging right sends 33, and
		// lifting goes back to 32.
		touch(view, ACTION_DOWN, 672, 200);
		touch(view, ACTION_MOVE, 560, 200);
		assertEquals(35, packet()[1]);
		touch(view, ACTION_MOVE, 790, 200);
		assertEquals(33, packet()[1]);
		touch(view, ACTION_UP, 790, 200);
		assertEquals(32, packet()[1]);

		// With ammo at 2, pressing fire sends 48 and uses one round.
		GameSettings.ammo = 2;
		touch(view, ACTION_DOWN, 770, 400);
		assertEquals(48, frameWhere(f -> f[1] == 48)[1]);
		assertEquals(1, GameSettings.ammo);
		// the cooldown: back to 32 and no second shot for two seconds
		Thread.sleep(1000);
		assertEquals(1, GameSettings.ammo);
		assertEquals(32, packet()[1]);
		// Fire is still held, so a second shot fires once the cooldown ends.
		await(() -> GameSettings.ammo == 0);
		// out of ammo: reloading while fire is still held
		await(() -> GameSettings.ammo == 2);
		touch(view, ACTION_UP, 770, 400);
		assertEquals(32, packet()[1]);
		// a finger that slides off fire before it lifts lets go of fire too, so aiming works
		touch(view, ACTION_DOWN, 770, 400);
		touch(view, ACTION_UP, 700, 300);
		touch(view, ACTION_DOWN, 672, 200);
		touch(view, ACTION_MOVE, 560, 200);
		assertEquals(35, packet()[1]);
		touch(view, ACTION_UP, 560, 200);

		// 540,70 raises the dial level to 1. 660,65 toggles between reverse landscape (8) and
		// landscape (0), the Android screen-orientation constants.
		tap(view, 540, 70);
		assertEquals(1, packet()[3]);
		tap(view, 660, 65);
		assertEquals(8, controller.get().getRequestedOrientation());
		assertTrue(GameSettings.landscape);
		tap(view, 660, 65);
		assertEquals(0, controller.get().getRequestedOrientation());
		assertFalse(GameSettings.landscape);

		// Power off sends mode 0.
		tap(view, 782, 65);
		assertFalse(GameSettings.powerOn);
		assertEquals(0, packet()[1]);

		// 215,65 opens the settings screen and finishes this one.
		tap(view, 215, 65);
		assertEquals(SetActivity.class.getName(), next(controller.get()));
		assertTrue(controller.get().isFinishing());
	}

	@Test
	public void dialLevelsRunOneToFiveRightAndEightToThirteenLeftClampedAt75() {
		// 540,70 steps up to 5 and holds there. 320,70 steps down to 1, then jumps to 8 and climbs
		// to 13, where it holds: from 9, five more taps would make 14 but leave 13.
		tap(view, 540, 70);
		assertEquals(1, packet()[3]);
		for (int i = 0; i < 5; i++) {
			tap(view, 540, 70);
		}
		assertEquals(5, packet()[3]);
		tap(view, 320, 70);
		assertEquals(4, packet()[3]);
		for (int i = 0; i < 4; i++) {
			tap(view, 320, 70);
		}
		assertEquals(8, packet()[3]);
		tap(view, 320, 70);
		assertEquals(9, packet()[3]);
		for (int i = 0; i < 5; i++) {
			tap(view, 320, 70);
		}
		assertEquals(13, packet()[3]);
	}

	@Test
	@Config(qualifiers = "w845dp-h600dp-land-mdpi")
	public void speedStaysWithinItsSixteenStepsWhenTheScreenIsTaller() {
		// On a 600-pixel-tall screen the drag spans 0 to 600, yet speed still tops out at 15
		// forward and 31 back.
		touch(view, ACTION_DOWN, 189, 390);
		touch(view, ACTION_MOVE, 189, 0);
		assertEquals(15, packet()[2]);
		touch(view, ACTION_MOVE, 189, 600);
		assertEquals(31, packet()[2]);
		touch(view, ACTION_UP, 189, 600);
	}

	@Test
	public void recordsStopsReplaysAndDeletesMoves() throws Exception {
		// Recording is on after two taps on 260,140.
		tap(view, 260, 140);
		tap(view, 260, 140);
		assertTrue(GameSettings.recordingMoves);
		touch(view, ACTION_DOWN, 189, 312);
		touch(view, ACTION_MOVE, 60, 312);
		// Moves are added asynchronously, so the test waits for one with the left turn and, after
		// lifting, for a last one with the turn back at 0.
		await(() -> ConnectionManager.moves.stream().anyMatch(m -> ((Move) m).getBit4() == 3));
		touch(view, ACTION_UP, 60, 312);
		await(() -> ((Move) ConnectionManager.moves.get(ConnectionManager.moves.size() - 1)).getBit4() == 0);
		// 230,140 stops recording; the stored left turn keeps the knob's x of 60 and no speed.
		tap(view, 230, 140);
		assertFalse(GameSettings.recordingMoves);
		int recorded = ConnectionManager.moves.size();
		Move driving = (Move) ConnectionManager.moves.stream().filter(m -> ((Move) m).getBit4() == 3).findFirst().get();
		assertEquals(60f, driving.getPosX(), 0);
		assertEquals(0, driving.getBit2());

		// play: the recorded left turn reaches the socket though the knob is home
		tap(view, 230, 140);
		assertTrue(GameSettings.replayingMoves);
		frameWhere(f -> f[4] == 3);
		// After replay ends, the list is unchanged, and the tank is left in power mode 32 with
		// nothing else set.
		await(() -> !GameSettings.replayingMoves);
		assertEquals(recorded, ConnectionManager.moves.size());
		assertEquals(189f, PlayView.knobX, 0);
		assertEquals(32, packet()[1]);
		assertEquals(0, packet()[2]);
		assertEquals(0, packet()[3]);
		assertEquals(0, packet()[4]);

		// 290,140 deletes every recorded move.
		tap(view, 290, 140);
		assertEquals(0, ConnectionManager.moves.size());
	}

	@Test
	public void elapsedTimeRollsSecondsIntoMinutesAndHours() {
		PlayActivity activity = controller.get();
		// TimerRunnable is driven by hand: from 59 minutes 58 seconds, two ticks roll over to
		// 01:00:00, and a tick while not recording changes nothing.
		Runnable clock = new TimerRunnable(activity);
		activity.recording = true;
		activity.minutes = 59;
		activity.seconds = 58;
		clock.run();
		assertEquals("00:59:59", activity.elapsedTime);
		clock.run();
		assertEquals("01:00:00", activity.elapsedTime);
		activity.recording = false;
		clock.run();
		assertEquals("01:00:00", activity.elapsedTime);
	}

	@Test
	public void recordingStopsAfterThreeHundredSeconds() {
		tap(view, 260, 140);
		tap(view, 260, 140);
		// At exactly 300 seconds recording is still on, and the next second ends it.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(300));
		assertTrue(GameSettings.recordingMoves);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertFalse(GameSettings.recordingMoves);
	}

	@Test
	public void cameraButtonShowsThePreviewAndDrawsTheCameraControlsAtTheSetAlpha() throws Exception {
		// Camera mode should draw the controls with the paint at overlayAlpha.
		GameSettings.overlayAlpha = 120;
		Camera camera = cameraMode();
		assertTrue(GameSettings.cameraMode);
		assertTrue(shadowOf(camera).isPreviewing());
		assertEquals(120, PlayView.paint.getAlpha());

		BitmapSurface surface = new BitmapSurface();
		// A DrawThread on the bitmap surface renders real frames. Waiting for more than one post
		// means at least one whole frame is drawn before the thread is stopped and joined.
		DrawThread drawing = new DrawThread(view, surface);
		drawing.start();
		await(() -> surface.posted > 1);
		drawing.setRunning(false);
		drawing.join();
		// the file button is drawn only in camera mode, where the right arrow stands otherwise
		int file = surface.bitmap.getPixel(526, 65);
		// The file button's pixel should lean red and be translucent, with alpha at least the 120
		// set above and under 170.
		assertTrue(Color.green(file) < Color.red(file) * 0.7 && Color.alpha(file) < 170 && Color.alpha(file) >= 120);

		surface(controller.get());
		// Tapping the camera button again leaves camera mode, hides the preview and releases the
		// camera.
		tap(view, 110, 65);
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(GameSettings.cameraMode);
		assertEquals(View.GONE, controller.get().findViewById(R.id.mysurfaceview).getVisibility());
		assertTrue(shadowOf(camera).isReleased());
	}

	@Test
	public void photoModeTakesAPhotoNamedByTheTime() {
		Camera camera = cameraMode();
		// 780,65 is the shutter. One JPEG is saved, and the preview runs again because
		// PictureCallback restarts it.
		tap(view, 780, 65);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, saved("jpg"));
		assertTrue(shadowOf(camera).isPreviewing());
	}

	@Test
	public void videoModeRecordsSixSecondsOrMoreAndPhotoModeStopsIt() {
		videoMode();
		Looper main = Looper.getMainLooper();

		// A 7-second clip is kept and timed 00:00:07, and a 5-second one is refused with a toast
		// and no file. Switching to photo mode at 650,65 during a recording stops it with a
		// success toast.
		tap(view, 780, 65);
		shadowOf(main).idle();
		assertEquals("vodeo begin!", ShadowToast.getTextOfLatestToast());
		shadowOf(main).idleFor(Duration.ofSeconds(7));
		tap(view, 780, 65);
		shadowOf(main).idle();
		assertEquals("video succeed", ShadowToast.getTextOfLatestToast());
		assertEquals("00:00:07", controller.get().elapsedTime);
		assertEquals(1, saved("3gp"));
		// a second later the stopped recording's clock has run out
		shadowOf(main).idleFor(Duration.ofSeconds(1));

		tap(view, 780, 65);
		shadowOf(main).idleFor(Duration.ofSeconds(5));
		tap(view, 780, 65);
		shadowOf(main).idle();
		assertTrue(ShadowToast.getTextOfLatestToast().contains("не может быть сохранен"));
		assertEquals(1, saved("3gp"));
		shadowOf(main).idleFor(Duration.ofSeconds(1));

		tap(view, 780, 65);
		shadowOf(main).idleFor(Duration.ofSeconds(2));
		assertTrue(controller.get().recording);
		tap(view, 650, 65);
		shadowOf(main).idle();
		assertFalse(GameSettings.videoMode);
		assertFalse(controller.get().recording);
		assertEquals("video succeed!", ShadowToast.getTextOfLatestToast());
	}

	/** A recorder that another app's camera keeps busy: prepare fails, as on a phone. */
	@Implements(MediaRecorder.class)
	public static class BusyRecorder extends ShadowMediaRecorder {
		@Implementation
		protected void prepare() {
			throw new IllegalStateException("camera busy");
		}
	}

	@Test
	@Config(shadows = BusyRecorder.class)
	public void aRecordingThatCannotStartFreesTheRecorderAndKeepsNoClock() {
		videoMode();
		Looper main = Looper.getMainLooper();
		// Prepare fails under this shadow both with no folder and with one. Either way no
		// recording or clock runs, and the recorder is released.
		for (File file : tankFolder().listFiles()) {
			file.delete();
		}
		// no folder to write the video into
		tankFolder().delete();
		tap(view, 780, 65);
		shadowOf(main).idleFor(Duration.ofSeconds(2));
		assertFalse(controller.get().recording);
		assertEquals(null, recorder());
		tap(view, 780, 65);
		shadowOf(main).idle();

		tankFolder().mkdirs();
		tap(view, 780, 65);
		shadowOf(main).idleFor(Duration.ofSeconds(2));
		assertFalse(controller.get().recording);
		// The dotted text differs from the colon form each clock tick writes, so no tick ran.
		assertEquals("00.00.00", controller.get().elapsedTime);
		assertEquals(null, recorder());
	}

	/** A recorder stopped before it captured anything: stop fails, as on a phone. */
	@Implements(MediaRecorder.class)
	public static class EmptyRecorder extends ShadowMediaRecorder {
		@Implementation
		protected void stop() {
			throw new RuntimeException("stop failed");
		}
	}

	@Test
	@Config(shadows = EmptyRecorder.class)
	public void aRecordingThatStopsWithoutDataIsReleasedAndNotSaved() {
		videoMode();
		tap(view, 780, 65);
		shadowOf(Looper.getMainLooper()).idle();
		// A stop that throws must still release the recorder and leave no file behind.
		assertTrue(controller.get().recording);
		tap(view, 650, 65);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(null, recorder());
		assertEquals(0, tankFolder().listFiles().length);
	}

	@Test
	public void fileButtonOpensTheCapturedFilesOrSaysThereAreNone() throws Exception {
		cameraMode();
		for (File file : tankFolder().listFiles()) {
			file.delete();
		}
		// a file where the folder should be: there is nothing to list
		tankFolder().delete();
		// A plain file at the folder's path gives the no-files toast, and an empty folder opens
		// nothing. One file opens the grid screen and finishes this one.
		tankFolder().createNewFile();
		tap(view, 526, 65);
		assertEquals("Sorry,hadn't any file!", ShadowToast.getTextOfLatestToast());
		tankFolder().delete();
		tankFolder().mkdirs();
		tap(view, 526, 65);
		assertEquals(null, shadowOf(controller.get()).getNextStartedActivity());

		new File(tankFolder(), "20260101000000.jpg").createNewFile();
		tap(view, 526, 65);
		assertEquals(FileShowActivity.class.getName(), next(controller.get()));
		assertTrue(controller.get().isFinishing());
	}

	/** A surface that hands the draw thread a canvas over a bitmap, as a real surface would. */
	static class BitmapSurface implements SurfaceHolder {
		/**
		 * Each lockCanvas wraps the same bitmap, so a frame drawn by the thread stays readable
		 * after unlock.
		 */
		final Bitmap bitmap = Bitmap.createBitmap(845, 480, Bitmap.Config.ARGB_8888);
		/**
		 * The draw thread writes this and the test's wait reads it, hence volatile.
		 */
		volatile int posted;

		public Canvas lockCanvas(Rect dirty) {
			return new Canvas(bitmap);
		}

		public Canvas lockCanvas() {
			return lockCanvas(null);
		}

		public void unlockCanvasAndPost(Canvas canvas) {
			// Nothing reaches a screen; the count is what the test waits on.
			posted++;
		}

		public void addCallback(Callback callback) {
		}

		public void removeCallback(Callback callback) {
		}

		public boolean isCreating() {
			return false;
		}

		public void setType(int type) {
		}

		public void setFixedSize(int width, int height) {
		}

		public void setSizeFromLayout() {
		}

		public void setFormat(int format) {
		}

		public void setKeepScreenOn(boolean screenOn) {
		}

		public Rect getSurfaceFrame() {
			return new Rect(0, 0, 845, 480);
		}

		public Surface getSurface() {
			return null;
		}
	}
}
