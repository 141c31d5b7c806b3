/*
 * Stores flash-card vocabulary in a single SQLite table, "words", and answers the lookups that
 * drive list selection and review. Each row holds a word's group, collection, list, English text
 * and picture asset path. DatabaseHelper creates the table; when DATABASE_VERSION changes, it
 * drops and rebuilds the table and clears the saved review list in the "reviewSelect" preferences,
 * because the ids stored there refer to rows of the dropped table. Callers must call open() before
 * any other method and close() when done. loadWordList fills the table from a parsed XML document
 * and reports progress through a Handler; the getters read back distinct groups, collections with
 * their lists, word ids and single cards, and several of them rely on _id following insertion
 * order.
 */
package com.jalridex.hebrewVocab;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Provides methods to load and query data.
 */
public class DataStore {
	/**
	 * Raising this number makes onUpgrade run on the next open, which throws away every loaded
	 * word.
	 */
	public static final int DATABASE_VERSION = 32;
	public static final String DATABASE_NAME = "vocab";
	private SQLiteDatabase m_db;
	private DatabaseHelper m_DBHelper;

	private static class DatabaseHelper extends SQLiteOpenHelper 
	{		
		public static final String creWord = "create table words (_id integer primary key autoincrement, "
			+ "colgroup text not null, collection text not null, list text not null, english text not null, pic text not null)";
		Context m_context;
		DatabaseHelper(Context context) 
		{
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
			m_context = context;
		}

		@Override
		public void onCreate(SQLiteDatabase db) 
		{
			db.execSQL(creWord);
		}


		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) 
		{
			// Nothing is migrated: the table comes back empty, so wordsLoaded returns false until
			// loadWordList runs again.
			db.execSQL("drop table if exists words");
			onCreate(db);
			// The key removed here holds comma-separated word ids, which no longer match any row
			// after the rebuild.
			SharedPreferences pref = m_context.getSharedPreferences("reviewSelect", Context.MODE_PRIVATE);
			SharedPreferences.Editor ed = pref.edit();
			ed.remove("reviewList");
			ed.commit();
		}
		
