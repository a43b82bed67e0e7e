/*
 * Drives the settings screen on top of the per-test resets in TankTestBase. Opening it pauses the
 * game, the seek bar sets the overlay alpha, and the motion button toggles tilt control and swaps
 * its drawable. Each way out starts another screen and finishes this one.
 */
package com.ixtatia.icontank;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.SeekBar;

import com.ixtatia.view.GameSettings;

import org.junit.Test;
import org.robolectric.Robolectric;

public class SetActivityTest extends TankTestBase {

	@Test
	public void seekBarSetsTheAlphaAndTiltBackButtonOpensTheTiltScreen() {
		SetActivity set = Robolectric.buildActivity(SetActivity.class).setup().get();
		// freshProcess left paused false, so creating this screen is what sets it.
		assertTrue(GameSettings.paused);
		SeekBar bar = set.findViewById(R.id.setseekbar);
		assertEquals(200, bar.getMax());
		assertEquals(100, bar.getProgress());
		bar.setProgress(30);
		assertEquals(80, GameSettings.overlayAlpha);

		View motion = set.findViewById(R.id.setmotion);
		motion.performClick();
		assertTrue(GameSettings.motionEnabled);
		assertEquals(R.drawable.hdx_s, shadowOf(motion.getBackground()).getCreatedFromResId());

		set.findViewById(R.id.setback).performClick();
		assertEquals(MotionPlayActivity.class.getName(), next(set));
		assertTrue(set.isFinishing());
	}

	@Test
	public void touchSystemBackOpensThePlayScreenAndHelpOpensHelp() {
		GameSettings.motionEnabled = true;
		SetActivity set = Robolectric.buildActivity(SetActivity.class).setup().get();
		View motion = set.findViewById(R.id.setmotion);
		// With motion already on, the button shows the selected drawable from creation, before any
		// click.
		assertEquals(R.drawable.hdx_s, shadowOf(motion.getBackground()).getCreatedFromResId());
		motion.performClick();
		assertFalse(GameSettings.motionEnabled);
		assertEquals(R.drawable.hdx, shadowOf(motion.getBackground()).getCreatedFromResId());

		set.findViewById(R.id.helplinear).performClick();
		assertEquals(HelpActivity.class.getName(), next(set));

		set.onBackPressed();
		assertFalse(GameSettings.paused);
		// The help intent was already taken off the started-activity queue, so this read sees the
		// intent the back press started.
		assertEquals(PlayActivity.class.getName(), next(set));
		assertTrue(set.isFinishing());
	}
}
