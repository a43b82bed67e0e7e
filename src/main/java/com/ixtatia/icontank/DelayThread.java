/*
 * Background thread that waits four seconds, then sends message 10 so the choosing screen restores
 * its layout; an interrupt skips the message.
 */
package com.ixtatia.icontank;

public class DelayThread extends Thread 
{
	final ChooseActivity activity;
	
	public DelayThread(ChooseActivity activity) {
		this.activity = activity;
	}
	
	public void run()
	{
		try {
			Thread.sleep(4000);
			activity.handler.sendEmptyMessage(10);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

}
