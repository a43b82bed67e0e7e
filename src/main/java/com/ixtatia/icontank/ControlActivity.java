/*
 * Lets the player choose between touch and motion driving, with a separate listener for each
 * button. Leaving with back closes the connection held by ConnectionManager before the screen
 * finishes.
 */
package com.ixtatia.icontank;

import android.os.Bundle;
import android.widget.ImageButton;

import com.ixtatia.view.ConnectionManager;

public class ControlActivity extends BaseActivity {

	private ImageButton touchButton;
	private ImageButton motionButton;

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Back from this screen ends the tank session, so the connection is closed before finish.
		ConnectionManager.close();
		this.finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setupScreen();
		setContentView(R.layout.control);
		overridePendingTransition(android.R.anim.fade_in,
				android.R.anim.fade_out);

		touchButton = (ImageButton) findViewById(R.id.touch_button);
		motionButton = (ImageButton) findViewById(R.id.motion_button);

		touchButton.setOnClickListener(new ControlPlayListener(this));
		motionButton.setOnClickListener(new ControlMotionListener(this));
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

}
