/*
 * Click handler that clears the shared motion flag and then opens the regular play screen. The
 * flag is cleared first so that the started screen reads it as off.
 */
package com.ixtatia.icontank;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

import com.ixtatia.view.GameSettings;

class ControlPlayListener implements OnClickListener
{
	final ControlActivity activity;
	
	ControlPlayListener(ControlActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(View view)
	{
		GameSettings.motionEnabled = false;
		Intent intent = new Intent( activity,PlayActivity.class);
		activity.startActivity(intent);
	}
}
