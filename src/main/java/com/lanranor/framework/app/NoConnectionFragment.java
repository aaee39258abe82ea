/*
 * Offline screen that titles the action bar from the "title" argument and hides the banner. Its
 * retry button calls the subclass's openFragment only when Reachability reports a connection;
 * otherwise the tap does nothing.
 */
package com.lanranor.framework.app;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.lanranor.framework.util.Reachability;
import com.lanranor.mobleeone.R;

public abstract class NoConnectionFragment extends ContentFragment {

	private static String TITLE = "title";
	public abstract void openFragment();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// getArguments() is null unless a Bundle was set, so create this fragment with one holding
		// "title".
		String fragmentTitle = getArguments().getString(TITLE);
		getBaseActivity().configureActionBar(fragmentTitle);
		getBaseActivity().setBannerBehavior(View.GONE);

		View view = inflater.inflate(R.layout.fragment_no_connection, null, false);

		Button tryConnection = (Button) view.findViewById(R.id.button_try_connection);

		tryConnection.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (Reachability.isConnected(getActivity())) {
					openFragment();
				}
			}
		});

		return view;
	}
}
