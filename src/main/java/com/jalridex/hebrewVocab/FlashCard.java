/*
 * Runs a flash-card review: it shows a picture for each word, reveals the English answer on
 * request, and lets the user step forward and back and flag cards for later. A new review's ids
 * come either from the comma-separated "reviewList" Intent extra or, when a "lists" extra is
 * present, from a ListBuilder thread. That thread queries DataStore and posts the ids, or an
 * error, to handler, which then closes the wait dialog. StartReview shuffles the ids and resets
 * progress; m_cardsShown is both the count shown and the index of the next card, and ShowNextCard
 * and ShowPrevCard move it. At the end, flagged ids are saved to the "reviewSelect" preferences,
 * and the user may review them or return to reviewSelect. Review state is saved and restored when
 * the activity is recreated.
 */
package com.jalridex.hebrewVocab;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Random;

public class FlashCard extends Activity {
	/** Holds word id's for the review we're doing, in the order they're shown */
	private ArrayList<Integer> m_wordIds;
	/**
	 * Holds the ID (not index) of the current card
	 */
	private int m_curCard;
	public final String TAG = "hebVocab";
	/**
	 * How many cards we've shown so far
	 */
	private int m_cardsShown=0;
	/**
	 * IDs that have been flagged for later review
	 */
	private ArrayList<Integer> m_reviewList;
	/**
	 * DB that holds our words
	 */
	private DataStore m_db;
	/**
	 * Used to give cards out of order.
	 */
	private Random m_rng;
	/**
	 * Handle to app assets
	 */
	private AssetManager m_assets;
	/**
	 * Shows which list we're on
	 */
	private TextView m_listName;
	/**
	 * Shows how far along the review we are
	 */
	private TextView m_listProgress;
	/**
	 * The English answer
	 */
	private TextView m_answer;
	/**
	 * Image with the visual hint
	 */
	private ImageView m_cardImg;
	/**
	 * Goes to the next card
	 */
	private Button m_nextWordBtn;
	/**
	 * Goes back one card
	 */
	private Button m_prevWordBtn;
	private Button m_showAnswerBtn;
	private Button m_addReviewBtn;
	private ProgressDialog m_waitDlg;

