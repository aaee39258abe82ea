/*
 * Shows a date-grouped list of on-going items of one type, either attraction or conference, and
 * lets the user narrow it by favourites, name search, a start date or a category. Filter state
 * lives in fields (mOpt, mSearch, mDate, mCategoryId). Every change ends in update(), which
 * rebuilds a MergeAdapter from scratch. assembleQuery turns the fields into a SQL fragment, and
 * showListView runs one query for the dates and then one per date, adding a divider and a cursor
 * adapter for each. The database handle and the upcoming-or-all mode are fixed in
 * onActivityCreated, which must run before any rebuild.
 */
package com.lanranor.mobleeone.app.ongoing;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.MergeCursor;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.widget.SearchView;
import com.commonsware.cwac.merge.MergeAdapter;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.lanranor.framework.app.ListFragment;
import com.lanranor.framework.util.DateFormatter;
import com.lanranor.framework.util.DpiToPixelConverter;
import com.lanranor.mobleeone.R;
import com.lanranor.mobleeone.database.MobleeoneDatabase;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class OnGoingListFragment extends ListFragment {
	private static final String OPT = "opt";
	private static final String TYPE = "type";
	private static final String HAS_TITLE = "hasTitle";
	public static final int OPT_ALL = 0;
	public static final int OPT_FAVORITE = 1;
	/**
	 * True when retrieveLastOnGoingDate returned any row. It then selects the upcoming-only
	 * queries in the list and in both dialogs instead of the all-dates ones.
	 */
	private boolean isComing;
	private String mOnGoingType;
	private int mOpt;
	private String stringOpt = "";
	/**
	 * Hand-off slot: each loop pass in showAllOnGoings/showComingOnGoings stores the cursor for
	 * one date here just before addToAdapter reads it.
	 */
	private Cursor mCursorOnGoingsForDate;
	/**
	 * Cursors backing the adapter currently shown; configureList swaps in a fresh list and closes
	 * these only after the replacement is displayed.
	 */
	private ArrayList<Cursor> mCursors = new ArrayList<Cursor>();
	private String mDate = "";
	private String mSearch = "";
	private MergeAdapter mMergeAdapter;
	private MobleeoneDatabase mMobleeoneDatabase;
	private int mListPosition = 0;
	private boolean mHasTitle;
	
	final Handler mHandler = new Handler();
	
	/**
	 * Date and category filters exclude each other: setOptions zeroes this, and setmCategoryId
	 * clears mDate.
	 */
	private long mCategoryId = 0;

    /**
     * Wraps a toast in a Runnable so the dialogs can post it through mHandler rather than showing
     * it inline.
     */
    public final Runnable showMessage(final String message) {
        return new Runnable() {
            @Override
            public void run() {
            	Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
            }
        };
    }

    /**
     * Same as the three-argument form with hasTitle false, so the action bar title is left alone.
     */
    public static OnGoingListFragment newInstance(String kind, int opt) {
    	return newInstance(kind, opt, false);
    }
    
	public static OnGoingListFragment newInstance(String type, int opt, boolean hasTitle) {
		OnGoingListFragment onGoingListFragment = new OnGoingListFragment();
		Bundle args = new Bundle();
		args.putString(TYPE, type);
		args.putInt(OPT, opt);
        args.putBoolean(HAS_TITLE, hasTitle);
		onGoingListFragment.setArguments(args);
		return onGoingListFragment;
	}
	
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		getBaseActivity().setBannerBehavior(View.VISIBLE);
		
	    // Arguments are read here rather than in newInstance because the fragment may be recreated
	    // from its saved arguments.
	    mOnGoingType = getArguments().getString(TYPE);
	    mHasTitle = getArguments().getBoolean(HAS_TITLE);
	    mOpt = getArguments().getInt(OPT);
        setHasOptionsMenu(true);
        
	    // The title is set only for the two known types; any other type leaves the action bar
	    // unchanged.
	    if(mHasTitle){
	    	if (mOnGoingType.equals("attraction"))
	    		getBaseActivity().configureActionBar(getString(R.string.attraction));

	    	if (mOnGoingType.equals("conference"))
	    		getBaseActivity().configureActionBar(getString(R.string.conference));
	    }
	    
		return super.onCreateView(inflater, container, savedInstanceState);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		mMobleeoneDatabase = MobleeoneDatabase.getInstance(getActivity());
		// Only the row count is used, so the cursor is closed at once.
		Cursor lastAttractionDate =  mMobleeoneDatabase.retrieveLastOnGoingDate();
		isComing = lastAttractionDate.getCount() > 0; 
		lastAttractionDate.close();			
		
		// The first build needs both mMobleeoneDatabase and isComing, which is why it happens here
		// and not in onCreateView.
		configureList();
	}
	
	private void setOptions(String stringDate){
		mDate = stringDate;
		mCategoryId = 0;
	}

	/**
	 * Must be called with a menu that contains R.id.menu_search whose action view is a SearchView,
	 * or the cast or lookup fails.
	 */
	public void configureActionBarSearch(Menu menu) {
		final SearchView	search = (SearchView) menu.findItem(R.id.menu_search).getActionView();
		search.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
		    @Override
		    public boolean onQueryTextSubmit(String query) {
            	mSearch = query;
                
                String label= mSearch;
				EasyTracker easyTracker = EasyTracker.getInstance(getActivity());
				easyTracker.send(MapBuilder
						.createEvent("Search",     // Event category (required)
				                     "Attraction List",  // Event action (required)
				                     label,   // Event label
				                     null)
				      .build()
				  );
            	
            	// The submitted text rebuilds the list and is also sent as the analytics event
            	// label.
            	update();
            	
		        // Returning false lets the SearchView carry out its default submit handling as
		        // well.
		        return false;
		    }

		    @Override
		    public boolean onQueryTextChange(String newText) {
		    	//execucao desde a primeira letra digitada
		    	if (mMobleeoneDatabase != null) {
		    		mSearch = newText;
					update();
				}
		        return false;
		    }
		});
	}
	
    /*********************************Configuring Lists***************************************************/
    private void configureList() {
		mMergeAdapter = new MergeAdapter();
		LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The cursors of the list that this rebuild replaces, closed once the new one is shown.
		ArrayList<Cursor> replaced = mCursors;
		mCursors = new ArrayList<Cursor>();
		// Order matters: the header view is added first so it sits at the top of the merged
		// adapter, then the filter string is built, and only then are the queries run.
		showHeader();
		assembleQuery();
		showListView(inflater);
		for (Cursor cursor : replaced) {
			cursor.close();
		}
	}

	private void assembleQuery() {
		// Builds the WHERE extension from scratch on each rebuild. For example, favourites with
		// search "ab" gives "AND favorite = 1  AND name LIKE "%ab%" ".
		stringOpt = "";
		switch (mOpt) {
		case OPT_ALL:
			stringOpt = "";
			break;
		case OPT_FAVORITE:
			stringOpt = "AND favorite = 1 ";
			break;
		}
		// double quotes in the search text are doubled so they stay inside the quoted pattern
		if (!mSearch.equals(""))
			stringOpt = stringOpt + " AND " +"name"+" LIKE \"%"+mSearch.replace("\"", "\"\"")+"%\" ";
		// mDate holds a yyyy-MM-dd string from the dates dialog, matched as a substring of
		// startdate.
		if (!mDate.equals(""))
			stringOpt = stringOpt + " AND " +"startdate"+" LIKE \"%"+mDate+"%\"";
	}	
	
	private void showListView(LayoutInflater inflater) {
		if (isComing)
			showComingOnGoings(inflater);
		else
			showAllOnGoings(inflater);
	}

	private void showHeader() {
		String onGoingHeader = getString(R.string.attraction_header);
		// An empty header string adds no header view, so the list then starts with the first date
		// divider.
		if(!onGoingHeader.equals("")){
			TextView textview = new TextView(getActivity());
			textview.setText(onGoingHeader);
			int padding = DpiToPixelConverter.convert(getActivity(), 8);
			textview.setPadding(padding, padding, padding, 0);
			mMergeAdapter.addView(textview);
		}
	}
	
	private void showAllOnGoings(LayoutInflater inflater) {
		Cursor cursorAllDates = mMobleeoneDatabase.retrieveAllOnGoingsDatesByType(mOnGoingType, stringOpt, mCategoryId);
		// Each distinct start date returned becomes one section: a divider view followed by that
		// date's items, queried with the same filter string and category.
		if (cursorAllDates.getCount() > 0) {
			while (cursorAllDates.moveToNext()) {
				String date = cursorAllDates.getString(cursorAllDates.getColumnIndex("startdate"));
				mCursorOnGoingsForDate = mMobleeoneDatabase.retrieveAllOnGoingsByDateAndType(date, mOnGoingType, stringOpt, mCategoryId);
				addToAdapter(inflater, date);
			}
			// The adapter is attached only when at least one section was added.
			addToListView();
		} else {
			// With no matching dates a search shows the empty-search message, else the empty
			// message, as when the last favourite goes.
			if(!mSearch.equals("")){
				showEmptySearch();
			} else {
				showEmptyMessage();
			}
		}
		cursorAllDates.close();
	}
	
	/**
	 * Mirrors showAllOnGoings but uses the upcoming-only queries chosen by isComing.
	 */
	private void showComingOnGoings(LayoutInflater inflater) {
		Cursor cursorDates = mMobleeoneDatabase.retrieveUpcomingOnGoingsDatesByType(mOnGoingType, stringOpt, mCategoryId);
		if (cursorDates.getCount() > 0) {
			while (cursorDates.moveToNext()) {
				String date = cursorDates.getString(cursorDates.getColumnIndex("startdate"));
				mCursorOnGoingsForDate = mMobleeoneDatabase.retrieveUpcomingOnGoingsByDateAndType(date, mOnGoingType, stringOpt, mCategoryId);
				addToAdapter(inflater, date);
			}
			addToListView();
		} else {
			if(!mSearch.equals("")){
				showEmptySearch();
			} else {
				showEmptyMessage();
			}
		}
		cursorDates.close();
	}
	
	private void addToListView() {
		mListView.setAdapter(mMergeAdapter);
		// Restores the saved scroll offset after each rebuild, so searching or filtering keeps the
		// list near where it was.
		setListPosition();
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		    @Override
		    public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
		    	// The id passed on is the row id reported by the merged adapter for the tapped
		    	// item.
		    	getBaseActivity ().switchContent(OnGoingDetailFragment.newInstance(id));
		    }
		});
	}

	private void addToAdapter(LayoutInflater inflater, String date) {
		// Reads the cursor left in mCursorOnGoingsForDate and records it in mCursors so the next
		// rebuild can close it.
		OnGoingCursorAdapter adapter = new OnGoingCursorAdapter(getActivity(), mCursorOnGoingsForDate, true);
		mCursors.add(mCursorOnGoingsForDate);
		View view = inflater.inflate(R.layout.section_divider_dark, null);
		TextView textView = (TextView) view.findViewById(R.id.textViewHeaderName);
		// Converts the yyyy-MM-dd value to the localized date_format pattern plus " | " and the
		// weekday name, all in upper case.
		textView.setText(DateFormatter.format(date, "yyyy-MM-dd", getString(R.string.date_format) + " | EEEE").toUpperCase());
		mMergeAdapter.addView(view);
		mMergeAdapter.addAdapter(adapter);
	}
	
	@Override
	public void update() {
		configureList();
	}	
	    
    public void showDatesDialog(){
    	Cursor datesCursor;
		
    	// Queries with an empty filter and category 0, so the dialog offers every date of this
    	// type, whatever filters are active.
    	if (isComing)
    		datesCursor = MobleeoneDatabase.getInstance(getActivity()).retrieveUpcomingOnGoingsDatesByType(mOnGoingType, "", 0);
    	else
    		datesCursor = MobleeoneDatabase.getInstance(getActivity()).retrieveAllOnGoingsDatesByType(mOnGoingType, "", 0);
	
	    datesCursor.moveToFirst();

	    // Slot 0 is reserved for the "complete" entry, so three dates give an array of four, with
	    // dates at indexes 1 to 3.
	    final CharSequence[] datesStringsList = new CharSequence[datesCursor.getCount()+1];
	    int index = 1;
	    SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
	    if (datesCursor.getCount() > 0){
	    do {
	    	String dateFromDatabase = datesCursor.getString(datesCursor.getColumnIndex("startdate"));
	    	String date = "";
	    	try {
				Date onGoingsDay = formatter.parse(dateFromDatabase);
				// Dates are shown as "dd MMMM yyyy". A value that fails to parse is shown raw.
				date = new SimpleDateFormat("dd MMMM yyyy").format(onGoingsDay);
	    	} catch (ParseException e) {
				date = dateFromDatabase;
			}
			datesStringsList[index++] = date;
	    } while (datesCursor.moveToNext());
	    datesStringsList[0] = getActivity().getString(R.string.tab_complete);
				
	    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
	    builder.setItems(datesStringsList, new DialogInterface.OnClickListener() {
	        @Override
	        public void onClick(DialogInterface dialog, int which) {
	        	dialog.dismiss();
	        	
	        	SimpleDateFormat formatter = new SimpleDateFormat("dd MMMM yyyy");
        				
	        	String dateFinal = "";
	        	try {
					
					// Reverses the display format to recover the yyyy-MM-dd filter value. If
					// parsing fails, as for slot 0 or a raw fallback entry, dateFinal stays empty
					// and setOptions clears the date filter.
					Date dateSelected = formatter.parse(datesStringsList[which].toString());
					
					dateFinal = new SimpleDateFormat("yyyy-MM-dd").format(dateSelected);
				} catch (ParseException e) {
					
				}
    					
	        	String label= dateFinal;
				EasyTracker easyTracker = EasyTracker.getInstance(getActivity());
				easyTracker.send(MapBuilder
						.createEvent("Filter",     // Event category (required)
				                     "Attraction List",  // Event action (required)
				                     label,   // Event label
				                     null)            // Event value
				      .build()
				  );
					    
	        	OnGoingListFragment.this.setOptions(dateFinal);
	        	OnGoingListFragment.this.update();
	        }
	    });
	    builder.setTitle(getString(R.string.menu_dates));
	    builder.show();
    }else{
    	// With no dates, a toast shows the same text as the empty list.
    	mHandler.post(showMessage(getEmptyMessage()));
    }
    datesCursor.close();
}
    
    public void showCategoryDialog() {
		MobleeoneDatabase mobleeoneDatabase = MobleeoneDatabase.getInstance(getActivity());
		Cursor cursorCategory;
		if (isComing){
			// Restricts categories to those linked to on-goings of this type. In upcoming mode it
			// also requires an end date later than the current time returned by getDate.
			String queryComplement = " INNER JOIN ongoing ON ongoing._id="+ "categoryRelation.link"+" AND "
										+ "ongoing." +"type"+"='"+mOnGoingType + "'  AND " + "ongoing." +"enddate" + " > '"+mobleeoneDatabase.getDate("yyyy-MM-dd HH:mm:ss") + "' ";
			cursorCategory = MobleeoneDatabase.getInstance(getActivity()).retrieveAllCategoryByEntity("ongoing", queryComplement);
		} else{
			String queryComplement = " INNER JOIN ongoing ON ongoing._id="+ "categoryRelation.link"+" AND "
										+ "ongoing." +"type"+"='"+mOnGoingType + "' ";
			cursorCategory = MobleeoneDatabase.getInstance(getActivity()).retrieveAllCategoryByEntity("ongoing", queryComplement);
		}
		if (cursorCategory.getCount() > 0) {
			MatrixCursor extras = new MatrixCursor(new String[] {
					"_id", "ext_id", "name",
					"parent", "info" });
			// A synthetic first row with _id 0, placed ahead of the real categories by the
			// MergeCursor. Choosing it sets mCategoryId back to 0, the value the fragment starts
			// with.
			extras.addRow(new String[] { "0", "0", "TODOS", "", "" });

			Cursor[] cursors = { extras, cursorCategory };
			Cursor extendedCursor = new MergeCursor(cursors);

			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setCursor(extendedCursor, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					// The label is taken from the text the dialog's adapter renders for the "name"
					// column, and the id from that row's _id.
					ListAdapter adapter = ((AlertDialog) dialog).getListView().getAdapter();
		    		TextView text = (TextView) adapter.getView(which, null, null);
		    		String label= (String) text.getText();
		    		long categoryId = adapter.getItemId(which);
					
		    		EasyTracker easyTracker = EasyTracker.getInstance(getActivity());
					easyTracker.send(MapBuilder
							.createEvent("Filter",     // Event category (required)
					                     "Product List",  // Event action (required)
					                     label,   // Event label
					                     null)            // Event value
					      .build()
					  );
					
					OnGoingListFragment.this.setmCategoryId(categoryId);
					
					OnGoingListFragment.this.update();
				}
			}, "name");

			builder.setTitle(getString(R.string.menu_filter));
			builder.show();
		} else {
			mHandler.post(showMessage(getString(R.string.empty_filter)));
		}
   
	
	}

	@Override
    protected String getEmptyMessage() {
    	// Reads the option from the arguments, not mOpt, so a later setmOpt does not change the
    	// message.
    	int opt = getArguments().getInt(OPT);
    	String message;
    	switch (opt) {
		case OPT_FAVORITE:
			message = getString(R.string.empty_favorite);
			break;
		default:
			if (mOnGoingType.equals("attraction"))
				message = getString(R.string.empty_attraction);
			else
				message = getString(R.string.empty_conference);
			break;
		}
		return message;
    }
    
    @Override
    protected String getPageName() {
    	// Gives a page name only for non-favourite lists whose type is not conference.
    	return (mOnGoingType.equals("conference") || getArguments().getInt(OPT) == OPT_FAVORITE) ? null : "Attraction List";
    }

	public int getmOpt() {
		return mOpt;
	}

	public void setmOpt(int mOpt) {
		this.mOpt = mOpt;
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
	
	private void setListPosition() {
		// mListPosition is a row index within the merged adapter, so header and divider rows count
		// too.
		mListView.setSelection(mListPosition);
	}
	
	private void saveListPosition() {
		// Captured on pause and reapplied on resume and after every rebuild.
		mListPosition = mListView.getFirstVisiblePosition();
	}

	@Override
	public void onResume() {
		super.onResume();
		setListPosition();
	}

	@Override
	public void onPause() {
		super.onPause();
		saveListPosition();
	}
	
	public long getmCategoryId() {
		return mCategoryId;
	}
	
	public void setmCategoryId(long mCategoryId) {
		this.mCategoryId = mCategoryId;
		// Choosing a category drops any date filter, just as setOptions drops the category.
		mDate = "";
	}
}
