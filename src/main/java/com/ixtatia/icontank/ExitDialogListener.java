package com.ixtatia.icontank;

import android.content.DialogInterface;

import com.ixtatia.view.ConnectionManager;

class ExitDialogListener implements DialogInterface.OnClickListener 
{
	final MainActivity activity;
	ExitDialogListener(MainActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) 
	{
		// Starts the save, closes the dialog and activity, cancels any connection task, then ends
		// the process once the save has finished writing.
		SaveMovesThread save = new SaveMovesThread(this);
		save.start();
		dialog.cancel();
		activity.finish();
		if(ConnectionManager.timer!= null)
		{
			ConnectionManager.timer.cancel();
		}
		try
		{
			save.join();
		}
		catch(InterruptedException e)
		{
			e.printStackTrace();
		}
		System.exit(0);
	}
}
