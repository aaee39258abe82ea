/*
 * Hosts a single tab holding a detail ProductListFragment and drives it from the action bar.
 * onAttach builds that tab and gets the database, onCreateView sets the banner and title and asks
 * for an options menu, and onCreateOptionsMenu loads the product categories and wires the search
 * view. A search string or a chosen category id is pushed into the list fragment, followed by
 * update() so it queries again. Each search submit and each filter choice is also sent as an
 * analytics event.
 */
package com.lanranor.mobleeone.app.product.detail;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.database.Cursor;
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

// product list
public class ProductFragment extends TabFragment {
	
	private MobleeoneDatabase mMobleeoneDatabase;
	
	/**
	 * Categories for the filter dialog. The cursor is reloaded every time the menu is created, and
	 * the previous one is closed first, so the dialog always reads the latest cursor.
	 */
	private Cursor mCursorCategories;
	
	final Handler mHandler = new Handler();
	ProductListFragment productListFragment;
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		final ArrayList<Tab> tabs = new ArrayList<Tab>();
		mMobleeoneDatabase = MobleeoneDatabase.getInstance(getActivity());
		
		// The first false means the list is not limited to favorites. The second means the list
		// sets the action bar title itself. The reference is kept because the search and filter
		// callbacks change this fragment's state.
		productListFragment = ProductListFragment.newInstance(false,false);
		tabs.add(new Tab(getString(R.string.tab_all), productListFragment, "Product List"));			
		setTabs(tabs);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		getBaseActivity().setBannerBehavior(View.VISIBLE);
		getBaseActivity().configureActionBar(getString(R.string.product));
		// Without this, onCreateOptionsMenu and onPrepareOptionsMenu are never called, so neither
		// search nor filter would appear.
		setHasOptionsMenu(true);	
		
		return super.onCreateView(inflater, container, savedInstanceState);
	}
	
	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		SearchView search = (SearchView) menu.findItem(R.id.menu_search).getActionView();
	    // Clears the search box whenever the menu is prepared. The false flag means
	    // onQueryTextSubmit is not fired.
	    search.setQuery("", false);
	}
	
	@Override
	public void onCreateOptionsMenu( Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.fragment_entity_company, menu);
		if (mCursorCategories != null) {
			mCursorCategories.close();
		}
		mCursorCategories = mMobleeoneDatabase.retrieveAllCategoryByEntity("product","");
		// With no categories the filter item is removed, so showCategoryDialog can only run when
		// mCursorCategories has rows.
		if (mCursorCategories.getCount() == 0) {
        	menu.removeItem(R.id.menu_filter);
        }
		configureActionBarSearch( menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		final int itemId = item.getItemId();
		switch (itemId) {
		case R.id.menu_filter:
			showCategoryDialog();
			break;
		default:
			break;
		}
		// Returns true for every item, including the ones not handled here.
		return true;
	}
	
	private void showCategoryDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		// One dialog row per category, labelled from the "name" column.
		builder.setCursor(mCursorCategories, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				ListAdapter adapter = ((AlertDialog) dialog).getListView().getAdapter();
				// Builds the row view at the tapped position and reads its text to get the
				// category label for the analytics event.
				TextView text = (TextView) adapter.getView(which, null, null);
				String label = (String) text.getText();
				// The item id from the dialog's cursor-backed adapter is the row id of the chosen
				// category.
				long categoryId = adapter.getItemId(which);
				
				
				// Tracker
				EasyTracker easyTracker = EasyTracker.getInstance(getActivity());
				easyTracker.send(MapBuilder
					.createEvent("Filter", "Product List", label,
					null).build());
		        
				// Only the category changes here; the list keeps its current search text, so both
				// filters apply on the next query.
				productListFragment.setmCategoryId(categoryId);
				productListFragment.update();
				
				
				
			}
		}, "name");
		
		
		builder.setTitle(getString(R.string.menu_filter));
		
		builder.show();
	}
	
	private void configureActionBarSearch(Menu menu) {
		SearchView search = (SearchView) menu.findItem(R.id.menu_search).getActionView();
		search.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

			@Override
			public boolean onQueryTextSubmit(String query) {
				productListFragment.setmSearch(query);
				productListFragment.update();
				
				// Tracker
				EasyTracker easyTracker = EasyTracker.getInstance(getActivity());
		        easyTracker.send(MapBuilder
		      		   .createEvent("Search", "Product List", query,
		      		    null).build());
				
				// Returning false leaves the SearchView's own submit handling in place.
				return false;
			}

			@Override
			public boolean onQueryTextChange(String newText) {
				// Text changes can arrive before the list fragment's onActivityCreated has given
				// it a database; until then the re-query is skipped.
				if( 	productListFragment != null && 
						productListFragment.getmMobleeoneDatabase() != null ){
					productListFragment.setmSearch(newText);
					productListFragment.update();
				}
				return false;
			}
		});
	}
	
}
