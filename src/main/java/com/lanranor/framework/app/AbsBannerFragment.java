/*
 * Inflates a banner made of an image and a shadow view, and lets the host show or hide it, animate
 * it, read its height and load an image into it. While the view exists, a local "update" broadcast
 * calls the overridable update hook. The receiver is registered in onCreateView and unregistered
 * in onDestroyView, so only that span of time sees broadcasts.
 */
package com.lanranor.framework.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lanranor.mobleeone.R;
import com.nostra13.universalimageloader.core.ImageLoader;

public class AbsBannerFragment extends Fragment {

	private ImageView mImageViewBanner;
	protected RelativeLayout mBannerView;
	protected View mViewShadow;

	// Handle actions from another Activitys
	private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {

		// Only the action is matched, so any local "update" broadcast reaches update(), whatever
		// its extras.
		@Override
		public void onReceive(Context context, Intent intent) {
			update();
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragment_banner, null, false);

		mBannerView = (RelativeLayout) view.findViewById(R.id.relativeLayoutBanner);
		mImageViewBanner = (ImageView) mBannerView.findViewById(R.id.imageViewBanner);
		mViewShadow = mBannerView.findViewById(R.id.viewShadow);

		configureReceiver();
		
		return view;
	}

	/**
	 * The null check lets callers set visibility before onCreateView has run. The animation
	 * methods below have no such check and need the view to exist.
	 */
	public void setBannerBehavior(int visibility) {
		if (mBannerView != null) {
			mBannerView.setVisibility(visibility);
		}
	}

	public void startAnimation(TranslateAnimation anim) {
		mBannerView.startAnimation(anim);
	}

	public void clearAnimation() {
		mBannerView.clearAnimation();
	}

	/**
	 * Reads the dimension in pixels and truncates it, so 48.7px gives 48.
	 */
	public int getBannerHeight() {
		return (int) getResources().getDimension(R.dimen.banner_height);
	}

	public void setImageResource(String link) {
		ImageLoader.getInstance().displayImage(link, mImageViewBanner);
	}
	
	private void configureReceiver() {
		LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mMessageReceiver, new IntentFilter("update"));
	}

	protected void update() {
		
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mMessageReceiver);
	}
}
