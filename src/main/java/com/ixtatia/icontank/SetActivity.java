/*
 * Settings screen opened during play. It pauses play on entry, shows the motion-mode state as an
 * image, edits the overlay alpha with a seek bar and opens help through HelpButtonListener. Back
 * returns to the play screen that matches the motion setting.
 */
package com.ixtatia.icontank;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.ixtatia.view.GameSettings;

public class SetActivity extends BaseActivity {
	private ImageButton backButton;

	ImageView motionImage;

	private LinearLayout helpLayout;
	private SeekBar seekBar;

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Leaving settings unpauses play and reopens the play screen that matches motion mode.
		// Motion mode also resets landscape.
		GameSettings.paused = false;
		if (GameSettings.motionEnabled) {
			GameSettings.landscape = false;
			Intent i = new Intent(SetActivity.this, MotionPlayActivity.class);
			startActivity(i);
			this.finish();
		} else {
			Intent i = new Intent(SetActivity.this, PlayActivity.class);
			startActivity(i);
			this.finish();
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setupScreen();
		setContentView(R.layout.set);
		overridePendingTransition(android.R.anim.fade_in,
				android.R.anim.fade_out);
		backButton = (ImageButton) findViewById(R.id.setback);
		motionImage = (ImageView) findViewById(R.id.setmotion);
		helpLayout = (LinearLayout) findViewById(R.id.helplinear);

		// Paused for as long as settings are open; onBackPressed clears the flag again.
		GameSettings.paused = true;

		// hdx_s marks motion mode as on, and hdx marks it as off.
		if (GameSettings.motionEnabled) {
			motionImage.setBackgroundResource(R.drawable.hdx_s);
		} else {
			motionImage.setBackgroundResource(R.drawable.hdx);
		}

		seekBar = (SeekBar) findViewById(R.id.setseekbar);
		// Progress is overlayAlpha - 50, so the range 0–200 stands for 50–250.
		seekBar.setMax(200);
		// For example, overlayAlpha 120 gives progress 70, and the lowest value, 50, gives 0.
		seekBar.setProgress(GameSettings.overlayAlpha - 50);

		seekBar.setOnSeekBarChangeListener(new SeekBarListener(this));

		helpLayout.setOnClickListener(new HelpButtonListener(this));

		motionImage.setOnClickListener(new SetToggleListener(this));
		backButton.setOnClickListener(new SetStartListener(this));
	}
}
