/*
 * A horizontal pager over three parallel lists of image links, names and infos, all passed in the
 * arguments. Each page is a ProductCellFragment built from the same index in all three lists, and
 * the pager opens at the given position. The page count comes from the links list alone, so the
 * names and infos lists must each be at least that long.
 */
package com.lanranor.mobleeone.app.product;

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
	
	private ArrayList<String> mImageInfos;
	private ArrayList<String> mImageNames;
	private ArrayList<String> mImageLinks;
	private ViewPager mPager;
	private int mPosition;

	public static ProductPagerFragment newInstance(int position, ArrayList<String> imageLinks, ArrayList<String> imageNames, ArrayList<String> imageInfos) {

		ProductPagerFragment productPagerFragment = new ProductPagerFragment();
		Bundle args = new Bundle();
		args.putInt("position", position);
        args.putStringArrayList("imageLinks", imageLinks);
        args.putStringArrayList("imageNames", imageNames);
        args.putStringArrayList("imageInfos", imageInfos);
        productPagerFragment.setArguments(args);
        return productPagerFragment;
	}
	  
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View pager = inflater.inflate(R.layout.fragment_pager, null);
		
		mImageLinks = this.getArguments().getStringArrayList("imageLinks");
		mImageNames = this.getArguments().getStringArrayList("imageNames");
		mImageInfos = this.getArguments().getStringArrayList("imageInfos");
		mPosition = this.getArguments().getInt("position");
		
		mPager = (ViewPager) pager.findViewById(R.id.viewPager);		
		// FragmentPagerAdapter keeps each page fragment in the child fragment manager, and
		// detaches only its view when the page moves off screen.
		mPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
			    @Override
			    public int getCount() {
			        return mImageLinks.size();
			    }
			    @Override
			    public Fragment getItem(int position) {   
			    	// All three lists are indexed with the same position, so their entries must
			    	// line up one to one.
			    	return ProductCellFragment.newInstance(mImageLinks.get(position), mImageNames.get(position), mImageInfos.get(position));
			    }
			    
		});
		// This is called after setAdapter so that there are pages to move to.
		mPager.setCurrentItem(mPosition);
		return pager;
	}
}
