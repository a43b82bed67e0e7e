/*
 * Click handler that closes the help screen by finishing its activity.
 */
package com.ixtatia.icontank;

import android.view.View;
import android.view.View.OnClickListener;

class HelpCloseListener implements OnClickListener 
{
	final HelpActivity activity;
	
	HelpCloseListener(HelpActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(View view)
	{
		activity.finish();
	}
}
