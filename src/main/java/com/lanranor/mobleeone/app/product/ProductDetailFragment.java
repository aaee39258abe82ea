/*
 * Builds the detail screen for one product from a single database row. onCreateView copies that
 * row's fields into member fields, closes the cursor, and then builds the layout: an optional
 * image header, the name, a description, an exhibitor cell and a stand cell. The menu, share,
 * click and favorite handlers read these member fields later, so they depend on onCreateView
 * having run first. Toggling the favorite item updates the database, sends an analytics event and,
 * when a client login is configured, sends the change to the remote favorites service.
 */
package com.lanranor.mobleeone.app.product;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.widget.ShareActionProvider;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.lanranor.mobleeone.R;
import com.lanranor.mobleeone.app.company.CompanyDetailFragment;
import com.lanranor.mobleeone.app.floorplan.Floorplan;
import com.lanranor.mobleeone.app.novadirectories.FavoriteManagerService;
import com.lanranor.mobleeone.app.novadirectories.NovaObjectType;
import com.lanranor.mobleeone.app.util.DetailFragment;
import com.lanranor.mobleeone.database.MobleeoneDatabase;
import com.viewpagerindicator.CirclePageIndicator;

public class ProductDetailFragment extends DetailFragment {

	private static final String PRODUCT_ID = "productId";
	
	/**
	 * Set in onCreateView, then used again by addTopImagesView and saveFavorite.
	 */
	private MobleeoneDatabase mMobleeoneDatabase;
	
	private ShareActionProvider mShareActionProvider;
	
	private long mProductId;
	private long mPlaceId;
	private long mCompanyId;
	private String mCompanyName;
	private String mPlaceName;
	private String mProductName;
	private String mProductInfo;
	private boolean mIsFavorite;
	/**
	 * An external identifier kept as a string, which saveNovaFavorite parses to an int when it
	 * calls the remote service.
	 */
	private String mProductExtId;
	
	public static ProductDetailFragment newInstance(long productId) {

		ProductDetailFragment productDetailFragment = new ProductDetailFragment(); 
		Bundle args = new Bundle();
		args.putLong(PRODUCT_ID, productId);
		productDetailFragment.setArguments(args);
		return productDetailFragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		getBaseActivity().configureActionBar(getString(R.string.product_detail));
		// Without this call, onCreateOptionsMenu is never called, so the favorite and share items
		// would not appear.
		setHasOptionsMenu(true);
		
		mProductId = this.getArguments().getLong(PRODUCT_ID);
		
		//Load information from Database
    	mMobleeoneDatabase = MobleeoneDatabase.getInstance(getActivity());
    	Cursor cursor = mMobleeoneDatabase.retrieveProductById(mProductId);
    	// Only the first row is read, and every field below is taken from it.
    	cursor.moveToFirst();
    	
    	mIsFavorite = cursor.getInt(cursor.getColumnIndex("favorite")) == 1;
    	mProductExtId = cursor.getString(cursor.getColumnIndex("ext_id"));
    	mProductName = cursor.getString(cursor.getColumnIndex("name"));
    	mProductInfo = cursor.getString(cursor.getColumnIndex("info"));
    	mCompanyName = cursor.getString(cursor.getColumnIndex("company_name"));
  		mCompanyId = cursor.getLong(cursor.getColumnIndex("company__id"));
  		mPlaceId = cursor.getLong(cursor.getColumnIndex("place__id"));
    	mPlaceName = cursor.getString(cursor.getColumnIndex("place_name"));
    	
    	//In case there is no stand linked with the exhibitor, we now try to load the product's stand
    	if (mPlaceName == null || mPlaceName.equals("")) {
    		mPlaceName = cursor.getString(cursor.getColumnIndex("product_place_name"));
    	}
  		
    	// Every value has already been copied into fields, so nothing later depends on this
    	// cursor.
    	cursor.close();

		View top = inflater.inflate(R.layout.fragment_entity_product_detail_complete, null);
		
		//Add the header with the product images, if there are any
		LinearLayout linearLayout = (LinearLayout) top.findViewById(R.id.linearLayout);
		// The header is inserted at index 0, which puts it above the name view that is already in
		// the layout.
		addTopImagesView(inflater, linearLayout);
		
		//Add product name
		TextView nameText = (TextView) linearLayout.findViewById(R.id.textViewName);
		nameText.setText(mProductName);
		
		//Add information 
		LinearLayout linearLayoutInformation = (LinearLayout) top.findViewById(R.id.linearLayoutInformation);
		// The order of these calls sets the display order: description, then exhibitor, then
		// stand.
		addDescriptionCustomView(inflater, linearLayoutInformation);
		addCompanyCustomView(inflater, linearLayoutInformation);
		addPlaceCustomView(inflater, linearLayoutInformation);
		
		return top;
	}

