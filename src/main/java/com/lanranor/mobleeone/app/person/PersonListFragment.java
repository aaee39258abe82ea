/*
 * Lists persons filtered by an optional type, an optional ongoing type and the text typed into the
 * action bar search. configureList builds a SQL WHERE fragment from the search and type.
 * setListContent runs it through getPersons and sets a new adapter, closing the cursor it
 * replaces. The arguments and database are read in onCreateView, before onActivityCreated runs the
 * first query. Later searches arrive through configureActionBarSearch's listener, which stores the
 * text and calls update.
 */
package com.lanranor.mobleeone.app.person;

import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.widget.SearchView;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.lanranor.framework.app.ListFragment;
import com.lanranor.mobleeone.R;
import com.lanranor.mobleeone.database.MobleeoneDatabase;

import java.util.Map;

public class PersonListFragment extends ListFragment{
    private static final String PERSON_TYPE = "PersonType";
    private static final String ONGOING_TYPE = "OnGoingType";

    private Cursor mCursorPersons;

    private String mQuery = "";
    private String mType = "";
    private String mOnGoingType = null;
    private String mSearch = "";
    
    private MobleeoneDatabase mMobleeoneDatabase;

    /**
     * A null ongoing type selects all persons rather than those tied to one ongoing type, and lets
     * this fragment add its own menu.
     */
    public static PersonListFragment newInstance(String type, String onGoingType) {
        PersonListFragment personListFragment = new PersonListFragment();

        Bundle args = new Bundle();
        args.putString(PERSON_TYPE, type);
        args.putString(ONGOING_TYPE, onGoingType);

        personListFragment.setArguments(args);

        return personListFragment;
    }
    


    @Override
    protected void update() {
        // Rebuilds the WHERE fragment from the current search and type, then reloads the list.
        configureList();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mType = getArguments().getString(PERSON_TYPE);
        mOnGoingType = getArguments().getString(ONGOING_TYPE);

		mMobleeoneDatabase = MobleeoneDatabase.getInstance(getActivity());

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView, so the database and type fields are set before the first query.
        configureList();
    }
    
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    	// The person menu is added here only for the unfiltered list; with an ongoing type no menu
    	// is added by this fragment.
    	if (mOnGoingType == null) {
    		inflater.inflate(R.menu.fragment_entity_person, menu);
    	}
    }

    /**
     * The adapter and click listener are set only when there are rows. No rows with a non-empty
     * search shows the empty-search view instead, and with none the empty message.
     */
    private void setListContent() {
    	Cursor replaced = mCursorPersons;
    	mCursorPersons = getPersons();

        if(mCursorPersons.getCount() > 0){
            // With autoRequery set to true, the adapter refreshes the list when the cursor's data
            // changes.
            mListView.setAdapter(new PersonCursorAdapter(this.getActivity(), mCursorPersons, true));

	        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	            @Override
	            public void onItemClick(AdapterView<?> av, View v, int pos, long id) {
	            	// The cursor adapter reports the row's _id column as the item id, so it is
	            	// used directly as the person id.
	            	getBaseActivity().switchContent(PersonDetailFragment.newInstance(id));
	            }
	        });
        } else if (!mSearch.equals("")) {
        	showEmptySearch();
    	} else {
    		showEmptyMessage();
    	}
    	// The cursor of the list that this one replaces is closed.
    	if (replaced != null) {
    		replaced.close();
    	}
    }

    private void configureList() {
    	mQuery = "";
    	
    	if (mSearch != null && !mSearch.equals("")) {
            // Quotes are doubled so they stay inside the SQL string literal
            mQuery = " WHERE person.name LIKE \"%" + mSearch.replace("\"", "\"\"") + "%\" ";
        }
    	
        // Example: search text ab with type author gives WHERE person.name LIKE "%ab%" AND
        // person.type='author'. A type with no search text starts its own WHERE.
        if (mType != null && !mType.equals("")) {
        	String separador;
            separador = mQuery.equals("") ? " WHERE " : " AND ";
            
        	mQuery = mQuery + separador + "person" + "." + "type" + "=" + "'" + mType.replace("'", "''") + "' ";
        }
        
        setListContent();
    }
    
    private Cursor getPersons() {
		// The same WHERE fragment goes to either query, and the choice depends only on whether an
		// ongoing type was given.
		return mOnGoingType == null ? mMobleeoneDatabase.retrieveAllPersons(mQuery) :
			mMobleeoneDatabase.retrievePersonsByOnGoingType(mOnGoingType, mQuery);
	}

	@Override
	protected String getEmptyMessage() {
		return getString(R.string.empty_person);
	}
	
	@Override
    protected String getPageName() {
        return "Speaker List";
    }

	public String getmSearch() {
		return mSearch;
	}

	public void setmSearch(String mSearch) {
		this.mSearch = mSearch;
	}

	public MobleeoneDatabase getmMobleeoneDatabase() {
		return mMobleeoneDatabase;
	}

	public void setmMobleeoneDatabase(MobleeoneDatabase mMobleeoneDatabase) {
		this.mMobleeoneDatabase = mMobleeoneDatabase;
	}
	
	public void configureActionBarSearch(final Menu menu) {
		 // Filter the list as the user types or submits a search
        SearchView searchView = (SearchView) menu.findItem(R.id.menu_search).getActionView();

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
    		@Override
			public boolean onQueryTextSubmit(String query) {
				setmSearch(query);
				update();
				
				EasyTracker easyTracker = EasyTracker.getInstance(getActivity());
		    	Map<String, String> event = 
		        		MapBuilder
		                .createEvent("Search", "Speaker List",
		                		query, null)
		                		.build();
		    	easyTracker.send(event);
		    	
		    	return false;
			}
			
			@Override
			public boolean onQueryTextChange(String query) {
				// Text changes can arrive before onCreateView has set the database. Such changes
				// are ignored, so no query runs with a null database.
				if (getmMobleeoneDatabase() != null) {
					setmSearch(query);
		    		update();
				}
				return false;
			}
		});
    }

}
