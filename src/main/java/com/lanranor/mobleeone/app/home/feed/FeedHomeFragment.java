/*
 * Builds the home timeline: a ListView with a header of two shortcut buttons and rows from a
 * FeedAdapter over all database feed entries. onCreateView loads the button definitions from a
 * bundled JSON resource and links each button to the fragment FragmentFactory gives for its type.
 * It then sets up the list and its click listener. update re-queries the entries and installs a
 * new adapter.
 */
package com.lanranor.mobleeone.app.home.feed;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lanranor.framework.app.ContentFragment;
import com.lanranor.framework.util.DpiToPixelConverter;
import com.lanranor.framework.util.JsonUtils;
import com.lanranor.mobleeone.R;
import com.lanranor.mobleeone.database.MobleeoneDatabase;
import com.lanranor.mobleeone.json.HomeItensJson;
import com.lanranor.mobleeone.menudrawer.DrawerManager;
import com.lanranor.mobleeone.menudrawer.FragmentFactory;
import com.lanranor.mobleeone.model.HomeItem;

public class FeedHomeFragment extends ContentFragment {

	private MobleeoneDatabase mMobleeoneDatabase;
	private HomeItensJson mHomeButtonsJson;
	private ListView mListView;
	public View mFragmentHomeView;
	private FeedAdapter mAdapter;
	private FragmentFactory mFragmentFactory;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
	    super.onCreate(savedInstanceState);
	    trackPage("Timeline");
	}

	private void getDrawerItensFromJson()
	{
		Gson gson = new Gson();

		mHomeButtonsJson = gson
				.fromJson(JsonUtils.jsonReaderFromResource(getActivity(), R.raw.home_itens),
						HomeItensJson.class);
		mFragmentFactory = new FragmentFactory(getActivity());
	}

	@Override
	public View onCreateView(	LayoutInflater inflater,	ViewGroup container,	Bundle savedInstanceState)
	{
	    // When the shared DrawerManager flag is set, the page is tracked once more and the flag is
	    // reset, so each setting yields one extra track.
	    if (DrawerManager.sHomeShouldTrack)
	    {
    	    trackPage("Timeline");
    	    DrawerManager.sHomeShouldTrack = false; 
	    }
		
		getBaseActivity().configureActionBar(getString(R.string.app_name), true);
		
		mFragmentHomeView = inflater.inflate(R.layout.header_feed_home, null);
		// Must run before the two configure calls, which read mHomeButtonsJson and
		// mFragmentFactory.
		getDrawerItensFromJson();
		configureButtonFirst();
		configureButtonSecond();
		
		mMobleeoneDatabase = MobleeoneDatabase.getInstance(getActivity());
		
		mListView = new ListView(getActivity());
		
		int pixelVertical   = getResources().getDimensionPixelSize(R.dimen.home_cardMarginVertical);
		int pixelHorizontal = getResources().getDimensionPixelSize(R.dimen.home_paddingHorizontal);
		mListView.setPadding(pixelHorizontal, pixelVertical, pixelHorizontal, pixelVertical);
		// With clipToPadding off, rows scroll through the padding instead of being cut at its
		// edge. The divider height matches the vertical padding, so the gaps between cards equal
		// the top and bottom margins.
		mListView.setClipToPadding(false);
		mListView.setDivider(null);
		mListView.setDividerHeight(pixelVertical);
		mListView.setDrawSelectorOnTop(true);
		mListView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
		mListView.setBackgroundResource(R.drawable.bg_home);
		// Added before setAdapter. The false flag makes the header unselectable, so taps on it do
		// not reach the item click listener.
		mListView.addHeaderView(mFragmentHomeView, null, false);
		
		mAdapter = new FeedAdapter(getActivity(), mMobleeoneDatabase.retrieveAllEntries());
		mListView.setAdapter(mAdapter);
		// The listener works from the row id, which CursorAdapter takes from the cursor's _id
		// column, so the header's shift of positions does not matter.
		mListView.setOnItemClickListener(new FeedItemClickListener(getBaseActivity()));
		
		return mListView;
	}

	@Override
	public void onStart()
	{
	    getBaseActivity().setBannerBehavior(View.GONE);
		super.onStart();
	}

	/**
	 * Resolves the item's image and title names to resource ids at run time. The target fragment
	 * is created here, once per button, and every click switches to that same instance.
	 * getIdentifier returns 0 for a name with no match.
	 */
	public void configureButton(int linearLayoutId, HomeItem homeItem)
	{
		TextView button = (TextView) mFragmentHomeView.findViewById(linearLayoutId);
		final Fragment fragment = mFragmentFactory.fragmentForType(homeItem.getType());
		int imageResource = getResourceIdByName(homeItem.getImage(), "drawable");
		String titleText = getString(getResourceIdByName(homeItem.getTitle(), "string"));

		button.setBackgroundResource(imageResource);
		button.setText(titleText);
		button.setPadding(DpiToPixelConverter.convert(getActivity(), 28), 0, 0, 0);

		button.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				getBaseActivity().switchContent(fragment);
			}
		});
	}

	@Override
    protected void update()
    {
	    // Needs mListView, so it is only usable after onCreateView. Rows added since then appear
	    // in the new adapter.
	    mAdapter = new FeedAdapter(getActivity(), mMobleeoneDatabase.retrieveAllEntries());
        mListView.setAdapter(mAdapter);
    }
	
	public void configureButtonFirst()
	{
		final int linearLayoutId = R.id.buttonFirst;
		// Items 0 and 1 of the JSON list are used, so home_itens must define at least two.
		HomeItem homeItem = mHomeButtonsJson.getHomeItens().get(0);
		configureButton(linearLayoutId, homeItem);
	}

	public void configureButtonSecond()
	{
		final int linearLayoutId = R.id.buttonSecond;
		
		HomeItem homeItem = mHomeButtonsJson.getHomeItens().get(1);
		configureButton(linearLayoutId, homeItem);
	}

	private int getResourceIdByName(String resourceName, String defType)
	{

		String packageName = getActivity().getPackageName();
		int resourceId = getActivity().getResources()
				.getIdentifier(resourceName, defType, packageName);

		return resourceId;
	}

}
