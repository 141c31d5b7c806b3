/*
 * The start screen: the first-run import, the group choice and the purchase check.
 */
package com.jalridex.hebrewVocab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.view.Menu;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/**
 * Every test starts with a fresh first-run import through Launcher.launch.
 */
@RunWith(RobolectricTestRunner.class)
public class StartScreenTest {
	/**
	 * Counts the cards of four lists through a DataStore of its own: Family 3, Friends 3, Rooms 2
	 * and Pets 2 make 10.
	 */
	private static int wordCount() {
		DataStore db = new DataStore(RuntimeEnvironment.getApplication());
		db.open();
		int n = db.getWordList(new ArrayList<String>(Arrays.asList("Family", "Friends", "Rooms", "Pets"))).size();
		db.close();
		return n;
	}

	@Test
	public void firstStartImportsOnceAndShowsGroups() throws Exception {
		Activity start = Launcher.launch();
		// The latest dialog is the import's ProgressDialog; it ends closed, with progress equal to
		// its maximum of 10.
		ProgressDialog wait = (ProgressDialog) ShadowDialog.getLatestDialog();
		assertFalse(wait.isShowing());
		assertEquals(10, wait.getMax());
		assertEquals(10, wait.getProgress());
		assertEquals(32, Screens.prefs().getInt("wordList", 0));
		// Basics is checked when no group has been chosen yet.
		assertEquals("[Basics*, Nature]", Screens.choices(start, R.id.outerGroup));
		assertEquals(10, wordCount());

		// A later start shows no wait dialog and imports nothing more
		start = Launcher.launch();
		// The same dialog object is still the latest, so the second launch opened no dialog, and
		// the count staying at 10 shows nothing was imported twice.
		assertSame(wait, ShadowDialog.getLatestDialog());
		assertEquals("[Basics*, Nature]", Screens.choices(start, R.id.outerGroup));
		assertEquals(10, wordCount());
	}

	@Test
	public void failedImportShowsItsError() throws Exception {
		// The XML parser refuses vocab.xml's nesting
		System.setProperty("jdk.xml.maxElementDepth", "1");
		try {
			Launcher.launch();
		} finally {
			System.clearProperty("jdk.xml.maxElementDepth");
		}
		// The error dialog's message names the parser's exception, and wordList stays unset, so
		// the next start would import again.
		String msg = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
		assertTrue(msg, msg.contains("SAXParseException"));
		assertFalse(Screens.prefs().contains("wordList"));
	}

	@Test
	public void continueOpensCheckedGroupAndRemembersIt() throws Exception {
		// Continuing passes the group to listSelect as the group extra, and a later launch shows
		// that group checked.
		listSelect lists = Screens.lists("Nature");
		assertEquals("Nature", lists.getIntent().getStringExtra("group"));
		assertEquals("[Basics, Nature*]", Screens.choices(Launcher.launch(), R.id.outerGroup));
	}

	@Test
	public void purchaseCheckAnswersAndKeepsTransliterationsHidden() throws Exception {
		Activity start = Launcher.launch();
		// The private field is read by reflection; BillingService's checkBillingSupported answers
		// true through the observer that ResponseHandler holds.
		Field supported = reviewSelect.class.getDeclaredField("m_inappPurchaseSupported");
		supported.setAccessible(true);
		assertEquals(Boolean.TRUE, supported.get(start));
		Menu menu = new RoboMenu(start);
		assertTrue(start.onCreateOptionsMenu(menu));
		// Even with billing supported, the buy, show and hide transliteration items all stay
		// hidden, and tp1 stays false.
		assertFalse(menu.findItem(R.id.menuBuyTrans).isVisible());
		assertFalse(menu.findItem(R.id.menuShowTrans).isVisible());
		assertFalse(menu.findItem(R.id.menuHideTrans).isVisible());
		assertFalse(Screens.prefs().getBoolean("tp1", false));
	}
}
