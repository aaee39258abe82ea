/*
 * Lists the general-information entries stored in the database and opens a detail page for the one
 * chosen. Each entry's "name" column must match one of the NAME constants. getMenuItem maps that
 * name to a label and an icon and, as a side effect, records an analytics page name in
 * mTrackNames. With several rows, the cursor is shown through a SimpleCursorAdapter and clicks
 * look each row up again by id. With exactly one row, the list is skipped and the detail opens at
 * once. With no rows, the list is left without an adapter.
 */
package com.lanranor.mobleeone.app.info;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.CursorAdapter;
import android.support.v4.widget.SimpleCursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.TextView;

import com.lanranor.framework.app.ListFragment;
import com.lanranor.framework.model.MenuItem;
import com.lanranor.mobleeone.R;
import com.lanranor.mobleeone.database.MobleeoneDatabase;

import java.util.HashMap;

public class InfoListFragment extends ListFragment implements OnItemClickListener {
    static final String NAME_ABOUT = "about_event";
    static final String NAME_GET_DIRECTIONS = "get_directions";
    static final String NAME_ORGANIZATION = "organization";
    static final String NAME_OTHER = "other";
    static final String NAME_REGISTRATION = "registration";
    static final String NAME_SPONSOR = "sponsor";
    static final String NAME_SERVICES = "services";
    static final String NAME_TICKETS = "tickets";
    static final String NAME_TRAVEL = "travel";
    static final String NAME_PARKING = "parking";
    
	MobleeoneDatabase mMobleeoneDatabase;

	/**
	 * Filled only as getMenuItem runs during binding; onItemClick reads it to pick the detail
	 * page's tracking name.
	 */
	private HashMap<String, String> mTrackNames;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	        Bundle savedInstanceState) {
		getBaseActivity().setBannerBehavior(View.VISIBLE);
		getBaseActivity().configureActionBar(getString(R.string.information));
		
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mMobleeoneDatabase = MobleeoneDatabase.getInstance(getActivity());
		Cursor c = mMobleeoneDatabase.retrieveAllInfos();
		mTrackNames = new HashMap<String, String>();
		// In the list case, the cursor is handed to the adapter and has to stay open while the
		// list shows it.
		if (c.getCount() > 1) {
			createInfoList(c);
		} else if (c.getCount() == 1) {
			c.moveToFirst();
			String name = c.getString(c.getColumnIndex("name"));
			String info = c.getString(c.getColumnIndex("info"));
			createSingleInfo(name, info);
		}
		// The cursor is closed only when no adapter holds it, that is, with zero or one row.
		if (c.getCount() <= 1) {
			c.close();
		}
	}

	private void createSingleInfo(String name, String info) {
		// Pops the latest back-stack entry before switching, and this detail uses the fixed
		// tracking name "Info General" instead of one from mTrackNames.
		getFragmentManager().popBackStack();
		
		MenuItem menuItem = getMenuItem(name);
		Fragment fragment = InfoDetailFragment.newInstance(getString(menuItem.textRes), info, "Info General");
		getBaseActivity().switchContent(fragment);
	}

	private void createInfoList(Cursor c) {
		SimpleCursorAdapter adapter = new SimpleCursorAdapter(getActivity(),
				R.layout.cell_image_text, c, new String[] { "name" },
				new int[] { R.id.text1 }, CursorAdapter.FLAG_AUTO_REQUERY) {
			@Override
			public void bindView(View v, Context context, Cursor c) {
				// mFrom holds the cursor column indexes of the from-columns, so mFrom[0] is the
				// "name" column. getMenuItem returns null for a name outside the constants, so
				// each stored name must be one of them.
				MenuItem menuItem = getMenuItem(c.getString(mFrom[0]));
				((TextView) v).setText(menuItem.textRes);
				((TextView) v).setCompoundDrawablesWithIntrinsicBounds(
				        getResources().getDrawable(menuItem.iconRes), null, null,
				        null);
			}
		};
		mListView.setAdapter(adapter);
		mListView.setOnItemClickListener(this);
	}

	/**
	 * Compares the name against each constant in turn, records the matching analytics name and
	 * returns that entry's string and drawable resources.
	 */
	private MenuItem getMenuItem(String name) {
		if (name.equals(NAME_ABOUT)) {
			mTrackNames.put(NAME_ABOUT, "Info About Event");
			return new MenuItem(R.string.information_about_event,
			        R.drawable.info_aboutevent);
		} else if (name.equals(NAME_GET_DIRECTIONS)) {
			mTrackNames.put(NAME_GET_DIRECTIONS, "Info Get There");
			return new MenuItem(R.string.information_get_direction,
			        R.drawable.info_get_direction);
		} else if (name.equals(NAME_ORGANIZATION)) {
			mTrackNames.put(NAME_ORGANIZATION, "Info Realization");
			return new MenuItem(R.string.information_organization,
			        R.drawable.info_organization);
		} else if (name.equals(NAME_OTHER)) {
			mTrackNames.put(NAME_OTHER, "Info Other");
			return new MenuItem(R.string.information_other,
			        R.drawable.info_other);
		} else if (name.equals(NAME_PARKING)) {
			mTrackNames.put(NAME_PARKING, "Info Parking");
			return new MenuItem(R.string.parking, R.drawable.info_parking);
		} else if (name.equals(NAME_REGISTRATION)) {
			mTrackNames.put(NAME_REGISTRATION, "Info Registration");
			return new MenuItem(R.string.information_registration,
			        R.drawable.info_registration);
		} else if (name.equals(NAME_SERVICES)) {
			mTrackNames.put(NAME_SERVICES, "Info Services");
			return new MenuItem(R.string.information_service,
			        R.drawable.info_services);
		} else if (name.equals(NAME_TICKETS)) {
			mTrackNames.put(NAME_TICKETS, "Info Tickets");
			return new MenuItem(R.string.information_ticket,
			        R.drawable.info_ticket);
		} else if (name.equals(NAME_TRAVEL)) {
			mTrackNames.put(NAME_TRAVEL, "Info Travel");
			return new MenuItem(R.string.information_travel,
			        R.drawable.info_travel);
		} else if (name.equals(NAME_SPONSOR)) {
			mTrackNames.put(NAME_SPONSOR, "Info Sponsor");
			return new MenuItem(R.string.information_sponsor,
			        R.drawable.info_sponsor);
		}
		return null;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
	        long id) {
		// The id is the row _ID that the cursor adapter reports, so this query returns the clicked
		// row with its full info text.
		Cursor c = mMobleeoneDatabase.retrieveInfoById(id);
		c.moveToFirst();
		String infoText = c.getString(c.getColumnIndex("info"));
		// The title comes from the cell's text, which bindView already resolved from the string
		// resource.
		String infoTitle = ((TextView) view).getText().toString();
		
		String infoName = c.getString(c.getColumnIndex("name"));
		c.close();
		
		// The clicked row has already been bound, so getMenuItem has stored its tracking name
		// under this row's name.
		Fragment fragment = InfoDetailFragment.newInstance(infoTitle, infoText, mTrackNames.get(infoName));
		getBaseActivity().switchContent(fragment);
	}

	@Override
	protected String getEmptyMessage() {
		return getString(R.string.empty_information);
	}
	
	@Override
	protected String getPageName() {
		// Page name that the ListFragment base class receives through this override.
		return "Info List";
	}
}
