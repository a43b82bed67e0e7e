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
						// A shot needs fireCooldown at 0 and no reload. Each shot sets a 10-tick
						// cooldown, which is 2 s.
						if (view.fireCooldown == 0 && !view.reloading) {
							if (view.aiming) {
								view.firingWhileAiming = true;
							} else {
								view.firingWhileAiming = false;
								ConnectionManager.getInstance().setMode(2);
							}
							view.fireCooldown = 10;
							GameSettings.ammo--;
							// With no ammo left, firing pauses. One round comes back whenever
							// reloadCounter hits a multiple of 4, so refilling from 0 to 20 takes
							// 80 ticks, about 16 s.
							if (GameSettings.ammo == 0) {
								view.firingWhileAiming = false;
								view.reloading = true;
								view.reloadCounter = 80;
							}
						} else if (view.fireCooldown > 0) {
							ConnectionManager.getInstance().setMode(1);
							view.fireCooldown--;
						}
					} else if (view.fireCooldown > 0) {
						view.fireCooldown--;
					}
					// While firing during a turn, mode 5 or 6 is reapplied every third tick for as
					// long as the fire pointer is held.
					if ((view.firePointerId != -1) & view.firingWhileAiming) {
						if (view.aimState == 1) {
							if (view.fireCooldown % 3 == 0) {
								ConnectionManager.getInstance().setMode(5);
							}
						} else {
							if (view.aimState == 2) {
								if (view.fireCooldown % 3 == 0) {
									ConnectionManager.getInstance().setMode(6);
								}
							}
						}
					}
					if (view.reloading) {
						view.reloadCounter--;
						if (view.reloadCounter % 4 == 0) {
							GameSettings.ammo++;
							if (GameSettings.ammo == 20) {
								view.reloading = false;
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
