/*
 * Robolectric tests of the launcher screen. They check that saved moves are read back from
 * moves.xml at start and that start opens the chooser. They also check that confirming exit on
 * back writes all recorded moves, cancels ConnectionManager's timer and ends the process with
 * status 0. A SecurityManager turns System.exit into an exception, so the saved file can be read
 * at the moment of exit.
 */
package com.ixtatia.icontank;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;

import com.ixtatia.view.ConnectionManager;
import com.ixtatia.view.Move;
import com.ixtatia.view.MovesXmlStore;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.security.Permission;
import java.util.List;
import java.util.TimerTask;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

public class MainActivityTest extends TankTestBase {

	private static MainActivity launch() {
		Context context = RuntimeEnvironment.getApplication();
		// Going through the package's launch intent also checks that MainActivity is the declared
		// launcher.
		Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		assertEquals(MainActivity.class.getName(), launcher.getComponent().getClassName());
		return Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
	}

	@Test
	public void loadsSavedMovesAndStartOpensTheChooser() throws Exception {
		File saved = new File(RuntimeEnvironment.getApplication().getFilesDir(), "moves.xml");
		FileOutputStream out = new FileOutputStream(saved);
		// The file holds one move whose tags map to bit1, bit2, posY and fireType, as asserted
		// below.
		out.write(("<?xml version='1.0' encoding='UTF-8' ?><moves><move><bit1>48</bit1><bit2>7</bit2>"
				+ "<bit3>2</bit3><bit4>0</bit4><p_x>189.0</p_x><p_y>250.5</p_y><f_x>600.0</f_x>"
				+ "<f_type>1</f_type></move></moves>").getBytes("UTF-8"));
		out.close();

		MainActivity activity = launch();
		// The moves arrive after setup returns, so the test waits for the list rather than reading
		// it at once.
		await(() -> ConnectionManager.moves.size() == 1);
		Move move = (Move) ConnectionManager.moves.get(0);
		assertEquals(48, move.getBit1());
		assertEquals(7, move.getBit2());
		assertEquals(250.5f, move.getPosY(), 0);
		assertEquals(1, move.getFireType());

		activity.findViewById(R.id.satrt).performClick();
		assertEquals(ChooseActivity.class.getName(), next(activity));
	}

	@Test
	public void backAsksToExitAndYesSavesStopsTheSenderAndEnds() throws Exception {
		connect();
		// a long recording, so that writing it takes a while
		Move move = new Move();
		move.setBit1(35);
		// The same Move object is added 4000 times; only the count and the content reach the file.
		for (int i = 0; i < 4000; i++) {
			ConnectionManager.moves.add(move);
		}
		MainActivity activity = launch();
		File saved = new File(activity.getFilesDir(), "moves.xml");
		// Deleting any earlier file means whatever is read at exit was written by this run.
		saved.delete();

		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Do you want to exit?", shadowOf(ask).getMessage());
		// No only dismisses the dialog, and the activity keeps running.
		ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(ask.isShowing());
		assertFalse(activity.isFinishing());

		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		ask = ShadowAlertDialog.getLatestAlertDialog();
		byte[][] savedAtExit = new byte[1][];
		SecurityManager host = System.getSecurityManager();
		// checkPermission is emptied so that installing and later restoring this manager is
		// allowed. checkExit captures the file's bytes before it turns the exit into an exception.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				savedAtExit[0] = read(saved);
				throw new SecurityException("exit " + status);
			}
		});
		try {
			ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			fail("the process should have ended");
		} catch (SecurityException ended) {
			assertEquals("exit 0", ended.getMessage());
		} finally {
			// The previous manager goes back whether or not exit was reached.
			System.setSecurityManager(host);
			// the process would be gone; a later test's connect starts a fresh sender
			ReflectionHelpers.setStaticField(ConnectionManager.class, "timerStarted", false);
		}
		assertTrue(activity.isFinishing());
		// java.util.Timer throws IllegalStateException from schedule once it is cancelled, so
		// reaching fail means the sender's timer was left running.
		try {
			ConnectionManager.timer.schedule(new TimerTask() {
				public void run() {
				}
			}, 0);
			fail("the sender's timer should be cancelled");
		} catch (IllegalStateException cancelled) {
		}
		// All 4000 moves present at exit show that the write finished before System.exit; read
		// gives an empty array if the file was missing.
		List<?> whole = MovesXmlStore.parseMoves(new ByteArrayInputStream(savedAtExit[0]));
		assertEquals(4000, whole.size());
		assertEquals(35, ((Move) whole.get(3999)).getBit1());
	}

	private static byte[] read(File file) {
		try {
			return Files.readAllBytes(file.toPath());
		} catch (Exception e) {
			return new byte[0];
		}
	}
}
