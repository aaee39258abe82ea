/*
 * Shows a company as a two-tab pager: an information tab and a product list tab. onAttach builds
 * the tab list from the fragment arguments. onCreateView then hands that list to a TabPagerAdapter
 * on the child fragment manager, so it depends on onAttach having run first. A TabPageIndicator
 * drives the pager and reports each selected page, and tabs that have a track name are logged as
 * page views.
 */
package com.lanranor.mobleeone.app.company;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanranor.framework.app.ContentFragment;
import com.lanranor.framework.model.Tab;
import com.lanranor.framework.util.TabPagerAdapter;
import com.lanranor.mobleeone.R;
import com.viewpagerindicator.TabPageIndicator;

import java.util.ArrayList;

public class CompanyPremiumFragment extends ContentFragment {

    private static final String COMPANY_ID = "companyId";
    private static final String COMPANY_NAME = "companyName";
    /**
     * Value of the product_detail integer resource that selects the product list with detail
     * pages.
     */
    private static final int PRODUCT_HAS_DETAIL = 1;
    private ArrayList<Tab> mTabs;

    public static CompanyPremiumFragment newInstance(long companyId, String companyName) {
        CompanyPremiumFragment companyPremiumFragment = new CompanyPremiumFragment();
        Bundle args = new Bundle();
        args.putLong(COMPANY_ID, companyId);
        args.putString(COMPANY_NAME, companyName);
        companyPremiumFragment.setArguments(args);
        return companyPremiumFragment;
    }
    
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        
        ArrayList<Tab> tabs = new ArrayList<Tab>();        
        // The information tab gets a null track name, so trackTab never logs it.
        tabs.add(new Tab(getString(R.string.tab_information), CompanyInformationFragment
                .newInstance(getArguments().getLong(COMPANY_ID)), null));
        
        // A resource value equal to PRODUCT_HAS_DETAIL picks this package's ProductListFragment,
        // passing true; any other value picks the nodetail variant. Both choices use the track
        // name Product List - followed by the company name.
        if (getResources().getInteger(R.integer.product_detail) == PRODUCT_HAS_DETAIL) {
            tabs.add(new Tab(getString(R.string.tab_product), ProductListFragment.newInstance(
                    getArguments().getLong(COMPANY_ID), true), "Product List - " + getArguments().getString(COMPANY_NAME)));
        } else {
            tabs.add(new Tab(getString(R.string.tab_product), com.lanranor.mobleeone.app.product.nodetail.ProductListFragment.newInstance(
                    getArguments().getLong(COMPANY_ID)), "Product List - " + getArguments().getString(COMPANY_NAME)));
        }
        
        setTabs(tabs);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
            Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_entity_company_premium, null, false);
        configureTabs(view);

        return view;
    }

    private void configureTabs(View view) {
        // Uses the child fragment manager because the tab pages are nested inside this fragment.
        TabPagerAdapter tabPagerAdapter = new TabPagerAdapter(getChildFragmentManager());
        tabPagerAdapter.setTabs(getTabs());

        ViewPager viewPager = (ViewPager) view.findViewById(R.id.viewPager);
        viewPager.setAdapter(tabPagerAdapter);

        TabPageIndicator tabPageIndicator = (TabPageIndicator) view
                .findViewById(R.id.tabPageIndicator);
        tabPageIndicator.setViewPager(viewPager);
        tabPageIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                trackTab(position);
            }

        });

        // The first page is shown without a page change event, so its tracking is requested here
        // directly.
        trackTab(0);
    }

    private void trackTab(int position) {
        // Tabs without a track name are skipped.
        if (getTabs().get(position).getTrackName() != null) {
            trackPage(getTabs().get(position).getTrackName());
        }
    }

    public ArrayList<Tab> getTabs() {
        return mTabs;
    }

    public void setTabs(ArrayList<Tab> mTabs) {
        this.mTabs = mTabs;
    }

}
