/*
 * Start screen: makes sure the vocabulary database has been imported from the vocab.xml asset for
 * the current DataStore.DATABASE_VERSION, then offers a radio button per word group plus an
 * optional previous-review entry. The continue button opens listSelect for a group or FlashCard
 * for the previous review. The import runs on a DataBuilder thread, which reports to the
 * activity's handler: what 0 carries progress and what 1 signals completion with an optional error
 * text. Because m_dataBuilder is static, an activity recreated during an import (for example after
 * rotation) reattaches its own handler instead of starting again. When transliterations are not
 * marked as purchased, the activity also registers an in-app billing observer; the static menu
 * helpers are shared with other screens.
 */
package com.jalridex.hebrewVocab;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import java.io.InputStream;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;

public class reviewSelect extends Activity {
	/**
	 * Static so the OK listener built in showAbout can dismiss it; each showAbout call replaces
	 * it.
	 */
	public static AlertDialog aboutDlg;
	private volatile ProgressDialog waitDlg;
    private RadioGroup groupList;
    private DataStore m_db;
    
    private static DataBuilder m_dataBuilder;		// Static so data still available after screen rotates
    /**
     * Runs on the thread that created the activity. For what 0, arg1 is the maximum and arg2 the
     * current progress; any other value means the import has finished. Clearing m_dataBuilder
     * stops a later onCreate from reattaching to a finished thread.
     */
    final Handler handler = new Handler() {
        public void handleMessage(Message msg) {
        	if (msg.what == 0) {
        		waitDlg.setMax(msg.arg1);
        		waitDlg.setProgress(msg.arg2);
        	}
        	else {
	        	waitDlg.dismiss();
	        	m_dataBuilder = null;
	        	String errMsg = msg.getData().getString("errMsg");
	        	if (errMsg != null) {
	        		// On error, the version is not stored, so wordsLoaded stays false and the next
	        		// start imports again.
	        		ShowErrorMsg(errMsg);
	        	} else {	        
		        	// Mark words loaded, so we don't import db again
		            SharedPreferences.Editor ed = m_settings.edit();
		            // wordsLoaded checks for this version, so a new DATABASE_VERSION, whose upgrade
		            // drops the words, makes existing installs import again.
		            ed.putInt("wordList", DataStore.DATABASE_VERSION);
		            ed.commit();
		        	
		            // Database load complete; open database and show groups
		        	m_db = new DataStore(reviewSelect.this);
		        	m_db.open();
		        	showGroups();
	        	}   
        	}
        }
    };
    
    private FlashCardPurchaseObserver m_purchaseObserver;
    private Boolean m_inappPurchaseSupported;
    private Handler m_purchaseHandler;
    private BillingService m_billingService;
    private SharedPreferences m_settings;
    private Boolean m_transliterations, m_showTransliterations;
    
	private static final String TAG = "hebrewVocab";
	
	/** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.reviewselect);
        
        // See if user has purchased transliteration support
        m_settings = getPreferences(MODE_PRIVATE);
        m_transliterations = CheckTransliterationsPurchased();
        
        // Billing is set up only when the "tp1" preference is false; otherwise m_billingService
        // and m_purchaseObserver stay null.
        if (!m_transliterations) {
		    // Create handler for asynchronous calls
		    m_purchaseHandler = new Handler();
		
		    // Create and initialize PurchaseObserver.
		    m_purchaseObserver = new FlashCardPurchaseObserver(m_purchaseHandler);
		    m_billingService = new BillingService();
		    m_billingService.setContext(this);
		    ResponseHandler.register(m_purchaseObserver);
		    
		    // Check if InApp billing is supported.
		    m_billingService.checkBillingSupported("inapp");
        }
        
        // Set up continue button
        Button contBtn = (Button) findViewById(R.id.groupContBtn);
        contBtn.setOnClickListener(new View.OnClickListener() {
    		public void onClick(View v) {
    			// groupList is null until showGroups runs, so during an import the button does
    			// nothing.
    			if (groupList != null) {
    				// See which button has been set
	    			int selectedGroup = groupList.getCheckedRadioButtonId();
	    			RadioButton rb = (RadioButton) findViewById(selectedGroup);
	    			String groupName = rb.getText().toString();
	    			// The previous-review entry is recognised by its text, so a group named like
	    			// the prevReview string would be treated as it.
	    			if (groupName.equals(getString(R.string.prevReview))) {
	    				Intent intent = new Intent(reviewSelect.this, FlashCard.class);
	    				// showGroups adds this button only when "reviewList" exists, so the ""
	    				// default is not expected here.
	    				String reviewList = m_settings.getString("reviewList", "");
	    				intent.putExtra("reviewList", reviewList);
	    				startActivity(intent);
	    			} else {
		    			// Remember which selection we make each time.
		    			SharedPreferences.Editor ed = m_settings.edit();
		    			// showGroups preselects this remembered group on the next start.
		    			ed.putString("group", groupName);
		    			ed.commit();
		    			
		    			Intent intent = new Intent(reviewSelect.this, listSelect.class);
		    			intent.putExtra("group", groupName);
		    			startActivity(intent);
	    			}
    			}
    		}
    	});
        
        // Ensure database is loaded before opening
        if (m_dataBuilder != null && m_dataBuilder.isAlive()) {
        	// Switch handlers
        	m_dataBuilder.m_handler = handler;
            ShowWaitDialog();
        } else if (!wordsLoaded()) {
        	ShowWaitDialog();
        	m_dataBuilder = new DataBuilder(handler);
        	m_dataBuilder.start();
        } else {
	        m_db = new DataStore(this);
	        m_db.open();
	        showGroups();
        }
    }

    /**
     * A missing key gives 0; for example a stored 3 with DATABASE_VERSION 4 returns false and
     * triggers a new import.
     */
    private boolean wordsLoaded() {
		int wordListVer = m_settings.getInt("wordList", 0);
		return (wordListVer == DataStore.DATABASE_VERSION);
    }

