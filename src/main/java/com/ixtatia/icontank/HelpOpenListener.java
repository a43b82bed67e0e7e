/*
 * Click handler on the choosing screen that starts the help screen with an explicit intent that
 * carries no extras.
 */
package com.ixtatia.icontank;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

class HelpOpenListener implements OnClickListener 
{
	final ChooseActivity activity;
	
	HelpOpenListener(ChooseActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(View view)
	{
		Intent intent = new Intent(activity,HelpActivity.class);
		activity.startActivity(intent);
	}
}
