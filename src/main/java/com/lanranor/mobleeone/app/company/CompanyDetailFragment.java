/*
 * Shows one company's detail page. The id passed to newInstance is read back in onCreate, which
 * loads the name, logo URL, external id and the premium and favourite flags once from the database
 * into fields. onCreateView and the options menu read those fields, and onActivityCreated places a
 * products or information child fragment below the header. The favourite menu item toggles the
 * stored flag, logs an analytics event and, when a client login is configured, mirrors the change
 * to the remote favourites service.
 */
package com.lanranor.mobleeone.app.company;

import android.database.Cursor;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.lanranor.framework.app.ContentFragment;
import com.lanranor.mobleeone.R;
import com.lanranor.mobleeone.app.note.NoteDetailFragment;
import com.lanranor.mobleeone.app.novadirectories.FavoriteManagerService;
import com.lanranor.mobleeone.app.novadirectories.NovaObjectType;
import com.lanranor.mobleeone.database.MobleeoneDatabase;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class CompanyDetailFragment extends ContentFragment {
	
	private static final String COMPANY_ID = "companyId";
	private Fragment mFragment;
	private long mCompanyId; 
	private MobleeoneDatabase mMobleeoneDatabase;
	private boolean mIsFavorite;
	private boolean mIsPremium;
	private String mCompanyPhoto;
	private String mCompanyName = "";
	private String mCompanyExtId;
	
	/**
	 * The id goes into the arguments bundle rather than a field so it is still there when the
	 * system recreates the fragment through its no-argument constructor.
	 */
	public static CompanyDetailFragment newInstance(long companyId) {
		final CompanyDetailFragment f = new CompanyDetailFragment();

		Bundle args = new Bundle();
		args.putLong(COMPANY_ID, companyId);
		f.setArguments(args);

		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A row for this id must exist: the cursor is moved to its first row and read without
		// checking. It is closed here, so only the copied values outlive this method.
		mCompanyId = getArguments().getLong(COMPANY_ID);
		mMobleeoneDatabase = MobleeoneDatabase.getInstance(getActivity());	
		Cursor cursorCompanyDetail = mMobleeoneDatabase.retrieveCompanyById(mCompanyId);
		cursorCompanyDetail.moveToFirst();
		mIsFavorite = cursorCompanyDetail.getInt(cursorCompanyDetail.getColumnIndex("favorite")) == 1;
		mIsPremium = cursorCompanyDetail.getInt(cursorCompanyDetail.getColumnIndex("premium")) == 1;
		mCompanyName = cursorCompanyDetail.getString(cursorCompanyDetail.getColumnIndex("name"));
		mCompanyExtId = cursorCompanyDetail.getString(cursorCompanyDetail.getColumnIndex("ext_id"));
		mCompanyPhoto = cursorCompanyDetail.getString(cursorCompanyDetail.getColumnIndex("photo"));
		cursorCompanyDetail.close();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		getBaseActivity().configureActionBar(getString(R.string.exhibitor_detail));
		setHasOptionsMenu(true);
		View view = inflater.inflate(R.layout.fragment_entity_company_detail, null);
		
		// The typeface is loaded from the app's assets on each view creation and is applied only
		// to the name.
		Typeface myTypeface = Typeface.createFromAsset(getActivity().getAssets(), "Roboto-Light.ttf");
		TextView textViewName = (TextView) view.findViewById(R.id.textViewName);
		textViewName.setTypeface(myTypeface);
		textViewName.setText(mCompanyName);

		ImageView imageViewType = (ImageView) view.findViewById(R.id.imageViewLogo);
		
		// Same rule as the list rows: the logo is shown and loaded only for premium companies and
		// is removed from the layout otherwise.
		if (mIsPremium) {
			imageViewType.setVisibility(View.VISIBLE);

			DisplayImageOptions options = new DisplayImageOptions.Builder()
							.showStubImage(R.drawable.exhibitor_placeholder)
							.showImageForEmptyUri(R.drawable.exhibitor_placeholder)
							.cacheInMemory(true)
							.cacheOnDisc(true)
							.build();

			ImageLoader imageLoader = ImageLoader.getInstance();
			imageLoader.displayImage(mCompanyPhoto, imageViewType, options);			
		} else {
			imageViewType.setVisibility(View.GONE);
		}

		return view;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		FragmentManager frgMngr = getFragmentManager();
		FragmentTransaction transaction = frgMngr.beginTransaction();
		// A company with products gets CompanyPremiumFragment, which also needs the name.
		// Otherwise it gets CompanyInformationFragment. Either replaces what frameLayoutInformation
		// held, so back from the back stack or recreated this view does not stack a second one.
		if (mMobleeoneDatabase.hasProducts(mCompanyId)) {
			mFragment = CompanyPremiumFragment.newInstance(mCompanyId, mCompanyName);
		} else {
			mFragment = CompanyInformationFragment.newInstance(mCompanyId);
		}
		transaction.replace(R.id.frameLayoutInformation, mFragment);
		transaction.commit();		
	}
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.fragment_entity_company_detail, menu);
		// The item's checked state is set from the loaded flag here and then serves as the
		// toggle's current value in saveFavorite.
		menu.findItem(R.id.menu_favorite).setChecked(mIsFavorite);
		menu.findItem(R.id.menu_favorite).setIcon(getStar(mIsFavorite));
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case R.id.menu_favorite:
				saveFavorite(item);
				break;
			case R.id.menu_note:
				getBaseActivity().switchContent(NoteDetailFragment.newInstance(mCompanyId, NoteDetailFragment.COMPANY_ID));
				break;
			default:
				break;
		}
		
		// Every item, handled or not, is passed on to the superclass, and its result is what the
		// menu receives.
		return super.onOptionsItemSelected(item);
	}
	
	private void saveFavorite(MenuItem item) {
		// The new state is the opposite of the item's checked state. For example, a checked item
		// makes isFavorite false, so getStar gives the off icon, the database flag is cleared and
		// the item is unchecked. mIsFavorite follows so that a rebuilt menu shows the same state.
		boolean isFavorite = !item.isChecked();
	    item.setIcon(getStar(isFavorite));
		mMobleeoneDatabase.updateCompanyFavoriteById(mCompanyId, isFavorite);
		item.setChecked(isFavorite);
		mIsFavorite = isFavorite;
		String action = (isFavorite) ? "Favorited" : "Unfavorited";
		EasyTracker easyTracker = EasyTracker.getInstance(getActivity());
		// The event action is always "Favorited"; the direction is carried only in the label.
		easyTracker.send(MapBuilder.createEvent("Exhibitor", "Favorited", action, null).build());
		
		// The remote service is called only when the root_client_login string resource is not
		// empty; the local change above is made either way.
		if (!getString(R.string.root_client_login).equals("")) {
			saveNovaFavorite(isFavorite);	
		}
	}
	
	private void saveNovaFavorite(boolean isFavorite) {
		FavoriteManagerService favoritesManagerService = new FavoriteManagerService(getActivity());
		// parseInt throws when mCompanyExtId holds no decimal integer: the server is then not told,
		// and the local favourite change stays in place.
		try {
			if (isFavorite) {
				favoritesManagerService.postFavorite(NovaObjectType.EXHIBITOR, Integer.parseInt(mCompanyExtId));
			} else {
				favoritesManagerService.deleteFavorite(NovaObjectType.EXHIBITOR, Integer.parseInt(mCompanyExtId));
			}
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
	}
	
	int getStar(boolean state) {
		return state ? R.drawable.ic_menu_star_on : R.drawable.ic_menu_star;
	}

	@Override
	protected String getPageName() {
        // mCompanyName is filled in onCreate, so the page name includes the company only once that
        // has run.
        return "Exhibitor Detail - " + mCompanyName;
	}	
}