	private void addTopImagesView(LayoutInflater inflater, LinearLayout linearLayout) {
		
		// The same fallback as in GalleryFragment: "thumbnail" images are used only when no
		// "default" images exist.
		Cursor cursorImages = mMobleeoneDatabase.retrieveImagesFromProductByType(mProductId, "default");
    	if (cursorImages.getCount() == 0) {
    		cursorImages.close();
    		cursorImages = mMobleeoneDatabase.retrieveImagesFromProductByType(mProductId, "thumbnail");
    	}
    	
    	// When there are no images, no header is added and the layout begins with the name.
    	if (cursorImages.getCount() > 0) {   		
			View headerView = inflater.inflate(R.layout.fragment_entity_product_detail_header, null);
	        linearLayout.addView(headerView, 0);

	        ViewPager pager = (ViewPager)headerView.findViewById(R.id.pager);        
	        // Top mode makes each page an ImageTopFragment, so tapping an image opens the full
	        // gallery at that image.
	        ImagePagerAdapter adapterTop = new ImagePagerAdapter(getChildFragmentManager(), cursorImages, mProductId, true);
	        pager.setAdapter(adapterTop);
	        CirclePageIndicator indicator = (CirclePageIndicator)headerView.findViewById(R.id.indicator);
	        indicator.setViewPager(pager);
    	}
    	// The cursor is closed on both paths. The adapter has already copied the sources, so the
    	// pager does not need it.
    	cursorImages.close();
	}
		
