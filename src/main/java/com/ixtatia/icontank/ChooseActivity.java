/*
 * Lets the player pick a paired tank. onCreate fills two parallel lists with the names and
 * addresses of bonded devices whose name matches one of three tank names. If no device qualifies,
 * it hides the chooser, shows an exit image and starts a delay thread. showDeviceDialog lists
 * deviceNames. A tap stores the matching address in selectedAddress, shows a waiting dialog and
 * starts a connect thread. One receiver is registered for device-found and discovery-finished
 * broadcasts and is removed in onDestroy.
 */
package com.ixtatia.icontank;

import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ChooseActivity extends BaseActivity implements AdapterView.OnItemClickListener {

	private ImageButton playButton;
	private ImageButton infoButton;
	private ImageButton helpButton;

	private BluetoothAdapter bluetoothAdapter;

	/**
	 * Parallel to deviceAddresses: entry i of each list belongs to the same device, so a list
	 * position picks its address.
	 */
	List deviceNames = new ArrayList();
	List deviceAddresses = new ArrayList();

	/**
	 * Static, so the chosen address stays reachable beyond this activity object; it is empty until
	 * a device is tapped.
	 */
	public static String selectedAddress = "";

	/**
	 * Holds whichever dialog was shown last, the device list or the waiting dialog; onItemClick
	 * dismisses the current one before showing the next.
	 */
	Dialog dialog;

	private ListView deviceList;

	private final BroadcastReceiver receiver = new BluetoothReceiver(this);

	public Handler handler = new ChooseHandler(this);

	/**
	 * Shows an undecorated waiting dialog while the connection is attempted, replacing the
	 * reference held in dialog.
	 */
	public void showAcceptDialog(Context context) {
		View view = (LayoutInflater.from(context)).inflate(R.layout.accpet,
				null);
		dialog = new Dialog(context, R.style.progress_dialog);
		dialog.setContentView(view);
		dialog.show();
	}

	public void showDeviceDialog() {
		View view = LayoutInflater.from(this).inflate(R.layout.dialogview, null);
		Button cancelButton = (Button) view.findViewById(R.id.cancelbut);
		cancelButton.setOnClickListener(new DismissClickListener(this));

		deviceList = (ListView) view.findViewById(R.id.listdevice);
		deviceList.setCacheColorHint(Color.TRANSPARENT);
		// The adapter wraps deviceNames itself, so the rows are the matching devices collected in
		// onCreate, in the order the bonded set returned them.
		ArrayAdapter adapter = new ArrayAdapter(this,
				android.R.layout.simple_list_item_1, deviceNames);
		deviceList.setAdapter(adapter);
		deviceList.setOnItemClickListener(this);

		dialog = new Dialog(this, R.style.progress_dialog);
		dialog.setContentView(view);
		dialog.show();
	}

	/**
	 * Static fields, so they refer to the views of the most recently created instance.
	 */
	static ImageView exitImage;
	static LinearLayout chooseLayout;

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		this.finish();
		Log.i("sxd", "chooseActivity...");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setupScreen();
		setContentView(R.layout.choose);
		Log.i("wodd", "<><>create<><>");
		overridePendingTransition(android.R.anim.fade_in,
				android.R.anim.fade_out);

		helpButton = (ImageButton) findViewById(R.id.help_button);
		playButton = (ImageButton) findViewById(R.id.play_button);
		infoButton = (ImageButton) findViewById(R.id.info_button);

		exitImage = (ImageView) findViewById(R.id.exit);
		chooseLayout = (LinearLayout) findViewById(R.id.chooselinear);

		exitImage.setVisibility(View.GONE);

		IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
		// The same receiver serves both actions, and the single unregisterReceiver in onDestroy
		// removes both registrations.
		registerReceiver(receiver, filter);
		filter = new IntentFilter(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
		registerReceiver(receiver, filter);

		bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

		// Look for already paired tank devices. Without Bluetooth there are none.
		Set<BluetoothDevice> pairedDevices = bluetoothAdapter == null ? new HashSet<BluetoothDevice>()
				: bluetoothAdapter.getBondedDevices();
		if (pairedDevices.size() > 0) {

			for (BluetoothDevice device : pairedDevices) {

				// Matching ignores case: a device named "ICONTANK" qualifies, while "iConTank2"
				// does not.
				if ((device.getName().equalsIgnoreCase("iConTank"))
						| (device.getName().equalsIgnoreCase("MixTank"))
						| (device.getName().equalsIgnoreCase("App Tanks"))) {
					deviceNames.add(device.getName());
					deviceAddresses.add(device.getAddress());
				}
			}

			// Paired devices exist but none has a tank name; this is treated the same as having no
			// paired devices.
			if (deviceNames.size() == 0) {
				chooseLayout.setVisibility(View.GONE);
				exitImage.setVisibility(View.VISIBLE);
				new DelayThread(this).start();
			}
		} else {
			chooseLayout.setVisibility(View.GONE);
			exitImage.setVisibility(View.VISIBLE);
			new DelayThread(this).start();
		}

		helpButton.setOnClickListener(new HelpOpenListener(this));
		playButton.setOnClickListener(new ScanClickListener(this));
		infoButton.setOnClickListener(new InfoOpenListener(this));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (bluetoothAdapter != null) {
			bluetoothAdapter.cancelDiscovery();
		}
		// Pairs with the two registrations in onCreate; the lists are emptied and dropped after
		// it.
		unregisterReceiver(receiver);
		deviceNames.clear();
		deviceAddresses.clear();
		deviceAddresses = null;
		deviceNames = null;
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		dialog.dismiss();
		// The tapped position indexes deviceAddresses because the list shows deviceNames in the
		// same order.
		if (deviceAddresses.size() != 0) {
			selectedAddress = (String) deviceAddresses.get(position);
			showAcceptDialog(this);
			new ConnectThread(this).start();

		}
	}

}
