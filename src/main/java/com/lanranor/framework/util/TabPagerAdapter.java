/*
 * Feeds a ViewPager from a list of Tab objects: each page's fragment and title come from the tab
 * at that position, and the page count is the list's size.
 */
package com.lanranor.framework.util;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.lanranor.framework.model.Tab;

import java.util.ArrayList;

/**
 * Pages of the tabs' own fragments, titled for TabPageIndicator.
 */
public class TabPagerAdapter extends FragmentPagerAdapter {

	/**
	 * Starts as an empty list, so getCount is 0 until setTabs is called.
	 */
	private ArrayList<Tab> mTabs = new ArrayList<Tab>();

	public TabPagerAdapter(FragmentManager fm) {
		super(fm);
	}

	public void setTabs(ArrayList<Tab> tabs) {
		mTabs = tabs;
	}

	@Override
	public Fragment getItem(int position) {
		return mTabs.get(position).getFragment();
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return mTabs.get(position).getTitle();
	}

	@Override
	public int getCount() {
		return mTabs.size();
	}
}
