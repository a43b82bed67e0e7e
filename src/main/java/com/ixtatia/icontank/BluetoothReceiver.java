/*
 * Collects Bluetooth discovery results into the choosing activity's lists. Each found device that
 * is not already bonded adds its name and its address. When discovery finishes, the progress
 * spinner is hidden and the title is reset.
 */
package com.ixtatia.icontank;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class BluetoothReceiver extends BroadcastReceiver 
{
	final ChooseActivity activity;
	
	BluetoothReceiver(ChooseActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (BluetoothDevice.ACTION_FOUND.equals(action)) {
			BluetoothDevice device = intent
					.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
			if (device.getBondState() != BluetoothDevice.BOND_BONDED) {
				activity.deviceNames.add(device.getName());
				activity.deviceAddresses.add(device.getAddress());
			}
		} else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
			activity.setProgressBarIndeterminateVisibility(false);
			activity.setTitle(R.string.select_device);
			// When discovery ends with nothing found, the none-found text is added as the only
			// name, with no matching address.
			if (activity. deviceNames.size() == 0) {
				String noDevices = activity.getResources().getText(R.string.none_found).toString();
				activity.deviceNames.add(noDevices);
			}
		}

	}
	
}
