/*
 * Click handler on the control screen that turns on motion control in the shared game settings. It
 * sets the flag first so that the motion play screen it starts sees it on.
 */
package com.ixtatia.icontank;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

import com.ixtatia.view.GameSettings;

class ControlMotionListener implements OnClickListener 
{
	final ControlActivity activity;
	ControlMotionListener(ControlActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(View view)
	{
		GameSettings.motionEnabled = true;
		Intent intent = new Intent(activity,MotionPlayActivity.class);
		activity.startActivity(intent);
	}
}
