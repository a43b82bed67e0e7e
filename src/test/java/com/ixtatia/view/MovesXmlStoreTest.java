/*
 * Tests the moves store using only memory streams. Moves written by writeMoves and read back by
 * parseMoves must match field by field and in order, an empty list must come back empty, and a
 * number that does not parse must raise NumberFormatException.
 */
package com.ixtatia.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MovesXmlStoreTest {

	private static List roundTrip(List moves) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		MovesXmlStore.writeMoves(moves, out);
		return MovesXmlStore.parseMoves(new ByteArrayInputStream(out.toByteArray()));
	}

	@Test
	public void movesAreWrittenAndReadBackInOrder() throws Exception {
		List moves = new ArrayList();
		// Each move gets different values; for i = 2 that is bit1 34, bit3 10, posX 378.5 and posY
		// 0.2f, so a swap or a shared field fails.
		for (int i = 1; i <= 2; i++) {
			Move m = new Move();
			m.setBit1(32 + i);
			m.setBit2(i);
			m.setBit3(8 + i);
			m.setBit4(3);
			m.setPosX(189.25f * i);
			m.setPosY(0.1f * i);
			m.setFireX(600.5f);
			m.setFireType(i);
			moves.add(m);
		}
		List read = roundTrip(moves);
		assertEquals(2, read.size());
		for (int i = 0; i < 2; i++) {
			Move a = (Move) moves.get(i);
			Move b = (Move) read.get(i);
			assertEquals(a.getBit1(), b.getBit1());
			assertEquals(a.getBit2(), b.getBit2());
			assertEquals(a.getBit3(), b.getBit3());
			assertEquals(a.getBit4(), b.getBit4());
			// A delta of 0 needs the text form to give back the exact float; 0.1f has no exact
			// binary value, so this is stricter than 189.25.
			assertEquals(a.getPosX(), b.getPosX(), 0);
			assertEquals(a.getPosY(), b.getPosY(), 0);
			assertEquals(a.getFireX(), b.getFireX(), 0);
			assertEquals(a.getFireType(), b.getFireType());
		}
		assertTrue(roundTrip(new ArrayList()).isEmpty());
	}

	@Test(expected = NumberFormatException.class)
	public void aMalformedNumberIsRefused() throws Exception {
		MovesXmlStore.parseMoves(new ByteArrayInputStream(
				"<moves><move><bit1>3x</bit1></move></moves>".getBytes("UTF-8")));
	}
}
