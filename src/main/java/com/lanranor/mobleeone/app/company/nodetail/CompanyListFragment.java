/*
 * A company list variant in which every row leads to the floorplan image rather than to a company
 * page. newInstance stores the int flag in the arguments under isPremiumList.
 */
package com.lanranor.mobleeone.app.company.nodetail;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.lanranor.mobleeone.app.floorplan.image.FloorplanImageFragment;

public class CompanyListFragment extends com.lanranor.mobleeone.app.company.CompanyListFragment {

	public static CompanyListFragment newInstance(int isPremiumList) {
		CompanyListFragment companyListFragment = new CompanyListFragment();

		Bundle arguments = new Bundle();
		arguments.putInt("isPremiumList", isPremiumList);
		companyListFragment.setArguments(arguments);
		return companyListFragment;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// The listener is registered after super.onActivityCreated, so it replaces any listener
		// the base class set. Every row opens the same FloorplanImageFragment, built with null and
		// 0L.
		super.onActivityCreated(savedInstanceState);

		// Setup item click listener
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				getBaseActivity().switchContent(FloorplanImageFragment.newInstance(null, 0L));
			}
		});
	}
}
