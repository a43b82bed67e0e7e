package com.ixtatia.view;

/**
 * Settings and flags shared by the activities and the play view, one static field per value.
 */
public class GameSettings {

	/**
	 * Screen scale against the 845x480 reference layout, set by BaseActivity.setupScreen.
	 */
	public static float scaleX = 1;
	public static float scaleY = 1;

	/**
	 * Camera mode: the preview shows and the controls are drawn at overlayAlpha.
	 */
	public static boolean cameraMode;
	/**
	 * Tilt control instead of touch.
	 */
	public static boolean motionEnabled;
	/**
	 * Set while the screen is flipped to reverse landscape, where tilt reads reversed.
	 */
	public static boolean landscape;
	/**
	 * Alpha of the camera-mode paint; the settings seek bar stands for 50..250.
	 */
	public static int overlayAlpha = 150;
	/**
	 * Recording moves (the luzi button) and replaying them (the bof button).
	 */
	public static boolean recordingMoves;
	public static boolean replayingMoves;
	/**
	 * Rounds left, 20 when the rack is full.
	 */
	public static int ammo = 20;
	public static boolean gameRunning = true;

	public static boolean paused;
	public static boolean powerOn;
	public static boolean videoMode;
	public static boolean touchLocked;
	public static boolean controlLocked;
	public static boolean pendingAction;
	public static boolean motionPlaying;
	public static boolean reopenFlag;
}
