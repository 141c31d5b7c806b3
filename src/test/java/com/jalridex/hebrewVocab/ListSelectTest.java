/*
 * The list screen: a box per collection followed by its lists, and Start on the checked lists.
 */
package com.jalridex.hebrewVocab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ListSelectTest {
	@Test
	public void checkedListsStartTheReview() throws Exception {
		listSelect lists = Screens.lists("Basics");
		assertEquals("[Select all, People, Family, Friends, Home, Rooms]", Screens.choices(lists, R.id.listSelectBase));

		// Start with nothing checked only asks for a list
		Screens.click(lists, R.id.listStartBtn);
		assertEquals(lists.getString(R.string.selectLesson), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(lists).getNextStartedActivity());

		// A collection checks its own lists
		Screens.click(lists, "People");
		assertEquals("[Select all, People*, Family*, Friends*, Home, Rooms]", Screens.choices(lists, R.id.listSelectBase));
		Screens.click(lists, R.id.listStartBtn);
		FlashCard cards = Screens.follow(lists, FlashCard.class).get();
		assertEquals("[Family, Friends]", cards.getIntent().getStringArrayListExtra("lists").toString());

		// Select all checks every list and leaves the collections as they are
		Screens.click(lists, R.id.selectAll);
		assertEquals("[Select all*, People*, Family*, Friends*, Home, Rooms*]", Screens.choices(lists, R.id.listSelectBase));
	}
}
