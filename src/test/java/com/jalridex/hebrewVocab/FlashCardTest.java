/*
 * The review: cards, answers, stepping, flags, the end dialog and the previous review.
 */
package com.jalridex.hebrewVocab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Each test walks the app from the start screen through the Screens helpers, so it runs the
 * first-run import before reaching the review.
 */
@RunWith(RobolectricTestRunner.class)
public class FlashCardTest {
	/**
	 * Reads the answer text even while the answer view is invisible, which lets a test record a
	 * card before showing it.
	 */
	private static String answer(FlashCard fc) {
		return Screens.text(fc, R.id.cardAnswer);
	}

	/**
	 * Fails unless the latest alert dialog carries the listCompleted title, so a test cannot
	 * mistake another dialog for the end of the list.
	 */
	private static AlertDialog endDialog(FlashCard fc) {
		AlertDialog end = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(fc.getString(R.string.listCompleted), shadowOf(end).getTitle());
		return end;
	}

	@Test
	public void reviewFlagsCardsAndKeepsStateWhenTurned() throws Exception {
		// Turned while its list is still being built, the review starts on the new screen alone
		listSelect lists = Screens.pressStart("Basics", "Family");
		// The screen is recreated right after resume, before the list build has finished, and the
		// wait loop then runs until the latest dialog has closed.
		ActivityController<FlashCard> c = Robolectric.buildActivity(FlashCard.class,
				shadowOf(lists).getNextStartedActivity()).create().start().resume().recreate();
		Launcher.waitForDialog();
		assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		FlashCard fc = c.get();
		assertEquals("Family", Screens.text(fc, R.id.listName));
		// Progress reads position/total: Family has three cards and this is the first.
		assertEquals("1/3", Screens.text(fc, R.id.listProgress));
		assertNotNull(((ImageView) fc.findViewById(R.id.cardImg)).getDrawable());
		// Previous stays disabled on the first card.
		assertFalse(fc.findViewById(R.id.prevWordBtn).isEnabled());
		assertEquals(View.INVISIBLE, fc.findViewById(R.id.cardAnswer).getVisibility());
		String flagged = answer(fc);
		// Flagging shows a toast and disables the button, so the same card cannot be flagged
		// twice.
		Screens.click(fc, R.id.addReviewBtn);
		assertEquals(fc.getString(R.string.addedToReview), ShadowToast.getTextOfLatestToast());
		assertFalse(fc.findViewById(R.id.addReviewBtn).isEnabled());

		// A second recreate must keep the list, the position, the hidden answer and the flag.
		fc = c.recreate().get();
		assertEquals("Family", Screens.text(fc, R.id.listName));
		assertEquals("1/3", Screens.text(fc, R.id.listProgress));
		assertEquals(flagged, answer(fc));
		assertEquals(View.INVISIBLE, fc.findViewById(R.id.cardAnswer).getVisibility());
		assertFalse(fc.findViewById(R.id.addReviewBtn).isEnabled());
		Screens.click(fc, R.id.showAnswerBtn);
		assertEquals(View.VISIBLE, fc.findViewById(R.id.cardAnswer).getVisibility());

		// From card 1 of 3, two presses reach card 3 and the third opens the end dialog.
		Screens.click(fc, R.id.nextWordBtn);
		Screens.click(fc, R.id.nextWordBtn);
		Screens.click(fc, R.id.nextWordBtn);
		AlertDialog end = endDialog(fc);
		// With a card flagged, the dialog asks what next and its neutral button offers a new list;
		// the positive button reviews the flagged cards, here 1/1.
		assertEquals(fc.getString(R.string.whatNext), shadowOf(end).getMessage());
		assertEquals(fc.getString(R.string.goNewList), end.getButton(AlertDialog.BUTTON_NEUTRAL).getText());
		Screens.press(end, AlertDialog.BUTTON_POSITIVE);
		assertEquals("1/1", Screens.text(fc, R.id.listProgress));
		assertEquals(flagged, answer(fc));
	}