	/**
	 * Not cancelable, so the user waits for the import; the handler fills in max and progress.
	 */
	private void ShowWaitDialog() {
		String dbLoadMsg = getString(R.string.dbLoad);
        waitDlg = new ProgressDialog(this);
        waitDlg.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        waitDlg.setCancelable(false);
        waitDlg.setMessage(dbLoadMsg);
        waitDlg.show();
	}

    /**
     * If the import is still running when the activity is recreated, onCreate shows a new wait
     * dialog.
     */
    protected void onPause() {
    	super.onPause();
    	if (waitDlg != null) {
    		// Avoid leaking the window when rotation occurs
			waitDlg.dismiss();
    	}
    }

	/**
	 * The first button is checked, then any button matching the remembered group is checked, and
	 * the RadioGroup unchecks the earlier one. For groups A, B, C with "B" remembered, B ends up
	 * selected.
	 */
	private void showGroups() {
		String prevGroup = m_settings.getString("group", "");
		
		// Show selector
        groupList = (RadioGroup) findViewById(R.id.outerGroup);
        ArrayList<String> groups = m_db.getGroups();
        for (int i=0; i<groups.size(); i++) {
        	RadioButton rb = new RadioButton(this);
        	rb.setText(groups.get(i));
        	groupList.addView(rb);
        	if (i == 0 || prevGroup.equals(groups.get(i)))
        		rb.setChecked(true);
        }
        
        // Show previous review
        if (m_settings.contains("reviewList")) {
        	RadioButton rb = new RadioButton(this);
        	rb.setText(getString(R.string.prevReview));
        	groupList.addView(rb);
        }
	}

	protected void ShowErrorMsg(String errMsg) {
		AlertDialog.Builder dlgBuilder = new AlertDialog.Builder(this);
		dlgBuilder.setMessage(errMsg);
		dlgBuilder.setNeutralButton(R.string.ok, new DialogInterface.OnClickListener() {
	           public void onClick(DialogInterface dialog, int id) {                
	                dialog.cancel();
	           }
	       });
		
		dlgBuilder.show();
	}
    
    /**
     * Imports the vocab.xml asset on a background thread with its own DataStore, opened on the
     * application context. m_handler is volatile because a recreated activity replaces it while
     * the thread runs.
     */
    private class DataBuilder extends Thread {
    	volatile Handler m_handler;
    	
    	DataBuilder(Handler h) {
    		m_handler = h;
    	}
    	
    	public void run() {
           	DataStore db = new DataStore(getApplicationContext());
        	db.open();
        	
        	Bundle b = new Bundle();
        	
            // Prevent the phone from sleeping while building data
        	PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        	// Keeps the screen on, dimmed, during parsing; the lock is released after the try
        	// block, whether or not an Exception was caught.
        	PowerManager.WakeLock wl = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE,
        			"reviewSelect");
        	wl.acquire();
            
        	try {
				InputStream xmlData = getAssets().open("vocab.xml");
	        	DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
	        	DocumentBuilder builder = factory.newDocumentBuilder();
	        	Document dom = builder.parse(xmlData);
	        	db.loadWordList(dom, m_handler);
	        	xmlData.close();
        	} catch (Exception e) {
        		// The exception text reaches the handler as "errMsg" and is shown in a dialog.
        		b.putString("errMsg", e.toString());
        	}
        	wl.release();
        	db.close();
        	
