/*
 * Handles messages sent to the choosing screen. The connect thread sends 0 when connected and 1
 * otherwise, and both codes close the progress dialog and open the control screen. Code 10 shows
 * the choose layout again.
 */
package com.ixtatia.icontank;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;
import android.widget.LinearLayout;

class ChooseHandler extends Handler 
{
		final ChooseActivity activity;
		ChooseHandler(ChooseActivity activity)
		{
			this.activity = activity;
		}

		public void handleMessage(Message  msg)

		{
			
			switch(msg.what)
			{
			case 0:
				activity.dialog.dismiss();
				Intent intent1 = new Intent(activity ,ControlActivity.class);
				activity.startActivity(intent1);
				break;
			case 1:
				activity.dialog.dismiss();
				Intent intent2 = new Intent(activity ,ControlActivity.class);
				activity.startActivity(intent2);
				System.out.println("--------------------");
				break;
			// DelayThread sends this four seconds after a scan with no devices has hidden the
			// layout.
			case 10:
				ChooseActivity.chooseLayout.setVisibility(LinearLayout.VISIBLE);
				ChooseActivity.exitImage.setVisibility(ImageView.GONE);
				break;
			}
		}
}
