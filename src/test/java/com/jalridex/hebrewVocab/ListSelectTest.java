/*
 * The list screen: a box per collection followed by its lists, and Start on the checked lists.
 */
package com.jalridex.hebrewVocab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ListSelectTest {
	/** The boxes in order, the checked ones marked with a star. */
	private static String boxes(Activity a) {
		LinearLayout base = (LinearLayout) a.findViewById(R.id.listSelectBase);
		ArrayList<String> texts = new ArrayList<String>();
		for (int i=0; i<base.getChildCount(); i++) {
			CheckBox cb = (CheckBox) base.getChildAt(i);
			texts.add(cb.getText() + (cb.isChecked() ? "*" : ""));
		}
		return texts.toString();
	}

	@Test
	public void checkedListsStartTheReview() throws Exception {
		Activity start = Launcher.launch();
		Screens.click(start, R.id.groupContBtn);
		listSelect lists = Screens.follow(start, listSelect.class).get();
		assertEquals("[Select all, People, Family, Friends, Home, Rooms]", boxes(lists));

		// Start with nothing checked only asks for a list
		Screens.click(lists, R.id.listStartBtn);
		assertEquals(lists.getString(R.string.selectLesson), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(lists).getNextStartedActivity());

		// A collection checks its own lists
		Screens.click(lists, "People");
		assertEquals("[Select all, People*, Family*, Friends*, Home, Rooms]", boxes(lists));
		Screens.click(lists, R.id.listStartBtn);
		FlashCard cards = Screens.follow(lists, FlashCard.class).get();
		assertEquals("[Family, Friends]", cards.getIntent().getStringArrayListExtra("lists").toString());

		// Select all checks every list and leaves the collections as they are
		Screens.click(lists, R.id.selectAll);
		assertEquals("[Select all*, People*, Family*, Friends*, Home, Rooms*]", boxes(lists));
	}
}
