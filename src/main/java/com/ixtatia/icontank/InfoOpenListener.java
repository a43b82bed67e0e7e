/*
 * Click handler on the choosing screen that starts the info screen with an explicit intent that
 * carries no extras.
 */
package com.ixtatia.icontank;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

class InfoOpenListener implements OnClickListener 
{
	final ChooseActivity activity;
	InfoOpenListener(ChooseActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		Intent intent = new Intent(activity,InfoActivity.class);
		activity.startActivity(intent);
		
	}

}
