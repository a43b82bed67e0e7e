/*
 * Camera screen for play. When GameSettings.cameraMode is set it shows a preview; it can also take
 * photos and record 3gp videos. Recording unlocks the camera for a MediaRecorder and posts a
 * one-second timer runnable. On stop, the recorder is released, the camera relocked and the temp
 * file renamed to a timestamped name in the tank folder. The camera, holder, recorder and surface
 * view are static, so all instances share them, including MotionPlayActivity; onDestroy releases
 * them. onResume clears the pending-action and lock flags and asks PlayView to reset.
 */
package com.ixtatia.icontank;

import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Toast;

import com.ixtatia.view.GameSettings;
import com.ixtatia.view.PlayView;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class PlayActivity extends BaseActivity {

	static SurfaceView surfaceView;
	protected static Camera camera;
	static SurfaceHolder surfaceHolder;

	private static MediaRecorder recorder;
	private static File videoDir;
	private static File videoFile;

	public String elapsedTime = "00.00.00";

	/**
	 * Set to zero by startRecording and read when a recording stops, both to build elapsedTime and
	 * to judge the clip's length.
	 */
	int hours = 0;
	int minutes = 0;
	int seconds = 0;

	private Toast toast;

	public Handler uiHandler = new PlayHandler(this);

	Handler delayHandler = new Handler();

	private Runnable timerTask = new TimerRunnable(this);

	/**
	 * Does nothing when there is no recorder. Otherwise it frees the recorder and relocks the
	 * camera, which startRecording had unlocked for it.
	 */
	private void releaseRecorder() {
		if (recorder != null) {
			recorder.reset();
			recorder.release();

			recorder = null;
			camera.lock();
		}
	}

	/**
	 * Full teardown run from onDestroy. A running recording is stopped and saved, then the preview
	 * is stopped and the camera released. If stop throws, the recorder is still released but
	 * nothing is saved.
	 */
	final void stopAndRelease() {

		if (recorder != null) {
			try {
				recording = false;
				recorder.stop();
				releaseRecorder();
				recorder = null;

				saveVideo();
			} catch (Exception e) {
				e.printStackTrace();
				releaseRecorder();
			}
		}
		if (camera != null) {
			if (previewing) {
				camera.stopPreview();
				previewing = false;
			}
			camera.release();
			camera = null;
		}

		surfaceHolder = null;
		recorder = null;

	}

	boolean recording;
	protected boolean previewing;

	/**
	 * CameraSurfaceCallback handles the camera once the surface exists. The push-buffers type is
	 * the one older Android versions require for a camera preview surface.
	 */
	final void setupPreview() {
		SurfaceHolder holder = surfaceView.getHolder();
		holder.addCallback(new CameraSurfaceCallback(this));
		holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
	}

	/**
	 * Configures MediaRecorder in the order its state machine requires: camera and sources first,
	 * then profile, preview surface and output file, then prepare and start. Each failure path
	 * clears recording and releases the recorder, which also relocks the camera.
	 */
	final void startRecording() {
		seconds = 0;
		minutes = 0;
		hours = 0;
		recording = true;

		if (recorder == null) {
			recorder = new MediaRecorder();
		} else {
			recorder.reset();
		}
		// MediaRecorder can use the camera only while it is unlocked; releaseRecorder locks it
		// again.
		camera.unlock();

		recorder.setCamera(camera);
		recorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);

		recorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);

		recorder.setProfile(CamcorderProfile.get(CamcorderProfile.QUALITY_HIGH));

		recorder.setPreviewDisplay(surfaceHolder.getSurface());

		try {

			// The recording goes to a temp file in videoDir, which saveVideo later renames into
			// place.
			videoFile = File.createTempFile("Vedio", ".3gp", videoDir);

		} catch (IOException e) {
			// Without a file there is nothing to record into.
			e.printStackTrace();
			recording = false;
			releaseRecorder();
			return;
		}
		if (!Environment.MEDIA_MOUNTED
				.equals(Environment.getExternalStorageState())) {
			Toast.makeText(this, "sorry ,SDcard no exit !", Toast.LENGTH_LONG)
					.show();
			recording = false;
			releaseRecorder();
		} else {
			recorder.setOutputFile(videoFile.getAbsolutePath());
			try {
				recorder.prepare();

				// The timer is posted before start, so the catch below must remove it again if
				// prepare or start fails.
				delayHandler.postDelayed(timerTask, 1000);

				recorder.start();

				showToast("vodeo begin!");
			} catch (Exception e) {
				// Nothing is recorded: the clock stops and the camera is locked again.
				e.printStackTrace();
				recording = false;
				delayHandler.removeCallbacks(timerTask);
				releaseRecorder();
			}
		}
	}

	final void takePhoto() {
		if (camera != null) {
			camera.autoFocus(null);
			camera.takePicture(null, null, new PictureCallback(this));
		}
	}

	/**
	 * Pads to two digits: 5 gives "05", 12 stays "12", and 123 is returned unchanged.
	 */
	public String twoDigits(int n) {
		String s = String.valueOf(n);
		return s.length() == 1 ? "0" + s : s;
	}

	/**
	 * Stops a recording and keeps it at any length, saving only while external storage is mounted.
	 * If stop throws, the partial file is deleted instead.
	 */
	final void stopRecording() {
		if (recorder != null) {
			try {
				recording = false;
				recorder.stop();
				// For example, 1 hour, 2 minutes and 5 seconds give "01:02:05".
				elapsedTime = new StringBuilder(twoDigits(hours))
						.append(":").append(twoDigits(minutes)).append(":")
						.append(twoDigits(seconds)).toString();

				releaseRecorder();
				camera.lock();
			} catch (Exception e) {
				// A stop without data leaves a broken file, which is dropped, not saved.
				e.printStackTrace();
				releaseRecorder();
				videoFile.delete();
				return;
			}

			if (Environment.MEDIA_MOUNTED.equals(Environment
					.getExternalStorageState())) {
				saveVideo();

				showToast("video succeed!");
			}
		}
	}

	/**
	 * Ends a recording, then judges its length from the counters, even when stop throws. A kept
	 * clip is moved only while external storage is mounted.
	 */
	final void finishRecording() {
		try {
			recording = false;
			recorder.stop();
			elapsedTime = new StringBuilder(twoDigits(hours))
					.append(":").append(twoDigits(minutes)).append(":")
					.append(twoDigits(seconds)).toString();

			releaseRecorder();
			camera.lock();
		} catch (Exception e) {
			e.printStackTrace();
			releaseRecorder();
		}

		// Recordings shorter than 6 seconds are not moved to the gallery folder; their temp file
		// is deleted.
		if (hours == 0 & minutes == 0 & seconds < 6) {
			if (videoFile != null) {
				videoFile.delete();
			}
			showToast(" видео было слишком коротким, не может быть сохранен");
		} else {
			if (Environment.MEDIA_MOUNTED.equals(Environment
					.getExternalStorageState())) {
				saveVideo();

				showToast("video succeed");
			}
		}
	}

	/**
	 * One Toast is reused: later messages replace its text and show it again.
	 */
	public void showToast(String message) {
		if (toast == null) {
			toast = Toast.makeText(this, message, Toast.LENGTH_SHORT);
		} else {

			toast.setText(message);
		}

		toast.show();
	}

	/**
	 * Moves the temp recording into the tank folder, creating the folder if needed. The new name
	 * is the current time to the second in yyyyMMddHHmmss form plus ".3gp".
	 */
	protected void saveVideo() {
		String fileDir = new StringBuilder(Environment.getExternalStorageDirectory().getAbsolutePath()).append("/DCIM/camera/tank/").toString();
		
		SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
		String fileName = new StringBuilder(formatter.format(new Date())).append(".3gp").toString();

		File file = new File(fileDir);

		if (!file.exists()) {
			file.mkdirs();
		}

		File destFile = new File(fileDir, fileName);

		if (videoFile.exists()) {

			videoFile.renameTo(destFile);
		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setupScreen();
		setContentView(R.layout.play);
		overridePendingTransition(android.R.anim.fade_in,
				android.R.anim.fade_out);

		surfaceView = (SurfaceView) findViewById(R.id.mysurfaceview);

		// The same folder that saveVideo and the file grid use; it must exist before
		// createTempFile writes into it.
		videoDir = new File(new StringBuilder(Environment.getExternalStorageDirectory().getAbsolutePath()).append("/DCIM/camera/tank/").toString());

		if (!videoDir.exists()) {
			// 判断文件目录是否存在
			videoDir.mkdirs();
		}

		if (GameSettings.cameraMode == true) {
			surfaceView.setVisibility(View.VISIBLE);
			setupPreview();
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		stopAndRelease();
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Each return to this screen clears the pending-action and control-lock flags and asks
		// PlayView to reset with its counter at zero.
		GameSettings.pendingAction = false;
		GameSettings.controlLocked = false;
		
		PlayView.resetPending = true;
		PlayView.resetCounter = 0;
	}

	@Override
	protected void onStop() {

		super.onStop();
	}
}
