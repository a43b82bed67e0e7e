/*
 * Dialog button handler that only cancels its own dialog; the stored activity is not used here.
 */
package com.ixtatia.icontank;

import android.content.DialogInterface;

class CancelDialogListener implements DialogInterface.OnClickListener 
{
	final MainActivity activity;
	
	CancelDialogListener(MainActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) 
	{
		dialog.cancel();
	}
}
