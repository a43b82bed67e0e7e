/*
 * Advances the recording clock once a second while recording. It reschedules itself on the delay
 * handler and rebuilds the elapsed-time text as hours, minutes and seconds.
 */
package com.ixtatia.icontank;

class TimerRunnable implements Runnable 
{
	final PlayActivity activity;
	TimerRunnable(PlayActivity activity)
	{
		this.activity = activity;
	}

		public void run()
		{
			if (activity.recording) {
				activity.delayHandler.postDelayed(this, 1000);
				activity.seconds++;
				// For example, 59 seconds becomes 60, so minutes gains one and seconds wraps to 0.
				if (activity.seconds >= 60) {
					activity.minutes += 1;
					activity.seconds = activity.seconds % 60;
				}
				if (activity.minutes >= 60) {
					activity.hours += 1;
					activity.minutes = activity.minutes % 60;
				}
				activity.elapsedTime = activity.twoDigits(activity.hours) + ":"
						+ activity.twoDigits(activity.minutes) + ":"
						+ activity.twoDigits(activity.seconds);
			}
		}
}
