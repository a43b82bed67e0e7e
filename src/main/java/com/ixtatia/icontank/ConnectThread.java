package com.ixtatia.icontank;

import android.os.Looper;

import com.ixtatia.view.ConnectionManager;

public class ConnectThread extends Thread {
	final ChooseActivity activity;
	
	public ConnectThread(ChooseActivity activity) {
		this.activity = activity;
	}

	public void run() {

		Looper.prepare();
		ConnectionManager.prepareAdapter();
		ConnectionManager.start(activity);
		ConnectionManager.prepareAdapter();
		// State 1 posts message 0; any other state posts 1.
		if(ConnectionManager.isConnected() == 1 )
		{
			activity.handler.sendEmptyMessage(0);
			/**
			 * 转到遥控界面
			 */
			
		}
		else
		{
			activity.handler.sendEmptyMessage(1);
			
		}
		
		// Nothing is posted to this looper, and it is told to quit first, so loop() returns and
		// the thread ends once the result is sent.
		Looper.myLooper().quit();
		Looper.loop();

	}

}
