/*
 * Test helpers that use the app as a person would: click a view or a dialog's button, read texts
 * and choices, follow the activity that a screen started, and walk to the list screen or a review.
 */
package com.jalridex.hebrewVocab;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import java.util.ArrayList;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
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

	/** The preferences that reviewSelect and FlashCard share. */
	static SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("reviewSelect", Context.MODE_PRIVATE);
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The buttons in the given group, in order, the checked ones marked with a star. */
	static String choices(Activity a, int id) {
		ViewGroup group = (ViewGroup) a.findViewById(id);
		ArrayList<String> texts = new ArrayList<String>();
		for (int i=0; i<group.getChildCount(); i++) {
			CompoundButton cb = (CompoundButton) group.getChildAt(i);
			texts.add(cb.getText() + (cb.isChecked() ? "*" : ""));
		}
		return texts.toString();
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
	 * From the start screen, chooses the group and continues to its lists.
	 */
	static listSelect lists(String group) throws Exception {
		Activity start = Launcher.launch();
		click(start, group);
		click(start, R.id.groupContBtn);
		return follow(start, listSelect.class).get();
	}

	/**
	 * Chooses the group, checks the named boxes and presses Start, leaving the review unstarted.
	 */
	static listSelect pressStart(String group, String... boxes) throws Exception {
		listSelect lists = lists(group);
		for (String box : boxes)
			click(lists, box);
		click(lists, R.id.listStartBtn);
		return lists;
	}

	/**
	 * Chooses the group, checks the named boxes and starts the review.
	 */
	static ActivityController<FlashCard> review(String group, String... boxes) throws Exception {
		return follow(pressStart(group, boxes), FlashCard.class);
	}
}
