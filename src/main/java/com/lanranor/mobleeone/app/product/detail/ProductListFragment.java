/*
 * Lists products from the database, filtered by a name search, a favorites flag or a category.
 * newInstance stores two flags in the arguments, and onCreateView reads them. onActivityCreated
 * gets the database and runs configureList. That method builds a where clause through
 * configureQuery, queries, and then either binds a fresh adapter or shows an empty view. A parent
 * sets mSearch or mCategoryId and calls update() to run the same path again. The scroll position
 * is saved in onPause and restored in onResume and after every rebind.
 */
package com.lanranor.mobleeone.app.product.detail;

import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.lanranor.framework.app.ListFragment;
import com.lanranor.mobleeone.R;
import com.lanranor.mobleeone.app.product.ProductCursorAdapter;
import com.lanranor.mobleeone.app.product.ProductDetailFragment;
import com.lanranor.mobleeone.database.MobleeoneDatabase;

public class ProductListFragment extends ListFragment{

	private static final String HAS_TITLE = "has_title";
	private static final String IS_FAVORITE = "isFavorite";
	private MobleeoneDatabase mMobleeoneDatabase;
	private boolean mIsFavorite;
	/**
	 * mSearch is the raw search text; mQuery is the where clause derived from it, rebuilt on each
	 * configureList.
	 */
	private String mSearch = "";
	private String mQuery = "";
	/**
	 * Zero means no category filter; the empty-result branch checks for that value.
	 */
	private long mCategoryId = 0;
	private Cursor mCursor;
	/**
	 * Index of the first visible row, captured in onPause.
	 */
	private int mListPosition = 0;
	
	@SuppressWarnings("deprecation")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mIsFavorite = getArguments().getBoolean(IS_FAVORITE);
		// With hasTitle false, this list sets the product title in the action bar itself.
		if(!getArguments().getBoolean(HAS_TITLE)){
			getBaseActivity().configureActionBar(getString(R.string.product));
		}
		return super.onCreateView(inflater, container, savedInstanceState);
	}
	
	public static ProductListFragment newInstance(boolean isFavorite, boolean hasTitle) {
		ProductListFragment productListFragment = new ProductListFragment();
		Bundle b = new Bundle();
		b.putBoolean(HAS_TITLE, hasTitle);
		b.putBoolean(IS_FAVORITE, isFavorite);
		productListFragment.setArguments(b);
	    return productListFragment;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setmMobleeoneDatabase(MobleeoneDatabase.getInstance(getActivity()));
		configureList();
	}
	
	private void configureList(){
		configureQuery();
		Cursor productsCursor = mMobleeoneDatabase.retrieveAllProducts("thumbnail", mQuery, mCategoryId);
    	// An empty result with a search or a category shows the empty-search view, else the
    	// empty message.
    	if( productsCursor.getCount() > 0 ){
    		mListView.setFastScrollEnabled(true);
    		mListView.setScrollingCacheEnabled(true);
    		// A new adapter is made for every refresh, over the cursor just queried.
    		mListView.setAdapter(setCursorAdapter(productsCursor));
    		
    		// The saved index is reused as is, so after a new search the list opens at the same
    		// row number of a different result set.
    		setListPosition();
    		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
    			@Override
    			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    				// id is the adapter's row id for the tapped product and is passed to the
    				// detail screen.
    				getBaseActivity().switchContent(ProductDetailFragment.newInstance(id));
    			}
    			
    		});
    	}else if( !mSearch.equals("") || mCategoryId != 0 ){
    		showEmptySearch();
    	}else{
    		showEmptyMessage();
    	}
    	// The cursor of the list that this one replaces is closed; the new one stays for the next.
    	if( mCursor != null ){
    		mCursor.close();
    	}
    	mCursor = productsCursor;
	}
	
	public ProductCursorAdapter setCursorAdapter(Cursor cursor){
		return new ProductCursorAdapter(getActivity(), cursor, true);
	}
	
	@Override
	protected String getEmptyMessage() {
		return getString(R.string.empty_product);
	}

	@Override
	protected void update() {
		configureList();		
	}
	
	private void configureQuery(){
		// A search takes precedence over favorites. In a favorites list, searching tea gives only
		// product.name LIKE "%tea%" and drops the favorite condition. The text ab"c becomes
		// "%ab""c%".
		if( mSearch != null && !mSearch.equals("")){
			// double quotes are escaped so the search text stays inside the SQL string literal
			mQuery = "product.name LIKE \"%" + mSearch.replace("\"", "\"\"") + "%\" ";
		}else if (mIsFavorite) {
			mQuery = "product.favorite= 1 ";
		}else {
			mQuery = "";
		}
	}

	@Override
	protected String getPageName() {
		return "Product List";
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

	public long getmCategoryId() {
		return mCategoryId;
	}

	public void setmCategoryId(long mCategoryId) {
		this.mCategoryId = mCategoryId;
	}

	private void setListPosition(){
		mListView.setSelection(mListPosition);
	}
	
	private void saveListPosition(){
		mListPosition = mListView.getFirstVisiblePosition();
	}
	
	@Override
	public void onResume() {
	    super.onResume();         
	    // Restores the index saved by onPause when the fragment comes back.
	    setListPosition();
	}
	
	@Override
	public void onPause() {
	    super.onPause();         
	    saveListPosition();
	}
}
