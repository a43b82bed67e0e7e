/*
 * Handles the scan button. With no devices listed, it hides the choose layout, shows the exit
 * image and starts a four-second timer that restores them. Otherwise it checks the connection:
 * state 0 shows the device dialog, and any other state opens the control screen.
 */
package com.ixtatia.icontank;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ixtatia.view.ConnectionManager;

class ScanClickListener  implements OnClickListener
	{
		final ChooseActivity activity;
		ScanClickListener(ChooseActivity activity)
		{
			this.activity = activity;
		}
		@Override
		public void onClick(View view)
		{
			
			if(activity.deviceNames.size()== 0)
			{
				ChooseActivity.chooseLayout.setVisibility(LinearLayout.GONE);
				ChooseActivity.exitImage.setVisibility(ImageView.VISIBLE);
				new DelayThread(activity).start();
			}
			else
			{
				ConnectionManager.prepareAdapter();
				int state = ConnectionManager.isConnected();
				if(state == 0)
				{
					activity.showDeviceDialog();
				}
				else
				{
					Intent intent = new Intent(activity ,ControlActivity.class);
					activity.startActivity(intent);
				}
			}
		}
	}
