/*
 * Swaps content fragments into one content frame, sets the action bar title with the up arrow, and
 * forwards banner visibility, animation and height calls to a banner fragment and view held in
 * fields. Visibility calls take effect only after setHasBanner(true).
 */
package com.lanranor.framework.app;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.animation.TranslateAnimation;

import com.lanranor.mobleeone.R;

public abstract class BaseActivity extends TrackedFragmentActivity {

	protected boolean mIsHome;
	protected View mBannerView;
	protected ContentFragment mContentFragment;
	protected AbsBannerFragment mBannerFragment;
	protected abstract AbsBannerFragment getBannerFragment();
	private boolean mHasBanner = false;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	protected Class<?> getUpFragment() {
		return null;
	}

    public void switchContent(Fragment fragment) {

    	// Replacing with addToBackStack(null) means Back restores the previous fragment rather
    	// than leaving the activity.
    	getSupportFragmentManager().beginTransaction()
    		.replace(R.id.content_frame, fragment)
    		.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
    		.addToBackStack(null)
    		.commit();
    }
    
    public void configureActionBar(String title) {
    	configureActionBar(title, false);
    }
	
	public void configureActionBar(final String title, boolean isHome) {
		// Set the action bar title
		getSupportActionBar().setTitle(title);
		
		// Set Navigation icon enabled
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	}
	 
	public void setBannerBehavior(int visibility) {
		// While the flag is false the call is ignored. Once it is true, both mBannerFragment and
		// mBannerView must already be set.
		if (mHasBanner) {
			mBannerFragment.setBannerBehavior(visibility);
			mBannerView.setVisibility(visibility);
		}
	}

	public void startAnimation(TranslateAnimation anim) {
		mBannerView.startAnimation(anim);
	}

	public void clearAnimation() {
		mBannerView.clearAnimation();
	}

	public int getBannerHeight() {
		return mBannerFragment.getBannerHeight();
	}

	public void setHasBanner(boolean mHasBanner) {
		this.mHasBanner = mHasBanner;
	}
}
