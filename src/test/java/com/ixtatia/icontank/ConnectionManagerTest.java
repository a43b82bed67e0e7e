/*
 * Checks how ConnectionManager fills its five command slots and frames them with an XOR checksum,
 * after TankTestBase has connected it.
 */
package com.ixtatia.icontank;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.ixtatia.view.ConnectionManager;

import org.junit.Before;
import org.junit.Test;

public class ConnectionManagerTest extends TankTestBase {
	private ConnectionManager manager;

	@Before
	public void connected() {
		connect();
		manager = ConnectionManager.getInstance();
	}

	@Test
	public void framesCarryTheFiveSlotsLowBytesAndTheirXorChecksum() throws Exception {
		manager.setMode(5);
		manager.setTarget(1, 20);
		manager.setLevel(300);
		// 300 keeps only its low byte, 44 (300 - 256), and the last byte is 8^51^20^44^0 = 3.
		assertArrayEquals(new byte[] {8, 51, 20, 44, 0, 8 ^ 51 ^ 20 ^ 44}, frameWhere(f -> f[3] == 44));

		manager.setMode(7);
		manager.setTarget(2, 20);
		// Mode 7 clears slot 1, and targeting 2 clears slot 2 and puts 3 in slot 4. The level
		// stays 44, so the checksum is 8^44^3 = 39.
		assertArrayEquals(new byte[] {8, 0, 0, 44, 3, 8 ^ 44 ^ 3}, frameWhere(f -> f[4] == 3));
	}

	@Test
	public void modeTargetAndLevelSetTheirSlots() {
		int[] modes = {32, 48, 35, 33, 51, 49, 0};
		for (int mode = 1; mode <= 7; mode++) {
			manager.setMode(mode);
			assertEquals(modes[mode - 1], ConnectionManager.packet[1]);
		}
		// A mode outside 1..7 gets mode 1's value, 32.
		manager.setMode(9);
		assertEquals(32, ConnectionManager.packet[1]);

		int[][] targets = {{0, 0}, {12, 0}, {0, 3}, {0, 1}};
		// Only targeting 1 copies its argument into slot 2; targetings 2 and 3 put fixed turn
		// codes in slot 4.
		for (int targeting = 0; targeting <= 3; targeting++) {
			manager.setTarget(targeting, 12);
			assertEquals(targets[targeting][0], ConnectionManager.packet[2]);
			assertEquals(targets[targeting][1], ConnectionManager.packet[4]);
		}

		manager.setLevel(13);
		assertEquals(13, ConnectionManager.packet[3]);
		assertEquals(8, ConnectionManager.packet[0]);
	}
}
