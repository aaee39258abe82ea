/*
 * Shows the directions page in the inherited web view and adds a menu action that opens the
 * directions map. The menu only appears because onCreateView enables options menus before
 * delegating view creation to WebViewFragment. A selected item swaps in a new
 * GetDirectionMapFragment through the base activity.
 */
package com.lanranor.mobleeone.app.info;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.lanranor.framework.app.WebViewFragment;
import com.lanranor.mobleeone.R;

public class GetDirectionInfoFragment extends WebViewFragment {

	/**
	 * Stores the arguments under the keys "url" and "title", as WebViewFragment.newInstance does.
	 */
	public static GetDirectionInfoFragment newInstance(String url, String title) {
		GetDirectionInfoFragment fragment = new GetDirectionInfoFragment();
		Bundle args = new Bundle();
		args.putString("url", url);
		args.putString("title", title);
		fragment.setArguments(args);
		return fragment;
	}
	
	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	        Bundle savedInstanceState) {
		getBaseActivity().configureActionBar(getString(R.string.get_direction));
		// Without this call, the framework would never call onCreateOptionsMenu, and the map
		// action would not appear.
		setHasOptionsMenu(true);
		
		return super.onCreateView(inflater, container, savedInstanceState);
	}
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.fragment_get_direction_info, menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.menu_get_direction:
			// A new map fragment is created on every selection.
			Fragment fragment = new GetDirectionMapFragment();
			getBaseActivity().switchContent(fragment);
			break;
		}
		// Every item, including the map action after the switch, is also passed to the superclass.
		return super.onOptionsItemSelected(item);
	}
}
