/*
 * Sets the banner and the action bar title, then lets the base list fragment build the view. Once
 * the activity exists it loads all notes and, only if there are any, sets the adapter and the tap
 * handler that opens the tapped note.
 */
package com.lanranor.mobleeone.app.note;

import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.lanranor.framework.app.ListFragment;
import com.lanranor.mobleeone.R;
import com.lanranor.mobleeone.database.MobleeoneDatabase;

/**
 * Lists the notes, newest first; tapping one opens it.
 */
public class NoteListFragment extends ListFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		getBaseActivity().setBannerBehavior(View.VISIBLE);
		getBaseActivity().configureActionBar(getString(R.string.notes));
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		Cursor c = MobleeoneDatabase.getInstance(getActivity()).retrieveAllNotes();
		// With no notes, no adapter or click handler is set; getEmptyMessage supplies the text for
		// that case.
		if (c.getCount() > 0) {
			mListView.setAdapter(new NoteCursorAdapter(getActivity(), c, 0));
			mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// id is the row id of the tapped note's cursor row, passed along with NOTE_ID.
					getBaseActivity().switchContent(NoteDetailFragment.newInstance(id, NoteDetailFragment.NOTE_ID));
				}
			});
		}
	}

	@Override
	protected String getEmptyMessage() {
		return getString(R.string.empty_note);
	}

	@Override
	protected String getPageName() {
		return "Note List";
	}
}
