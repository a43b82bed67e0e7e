/*
 * Runs camera actions on the play screen's thread by message code. Code 0 shows the preview
 * surface and sets it up, codes 1 to 4 record, photograph, stop and finish, and code 5 hides the
 * surface and releases the camera.
 */
package com.ixtatia.icontank;

import android.os.Handler;
import android.os.Message;
import android.view.View;

class PlayHandler extends Handler 
{
	final PlayActivity activity;
	PlayHandler(PlayActivity activity)
	{
		this.activity = activity;
	}

		public void handleMessage(Message msg) 
		{
			super.handleMessage(msg);
			switch (msg.what) 
			{
			case 0:
				PlayActivity.surfaceView.setVisibility(View.VISIBLE);
				activity.setupPreview();
				break;
			case 1:
				activity.startRecording();
				break;
			case 2:
				activity.takePhoto();
				break;
			case 3:
				activity.stopRecording();
				break;
			case 4:
				activity.finishRecording();
				break;
			case 5:
				PlayActivity.surfaceView.setVisibility(View.GONE);
				activity.stopAndRelease();
				break;
			}
		}
}
