/*
 * Shows the tabs passed to setTabs in a ViewPager driven by a TabPageIndicator, and records a
 * screen view for each tab that has a track name. Each page change stores the index in
 * mTabSelected and rebuilds the options menu, so menu code calling getTabSelected sees the new
 * tab.
 */
package com.lanranor.framework.app;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanranor.framework.model.Tab;
import com.lanranor.framework.util.TabPagerAdapter;
import com.lanranor.mobleeone.R;
import com.viewpagerindicator.TabPageIndicator;

import java.util.ArrayList;

public class TabFragment extends ContentFragment {

	private ArrayList<Tab> mTabs;
	private int mTabSelected = 0;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragment_tab_pager, null, false);
		// setTabs must be called before the view is created, because the adapter reads getTabs()
		// here.
		configureTabs(view);

		return view;
	}

	private void configureTabs(final View view) {
		// The child manager ties the tab fragments to this fragment's lifecycle.
		TabPagerAdapter tabPagerAdapter = new TabPagerAdapter(getChildFragmentManager());
		tabPagerAdapter.setTabs(getTabs());

		ViewPager viewPager = (ViewPager) view.findViewById(R.id.viewPager);
		viewPager.setAdapter(tabPagerAdapter);

		TabPageIndicator tabPageIndicator = (TabPageIndicator) view.findViewById(R.id.tabPageIndicator);
		tabPageIndicator.setViewPager(viewPager);
		tabPageIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			// This fires only on changes, not for the initial page 0, which configureTabs tracks
			// once directly.
			@Override
			public void onPageSelected(int position) {
				trackTab(position);
				mTabSelected = position;
				getSherlockActivity().supportInvalidateOptionsMenu();
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});

		// Track the first page
		trackTab(0);
	}

	/**
	 * A tab whose track name is null is not tracked.
	 */
	private void trackTab(int position) {
		if (getTabs().get(position).getTrackName() != null)
			trackPage(getTabs().get(position).getTrackName());
	}
	
	public ArrayList<Tab> getTabs() {
		return mTabs;
	}

	public void setTabs(ArrayList<Tab> mTabs) {
		this.mTabs = mTabs;
	}

	public int getTabSelected() {
		return mTabSelected;
	}

	public void setTabSelected(int tabSelected) {
		mTabSelected = tabSelected;
	}

}
