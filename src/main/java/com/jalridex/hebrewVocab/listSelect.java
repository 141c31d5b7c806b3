/*
 * Builds a checklist of vocabulary lists for the group named in the starting Intent and starts
 * FlashCard with the names of the lists the user checks. Collections come from DataStore, which is
 * opened in onCreate and closed in onDestroy. Each collection becomes a checkbox tagged
 * "C<index>", followed by one checkbox per list tagged "L<index>" with the same index. The
 * collection listener, the select-all box and the start button all find their checkboxes by
 * scanning m_rootView's children and matching these tags.
 */
package com.jalridex.hebrewVocab;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.util.ArrayList;

public class listSelect extends Activity {
	/**
	 * Children without a tag are skipped by every scan, so only the generated checkboxes take
	 * part.
	 */
	private LinearLayout m_rootView;		// Base for CheckBox's 
	private DataStore m_db;
	
	/** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.listselect);
        
        Intent starter = getIntent();
        String groupName = starter.getStringExtra("group");

        // Turns a collection tag into its lists' tag by swapping the first letter, for example
        // "C2" becomes "L2", then sets every list checkbox of that collection to the collection's
        // new state.
        CompoundButton.OnCheckedChangeListener colListener = new CompoundButton.OnCheckedChangeListener() {
        	public void onCheckedChanged(CompoundButton cbCol, boolean checked) {
        		String cbTag = (String) cbCol.getTag();
        		String listTag = "L" + cbTag.substring(1);
        		for (int i=0; i<m_rootView.getChildCount(); i++) {
        			View v = m_rootView.getChildAt(i);
        			String vTag = (String) v.getTag();
        			if (vTag == null)
        				continue;
        			else if (vTag.equals(listTag)) {
        				CheckBox cbList = (CheckBox) v;
        				cbList.setChecked(checked);
        			}
        		}
        	}
        };
        
        // Add a check box for each collection and its lists
        int viewPos=1;		// Insert into base layout after its first child

        // Converts dp to pixels: at density 1.5 the margin below is 20 * 1.5 + 0.5 = 30.5,
        // truncated to 30 px, so adding 0.5 rounds to nearest.
        final float scale = getResources().getDisplayMetrics().density;

        m_db = new DataStore(this);
        m_db.open();
        
        m_rootView = (LinearLayout) findViewById(R.id.listSelectBase);
        ArrayList<ListCollection> collections = m_db.getCollections(groupName);
        for (int i=0; i<collections.size(); i++) {
        	ListCollection lc = collections.get(i);
        	CheckBox cb = new CheckBox(this);
        	cb.setText(lc.Name);
        	LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
        			LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        	lp.setMargins(0, (int)(20.0 * scale + 0.5), 0, 0);
        	cb.setLayoutParams(lp);
        	cb.setTag(String.format("C%1$d", i));
        	cb.setOnCheckedChangeListener(colListener);
        	// viewPos grows by one per added box, so collections and their lists appear in order
        	// after the layout's first child.
        	m_rootView.addView(cb, viewPos++);
        	
        	// Add lists under this collection
        	for (int j=0; j<lc.Lists.size(); j++) {
        		cb = new CheckBox(this);
        		cb.setText(lc.Lists.get(j));
            	// The tag uses the collection index i, not j, so all lists of a collection share
            	// one tag. List boxes get no listener, so checking one never changes its
            	// collection box.
            	cb.setTag(String.format("L%1$d", i));
        		m_rootView.addView(cb, viewPos++);
        	}
        }

        // Set up "Select all" checkbox handler
        final CheckBox selectAll = (CheckBox) findViewById(R.id.selectAll);
        // Only boxes tagged "L" are changed, so collection boxes keep their own checked state.
        selectAll.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
        	public void onCheckedChanged(CompoundButton cbCol, boolean checked) {
        		for (int i=0; i<m_rootView.getChildCount(); i++) {
        			View v = m_rootView.getChildAt(i);
        			String vTag = (String) v.getTag();
        			if (vTag == null)
        				continue;
        			else if (vTag.startsWith("L")) {
        				CheckBox cbList = (CheckBox) v;
        				cbList.setChecked(checked);
        			}
        		}
        	}        	
        });

        // Set up start button
        Button startBtn = (Button) findViewById(R.id.listStartBtn);
        startBtn.setOnClickListener(new View.OnClickListener() {
    		public void onClick(View v) {
    			// See which lessons have been checked
    			ArrayList<String> selectedLists = new ArrayList<String>();
    			// The checkbox text is the list name itself, so it is what gets passed to
    			// FlashCard.
    			for (int i=0; i<m_rootView.getChildCount(); i++) {
        			View vc = m_rootView.getChildAt(i);
        			String vTag = (String) vc.getTag();
        			if (vTag == null)
        				continue;
        			if (!vTag.startsWith("L"))
        				continue;
    				CheckBox cb = (CheckBox) vc;
    				if (cb.isChecked())
    					selectedLists.add(cb.getText().toString());
        		}
    			
    			// With nothing checked, a short toast asks the user to select a lesson and no
    			// activity starts.
    			if (selectedLists.size() > 0) {
	    			// Launch the flash card UI
	    			Intent intent = new Intent(listSelect.this, FlashCard.class);
	    			intent.putStringArrayListExtra("lists", selectedLists);
	    			startActivity(intent);
    			} else {
    				Toast toast = Toast.makeText(listSelect.this, 
    						R.string.selectLesson, Toast.LENGTH_SHORT);
    				toast.show();
    			}
    		}
    	});
    }

    public void onDestroy() {
    	super.onDestroy();
    	m_db.close();
    }

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Menu handling is shared with reviewSelect; unhandled items fall back to the default
		// behaviour.
		if (reviewSelect.HandleMenuSelection(this, item))
			return true;

		return super.onOptionsItemSelected(item);
	}
}
