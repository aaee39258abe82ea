/*
 * Base for content screens. It keeps the host cast to BaseActivity on attach and records an
 * analytics screen view when the subclass names a page. It also calls the update hook on each
 * local "update" broadcast while its view exists. Subclasses override getPageName, update and
 * doSomething as needed.
 */
package com.lanranor.framework.app;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.actionbarsherlock.app.SherlockFragment;
import com.google.analytics.tracking.android.EasyTracker;

import java.util.HashMap;

public abstract class ContentFragment extends SherlockFragment {

	private BaseActivity mBaseActivity;

	// Handle actions from another Activitys
	private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			update();
		}
	};

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The cast throws ClassCastException unless the host extends BaseActivity, so these
		// fragments only work inside such activities.
		setBaseActivity((BaseActivity) getActivity());
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Registered with each view, back from the back stack too. The matching unregister is in
		// onDestroyView.
		configureReceiver();
		if (getPageName() != null) {
			trackPage(getPageName());
		}
	}

	/**
	 * Builds a raw hit map in which "&t"="appview" marks a screen view and "&cd" carries the
	 * screen name, then sends it through the activity's EasyTracker.
	 */
	public void trackPage(String pageName) {
		HashMap<String, String> hitParameters = new HashMap<String, String>();
		hitParameters.put("&t", "appview");
		hitParameters.put("&cd", pageName);
		EasyTracker.getInstance(getActivity()).send(hitParameters);
	}

	/**
	 * Returning null, as here, makes onActivityCreated skip tracking.
	 */
	protected String getPageName() {
		return null;
	}

	public BaseActivity getBaseActivity() {
		return mBaseActivity;
	}

	public void setBaseActivity(BaseActivity mBaseActivity) {
		this.mBaseActivity = mBaseActivity;
	}

	public void doSomething(String option) {
		// Implemented by child classes according to need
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
