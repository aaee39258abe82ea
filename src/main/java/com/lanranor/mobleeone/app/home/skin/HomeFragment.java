/*
 * Builds the home dashboard: it inflates the layout, pages through the "skin" advertisements
 * stored in the local database, and sets up three shortcut buttons described by a raw JSON
 * resource. onCreateView fixes the call order: the JSON and the fragment factory are loaded first,
 * because the button setup reads both. configureSkins copies the advertisement ids out of a
 * cursor, hands them to the pager adapter and binds the circle indicator to the pager. update()
 * repeats that query on the database, adapter, pager and indicator fields set by configureSkins,
 * so it only works after a view has been created.
 */
package com.lanranor.mobleeone.app.home.skin;

import android.database.Cursor;
import android.os.Bundle;
import android.provider.BaseColumns;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lanranor.framework.app.ContentFragment;
import com.lanranor.framework.util.JsonUtils;
import com.lanranor.mobleeone.R;
import com.lanranor.mobleeone.database.MobleeoneDatabase;
import com.lanranor.mobleeone.json.HomeItensJson;
import com.lanranor.mobleeone.menudrawer.DrawerManager;
import com.lanranor.mobleeone.menudrawer.FragmentFactory;
import com.lanranor.mobleeone.model.HomeItem;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;

