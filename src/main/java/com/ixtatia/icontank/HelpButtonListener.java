/*
 * Click handler, built with the settings screen, that opens the help screen on top of settings
 * without finishing it.
 */
package com.ixtatia.icontank;

import android.content.Intent;
import android.view.View;

class HelpButtonListener implements View.OnClickListener {
	final SetActivity activity;

	HelpButtonListener(SetActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		Intent i = new Intent(activity, HelpActivity.class);
		activity.startActivity(i);

	}
}