	//---------------------
	//Action Bar Management
	//---------------------	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		//Handle item selection
	   int itemId = item.getItemId();
	   // The favorite item is handled here, and the call still falls through to the superclass for
	   // every item.
	   if (itemId == R.id.menu_favorite) {
		   saveFavorite(item);
		} 
	    return super.onOptionsItemSelected(item);
	}
	
	@Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// Inflate the menu; this adds items to the action bar if it is present.
		inflater.inflate(R.menu.fragment_product_detail, menu);

		// The item's checked state is set from the database value because saveFavorite treats
		// isChecked as the current state.
		menu.findItem(R.id.menu_favorite).setChecked(mIsFavorite);
		menu.findItem(R.id.menu_favorite).setIcon(getStar(mIsFavorite));

		//Find the MenuItem that we know has the ShareActionProvider
		configShareOptionMenu(menu);
	}
	
	private void configShareOptionMenu(Menu menu) {
		mShareActionProvider = (ShareActionProvider) menu.findItem(R.id.menu_share).getActionProvider();
		mShareActionProvider.setOnShareTargetSelectedListener(new ShareActionProvider.OnShareTargetSelectedListener() {
		
			@Override
			public boolean onShareTargetSelected(ShareActionProvider source, Intent intent) {
				// The label joins the product and company names when a company exists. For
				// example, name "A" with company "B" gives "A - B", and with no company it gives
				// just "A".
				String eventName = mProductName;
				if (mCompanyName != null) {
					eventName = eventName + " - " + mCompanyName;
				}
				EasyTracker easyTracker = EasyTracker.getInstance(getActivity());		
		    	easyTracker.send(MapBuilder.createEvent("Product",	// Event category (required) 
														"Shared",	// Event action (required) 
														eventName,	// Event label 
														null)		// Event value 
													.build());
				return false;
			}
		});
		// The intent's text comes from mProductName and mCompanyName, so this has to run after
		// onCreateView has set them.
		Intent defaultIntent = getDefaultShareIntent(null);
			
		//Set the share intent
		if (defaultIntent != null) {
			mShareActionProvider.setShareIntent(defaultIntent);
		}
	}
	
	//-----------------------------------------------------
	//Custom logic for different part of the detail section
	//-----------------------------------------------------
	private void addDescriptionCustomView(LayoutInflater inflater, LinearLayout linearLayoutInformation) {
		// The title is added before the check so that, when there is no info, removeLastView can
		// take it off again. This works only because the title is the last child added.
		addTitle(inflater, linearLayoutInformation, getBaseActivity().getString(R.string.section_description));
		
		if (mProductInfo != null && !mProductInfo.equals("")) {
			addText(inflater, linearLayoutInformation, "", mProductInfo);
		} else {
			//If we dont have a an info, then I need to remove the description title
			removeLastView(linearLayoutInformation);
		}
	}
	
	private void addCompanyCustomView(LayoutInflater inflater, LinearLayout linearLayoutContent) {
		// Only null is checked, so an empty company name still produces the section. The place
		// section checks for an empty name as well.
		if (mCompanyName != null) {
			addTitle(inflater, linearLayoutContent, getString(R.string.exhibitor_detail));
			addCell(inflater, linearLayoutContent, "", mCompanyName, R.drawable.detail_exhibitor,  new View.OnClickListener(){
	    		@Override
	    		public void onClick(View v) {		        
	    			// mCompanyId comes from the "company__id" column that was read in
	    			// onCreateView.
	    			getBaseActivity().switchContent(CompanyDetailFragment.newInstance(mCompanyId));

					EasyTracker easyTracker = EasyTracker.getInstance(getActivity());		
			    	easyTracker.send(MapBuilder.createEvent("Product",	// Event category (required) 
															"Data",		// Event action (required) 
															"Exhibitor",// Event label 
															null)		// Event value 
														.build());				
	    		}
	    	});
		}
	}
	
	private void addPlaceCustomView(LayoutInflater inflater, LinearLayout linearLayoutContent) {
		if (mPlaceName != null && !mPlaceName.equals("")) {
			// A divider separates this cell from the section above it, and no title is added.
			addDivider(inflater, linearLayoutContent);
			addCell(inflater, linearLayoutContent, getBaseActivity().getString(R.string.detail_title_stand), mPlaceName, R.drawable.detail_floorplan,  new View.OnClickListener(){
	    		@Override
	    		public void onClick(View v) {
	    			showFloorplan(mPlaceId);
	    			
	    			EasyTracker easyTracker = EasyTracker.getInstance(getActivity());		
			    	easyTracker.send(MapBuilder.createEvent("Product",	// Event category (required) 
															"Data",		// Event action (required) 
															"Floorplan",// Event label 
															null)		// Event value 
														.build());
	    		}
	    	});
		}
	}
	
	private void showFloorplan(long placeId) {
		// A new Floorplan is built on each tap, using the base activity.
		Floorplan floorplan = new Floorplan(getBaseActivity());

		floorplan.showFloorplan(placeId);
	}
	
	//-----------------------
	//Favorite Management
	//-----------------------
	int getStar(boolean favorite) {
		// Maps the favorite state to the star icon; onCreateOptionsMenu and saveFavorite both use
		// it.
		return (favorite ? R.drawable.ic_menu_star_on : R.drawable.ic_menu_star);
	}
	
	private void saveFavorite(MenuItem item) {
		// The new state is the opposite of the item's checked state. For example, a checked item
		// gives false: the plain star, a database update to false, and the label "Unfavorited".
		boolean isFavorite = !item.isChecked();
		item.setIcon(getStar(isFavorite));
		
		//Update the database
		mMobleeoneDatabase.updateProductFavoriteById(mProductId, isFavorite);
		// The checked state is updated only after the database write, so the next tap inverts the
		// stored value.
		item.setChecked(isFavorite);
		
		String eventLabel = isFavorite ? "Favorited" : "Unfavorited";
		EasyTracker easyTracker = EasyTracker.getInstance(getActivity());		
    	easyTracker.send(MapBuilder.createEvent("Product", "Favorited", eventLabel, null).build());
		
		//Also update the nova services when a client login is configured
		if (!getString(R.string.root_client_login).equals("")) {
			saveNovaFavorite(isFavorite);
		}
	}
	
	private void saveNovaFavorite(boolean favorite) {
		FavoriteManagerService favoritesManagerService = new FavoriteManagerService(getActivity());
		try {
			if (favorite) {
				// If mProductExtId is null or not numeric, parseInt throws. That exception, and
				// any failure from the service, is caught below and only printed, and the local
				// database change stays in place.
				favoritesManagerService.postFavorite(NovaObjectType.PRODUCT, Integer.parseInt(mProductExtId));
			} else {
				favoritesManagerService.deleteFavorite(NovaObjectType.PRODUCT, Integer.parseInt(mProductExtId));				
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	//----------------------------------
	//Share Action Provider Management
	//----------------------------------
	public Intent getDefaultShareIntent(String uriToImage){
		Intent intent = new Intent(android.content.Intent.ACTION_SEND);

        intent.setType("text/plain");
		// The subject is the product_share_subject string, formatted with the app name.
		intent.putExtra(android.content.Intent.EXTRA_SUBJECT, getString(R.string.product_share_subject, getString(R.string.app_name)));

		String emptyString = "";
		// A missing part becomes empty text. For example, a null name with company "B" gives " -
		// B", and name "A" with a null company gives "A".
		String text = mProductName == null ? emptyString : mProductName;
		text = text + ( mCompanyName == null ? emptyString : " - " + mCompanyName);
		
		intent.putExtra(android.content.Intent.EXTRA_TEXT, text);
		return intent;
	}
}