public class HomeFragment extends ContentFragment {
	public View mFragmentHomeView;
	private HomeItensJson mHomeButtonsJson;
	private FragmentFactory mFragmentFactory;
	private ViewPager mPager;
	private SkinFragmentPagerAdapter mAdapter;
	private CirclePageIndicator mIndicator;
	private Cursor mCursor;
	private MobleeoneDatabase mMobleeoneDatabase;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		 
		// Records a page view once per fragment creation; onCreateView may record another one,
		// depending on the DrawerManager flag.
		trackPage("Dashboard");
	}
	
	private void getDrawerItensFromJson() {
		Gson gson = new Gson();
		// The raw resource is parsed into HomeItensJson; the button setup later reads its first
		// three items by index.
		mHomeButtonsJson = gson.fromJson(JsonUtils.jsonReaderFromResource(getActivity(), R.raw.home_itens), HomeItensJson.class);
		mFragmentFactory = new FragmentFactory(getActivity());
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		// The flag is static and shared through DrawerManager; it is cleared right after tracking,
		// so later view creations do not track again until something sets it back to true.
		if(DrawerManager.sHomeShouldTrack) {
			trackPage("Dashboard");
			DrawerManager.sHomeShouldTrack = false;
		}
		
		getBaseActivity().configureActionBar(getString(R.string.app_name), true);
		mFragmentHomeView = inflater.inflate(R.layout.fragment_home, null);
		
		// Must run before the configureButton calls, which read mHomeButtonsJson and
		// mFragmentFactory.
		getDrawerItensFromJson();
		configureSkins();	
		configureButtonFirst();
		configureButtonSecond();
		configureButtonThird();
		
		return mFragmentHomeView;
	}

	@Override
	public void onStart() {
		getBaseActivity().setBannerBehavior(View.GONE);
		super.onStart();
	}
	
	private void configureSkins() {
		mAdapter = new SkinFragmentPagerAdapter(getChildFragmentManager());
        
        mMobleeoneDatabase = MobleeoneDatabase.getInstance(getActivity());
        mCursor = mMobleeoneDatabase.retrieveAdvertisementsByType("skin");
        ArrayList<Long> advertisementIds = new ArrayList<Long>();
        
        // Each row's _ID is appended in cursor order, and the pages appear in that order. An empty
        // result gives an adapter with zero pages.
        while (mCursor.moveToNext()) {
        	advertisementIds.add(mCursor.getLong(mCursor.getColumnIndex(BaseColumns._ID)));
        }
        
        // The ids are set before setAdapter because the adapter's getCount reads this list
        // directly.
        mAdapter.setAdvertisementIds(advertisementIds);
        
        mPager = (ViewPager) mFragmentHomeView.findViewById(R.id.pager);
        mPager.setAdapter(mAdapter);
 
        mIndicator = (CirclePageIndicator)mFragmentHomeView.findViewById(R.id.indicator);
        // The indicator is bound only after the pager has its adapter, so it can read the page
        // count.
        mIndicator.setViewPager(mPager);
        
        // Only the copied ids outlive the cursor; each page later queries its own advertisement
        // row.
        mCursor.close();
	}
	
	public void configureButton(int buttonId, int titleButtonId, String title, int subtitleButtonId, String subtitle, final Fragment fragment){
		LinearLayout button = (LinearLayout) mFragmentHomeView.findViewById(buttonId);
		TextView titleButton = (TextView) mFragmentHomeView.findViewById(titleButtonId);
		titleButton.setText(title);
		TextView subtitleButton = (TextView) mFragmentHomeView.findViewById(subtitleButtonId);
		subtitleButton.setText(subtitle);
		
	    button.setOnClickListener(new View.OnClickListener() {
	      @Override
	      public void onClick(View view) {
	    	  getBaseActivity().switchContent(fragment);
	      }
	    });
	}

	@Override
	protected void update() {
		// Re-reads the skin ids the same way configureSkins does and closes the cursor before
		// touching the adapter.
		mCursor = mMobleeoneDatabase.retrieveAdvertisementsByType("skin");
		ArrayList<Long> advertisementIds = new ArrayList<Long>();
		
		while (mCursor.moveToNext()) {
			advertisementIds.add(mCursor.getLong(mCursor.getColumnIndex(BaseColumns._ID)));
		}
		mCursor.close();
		
		mAdapter.setAdvertisementIds(advertisementIds);
		mAdapter.notifyDataSetChanged();
		// Binding the indicator again and notifying it makes it redraw its dots for the new page
		// count.
		mIndicator.setViewPager(mPager);
		mIndicator.notifyDataSetChanged();
	}
	
	public void configureButtonFirst() {
		int buttonId = R.id.buttonFirst;
		int titleButtonId = R.id.titleButtonFirst;
		int subtitleButtonId = R.id.subtitleButtonFirst;
		int iconButtonId = R.id.imageButtonFirst;
		// The JSON must hold at least three items, because the three buttons read indexes 0, 1 and
		// 2 and get(2) throws if the list is shorter.
		HomeItem homeItem = mHomeButtonsJson.getHomeItens().get(0);
		configureButton(buttonId, titleButtonId, subtitleButtonId, iconButtonId, homeItem);
	}

	public void configureButtonSecond() {
		int buttonId = R.id.buttonSecond;
		int titleButtonId = R.id.titleButtonSecond;
		int subtitleButtonId = R.id.subtitleButtonSecond;
		int iconButtonId = R.id.imageButtonSecond;
		HomeItem homeItem = mHomeButtonsJson.getHomeItens().get(1);
		configureButton(buttonId, titleButtonId, subtitleButtonId, iconButtonId, homeItem);
	}

	public void configureButtonThird() {
		int buttonId = R.id.buttonThird;
		int titleButtonId = R.id.titleButtonThird;
		int subtitleButtonId = R.id.subtitleButtonThird;
		int iconButtonId = R.id.imageButtonThird;
		HomeItem homeItem = mHomeButtonsJson.getHomeItens().get(2);
		configureButton(buttonId, titleButtonId, subtitleButtonId, iconButtonId, homeItem);
	}
	
	/**
	 * Looks up a resource by name in the app's own package. getIdentifier returns 0 when nothing
	 * of that name and type exists, and getString(0) then throws Resources.NotFoundException.
	 */
	private int getResourceIdByName(String string, String type){
		int res;
		String name = getActivity().getPackageName();
		res = getActivity().getResources().getIdentifier(string, type, name);
		return res;
	}
	
	private void configureButton(int buttonId, int titleButtonId, int subtitleButtonId, int iconButtonId, final HomeItem homeItem){
		// The target fragment is created once, when the button is configured, and that same
		// instance is passed to switchContent on every click.
		final Fragment fragment = mFragmentFactory.fragmentForType(homeItem.getType());
		// The JSON title, subtitle and image hold resource names rather than text. For example, a
		// title of "foo" resolves to R.string.foo.
		String title = getString(getResourceIdByName(homeItem.getTitle(), "string"));
		String subtitle = getString(getResourceIdByName(homeItem.getSubtitle(), "string"));
		int imageId = getResourceIdByName(homeItem.getImage(), "drawable");
		
		LinearLayout button = (LinearLayout) mFragmentHomeView.findViewById(buttonId);
		TextView titleButton = (TextView) mFragmentHomeView.findViewById(titleButtonId);
		titleButton.setText(title);
		TextView subtitleButton = (TextView) mFragmentHomeView.findViewById(subtitleButtonId);
		subtitleButton.setText(subtitle);
		ImageView iconButton = (ImageView) mFragmentHomeView.findViewById(iconButtonId);
		iconButton.setImageResource(imageId);
		
	    button.setOnClickListener(new View.OnClickListener() {
	      @Override
	      public void onClick(View view) {
	    	  getBaseActivity().switchContent(fragment);
	      }
	    });
	}

}
