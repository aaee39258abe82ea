/*
 * Builds the favourites tab screen. The exhibitor tab is always shown; the attraction and
 * conference tabs appear only when the database holds ongoing items of that type. The product tab
 * needs both the product_detail integer resource set to 1 and at least one product in the
 * database. Tabs are collected in onAttach, before the tab view is created, and each list fragment
 * is opened with its favourite option.
 */
package com.lanranor.mobleeone.app;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanranor.framework.app.TabFragment;
import com.lanranor.framework.model.Tab;
import com.lanranor.mobleeone.R;
import com.lanranor.mobleeone.app.company.CompanyListFragment;
import com.lanranor.mobleeone.app.ongoing.OnGoingListFragment;
import com.lanranor.mobleeone.app.product.detail.ProductListFragment;
import com.lanranor.mobleeone.database.MobleeoneDatabase;

import java.util.ArrayList;

public class FavoriteFragment extends TabFragment {

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        getBaseActivity().configureActionBar(getString(R.string.favorite));
        MobleeoneDatabase mobleeoneDatabase = MobleeoneDatabase.getInstance(getActivity());

        ArrayList<Tab> tabs = new ArrayList<Tab>();

        // Because this tab is added unconditionally, the tab list is never empty, whatever the
        // database holds.
        tabs.add(new Tab(getString(R.string.exhibitor), setCompanyListFragment(), "Favorite Tab Exhibitor"));

        if(mobleeoneDatabase.hasOnGoingByType("attraction")){
            tabs.add(new Tab(getString(R.string.attraction), OnGoingListFragment.newInstance("attraction", OnGoingListFragment.OPT_FAVORITE), "Favorite Tab Attraction"));
        }
        if(mobleeoneDatabase.hasOnGoingByType("conference")){
            tabs.add(new Tab(getString(R.string.conference), OnGoingListFragment.newInstance("conference", OnGoingListFragment.OPT_FAVORITE), "Favorite Tab Conference"));
        }
        // Both the resource switch and the presence of product rows are required; either one alone
        // leaves the tab out.
        if(getResources().getInteger(R.integer.product_detail) == 1){
            if(mobleeoneDatabase.hasAnyProduct()){
                tabs.add(new Tab(getString(R.string.product_detail), ProductListFragment.newInstance(true, true), "Favorite Tab Product"));
            }
        }

        setTabs(tabs);
    }

    /**
     * The company list gets favourite mode twice: once through the newInstance option and once
     * through setFavorite(true).
     */
    private Fragment setCompanyListFragment() {
        CompanyListFragment companyListFragment = CompanyListFragment.newInstance(CompanyListFragment.OPT_FAVORITE);
        companyListFragment.setFavorite(true);
        return companyListFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // onCreateView runs again each time the view is rebuilt, for example on return from the
        // back stack, so the banner and title are restored there rather than only in onAttach.
        getBaseActivity().setBannerBehavior(View.VISIBLE);
        getBaseActivity().configureActionBar(getString(R.string.favorite));
        return super.onCreateView(inflater, container, savedInstanceState);
    }
}
