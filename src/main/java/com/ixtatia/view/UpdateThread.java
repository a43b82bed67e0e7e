package com.ixtatia.view;

import android.util.Log;

class UpdateThread extends Thread {

	 final PlayView view;
	
	UpdateThread(PlayView v){
		this.view = v;
	}

	/**
	 * One pass every 200 ms while the game runs.
	 */
	@Override
	public void run() {
		
		while (view.running) {
			if (GameSettings.gameRunning) {
				try {
					if (view.firePointerId > -1) {
						Log.i("wodd", "w_fire===>"+view.firePointerId);
						// A shot needs spareCounter at 0 and no pause. Each shot sets a 10-tick
						// cooldown, which is 2 s.
						if (view.spareCounter == 0 && !view.paused) {
							if (view.aiming) {
								view.frozen = true;
							} else {
								view.frozen = false;
								ConnectionManager.getInstance().setMode(2);
							}
							view.spareCounter = 10;
							GameSettings.ammo--;
							// With no ammo left, firing pauses. One round comes back whenever
							// unusedCounter hits a multiple of 4, so refilling from 0 to 20 takes
							// 80 ticks, about 16 s.
							if (GameSettings.ammo == 0) {
								view.frozen = false;
								view.paused = true;
								view.unusedCounter = 80;
							}
						} else if (view.spareCounter > 0) {
							ConnectionManager.getInstance().setMode(1);
							view.spareCounter--;
						}
					} else if (view.spareCounter > 0) {
						view.spareCounter--;
					}
					// While the view is frozen, mode 5 or 6 is reapplied every third tick for as
					// long as the fire pointer is held.
					if ((view.firePointerId != -1) & view.frozen) {
						if (view.aimState == 1) {
							if (view.spareCounter % 3 == 0) {
								ConnectionManager.getInstance().setMode(5);
							}
						} else {
							if (view.aimState == 2) {
								if (view.spareCounter % 3 == 0) {
									ConnectionManager.getInstance().setMode(6);
								}
							}
						}
					}
					if (view.paused) {
						view.unusedCounter--;
						if (view.unusedCounter % 4 == 0) {
							GameSettings.ammo++;
							if (GameSettings.ammo == 20) {
								view.paused = false;
							}
						}
					}
					sleep(200);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}

	}
}
