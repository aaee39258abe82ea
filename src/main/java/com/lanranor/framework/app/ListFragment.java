/*
 * Base list screen whose list starts with a single row holding the subclass's empty message. The
 * list ends with an invisible spacer as tall as the banner, so the last rows can scroll clear of
 * it. showEmptySearch and showEmptyMessage put a single text row back in place of the content.
 */
package com.lanranor.framework.app;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.lanranor.mobleeone.R;

public abstract class ListFragment extends ContentFragment {

	protected ListView mListView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// This is the same dimension AbsBannerFragment reports as the banner height, so the spacer
		// matches the banner.
		int quickReturnHeight = (int) getResources().getDimension(R.dimen.banner_height);
		mListView = (ListView) inflater.inflate(R.layout.fragment_list, null, false);

		ArrayAdapter<String> aa = new ArrayAdapter<String>(getActivity(), R.layout.cell_single_text, R.id.text1);
		aa.add(getEmptyMessage());
		mListView.setAdapter(aa);

		// Configure the bottom of the list view 
		View footerView = new View(getActivity());
		footerView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, quickReturnHeight));
		// Passing false for isSelectable keeps the spacer from taking clicks or selection.
		mListView.addFooterView(footerView, null, false);
		mListView.setFooterDividersEnabled(false);

		return mListView;
	}

	protected String getEmptyMessage() {
		return "";
	}
	
	public void showEmptySearch() {
		ArrayAdapter<String> aa = new ArrayAdapter<String>(getActivity(), R.layout.cell_single_text, R.id.text1);
		aa.add(getString(R.string.empty_search));
		mListView.setAdapter(aa);

		// The no-op listener replaces any earlier one, so tapping the "empty search" row does
		// nothing. showEmptyMessage clears the listener instead.
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			}
		});
	}

	/**
	 * The empty message in place of the rows, as when the last row of a list goes.
	 */
	public void showEmptyMessage() {
		mListView.setAdapter(new ArrayAdapter<String>(getActivity(), R.layout.cell_single_text, R.id.text1,
				new String[] { getEmptyMessage() }));
		mListView.setOnItemClickListener(null);
	}

}
