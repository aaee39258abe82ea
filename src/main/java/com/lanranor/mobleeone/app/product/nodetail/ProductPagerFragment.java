/*
 * Pages sideways through a company's product photos, starting at a given index. The arguments
 * carry that index and three parallel lists of image links, names and infos. The adapter creates
 * one ProductFragment per index from the three lists. Each page shown is reported through
 * trackPage with the product name.
 */
package com.lanranor.mobleeone.app.product.nodetail;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanranor.framework.app.ContentFragment;
import com.lanranor.mobleeone.R;

import java.util.ArrayList;

public class ProductPagerFragment extends ContentFragment {

	private ArrayList<String> mImageLinks;
	private ArrayList<String> mImageInfos;
	private ArrayList<String> mImageNames;
	
	private int mPosition;
	
	private ViewPager mPager;
	
	public static ProductPagerFragment newInstance(int position, ArrayList<String> imageLinks, ArrayList<String> imageNames, ArrayList<String> imageInfos) {
		ProductPagerFragment productPagerFragment = new ProductPagerFragment();
		Bundle b = new Bundle();
		b.putInt("position", position);
		b.putStringArrayList("imageLinks", imageLinks);
		b.putStringArrayList("imageNames", imageNames);
		b.putStringArrayList("imageInfos", imageInfos);
		productPagerFragment.setArguments(b);
	    return productPagerFragment;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_pager, null);
		
		mImageLinks = getArguments().getStringArrayList("imageLinks");
		mImageNames = getArguments().getStringArrayList("imageNames");
		mImageInfos = getArguments().getStringArrayList("imageInfos");
		mPosition = getArguments().getInt("position");
		
		mPager = (ViewPager) v.findViewById(R.id.viewPager);
		
		// Pages are nested fragments, so they go through the child fragment manager. getItem runs
		// only for pages that manager has not created yet.
		mPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
			
			@Override
			public int getCount() {
				// The page count comes from the links list, so the name and info lists must be at
				// least as long.
				return mImageLinks.size();
			}
			
			@Override
			public Fragment getItem(int position) {
				return ProductFragment.newInstance(mImageLinks.get(position), mImageNames.get(position), mImageInfos.get(position));
			}
		});
		
		// The listener is attached before setCurrentItem, so jumping to a start index other than
		// zero fires onPageSelected and that first page is tracked.
		mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				trackPage("Product Photo - " + mImageNames.get(position));
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				
			}
			
			@Override
			public void onPageScrollStateChanged(int state) {
				
			}
		});
		
		mPager.setCurrentItem(mPosition);
		
		// A new pager already sits on page 0, so setCurrentItem(0) fires no page selection. The
		// first page is tracked here instead; a start index of 3 is tracked by the listener.
		if (mPosition == 0) {
			trackPage("Product Photo - " + mImageNames.get(0));
		}
		
		return v;
	}
}
