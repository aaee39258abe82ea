/*
 * Lists all news entries through NewsCursorAdapter and opens NewsDetailFragment for the tapped
 * row. With no entries it sets no adapter and closes the cursor, and getEmptyMessage supplies the
 * empty-list text.
 */
package com.lanranor.mobleeone.app.news;

import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.lanranor.framework.app.ListFragment;
import com.lanranor.mobleeone.R;
import com.lanranor.mobleeone.database.MobleeoneDatabase;

public class NewsFragment extends ListFragment {	

	@Override
	protected String getPageName() {
		return "News List";
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		getBaseActivity().setBannerBehavior(View.VISIBLE);
		getBaseActivity().configureActionBar(getString(R.string.news));
		return super.onCreateView(inflater, container, savedInstanceState);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		MobleeoneDatabase database = MobleeoneDatabase.getInstance(getActivity());
		Cursor c = database.retrieveAllNewsEntries();

		// When rows exist, the adapter takes the cursor over, so it is closed here only in the
		// empty case.
		if (c.getCount() > 0) {
			NewsCursorAdapter cursorAdapter = new NewsCursorAdapter(getActivity(), c, true);
			mListView.setAdapter(cursorAdapter);
			mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// CursorAdapter reports each row's _id as the item id, which is passed on as
					// the entry id.
					getBaseActivity().switchContent(NewsDetailFragment.newInstance(id));
				}
			});
		} else {
			c.close();
		}
	}

	@Override
	protected String getEmptyMessage() {
		return getString(R.string.empty_news);
	}
}
