/*
 * Shows the help layout fullscreen in landscape and hands its back button to HelpCloseListener.
 * The system back key finishes the screen.
 */
package com.ixtatia.icontank;

import android.os.Bundle;
import android.widget.ImageButton;

public class HelpActivity extends BaseActivity {
	private ImageButton backButton;

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		this.finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setupScreen();
		setContentView(R.layout.help);
		overridePendingTransition(android.R.anim.fade_in,
				android.R.anim.fade_out);

		backButton = (ImageButton) findViewById(R.id.helpback);
		backButton.setOnClickListener(new HelpCloseListener(this));

	}
}
