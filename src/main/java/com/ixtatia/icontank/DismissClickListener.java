/*
 * Click handler that closes the choosing activity's current dialog. The dialog field must already
 * be set when a click arrives.
 */
package com.ixtatia.icontank;

import android.view.View;
import android.view.View.OnClickListener;

class DismissClickListener implements OnClickListener 
{
	final ChooseActivity activity;
	
	DismissClickListener(ChooseActivity activity)
	{
		this.activity = activity;
	}

		@Override
		public void onClick(View view) {
			activity.dialog.dismiss();
		}
	}
