/*
 * Flips the shared motion flag on each click and swaps the motion image to match, hdx when off and
 * hdx_s when on.
 */
package com.ixtatia.icontank;

import android.view.View;
import android.view.View.OnClickListener;

import com.ixtatia.view.GameSettings;

class SetToggleListener implements OnClickListener {
	final SetActivity activity;
	SetToggleListener(SetActivity activity) {
		this.activity = activity;
	}
	@Override
	public void onClick(View view) {
		if( GameSettings.motionEnabled ) {
			GameSettings.motionEnabled = false;
			activity.motionImage.setBackgroundResource(R.drawable.hdx);
		} else {
			GameSettings.motionEnabled = true;
			activity.motionImage.setBackgroundResource(R.drawable.hdx_s);
		}
	}
}
