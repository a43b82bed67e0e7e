/*
 * Maps the seek bar position to the shared overlay alpha while the bar moves. Progress set from
 * code applies as well, and the start and end of a touch are ignored.
 */
package com.ixtatia.icontank;

import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;

import com.ixtatia.view.GameSettings;

class SeekBarListener implements OnSeekBarChangeListener
{
	final SetActivity activity;
	SeekBarListener(SetActivity activity)
	{
		this.activity = activity;
	}

		@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) 
	{
		// Progress is offset by 50, so progress 0 gives alpha 50 and progress 100 gives 150.
		GameSettings.overlayAlpha = progress + 50;
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) 
	{
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) 
	{
	}
		
	}
