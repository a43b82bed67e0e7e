/*
 * Starts play from the settings screen. It opens the motion play screen, with its playing flag
 * cleared, when motion is on, and the regular play screen otherwise. In both cases the settings
 * screen finishes and reopenFlag is cleared.
 */
package com.ixtatia.icontank;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

import com.ixtatia.view.GameSettings;

class SetStartListener implements OnClickListener {
	final SetActivity activity;
	SetStartListener(SetActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		if (GameSettings.motionEnabled) {
			GameSettings.motionPlaying = false;
			Intent intent = new Intent(activity,MotionPlayActivity.class);
			activity.startActivity(intent);
			activity.finish();
		} else {
			Intent intent = new Intent(activity, PlayActivity.class);
			activity.startActivity(intent);
			activity.finish();
		}
		GameSettings.reopenFlag=false;
	}
}
