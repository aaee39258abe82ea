package com.lanranor.framework.model;

import android.support.v4.app.Fragment;

/**
 * A page of a TabFragment: the indicator's title, the page's fragment and its analytics name.
 */
public class Tab {

	private String mTitle;
	private Fragment mFragment;
	private String mTrackName;

	public Tab(String title, Fragment fragment, String trackName) {
		mTitle = title;
		mFragment = fragment;
		mTrackName = trackName;
	}

	public String getTitle() {
		return mTitle;
	}

	public Fragment getFragment() {
		return mFragment;
	}

	public String getTrackName() {
		return mTrackName;
	}
}
