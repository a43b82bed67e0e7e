/*
 * Click handler on the main screen that opens the device-choosing screen from the main activity's
 * context.
 */
package com.ixtatia.icontank;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

class ChooseOpenListener implements OnClickListener 
{
	final MainActivity activity;
	ChooseOpenListener(MainActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(View view)
	{
		Intent intent = new Intent( activity,ChooseActivity.class);
		activity.startActivity(intent);
	}
}
