/*
 * Main screen activity: it lays out the content and banner frames, wraps the drawer layout and its
 * list in a DrawerManager, and routes the action bar's home item to that manager's toggle. On a
 * first start it adds a new banner fragment and asks the drawer manager to open the home screen.
 * After a recreate it only looks up the banner fragment that the fragment manager put back.
 */
package com.lanranor.mobleeone.menudrawer;

import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.widget.ListView;

import com.actionbarsherlock.view.MenuItem;
import com.lanranor.framework.app.AbsBannerFragment;
import com.lanranor.framework.app.BaseActivity;
import com.lanranor.mobleeone.R;
import com.lanranor.mobleeone.app.BannerFragment;

/**
 * The app's main screen: the content frame with the banner below it, and the menu drawer that the
 * action bar's home button opens and closes.
 */
public class MainActivity extends BaseActivity {

	private DrawerManager mDrawerManager;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		// Without this the home item does not react to taps, so onOptionsItemSelected never sees
		// android.R.id.home.
		getSupportActionBar().setHomeButtonEnabled(true);

		mBannerView = findViewById(R.id.banner_frame);
		mDrawerManager = new DrawerManager(this, (DrawerLayout) findViewById(R.id.drawer_layout),
				(ListView) findViewById(R.id.left_drawer));

		if (savedInstanceState == null) {
			mBannerFragment = getBannerFragment();
			getSupportFragmentManager().beginTransaction().replace(R.id.banner_frame, mBannerFragment).commit();
			mDrawerManager.openHome();
		} else {
			mBannerFragment = (AbsBannerFragment) getSupportFragmentManager().findFragmentById(R.id.banner_frame);
		}
	}

	@Override
	protected String getTrackerCode() {
		return getString(R.string.tracker_code);
	}

	@Override
	protected BannerFragment getBannerFragment() {
		return new BannerFragment();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			mDrawerManager.toggle();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
