/*
 * Robolectric tests of the tank chooser screen. They cover which paired or discovered Bluetooth
 * devices it lists, the exit image shown when there is no tank or no Bluetooth, and the help and
 * info screens. They also follow the path from the play button through the device and connecting
 * dialogs to a live ConnectionManager socket and the control screen. Each test pairs devices
 * through TankTestBase before building the activity, since the lists are already filled when setup
 * returns.
 */
package com.ixtatia.icontank;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.ixtatia.view.ConnectionManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

public class ChooseActivityTest extends TankTestBase {

	@Test
	public void listsOnlyPairedTanksInAnyCase() {
		// The three names that contain tank in some mix of case are kept, and the headset is
		// dropped along with its address.
		pair("ICONTANK", "00:00:00:00:00:01");
		pair("mixtank", "00:00:00:00:00:02");
		pair("App Tanks", "00:00:00:00:00:03");
		pair("Headset", "00:00:00:00:00:04");
		ChooseActivity activity = Robolectric.buildActivity(ChooseActivity.class).setup().get();

		assertEquals(3, activity.deviceNames.size());
		assertFalse(activity.deviceNames.contains("Headset"));
		assertFalse(activity.deviceAddresses.contains("00:00:00:00:00:04"));
		// With at least one tank listed, the exit image stays hidden.
		assertEquals(View.GONE, activity.findViewById(R.id.exit).getVisibility());
	}

	@Test
	public void withoutTanksShowsTheExitImageForFourSeconds() {
		ChooseActivity activity = Robolectric.buildActivity(ChooseActivity.class).setup().get();
		View chooser = activity.findViewById(R.id.chooselinear);
		View exit = activity.findViewById(R.id.exit);
		assertEquals(View.VISIBLE, exit.getVisibility());
		assertEquals(View.GONE, chooser.getVisibility());

		// The exit image should give way to the chooser about four seconds after setup. The 6000
		// ms wait leaves headroom, and the 3500 ms floor allows for time already spent inside
		// setup.
		long shown = System.currentTimeMillis();
		await(6000, () -> chooser.getVisibility() == View.VISIBLE);
		assertTrue(System.currentTimeMillis() - shown >= 3500);
		assertEquals(View.GONE, exit.getVisibility());
	}

	@Test
	public void withoutBluetoothShowsTheExitImage() {
		// Having no Bluetooth takes the same exit-image path as having no tanks.
		ShadowBluetoothAdapter.setIsBluetoothSupported(false);
		ChooseActivity activity = Robolectric.buildActivity(ChooseActivity.class).setup().get();
		assertEquals(View.VISIBLE, activity.findViewById(R.id.exit).getVisibility());
	}

	@Test
	public void addsADeviceFoundByDiscovery() {
		pair("iConTank", TANK);
		ChooseActivity activity = Robolectric.buildActivity(ChooseActivity.class).setup().get();
		BluetoothDevice found = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:00:00:00:00:09");
		shadowOf(found).setName("MixTank");

		// The found broadcast is queued, so the main looper must be idled before the lists are
		// read; the new device lands after the paired one, at index 1.
		activity.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, found));
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals(2, activity.deviceNames.size());
		assertEquals("MixTank", activity.deviceNames.get(1));
		assertEquals("00:00:00:00:00:09", activity.deviceAddresses.get(1));
	}

	@Test
	public void helpAndInfoOpenAndTheirBackButtonsClose() {
		pair("iConTank", TANK);
		ChooseActivity activity = Robolectric.buildActivity(ChooseActivity.class).setup().get();

		opensAndBackCloses(activity, R.id.help_button, HelpActivity.class, R.id.helpback);
		opensAndBackCloses(activity, R.id.info_button, InfoActivity.class, R.id.infoback);
	}

	/** Clicks a button that opens a screen, then that screen's back button, which closes it. */
	private static void opensAndBackCloses(Activity activity, int button, Class<? extends Activity> screen, int back) {
		activity.findViewById(button).performClick();
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		// Robolectric only records the started intent, so the opened screen is built from that
		// intent here.
		Activity opened = Robolectric.buildActivity(screen, intent).setup().get();
		opened.findViewById(back).performClick();
		assertTrue(opened.isFinishing());
	}

	@Test
	public void pickingATankConnectsAndOpensTheControlScreen() throws Exception {
		pair("iConTank", TANK);
		ChooseActivity activity = Robolectric.buildActivity(ChooseActivity.class).setup().get();
		View play = activity.findViewById(R.id.play_button);

		// The first click shows the device dialog, and cancel must close it without connecting.
		play.performClick();
		Dialog devices = ShadowDialog.getLatestDialog();
		assertTrue(devices.isShowing());
		devices.findViewById(R.id.cancelbut).performClick();
		assertFalse(devices.isShowing());

		play.performClick();
		devices = ShadowDialog.getLatestDialog();
		ListView list = devices.findViewById(R.id.listdevice);
		assertEquals(1, list.getAdapter().getCount());
		// Choosing the only row swaps the device dialog for a connecting dialog; the connection
		// finishes later, hence the wait below.
		list.performItemClick(null, 0, 0);
		assertFalse(devices.isShowing());
		Dialog connecting = ShadowDialog.getLatestDialog();
		assertTrue(connecting.isShowing());

		// A one-slot array lets the lambda keep the intent it found, since captured locals must be
		// effectively final.
		Intent[] next = new Intent[1];
		await(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
		assertEquals(ControlActivity.class.getName(), next[0].getComponent().getClassName());
		assertFalse(connecting.isShowing());
		assertEquals(1, ConnectionManager.isConnected());
		BluetoothSocket socket = ReflectionHelpers.getStaticField(ConnectionManager.class, "mSocket");
		assertEquals(TANK, socket.getRemoteDevice().getAddress());
		// the sender's first frame: speed 8, nothing else, checksum 8
		byte[] frame = frameWhere(f -> true);
		assertEquals(8, frame[0]);
		assertEquals(8, frame[5]);

		// already connected: straight to the control screen
		play.performClick();
		assertEquals(ControlActivity.class.getName(), next(activity));
		// No new dialog was created, so the latest dialog is still the connecting one.
		assertEquals(connecting, ShadowDialog.getLatestDialog());

		ActivityController<ControlActivity> control = Robolectric.buildActivity(ControlActivity.class, next[0]).setup();
		// Leaving the control screen with back is expected to drop the connection and close the
		// socket.
		control.get().onBackPressed();
		assertTrue(control.get().isFinishing());
		assertEquals(0, ConnectionManager.isConnected());
		assertFalse(socket.isConnected());
	}
}
