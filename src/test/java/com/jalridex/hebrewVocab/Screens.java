/*
 * Test helpers that use the app as a person would: click a view by its text, read a text view,
 * and follow the activity that a screen started.
 */
package com.jalridex.hebrewVocab;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

final class Screens {
	static View withText(View v, String text) {
		if ((v instanceof TextView) && text.equals(((TextView) v).getText().toString()))
			return v;
		if (v instanceof ViewGroup) {
			ViewGroup vg = (ViewGroup) v;
			for (int i=0; i<vg.getChildCount(); i++) {
				View found = withText(vg.getChildAt(i), text);
				if (found != null)
					return found;
			}
		}
		return null;
	}

	static void click(Activity a, String text) {
		withText(a.getWindow().getDecorView(), text).performClick();
	}

	static void click(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	/** Presses a dialog's button; the dialog hands the click on through the main looper. */
	static void press(AlertDialog dlg, int which) {
		dlg.getButton(which).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static String text(Dialog d, int id) {
		return ((TextView) d.findViewById(id)).getText().toString();
	}

	/**
	 * Starts the activity that the given screen started last, and waits out its wait dialog.
	 */
	static <T extends Activity> ActivityController<T> follow(Activity from, Class<T> cls) throws Exception {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
		Launcher.waitForDialog();
		return c;
	}

	/**
	 * From the start screen, chooses the group, checks the named boxes and starts the review.
	 */
	static ActivityController<FlashCard> review(String group, String... boxes) throws Exception {
		Activity start = Launcher.launch();
		click(start, group);
		click(start, R.id.groupContBtn);
		listSelect lists = follow(start, listSelect.class).get();
		for (String box : boxes)
			click(lists, box);
		click(lists, R.id.listStartBtn);
		return follow(lists, FlashCard.class);
	}
}