		@Override
		public void onOpen(SQLiteDatabase db)
		{
			super.onOpen(db);
		}
	}

	public DataStore(Context ctx) 
	{
		m_DBHelper = new DatabaseHelper(ctx);
	}

	public void open() throws SQLException 
	{
		// Opening may call onCreate or onUpgrade first; every query below uses m_db, so this must
		// run before them.
		m_db = m_DBHelper.getWritableDatabase();
	}

	// Synchronized with getWordList, which FlashCard runs on a worker thread, so the database is
	// not closed under its query.
	public synchronized void close()
	{
		m_DBHelper.close();
	}

	/**
	 * Are words already loaded?
	 * @return True if the words table has any data.
	 */
	public boolean wordsLoaded()
	{
		String[] pk = {"_id"};
		// The limit of "1" fetches at most one row, so the count is only 0 or 1 and the check
		// stays cheap on a full table.
		Cursor c = m_db.query("words", pk, null, null, null, null, null, "1");
		int wordCount = c.getCount();
		c.close();
		return (wordCount > 0);
	}

	/**
	 * Load the words DB table from the specified XML document.
	 * @param xmlDoc parsed XML document with the word list.
	 * @param handler used to send progress messages to the user.
	 */
	public void loadWordList(Document xmlDoc, Handler handler)
	{
		ContentValues vals = new ContentValues();
		Element root = xmlDoc.getDocumentElement();
		
		// find the total number of words
		NodeList words = xmlDoc.getElementsByTagName("card");
		// Counts every card in the whole document; this total goes out as arg1 of each progress
		// message, with the number inserted so far as arg2.
		int wordCount = words.getLength();
		int n = 0;
		// Sends an initial message with zero done, so the receiver learns the total before any
		// insert.
		Message msg = handler.obtainMessage(0, wordCount, n);
		handler.sendMessage(msg);
		
		// groups
		NodeList groups = root.getElementsByTagName("group");
		for (int g=0; g<groups.getLength(); g++)
		{
			Element group = (Element)groups.item(g);
			// vals is reused for every insert, and each loop level overwrites only its own key.
			// Each row therefore carries the names of the group, collection and list currently
			// being walked.
			vals.put("colgroup", group.getAttribute("name"));
			
			// collections
			NodeList collections = group.getElementsByTagName("collection");
			for (int c=0; c<collections.getLength(); c++)
			{
				Element collection = (Element)collections.item(c);
				vals.put("collection", collection.getAttribute("name"));
				
				// lists
				NodeList lists = collection.getElementsByTagName("list");
				for (int l=0; l<lists.getLength(); l++)
				{
					Element list = (Element)lists.item(l);
					vals.put("list", list.getAttribute("name"));
					
					// cards
					words = list.getElementsByTagName("card");
					for (int w=0; w<words.getLength(); w++)
					{
						Element word = (Element)words.item(w);
						NodeList english = word.getElementsByTagName("english");
						NodeList pic = word.getElementsByTagName("hebrew");
						// Takes the text of the first child of the first matching element; a card
						// with no such element, or an empty one, throws a NullPointerException and
						// stops the load partway.
						vals.put("english", english.item(0).getChildNodes().item(0).getNodeValue());
						vals.put("pic", pic.item(0).getChildNodes().item(0).getNodeValue());
						
						m_db.insert("words", null, vals);
						n++;
						// Reports every tenth insert. With 25 cards, messages go out at 0, 10 and
						// 20, and none at 25.
						if ((n % 10) == 0)
						{
							msg = handler.obtainMessage(0, wordCount, n);
							handler.sendMessage(msg);
						}
					}
				}
				
			}
			
		}
	}

	/**
	 * Get a list of group names from the DB
	 * @return an array of group names
	 */
	public ArrayList<String> getGroups()
	{
		String[] pk = {"colgroup"};
		// DISTINCT returns each group name once, in the order the groups were loaded.
		Cursor c = m_db.query(true, "words", pk, null, null, null, null, "_id ASC", null);
		ArrayList<String> list = new ArrayList<String>(c.getCount());
		while (c.moveToNext())
			list.add(c.getString(0));
		c.close();
		return list;
	}

	/**
	 * Get a list of collections and their list names from the DB
	 * @param groupName Group name
	 * @return an array of ListCollection objects
	 */
	public ArrayList<ListCollection> getCollections(final String groupName)
	{
		String[] pk = {"collection", "list"};
		String where = "colgroup = ?";
		String[] whereArgs = {groupName};
		// Returns one row for each distinct collection and list pair in the group, in load order.
		Cursor c = m_db.query(true, "words", pk, where, whereArgs, null, null, "_id ASC", null);
		ArrayList<ListCollection> collections = new ArrayList<ListCollection>();
		ListCollection lc = null;
		while (c.moveToNext())
		{
			String collection = c.getString(0);
			String list = c.getString(1);
			// Starts a new ListCollection whenever the collection name changes, which relies on a
			// collection's rows being adjacent; load order guarantees this. For example, rows
			// (A,1), (A,2), (B,1) become A with [1,2] and B with [1].
			if ((lc==null) || (!collection.equals(lc.Name)))
			{
				if (lc != null)
					collections.add(lc);
				lc = new ListCollection();
				lc.Name = collection;
				lc.Lists = new ArrayList<String>();
				lc.Lists.add(list);
			}
			else
			{
				lc.Lists.add(list);
			}
		}
		// Adds the last collection, which the loop only completes when the name changes; with no
		// rows, an empty list is returned.
		if (lc != null)
			collections.add(lc);
		c.close();
		return collections;
	}

	/**
	 * Get a list of word ID's from the DB for the given list names.
	 * @param listNames Names of lists that we're interested in.
	 * @return an ArrayList of word ID's
	 */
	public synchronized ArrayList<Integer> getWordList(ArrayList<String> listNames)
	{
		// create our WHERE clause
		StringBuilder where = new StringBuilder();
		// Builds one placeholder per name, so ["L1","L2"] gives "list in (?, ?)" with the names
		// bound as arguments.
		String[] whereArgs = new String[listNames.size()];
		where.append("list in (");
		for (int i=0; i<listNames.size(); i++)
		{
			if (i > 0)
				where.append(", ");
			where.append("?");
			whereArgs[i] = listNames.get(i);
		}
		where.append(")");
		
		// get the word keys
		String[] pk = {"_id"};
		// No order is requested; FlashCard shuffles the ids anyway.
		Cursor c = m_db.query("words", pk, where.toString(), whereArgs, null, null, null);
		ArrayList<Integer> wordIds = new ArrayList<Integer>(c.getCount());
		while (c.moveToNext())
			wordIds.add(c.getInt(0));
		c.close();
		return wordIds;
	}
	
	/**
	 * Get a card from the DB.  The first item is the English word, the second
	 * is the file path to the image.  
	 * @param id Word ID to fetch.
	 * @return An array of length 2, 0 is English, 1 is image.
	 */
	public String[] getWord(int id)
	{
		String[] pics = {"english", "pic"};
		// Returns [English text, picture path]; FlashCard opens the path as an app asset.
		Cursor c = m_db.query("words", pics, "_id= "+id, null, null, null, null);
		String[] wordInfo = new String[2];
		c.moveToNext();
		wordInfo[0] = c.getString(0);
		wordInfo[1] = c.getString(1);
		c.close();
		return wordInfo;
	}
}
