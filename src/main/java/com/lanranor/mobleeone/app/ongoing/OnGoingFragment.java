/*
 * Hosts the list screens for one entry type as tabs. A schedule tab is always present, and a
 * person tab is added only when the tab_person_in_ongoing resource is 1 and the database holds
 * persons for that type. The type arrives through the arguments bundle, and the tabs are built in
 * onAttach, before the view exists. Menu creation and item handling branch on the selected tab
 * index, inflating the schedule or person menu and passing search, date and category actions to
 * the matching child fragment.
 */
package com.lanranor.mobleeone.app.ongoing;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.widget.SearchView;
import com.lanranor.framework.app.TabFragment;
import com.lanranor.framework.model.Tab;
import com.lanranor.mobleeone.R;
import com.lanranor.mobleeone.app.person.PersonListFragment;
import com.lanranor.mobleeone.database.MobleeoneDatabase;

import java.util.ArrayList;

public class OnGoingFragment extends TabFragment {

	private static final String ONGOING_TYPE = "type";

	private String mOnGoingType;
	private OnGoingListFragment mOnGoingFragment;
	private PersonListFragment mPersonFragment;

	public static OnGoingFragment newInstance(String onGoingType) {
		OnGoingFragment onGoingFragment = new OnGoingFragment();
		Bundle args = new Bundle();
		args.putString(ONGOING_TYPE, onGoingType);
		onGoingFragment.setArguments(args);

		return onGoingFragment;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		mOnGoingType = getArguments().getString(ONGOING_TYPE);
		// The list of all entries of this type, always tab 0.
		mOnGoingFragment = OnGoingListFragment.newInstance(mOnGoingType, OnGoingListFragment.OPT_ALL);

		ArrayList<Tab> tabs = new ArrayList<Tab>();
		// Capitalises the type for the tab's third value, e.g. "attraction" gives "Attraction
		// List".
		char first = Character.toUpperCase(mOnGoingType.charAt(0));
		String listName = first + mOnGoingType.substring(1);

		tabs.add(new Tab(getString(R.string.conference_tab_schedule), mOnGoingFragment, listName + " List"));

		// mPersonFragment is created only here, so it stays null when the tab is absent; the menu
		// code reaches it only for a non-zero tab index, which exists only in that case.
		if (showPerson() && hasPersonInDatabase()) {
			mPersonFragment = PersonListFragment.newInstance(null, mOnGoingType);
			tabs.add(new Tab(getString(R.string.conference_tab_person), mPersonFragment, "Speaker List"));
		}

		setTabs(tabs);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		configActionBar();

		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onPrepareOptionsMenu(Menu menu) {

		MenuItem m = menu.findItem(R.id.menu_search);
		// Clears any search text each time the menu is prepared, without submitting a query.
		if (m != null) {
			((SearchView) m.getActionView()).setQuery("", false);
		}
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

		int tabSelected = getTabSelected();

		// Each rebuild inflates the current tab's menu and hands it to that tab's fragment for
		// search setup.
		if (tabSelected == 0) {
			inflater.inflate(R.menu.fragment_entity_ongoing, menu);
			mOnGoingFragment.configureActionBarSearch(menu);
		} else {
			inflater.inflate(R.menu.fragment_entity_person, menu);
			mPersonFragment.configureActionBarSearch(menu);
		}

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		int tabSelected = getTabSelected();

		// Calendar and filter actions exist only on the schedule tab; returning true reports every
		// item as handled.
		if (tabSelected == 0) {
			int itemId = item.getItemId();

			switch (itemId) {
			case R.id.menu_calendar:
				mOnGoingFragment.showDatesDialog();
				break;
			case R.id.menu_filter:
				mOnGoingFragment.showCategoryDialog();
				break;
			}
		}

		return true;
	}

	private void configActionBar() {
		setHasOptionsMenu(true);
		getBaseActivity().setBannerBehavior(View.VISIBLE);

		// Types other than attraction and conference leave the action bar title unchanged.
		if (mOnGoingType.equals("attraction")) {
			getBaseActivity().configureActionBar(getString(R.string.attraction));
		} else if (mOnGoingType.equals("conference")) {
			getBaseActivity().configureActionBar(getString(R.string.conference));
		}
	}

	private boolean hasPersonInDatabase() {
		return MobleeoneDatabase.getInstance(getActivity()).hasPerson(mOnGoingType);
	}

	private boolean showPerson() {
		return getResources().getInteger(R.integer.tab_person_in_ongoing) == 1;
	}

}
