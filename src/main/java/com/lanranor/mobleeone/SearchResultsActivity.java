/*
 * Filters the exhibitor list as the user types: the adapter starts with the matches for an empty
 * prefix and swaps in a fresh cursor from the database after each edit. Tapping a row ends the
 * activity with RESULT_OK.
 */
package com.lanranor.mobleeone;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SimpleCursorAdapter;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.lanranor.mobleeone.database.MobleeoneDatabase;

/**
 * Picks an exhibitor for a note: lists the exhibitors whose name starts with what the user types
 * and returns the tapped one's id in the long extra "companyId".
 */
public class SearchResultsActivity extends ListActivity {

	private SimpleCursorAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_results);

		// The adapter shows the cursor's name column; CursorAdapter needs an _id column, and its
		// value is the id handed to onListItemClick.
		mAdapter = new SimpleCursorAdapter(this, android.R.layout.simple_list_item_1,
				MobleeoneDatabase.getInstance(this).getCompaniesMatches(""),
				new String[] { "name" }, new int[] { android.R.id.text1 }, 0);
		setListAdapter(mAdapter);

		((EditText) findViewById(R.id.editTextSearch)).addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

			@Override
			public void afterTextChanged(Editable s) {
				// changeCursor closes the previous cursor, so each edit's query does not leave the
				// old one open.
				mAdapter.changeCursor(MobleeoneDatabase.getInstance(SearchResultsActivity.this).getCompaniesMatches(s.toString()));
			}
		});
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		// id is the row id of the tapped exhibitor's cursor row.
		setResult(RESULT_OK, new Intent().putExtra("companyId", id));
		finish();
	}
}