	@Test
	public void reviewWithNothingFlaggedEndsWithOk() throws Exception {
		// Pets has two cards, so two presses of Next reach the end dialog.
		FlashCard fc = Screens.review("Nature", "Pets").get();
		Screens.click(fc, R.id.nextWordBtn);
		Screens.click(fc, R.id.nextWordBtn);
		AlertDialog end = endDialog(fc);
		// With nothing flagged, the positive button is hidden and OK returns to reviewSelect, with
		// no reviewList saved.
		assertFalse(end.getButton(AlertDialog.BUTTON_POSITIVE).getVisibility() == View.VISIBLE);
		assertEquals(fc.getString(R.string.ok), end.getButton(AlertDialog.BUTTON_NEUTRAL).getText());
		Screens.press(end, AlertDialog.BUTTON_NEUTRAL);
		Intent back = shadowOf(fc).getNextStartedActivity();
		assertEquals(reviewSelect.class.getName(), back.getComponent().getClassName());
		assertFalse(Screens.prefs().contains("reviewList"));
	}

	@Test
	public void combinedReviewShowsEachCardOnceAndStepsBack() throws Exception {
		// Family and Friends together make one list of 3+3 = 6 cards under the combinedList name.
		FlashCard fc = Screens.review("Basics", "Family", "Friends").get();
		assertEquals(fc.getString(R.string.combinedList), Screens.text(fc, R.id.listName));
		ArrayList<String> shown = new ArrayList<String>();
		// The sixth press of Next, on card 6/6, opens the end dialog.
		for (int i=1; i<=6; i++) {
			assertEquals(i + "/6", Screens.text(fc, R.id.listProgress));
			shown.add(answer(fc));
			Screens.click(fc, R.id.nextWordBtn);
		}
		// Compared as sets, so the order is not fixed but each of the six cards shows exactly
		// once.
		assertEquals(new HashSet<String>(Arrays.asList("father", "mother", "brother", "friend", "neighbour", "teacher")),
				new HashSet<String>(shown));

		// Previous steps back from the end dialog, and Next goes forward again
		Screens.click(fc, R.id.prevWordBtn);
		// Previous from the end dialog returns to card 5, which is shown.get(4).
		assertEquals("5/6", Screens.text(fc, R.id.listProgress));
		assertEquals(shown.get(4), answer(fc));
		Screens.click(fc, R.id.prevWordBtn);
		assertEquals(shown.get(3), answer(fc));
		// Next after stepping back shows the same cards in the same order, not a new draw.
		Screens.click(fc, R.id.nextWordBtn);
		assertEquals("5/6", Screens.text(fc, R.id.listProgress));
		assertEquals(shown.get(4), answer(fc));
	}

	@Test
	public void previousReviewReviewsTheSavedCards() throws Exception {
		// Rooms has two cards; both are flagged, and the second Next opens the end dialog.
		FlashCard fc = Screens.review("Basics", "Rooms").get();
		Screens.click(fc, R.id.addReviewBtn);
		Screens.click(fc, R.id.nextWordBtn);
		Screens.click(fc, R.id.addReviewBtn);
		Screens.click(fc, R.id.nextWordBtn);
		String saved = Screens.prefs().getString("reviewList", "");
		// The flags are saved as two runs of digits joined by a comma.
		assertTrue(saved, saved.matches("\\d+,\\d+"));
		Screens.press(endDialog(fc), AlertDialog.BUTTON_NEUTRAL);

		reviewSelect start = Screens.follow(fc, reviewSelect.class).get();
		// The previous review is chosen by its text on the start screen, then continued like a
		// group.
		Screens.click(start, start.getString(R.string.prevReview));
		Screens.click(start, R.id.groupContBtn);
		fc = Screens.follow(start, FlashCard.class).get();
		assertEquals(fc.getString(R.string.prevReview), Screens.text(fc, R.id.listName));
		assertEquals("1/2", Screens.text(fc, R.id.listProgress));
		String first = answer(fc);
		Screens.click(fc, R.id.nextWordBtn);
		// Both flagged Rooms cards come back, in either order.
		assertEquals(new HashSet<String>(Arrays.asList("kitchen", "room")), new HashSet<String>(Arrays.asList(first, answer(fc))));
	}
}
