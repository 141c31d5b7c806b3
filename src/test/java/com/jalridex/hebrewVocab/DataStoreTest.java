/*
 * DataStore: the schema upgrade, and the loading and lookups that the screens rest on.
 */
package com.jalridex.hebrewVocab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Arrays;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.w3c.dom.Document;

/**
 * Runs under Robolectric, so DataStore works on a real SQLite file in the test application's
 * storage, and the preferences are the same ones the screens use.
 */
@RunWith(RobolectricTestRunner.class)
public class DataStoreTest {
	private final Context m_ctx = RuntimeEnvironment.getApplication();

	/** A list element holding count cards, whose answers are the list's name and their number. */
	private static String list(String name, int count) {
		// Builds the list as a string, e.g. list("a1", 2) gives cards whose english is a1-0 and
		// a1-1 and whose hebrew is p/a10.png and p/a11.png; the names must hold no quote, as the
		// attribute is single-quoted.
		StringBuilder xml = new StringBuilder("<list name='" + name + "'>");
		for (int i=0; i<count; i++)
			xml.append("<card><english>" + name + "-" + i + "</english><hebrew>p/" + name + i + ".png</hebrew></card>");
		return xml.append("</list>").toString();
	}

	@Test
	public void upgradeDropsWordsAndSavedReview() {
		// Leaves a database one version below DATABASE_VERSION, with a words table holding one
		// row, so DataStore's open meets an older schema.
		SQLiteDatabase old = m_ctx.openOrCreateDatabase(DataStore.DATABASE_NAME, Context.MODE_PRIVATE, null);
		old.execSQL("create table words (_id integer primary key autoincrement, english text)");
		ContentValues vals = new ContentValues();
		vals.put("english", "old");
		old.insert("words", null, vals);
		old.setVersion(DataStore.DATABASE_VERSION - 1);
		old.close();
		// A saved reviewList must not outlive the upgrade, since the words it refers to are
		// dropped with the table.
		SharedPreferences prefs = Screens.prefs();
		prefs.edit().putString("reviewList", "1").commit();

		DataStore db = new DataStore(m_ctx);
		db.open();
		// The old row must not count as loaded words after the upgrade.
		assertFalse(db.wordsLoaded());
		assertFalse(prefs.contains("reviewList"));
		db.close();
	}

	@Test
	public void loadReportsProgressAndLookupsGroupTheLists() throws Exception {
		// Holds 10+1+10+1 = 22 cards; G2 reuses the collection name A, so getCollections("G1")
		// must filter by group and leave out c1.
		String xml = "<vocab><group name='G1'><collection name='A'>" + list("a1", 10) + list("a2", 1)
				+ "</collection><collection name='B'>" + list("b1", 10) + "</collection></group>"
				+ "<group name='G2'><collection name='A'>" + list("c1", 1) + "</collection></group></vocab>";
		Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new ByteArrayInputStream(xml.getBytes("UTF-8")));
		final ArrayList<String> progress = new ArrayList<String>();
		// Each progress message is recorded as arg2/arg1, that is cards done out of the total.
		Handler handler = new Handler(Looper.getMainLooper()) {
			public void handleMessage(Message msg) {
				progress.add(msg.arg2 + "/" + msg.arg1);
			}
		};
		DataStore db = new DataStore(m_ctx);
		db.open();
		db.loadWordList(doc, handler);
		// The progress messages are posted to the main looper and only run here.
		shadowOf(Looper.getMainLooper()).idle();
		// Progress comes every ten cards out of 22, at 0, 10 and 20, with no message at 22.
		assertEquals("[0/22, 10/22, 20/22]", progress.toString());
		assertTrue(db.wordsLoaded());

		assertEquals("[G1, G2]", db.getGroups().toString());
		// Collections and their lists come back in document order: A with a1 and a2, then B with
		// b1.
		ArrayList<ListCollection> collections = db.getCollections("G1");
		assertEquals(2, collections.size());
		assertEquals("A" + Arrays.asList("a1", "a2"), collections.get(0).Name + collections.get(0).Lists);
		assertEquals("B" + Arrays.asList("b1"), collections.get(1).Name + collections.get(1).Lists);

		ArrayList<String> answers = new ArrayList<String>();
		// The ids of a2 and b1 come to 1+10 = 11 cards; getWord gives the english at index 0 and
		// the hebrew at index 1.
		for (int id : db.getWordList(new ArrayList<String>(Arrays.asList("a2", "b1"))))
			answers.add(db.getWord(id)[0]);
		assertEquals(11, answers.size());
		for (String answer : answers)
			assertTrue(answer, answer.startsWith("a2-") || answer.startsWith("b1-"));
		// a2 has one card, number 0, so its hebrew is p/a20.png.
		assertEquals("p/a20.png", db.getWord(db.getWordList(new ArrayList<String>(Arrays.asList("a2"))).get(0))[1]);
		db.close();
	}
}
