package com.lanranor.mobleeone.app.info;

import android.os.Bundle;

import com.lanranor.mobleeone.app.custom.menuitem.CustomMenuItemDetailFragment;

/**
 * One information entry: its title in the action bar and its info as HTML, tracked under the
 * given page name.
 */
public class InfoDetailFragment extends CustomMenuItemDetailFragment {

	public static InfoDetailFragment newInstance(String title, String info, String trackName) {
		InfoDetailFragment infoDetailFragment = new InfoDetailFragment();
		Bundle arguments = new Bundle();
		arguments.putString("title", title);
		arguments.putString("body", info);
		arguments.putString("trackName", trackName);
		infoDetailFragment.setArguments(arguments);
		return infoDetailFragment;
	}

	@Override
	protected String getPageName() {
		return getArguments().getString("trackName");
	}
}
