/*
 * Shows the company list grouped under letter headers and filtered by search text, favorites,
 * premium flag and category. configureQuery turns those fields into a SQL fragment held in mQuery.
 * setListContent uses that fragment to fetch the initial letters, then builds one header view and
 * one CompanyCursorAdapter per letter inside an AlphabetMergeAdapter. Callers set the filters
 * through the setters and call update() to rebuild, and the scroll position is saved on pause and
 * restored on resume and after each rebuild.
 */
package com.lanranor.mobleeone.app.company;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.TextView;

import com.lanranor.framework.app.ListFragment;
import com.lanranor.mobleeone.R;
import com.lanranor.mobleeone.app.util.KeyboardResources;
import com.lanranor.mobleeone.database.MobleeoneDatabase;

import java.util.ArrayList;

public class CompanyListFragment extends ListFragment {

    public static final int OPT_ALL = 0;
    public static final int OPT_PREMIUM = 1;
    public static final int OPT_FAVORITE = 2;
    public static final int OPT_SEARCH = 3;
    /**
     * Argument key for the list option. newInstance writes it, and onActivityCreated and
     * getEmptyMessage read it.
     */
    protected static final String OPT = "isPremiumList";    

    /**
     * Holds the per-letter cursor created most recently in setListContent; every such cursor is
     * also kept in mCursors.
     */
    private Cursor mCursorCompanyByCategory;
    /**
     * Per-letter cursors backing the current adapter, kept so that the next rebuild can close
     * them.
     */
    private ArrayList<Cursor> mCursors = new ArrayList<Cursor>();
    private MobleeoneDatabase mMobleeoneDatabase;
    private int mOpt;
    private String mSearch = "";
    /**
     * First visible position, saved in onPause and reapplied with setSelection.
     */
    private int mListPosition = 0;
    /**
     * SQL fragment built by configureQuery and passed to every company query in setListContent.
     */
    private String mQuery = "";
    private boolean isPremium;
    private boolean mIsFavorite;
    private long mCategoryId;

    public static CompanyListFragment newInstance(int opt) {
        CompanyListFragment companyListFragment = new CompanyListFragment();
        Bundle args = new Bundle();
        args.putInt(OPT, opt);
        companyListFragment.setArguments(args);
        return companyListFragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        setmMobleeoneDatabase(MobleeoneDatabase.getInstance(getActivity()));

        // Defaults to OPT_ALL when the fragment was created without arguments.
        mOpt = getArguments() != null ? getArguments().getInt(OPT) : OPT_ALL;		
        mListView.setFastScrollEnabled(true);
        mListView.setScrollingCacheEnabled(true);

        configureList();
    }

    // Builds the filter (and optional category join) used to query companies
    private void configureQuery() {
        // Search text takes precedence, and only the premium flag is combined with it. Favorite
        // applies only when there is no search, and premium alone only when neither search nor
        // favorite applies. The WHERE 1 case matches every row.
        if (mSearch != null && !mSearch.equals("")) {
            // Double quotes are doubled so the search text stays inside the literal
            mQuery = " WHERE company.name LIKE \"%" + mSearch.replace("\"", "\"\"") + "%\" ";
            if (isPremium) {
                mQuery += " AND company.premium = 1 ";
            }
        } else if (mIsFavorite) {
            mQuery = " WHERE company.favorite= 1 ";
        } else if (isPremium) {
            mQuery = " WHERE company.premium = 1 ";
        } else {
            mQuery = " WHERE 1 ";            
        }
        // A nonzero category id prepends an inner join that keeps only companies linked to that
        // category, because the join must come before the WHERE part. Example: category 7 with no
        // other filter gives the join ending in category_id= 7, followed by WHERE 1.
        if (mCategoryId != 0L) {            
            mQuery = " INNER JOIN categoryRelation ON categoryRelation.link=company._id"
                    + " AND categoryRelation.mode= 'company' AND categoryRelation.category_id= "
                    + mCategoryId + mQuery;            
        }
    }

    // Configure what and how data is shown
    private void configureList() {
        configureQuery();        
        setListContent();
    }

    /**
     * Appends the name column of each remaining row into one string, starting from the cursor's
     * current position; rows a, b and d give abd. The result becomes the letter list of
     * AlphabetMergeAdapter.
     */
    private String concatenatesAllCompaniesInitialLetterByOpt(Cursor cursor) {
        String allCompaniesIntialLetter = "";
        while (cursor.moveToNext()) {
            allCompaniesIntialLetter += cursor.getString(cursor
                    .getColumnIndex("name"));
        }
        return allCompaniesIntialLetter;
    }

