/*
 * Start screen. onCreate starts a loading thread and wires the start button to a listener built
 * with this activity. A first press of back asks for confirmation through a Yes/No dialog instead
 * of leaving.
 */
package com.ixtatia.icontank;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.ImageButton;

public class MainActivity extends BaseActivity {
	private ImageButton startButton;

	private void showExitDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("Do you want to exit?")
				.setPositiveButton("Yes", new ExitDialogListener(this))
				.setNegativeButton("No", new CancelDialogListener(this));
		AlertDialog alertex = builder.create();
		alertex.show();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setupScreen();
		setContentView(R.layout.main);
		new LoadMovesThread(this).start();

		overridePendingTransition(android.R.anim.fade_in,
				android.R.anim.fade_out);
		startButton = (ImageButton) findViewById(R.id.satrt);

		startButton.setOnClickListener(new ChooseOpenListener(this));

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back event opens the dialog. Auto-repeats from a held key, and every
		// other key, return false without reaching the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			showExitDialog();
			return true;
		}
		return false;
	}
}
