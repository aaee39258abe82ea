/*
 * Feeds the home pager one SkinFragment per advertisement id, where page i shows the id at index
 * i. The list is kept by reference and is not copied, and FragmentStatePagerAdapter creates pages
 * on demand through getItem.
 */
package com.lanranor.mobleeone.app.home.skin;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.List;

public class SkinFragmentPagerAdapter extends FragmentStatePagerAdapter {
	private List<Long> mAdvertisementIds;
	
	public SkinFragmentPagerAdapter(FragmentManager fm) {
		super(fm);
	}

	@Override
	public int getCount() {
		// setAdvertisementIds must be called before the pager asks for a count; the list is never
		// initialised here.
		return mAdvertisementIds.size();
	}

	@Override
	public Fragment getItem(int position) {
		return SkinFragment.newInstance(mAdvertisementIds.get(position));
	}

	public List<Long> getAdvertisementIds() {
		return mAdvertisementIds;
	}

	public void setAdvertisementIds(List<Long> advertisementIds) {
		this.mAdvertisementIds = advertisementIds;
	}

}