    private void setListContent() {
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        Cursor cursorLetters = getmMobleeoneDatabase().retrieveCompaniesInicialLetterByOpt(mQuery);
        // The per-letter cursors of the list that this rebuild replaces, closed once the new one
        // is shown.
        ArrayList<Cursor> replaced = mCursors;
        mCursors = new ArrayList<Cursor>();
        if (cursorLetters.getCount() > 0) {

            String allCompaniesIntialLetter = concatenatesAllCompaniesInitialLetterByOpt(cursorLetters);

            // The fast scroller reads the sections of a replaced adapter once more, at the next
            // layout, so this cursor is not closed with the others.
            AlphabetMergeAdapter mergeAdapter = new AlphabetMergeAdapter(getActivity(),
                    mMobleeoneDatabase.retrieveCompanies(mQuery),
                    allCompaniesIntialLetter);
            // The concatenation above moved the cursor past its last row, so it is moved back to
            // the first row before the sections are built.
            cursorLetters.moveToFirst();

            // A do-while fits here because getCount() > 0 guarantees that moveToFirst landed on a
            // row.
            do {
                String letterIndex = cursorLetters.getString(cursorLetters
                        .getColumnIndex("name"));
                mCursorCompanyByCategory = getmMobleeoneDatabase()
                        .retrieveCompaniesByInicialLetterAndOpt(letterIndex, mQuery);
                mCursors.add(mCursorCompanyByCategory);
                CompanyCursorAdapter companyCursorAdapter = new CompanyCursorAdapter(getActivity(),
                        mCursorCompanyByCategory, true);

                View v = inflater.inflate(R.layout.section_divider_dark, null);
                TextView textViewHeaderName = (TextView) v
                        .findViewById(R.id.textViewHeaderName);
                // Only the header shows the letter in upper case; the query uses letterIndex as
                // stored.
                textViewHeaderName.setText(letterIndex.toUpperCase());
                mergeAdapter.addView(v);
                mergeAdapter.addAdapter(companyCursorAdapter);
            } while (cursorLetters.moveToNext());

            mListView.setAdapter(mergeAdapter);
            setListPosition();

            mListView.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    KeyboardResources.hideKeyboard(getActivity());
                    // The id is the row id the merge adapter reports for the tapped company row,
                    // and it opens that company's detail.
                    getBaseActivity().switchContent(CompanyDetailFragment.newInstance(id));
                }
            });
            
        } else if (!mSearch.equals("") || mCategoryId != 0L) {
            showEmptySearch();
        } else {
            showEmptyMessage();
        }
        // The letters cursor is closed here. The new per-letter cursors stay in use by their
        // adapters.
        cursorLetters.close();
        for (Cursor cursor : replaced) {
            cursor.close();
        }
    }

    /**
     * Rebuilds the query and the adapter from the current filter fields, so setters take effect
     * only after this call.
     */
    protected void update() {
        configureList();
    }

    protected String getEmptyMessage() {
        String message;
        // Switches on the argument rather than on mOpt. Only OPT_FAVORITE has its own text; every
        // other value gives empty_exhibitor.
        switch (getArguments().getInt(OPT)) {
            case OPT_ALL:
                message = getString(R.string.empty_exhibitor);
                break;
            case OPT_PREMIUM:
                message = getString(R.string.empty_exhibitor);
                break;
            case OPT_FAVORITE:
                message = getString(R.string.empty_favorite);
                break;
            default:
                message = getString(R.string.empty_exhibitor);
                break;
        }
        return message;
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

    public boolean isPremium() {
        return isPremium;
    }

    public void setPremium(boolean isPremium) {
        this.isPremium = isPremium;
    }

    public boolean isFavorite() {
        return mIsFavorite;
    }

    public void setFavorite(boolean isFavorite) {
        mIsFavorite = isFavorite;
    }    

    public void setCategoryId(long categoryId) {
        mCategoryId = categoryId;
    }

    private void setListPosition() {
        mListView.setSelection(mListPosition);        
    }

    private void saveListPosition() {
        this.mListPosition = mListView.getFirstVisiblePosition();        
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

    @Override
    protected String getPageName() {
        return "Exhibitor List";
    }
}
