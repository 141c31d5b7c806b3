/*
 * The menu that every screen shares: Home and the action bar's home go back to the start screen,
 * About shows the manifest's version.
 */
package com.jalridex.hebrewVocab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Each screen must give the same menu behaviour, as the three activities are checked in one loop.
 */
@RunWith(RobolectricTestRunner.class)
public class MenuTest {
	@Test
	public void everyScreenGoesHomeAndShowsAbout() throws Exception {
		// The start screen, the Basics list screen and a Pets review, each reached through the
		// app's own steps.
		Activity start = Launcher.launch();
		Activity lists = Screens.lists("Basics");
		Activity cards = Screens.review("Nature", "Pets").get();

		for (Activity a : new Activity[] {start, lists, cards}) {
			// The options menu must be created before clickMenuItem can find its items.
			assertTrue(a.onCreateOptionsMenu(new RoboMenu(a)));
			// Both the menu's Home and the action bar's home must start reviewSelect with
			// FLAG_ACTIVITY_CLEAR_TOP set.
			for (int id : new int[] {R.id.menuHome, android.R.id.home}) {
				assertTrue(shadowOf(a).clickMenuItem(id));
				Intent home = shadowOf(a).getNextStartedActivity();
				assertEquals(reviewSelect.class.getName(), home.getComponent().getClassName());
				assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
			}
			assertTrue(shadowOf(a).clickMenuItem(R.id.menuAbout));
			AlertDialog about = ShadowAlertDialog.getLatestAlertDialog();
			// The About dialog fills the abtVer string with the version 1.0.
			assertEquals(a.getString(R.string.abtVer, "1.0"), Screens.text(about, R.id.abtVer));
			// The positive button closes the About dialog.
			Screens.press(about, AlertDialog.BUTTON_POSITIVE);
			assertFalse(about.isShowing());
		}
	}
}
