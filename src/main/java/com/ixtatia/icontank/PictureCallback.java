/*
 * Writes the JPEG bytes of a finished still capture into the tank folder on external storage, then
 * resumes the camera preview; it keeps the PlayActivity it was built with.
 */
package com.ixtatia.icontank;

import android.hardware.Camera;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

class PictureCallback implements Camera.PictureCallback
{
	final PlayActivity activity;
	PictureCallback(PlayActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onPictureTaken(byte[] data, Camera camera)
	{
		// Saves the JPEG as "yyyyMMddHHmmss.jpg" in the folder FileShowActivity lists, then restarts
		// the preview that takePicture stopped.
		String fileDir = new StringBuilder(Environment.getExternalStorageDirectory().getAbsolutePath()).append("/DCIM/camera/tank/").toString();
		SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
		String fileName = new StringBuilder(formatter.format(new Date())).append(".jpg").toString();
		try {
			// FileOutputStream does not create folders, so if DCIM/camera/tank is missing this
			// throws, the catch logs it, and the preview still restarts below.
			FileOutputStream out = new FileOutputStream(new File(fileDir, fileName));
			out.write(data);
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		camera.startPreview();
	}
}