        	// The completion message (what 1) is sent even on failure; its Bundle is empty when
        	// the import succeeded.
        	Message m = m_handler.obtainMessage();
        	m.what = 1;
        	m.setData(b);
        	m_handler.sendMessage(m);
    	}
    }
    
	@Override
	public void onDestroy() {
		super.onDestroy();
		// m_db is null when this instance never opened the database, for example while an import
		// is running.
		if (m_db != null)
			m_db.close();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		
		// Show the transliteration toggle if transliterations were purchased
		if (m_transliterations && !m_showTransliterations)
			menu.findItem(R.id.menuShowTrans).setVisible(true);	
		// When transliterations are purchased, only the item matching the current show/hide state
		// is made visible.
		if (m_transliterations && m_showTransliterations)
			menu.findItem(R.id.menuHideTrans).setVisible(true);	
		
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (HandleMenuSelection(this, item))
			return true;

		return super.onOptionsItemSelected(item);
	}
	
	/**
	 * Static so other activities can share it; the action-bar home item and menuHome both return
	 * to the start screen. It returns false for other items so callers fall back to the
	 * superclass.
	 */
	public static boolean HandleMenuSelection(Context ctx, MenuItem item){
		boolean res;
		switch (item.getItemId()) {
		case android.R.id.home:
		case R.id.menuHome:
			goHome(ctx);
			res = true;
			break;
		case R.id.menuAbout:
			showAbout(ctx);
			res = true;
			break;
		default:
			res = false;
			break;
		}		
		return res;
	}

	public static void showAbout(Context ctx) {
		LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		View dlgContent = inflater.inflate(R.layout.about, null);

		String versionName;
		try {
			// When the package lookup fails, "???" is shown as the version instead.
			versionName = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e1) {
			versionName = "???";
		}
		
		TextView ver = (TextView) dlgContent.findViewById(R.id.abtVer);
		ver.setText(String.format(ctx.getString(R.string.abtVer), versionName));

		AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
		builder.setView(dlgContent);

		builder.setPositiveButton(ctx.getString(R.string.ok),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						aboutDlg.dismiss();
					}
				});

		aboutDlg = builder.create();
		aboutDlg.show();
	}

	public static void goHome(Context ctx) {
		// Return to this app's start screen, clearing activities above it
    	final Intent intent = new Intent(ctx, reviewSelect.class);
    	// With CLEAR_TOP, an existing reviewSelect in the task is brought forward and the
    	// activities above it are finished.
    	intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	
    	ctx.startActivity(intent);
	}
	
	private Boolean CheckTransliterationsPurchased() {
		SharedPreferences prefs = getPreferences(MODE_PRIVATE);
		// False until a purchase is stored under "tp1".
		return prefs.getBoolean("tp1", false);
	}
	
	/**
	 * Receives billing callbacks through the handler passed to PurchaseObserver. A null type is
	 * treated as "inapp".
	 */
	private class FlashCardPurchaseObserver extends PurchaseObserver {
		public FlashCardPurchaseObserver(Handler handler) {
			super(reviewSelect.this, handler);
		}

		@TargetApi(Build.VERSION_CODES.HONEYCOMB)
		@Override
		public void onBillingSupported(boolean supported, String type) {
			if (type == null || type.equals("inapp")) {
				if (supported) {
					m_inappPurchaseSupported = true;
					// invalidateOptionsMenu exists only from Honeycomb on; it makes the system
					// call onCreateOptionsMenu again.
					if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB)
						invalidateOptionsMenu();
				}
			}
		}

		@Override
		public void onPurchaseStateChange(BillingConsts.PurchaseState purchaseState, String itemId,
				int quantity, long purchaseTime, String developerPayload) {
			Log.i(TAG, "onPurchaseStateChange");
			if (purchaseState == BillingConsts.PurchaseState.PURCHASED) {
			}
		}

		@Override
		public void onRequestPurchaseResponse(BillingService.RequestPurchase request, BillingConsts.ResponseCode responseCode) {
		}

		@Override
		public void onRestoreTransactionsResponse(BillingService.RestoreTransactions request,
				BillingConsts.ResponseCode responseCode) {
			if (responseCode == BillingConsts.ResponseCode.RESULT_OK) {
				SharedPreferences prefs = getPreferences(MODE_PRIVATE);
				SharedPreferences.Editor editor = prefs.edit();
				editor.commit();
			}
		}
	}

}