	/**
	 * Used to send the wordIds back from the worker thread
	 */
	final Handler handler = new Handler() 
	{
		// Runs on the main thread, where the Handler was created, so it may touch views that the
		// worker thread must not.
		public void handleMessage(Message msg) 
		{
			// m_waitDlg is always shown before the ListBuilder starts, so it exists by the time
			// the result arrives. onDestroy closes it, and a result that comes after that is for a
			// screen that is gone, so it is dropped.
			if (!m_waitDlg.isShowing())
				return;
			m_waitDlg.dismiss();
			Bundle b = msg.getData();
			String errMsg = b.getString("errMsg");
			if (errMsg != null)
				ShowErrorMsg(errMsg);
			else
				StartReview(b.getIntegerArrayList("wordIds"));
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.flashcard);

		m_listName = (TextView)findViewById(R.id.listName);
		m_listProgress = (TextView)findViewById(R.id.listProgress);
		m_answer = (TextView)findViewById(R.id.cardAnswer);
		m_cardImg = (ImageView)findViewById(R.id.cardImg);
		m_nextWordBtn = (Button)findViewById(R.id.nextWordBtn);
		m_showAnswerBtn = (Button)findViewById(R.id.showAnswerBtn);
		m_addReviewBtn = (Button)findViewById(R.id.addReviewBtn);
		m_prevWordBtn = (Button)findViewById(R.id.prevWordBtn);

		m_db = new DataStore(this);
		m_db.open();
		m_rng = new Random();
		m_assets = getAssets();
		
		if ((savedInstanceState != null) && (savedInstanceState.containsKey("wordIds")))
		{
			m_wordIds = savedInstanceState.getIntegerArrayList("wordIds");
			m_cardsShown = savedInstanceState.getInt("cardsShown");
			m_reviewList = savedInstanceState.getIntegerArrayList("reviewList");
			m_curCard = savedInstanceState.getInt("curCard");
			m_listName.setText(savedInstanceState.getString("listName"));
			
			// if we've already shown a card, show that card again
			if (m_cardsShown > 0)
			{
				// Restores whether the answer was visible or hidden for the card being shown.
				m_answer.setVisibility(savedInstanceState.getInt("answerState"));
				ShowCard();
			}
		}
		
		m_nextWordBtn.setOnClickListener(new View.OnClickListener() {
				@Override public void onClick(View view) {
					ShowNextCard();
				}
		});
		// Not every layout has a previous button, so each use checks for null.
		if (m_prevWordBtn != null)
		{
			m_prevWordBtn.setOnClickListener(new View.OnClickListener() {
				@Override public void onClick(View view) {
					ShowPrevCard();
				}
			});
		}
		m_showAnswerBtn.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				m_answer.setVisibility(View.VISIBLE);
			}
		});
		m_addReviewBtn.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				// Disabling the button stops the shown card being flagged twice; ShowCard enables
				// it again only for cards not already flagged.
				m_reviewList.add(m_curCard);
				Toast toast = Toast.makeText(getApplicationContext(), R.string.addedToReview, Toast.LENGTH_SHORT);
				toast.show();
				m_addReviewBtn.setEnabled(false);
			}
		});

		// if we're still here, we're doing a new review
		if (m_wordIds == null)
		{
			Intent starter = getIntent();
			ArrayList<String> listNames = starter.getStringArrayListExtra("lists");
			String waitMsg = getString(R.string.buildingWordList);

			// which review did they ask for?
			if (listNames == null)
			{
				m_listName.setText(getString(R.string.prevReview));
				
				// previous game data
				String[] reviewList = starter.getStringExtra("reviewList").split(",");
				ArrayList<Integer> wordList = new ArrayList<Integer>();
				for (int i=0; i<reviewList.length; i++)
				{
					if (reviewList[i].length() > 0)
						wordList.add(Integer.parseInt(reviewList[i]));
				}
				
				StartReview(wordList);
			}
			else
			{
				// The handler closes this dialog when ListBuilder posts its result.
				m_waitDlg = ProgressDialog.show(this, "", waitMsg, true);
				ListBuilder builder = new ListBuilder(handler, listNames);
				builder.start();
				if (listNames.size() > 1)
					m_listName.setText(R.string.combinedList);
				else
					m_listName.setText(listNames.get(0));
			}
		}
	}

	public void onSaveInstanceState(Bundle savedInstanceState)
	{
		super.onSaveInstanceState(savedInstanceState);
		savedInstanceState.putIntegerArrayList("wordIds", m_wordIds);
		savedInstanceState.putInt("cardsShown", m_cardsShown);
		savedInstanceState.putIntegerArrayList("reviewList", m_reviewList);
		savedInstanceState.putInt("curCard", m_curCard);
		savedInstanceState.putInt("answerState", m_answer.getVisibility());
		savedInstanceState.putString("listName", (String)m_listName.getText());
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		// Closes the wait dialog of a list still being built, so that its result is dropped.
		if (m_waitDlg != null)
			m_waitDlg.dismiss();
		m_db.close();
	}

	/**
	 * Starts the review with the given list of wordIds (randomizes the order).
	 * @param wordList List of wordIds we care about.
	 */
	private void StartReview(ArrayList<Integer> wordList)
	{
		// randomize the word list
		m_wordIds = new ArrayList<Integer>(wordList.size());
		// Draws random indices until it finds an id not yet taken, so each id appears once. For
		// example, [5,8,9] might become [8,5,9]. The list is copied before m_reviewList is
		// replaced, so StartReview(m_reviewList) works.
		for (int i=0; i<wordList.size(); i++)
		{
			int n;
			do 
			{
				n = m_rng.nextInt(wordList.size());
			} while (m_wordIds.contains(wordList.get(n)));
			m_wordIds.add(wordList.get(n));
		}

		m_cardsShown = 0;
		m_reviewList = new ArrayList<Integer>();
		ShowNextCard();
	}

	private void ShowNextCard()
	{
		// m_cardsShown indexes the next card and then counts it. With 3 of 10 shown, index 3 is
		// shown and the count becomes 4.
		if (m_cardsShown < m_wordIds.size())
		{
			m_answer.setVisibility(View.INVISIBLE);
			m_curCard = m_wordIds.get(m_cardsShown);
			m_cardsShown++;
			ShowCard();
		}
		else
		{
			AlertDialog.Builder dlgBuilder = new AlertDialog.Builder(this);
			if (m_reviewList.size() > 0)
				dlgBuilder.setMessage(getString(R.string.whatNext));
			dlgBuilder.setCancelable(false);
			dlgBuilder.setTitle(getString(R.string.listCompleted));
			if (m_reviewList.size() > 0)
			{
				// Saved only when something is flagged, so an empty review leaves the stored list
				// unchanged.
				SaveReviewList();
				dlgBuilder.setPositiveButton(R.string.goReview, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						StartReview(m_reviewList);
					}
				});
			}
			final int buttonText;
			if (m_reviewList.size() > 0)
				buttonText = R.string.goNewList;
			else
				buttonText = R.string.ok;
			dlgBuilder.setNeutralButton(buttonText, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int id) {
					dialog.cancel();
					Intent intent = new Intent(FlashCard.this, reviewSelect.class);
					// CLEAR_TOP returns to an existing reviewSelect and finishes the activities
					// above it, including this one.
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
				}
			});
			dlgBuilder.show();
		}
	}

	private void SaveReviewList()
	{
		// write out our review list as comma-delimited
		StringBuilder reviewList = new StringBuilder();
		// For example, [12,40,7] becomes "12,40,7", the format that onCreate parses.
		for (int i=0; i<m_reviewList.size(); i++)
		{
			if (i > 0)
				reviewList.append(',');
			reviewList.append(m_reviewList.get(i));
		}
		SharedPreferences pref = getSharedPreferences("reviewSelect", Context.MODE_PRIVATE);
		SharedPreferences.Editor ed = pref.edit();
		ed.putString("reviewList", reviewList.toString());
		ed.commit();
	}

	private void ShowPrevCard()
	{
		// Steps back two, and ShowNextCard then moves forward one. With 4 shown (index 3), the
		// count drops to 2, index 2 is shown, and the count becomes 3.
		m_cardsShown-=2;
		ShowNextCard();
	}

	/**
	 * Show the current card
	 */
	private void ShowCard()
	{
		if (m_prevWordBtn != null)
		{
			// Below two, no earlier card exists to return to.
			if (m_cardsShown < 2)
				m_prevWordBtn.setEnabled(false);
			else
				m_prevWordBtn.setEnabled(true);
		}
		
		if (m_reviewList.contains(m_curCard))
			m_addReviewBtn.setEnabled(false);
		else
			m_addReviewBtn.setEnabled(true);
			
		try
		{
			String[] wordInfo = m_db.getWord(m_curCard);
			m_answer.setText(wordInfo[0]);
			InputStream imgData = m_assets.open(wordInfo[1]);
			Bitmap bm = BitmapFactory.decodeStream(imgData);
			imgData.close();
			m_cardImg.setImageBitmap(bm);
		}
		catch (Exception e)
		{
			ShowErrorMsg(e.getMessage());
		}

		// Shows the one-based position against the total, for example "4/10".
		m_listProgress.setText(String.format("%1$d/%2$d", m_cardsShown, m_wordIds.size()));
	}

	/**
	 * Shows a message dialog with the specified text.
	 * @param errMsg Error message to show.
	 */
	protected void ShowErrorMsg(String errMsg)
	{
		AlertDialog.Builder dlgBuilder = new AlertDialog.Builder(this);
		dlgBuilder.setMessage(errMsg);
		dlgBuilder.setNeutralButton(R.string.ok, new DialogInterface.OnClickListener() 
		{
			public void onClick(DialogInterface dialog, int id) 
			{
				dialog.cancel();
			}
		});
		dlgBuilder.show();
	}
	
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }
    
    public boolean onOptionsItemSelected(MenuItem item)
    {
    	// Shared menu handling is in reviewSelect; items it does not handle fall back to the
    	// default.
    	if (reviewSelect.HandleMenuSelection(this, item))
    		return true;
    	else
    		return super.onOptionsItemSelected(item);
    }
    
	/**
	 * Handles building lists in a non-UI thread
	 */
	private class ListBuilder extends Thread
	{
		Handler m_handler;
		ArrayList<String> m_listNames;
		ListBuilder(Handler h, ArrayList<String> listNames)
		{
			m_handler = h;
			m_listNames = listNames;
		}
		
		/**
		 * Runs off the main thread; only the Bundle carries results back, through the handler.
		 */
		public void run()
		{
			Bundle b = new Bundle();
			try
			{
				ArrayList<Integer> wordIds = m_db.getWordList(m_listNames);
				b.putIntegerArrayList("wordIds", wordIds);
			}
			catch (Exception e)
			{
				// toString includes the exception class, so the dialog still shows something when
				// there is no message.
				b.putString("errMsg", e.toString());
			}
			
			Message m = m_handler.obtainMessage();
			m.setData(b);
			m_handler.sendMessage(m);
		}
	}
}
