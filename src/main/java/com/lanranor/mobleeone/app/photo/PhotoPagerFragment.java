/*
 * Pages sideways through a list of image links, one PhotoFragment per page. The factory packs the
 * list and a start index into the arguments. onCreateView unpacks them into fields, then attaches
 * an adapter that reads mImageLinks on every call, so the fields must be set before setAdapter.
 * Finally it jumps to the start index.
 */
package com.lanranor.mobleeone.app.photo;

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

public class PhotoPagerFragment extends ContentFragment {

	private ViewPager mPager;
	private int mPosition;
	private ArrayList<String> mImageLinks;

	public PhotoPagerFragment() {
		// This constructor needs to be empty.
	}

	public static PhotoPagerFragment newInstance(int position, ArrayList<String> imageLinks) {
		PhotoPagerFragment photoPagerFragment = new PhotoPagerFragment();
		Bundle args = new Bundle();
		args.putInt("position",position);
		args.putStringArrayList("imageLinks", imageLinks);
		photoPagerFragment.setArguments(args);

		return photoPagerFragment;
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		getBaseActivity().configureActionBar(getString(R.string.photo));

		View view = inflater.inflate(R.layout.fragment_pager, null);
		mImageLinks = getArguments().getStringArrayList("imageLinks");
		mPosition = getArguments().getInt("position");

		mPager = (ViewPager)view.findViewById(R.id.viewPager);
		// The child fragment manager makes each page fragment belong to this fragment rather than
		// to the activity.
		mPager.setAdapter( new FragmentPagerAdapter(getChildFragmentManager()) {	
			@Override
	       	public int getCount() {
				return mImageLinks.size();
			}

			@Override
			public Fragment getItem(int position) {
				return PhotoFragment.newInstance(mImageLinks.get(position));
			}
		});

		// The position indexes mImageLinks, so with five links a position of 2 opens the third
		// image.
		mPager.setCurrentItem(mPosition);
		return view;
	}

	@Override
	protected String getPageName() {
	    return "Photo Detail";
	}

}
