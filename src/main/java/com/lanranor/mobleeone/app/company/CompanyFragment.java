/*
 * Hosts the exhibitor list as tabs and routes the action bar's filter and search to them. onAttach
 * builds an All list and, only when the database holds a premium company, a Premium list shown
 * first. The category dialog and the search view then push the same category id or query into each
 * list that exists and ask it to update. The category cursor opened for the menu is kept in a
 * field and also backs the filter dialog.
 */
package com.lanranor.mobleeone.app.company;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.MatrixCursor;
import android.database.MergeCursor;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.widget.SearchView;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.lanranor.framework.app.TabFragment;
import com.lanranor.framework.model.Tab;
import com.lanranor.mobleeone.R;
import com.lanranor.mobleeone.database.MobleeoneDatabase;

import java.util.ArrayList;

public class CompanyFragment extends TabFragment {

	@Override
	public void onAttach (Activity activity) {
		super.onAttach(activity);
		mMobleeoneDatabase = MobleeoneDatabase.getInstance(getActivity());
		ArrayList<Tab> tabs = new ArrayList<Tab>();
		// hasPremium is decided once on attach. Every later use of companyListFragmentPremium is
		// guarded by it, because that list is never created otherwise.
		hasPremium = mMobleeoneDatabase.hasAnyPremiumCompany();
		companyListFragmentAll = CompanyListFragment.newInstance(CompanyListFragment.OPT_ALL);
		if (hasPremium) {
			companyListFragmentPremium = CompanyListFragment.newInstance(CompanyListFragment.OPT_PREMIUM);
			companyListFragmentPremium.setPremium(true);
			tabs.add(new Tab(getString(R.string.tab_premium), companyListFragmentPremium, "Exhibitor List Premium"));
		}
		tabs.add(new Tab(getString(R.string.tab_all), companyListFragmentAll, "Exhibitor List"));			
		setTabs(tabs);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, final Bundle savedInstanceState)
	{
		configActionBar();
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		SearchView searchView = (SearchView) menu.findItem(R.id.menu_search).getActionView();
		// Clears the search text each time the menu is prepared; false means the empty query is
		// not submitted.
		searchView.setQuery("", false);
	}
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {		
	    inflater.inflate(R.menu.fragment_entity_company, menu);
		// The menu can be created more than once, so the cursor from the last call is closed
		// before a new one replaces it. With no categories the filter item is removed, so
		// showCategoryDialog is only reached when categories exist.
		if (mCursorCategories != null) {
			mCursorCategories.close();
		}
		mCursorCategories = mMobleeoneDatabase.retrieveAllCategoryByEntity("company", "");
		if (mCursorCategories.getCount()==0) {
			menu.removeItem(R.id.menu_filter);
		}
		configureActionBarSearch(menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case R.id.menu_filter:
				showCategoryDialog();
				break;
			default:
				break;
		}       
		// Returns true for every item, so no selection is passed on as unhandled.
		return true;
	}



	private void configActionBar() {
		getBaseActivity().setBannerBehavior(View.VISIBLE);
		getBaseActivity().configureActionBar(getString(R.string.exhibitor));
		setHasOptionsMenu(true);
	}
	
	private Cursor mCursorCategories;
	
	private void showCategoryDialog() {
		DatabaseUtils.dumpCursor(mCursorCategories);
		// A fixed first row with _id 0 is put before the categories, using the same five column
		// names, so the merged cursor lists it at position 0 and choosing it passes category id 0
		// to the lists.
		MatrixCursor extras = new MatrixCursor(new String[]{"_id", "ext_id", "name", "parent", "info"});
		extras.addRow(new String[]{"0", "0", "TODOS", "", ""});
		Cursor[] cursors = { extras, mCursorCategories };
		Cursor extendedCursor = new MergeCursor(cursors);

		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());
		dialogBuilder.setCursor(extendedCursor, new DialogInterface.OnClickListener() {

		    @Override
		    public void onClick(DialogInterface dialog, int which){
		        ListAdapter lv = ((AlertDialog)dialog).getListView().getAdapter();
		        // The label is taken from a freshly built row view for the clicked position, and
		        // the id from the adapter, which for a cursor-backed list is the row's _id.
		        TextView tv = (TextView) lv.getView(which, null, null);
		        String label = (String) tv.getText();
		        long categoryId = lv.getItemId(which);

				EasyTracker easyTracker = EasyTracker.getInstance(getActivity());
				easyTracker.send(MapBuilder.createEvent("Filter", "Exhibitor List", label, null).build());

		        companyListFragmentAll.setCategoryId(categoryId);
				companyListFragmentAll.update();				
				if (hasPremium) {
					companyListFragmentPremium.setCategoryId(categoryId);
					companyListFragmentPremium.update();
				}
			}
		}, "name");
		dialogBuilder.setTitle(getString(R.string.menu_filter));
		dialogBuilder.show();
	}
	
	private void configureActionBarSearch(Menu menu) {
		SearchView searchView = (SearchView) menu.findItem(R.id.menu_search).getActionView();
		searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
			@Override
			public boolean onQueryTextSubmit(String query) {
				companyListFragmentAll.setmSearch(query);
				companyListFragmentAll.setPremium(false);
				companyListFragmentAll.update();
				if (hasPremium) {
					companyListFragmentPremium.setmSearch(query);
					companyListFragmentPremium.setPremium(true);
					companyListFragmentPremium.update();
				}
				EasyTracker easyTracker = EasyTracker.getInstance(getActivity());
				easyTracker.send(MapBuilder.createEvent("Search", "Exhibitor List", query, null).build());
				return false;
			}	        	
			@Override
			public boolean onQueryTextChange(String newText) {
				// Text changes can arrive before the All list exists or has its database, for
				// example when onPrepareOptionsMenu resets the query, so the update is skipped
				// until both are set.
				if (companyListFragmentAll != null) {
					if (companyListFragmentAll.getmMobleeoneDatabase() != null) {
						companyListFragmentAll.setmSearch(newText);
						companyListFragmentAll.setPremium(false);
						companyListFragmentAll.update();
						if (hasPremium) {
							companyListFragmentPremium.setmSearch(newText);
							companyListFragmentPremium.setPremium(true);
							companyListFragmentPremium.update();
						}
					}
				}
				return false;
			}
		});
	}
	
	CompanyListFragment companyListFragmentAll;
	CompanyListFragment companyListFragmentPremium;
	MobleeoneDatabase mMobleeoneDatabase;
	final Handler mHandler = new Handler();
	private boolean hasPremium = false;
}
