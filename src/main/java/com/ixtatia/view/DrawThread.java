/*
 * Render loop for PlayView. About every 50 ms it locks the surface canvas, draws a camera or drive
 * frame according to GameSettings.cameraMode, and posts it. setRunning(false) ends the loop after
 * the current pass, and the thread then calls releaseResources().
 */
package com.ixtatia.view;

import android.graphics.Canvas;
import android.view.SurfaceHolder;

public class DrawThread extends Thread {
	private SurfaceHolder surfaceHolder;
	private PlayView playView;
	private volatile boolean runFlag;
	/**
	 * Pause after each frame in ms, so at most about 20 frames a second.
	 */
	private int myDelay = 50;

	public DrawThread(PlayView playView, SurfaceHolder surfaceHolder) {
		this.playView = playView;
		this.surfaceHolder = surfaceHolder;
		runFlag = true;
	}

	public void setRunning(boolean running) {
		runFlag = running;
	}

	@Override
	public void run() {
		while (runFlag) {
			// Declared each pass, so a failed lock never posts the last frame's canvas again.
			Canvas myCanvas = null;
			try {
				myCanvas = surfaceHolder.lockCanvas(null);
				synchronized (surfaceHolder) {
					if (myCanvas != null) {
						if (GameSettings.cameraMode) {
							playView.drawCameraFrame(myCanvas);
						} else {
							playView.drawDriveFrame(myCanvas);
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// A canvas that was locked is posted even when drawing threw.
				if (myCanvas != null) {
					surfaceHolder.unlockCanvasAndPost(myCanvas);
				}
			}
			try {
				Thread.sleep(myDelay);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
		if(playView != null){
        playView.releaseResources();
		}
	}
}
