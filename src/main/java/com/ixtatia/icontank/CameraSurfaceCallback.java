/*
 * Ties the camera to the preview surface's lifecycle. On creation it opens the camera, starts its
 * preview on the holder and marks the activity as previewing. On destruction the activity stops
 * and releases the camera.
 */
package com.ixtatia.icontank;

import android.hardware.Camera;
import android.view.SurfaceHolder;

class CameraSurfaceCallback implements SurfaceHolder.Callback 
{
	final PlayActivity activity;
	CameraSurfaceCallback(PlayActivity activity)
	{
		this.activity = activity;
	}

		@Override
		public void surfaceChanged(SurfaceHolder holder, int format, int width,
				int height)
		{
			PlayActivity.surfaceHolder = holder;
		}

		@Override
		public void surfaceCreated(SurfaceHolder holder) 
		{
			try 
			{
				PlayActivity.camera = Camera.open();
				PlayActivity.camera.setPreviewDisplay(holder);
				PlayActivity.camera.startPreview();
				activity.previewing = true;
			} catch (Exception e) {
				e.printStackTrace();
			}
			// The holder is stored even when opening the camera fails, since the catch only logs.
			PlayActivity.surfaceHolder = holder;

		}

		@Override
		public void surfaceDestroyed(SurfaceHolder holder) {
			activity.stopAndRelease();
		}

	}
