package com.lanranor.mobleeone.menudrawer;

import android.database.Cursor;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.lanranor.framework.app.BaseActivity;
import com.lanranor.mobleeone.R;
import com.lanranor.mobleeone.database.MobleeoneDatabase;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The drawer's entries: the types of R.array.drawer_types with their titles, then one entry per
 * webView type of the database. The first entry is the home screen, which stays below the back
 * stack.
 */
public class DrawerManager implements AdapterView.OnItemClickListener {

	/**
	 * Raised when the home entry is chosen again, so the home screen tracks its page once more.
	 */
	public static boolean sHomeShouldTrack = false;

	private BaseActivity mBaseActivity;
	private DrawerLayout mDrawerLayout;
	private ListView mDrawerList;
	private ArrayList<String> mTypes;
	private FragmentFactory mFragmentFactory;

	public DrawerManager(BaseActivity baseActivity, DrawerLayout drawerLayout, ListView drawerList) {
		mBaseActivity = baseActivity;
		mDrawerLayout = drawerLayout;
		mDrawerList = drawerList;
		mFragmentFactory = new FragmentFactory(baseActivity);

		mTypes = new ArrayList<String>(Arrays.asList(baseActivity.getResources().getStringArray(R.array.drawer_types)));
		ArrayList<String> titles = new ArrayList<String>(Arrays.asList(baseActivity.getResources().getStringArray(R.array.drawer_titles)));

		Cursor cursor = MobleeoneDatabase.getInstance(baseActivity).retrieveAllWebViews();
		while (cursor.moveToNext()) {
			String type = cursor.getString(cursor.getColumnIndex("type"));
			if (!mTypes.contains(type)) {
				mTypes.add(type);
				// The type's title is the string resource named after it, as CustomMenuItemFragment reads it.
				titles.add(baseActivity.getString(baseActivity.getResources().getIdentifier(type, "string", baseActivity.getPackageName())));
			}
		}
		cursor.close();

		mDrawerList.setAdapter(new ArrayAdapter<String>(baseActivity, R.layout.cell_single_text, R.id.text1, titles));
		mDrawerList.setOnItemClickListener(this);
	}

	/**
	 * Shows the home screen without putting it on the back stack.
	 */
	public void openHome() {
		mBaseActivity.getSupportFragmentManager().beginTransaction()
				.replace(R.id.content_frame, mFragmentFactory.fragmentForType(mTypes.get(0)))
				.commit();
	}

	public void toggle() {
		if (mDrawerLayout.isDrawerOpen(mDrawerList)) {
			mDrawerLayout.closeDrawer(mDrawerList);
		} else {
			mDrawerLayout.openDrawer(mDrawerList);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		mDrawerLayout.closeDrawer(mDrawerList);
		FragmentManager fragmentManager = mBaseActivity.getSupportFragmentManager();
		if (position == 0) {
			// Back to the home screen, whose view is made again.
			if (fragmentManager.getBackStackEntryCount() > 0) {
				sHomeShouldTrack = true;
				fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
			}
			return;
		}
		Fragment fragment = mFragmentFactory.fragmentForType(mTypes.get(position));
		if (fragment != null) {
			mBaseActivity.switchContent(fragment);
		}
	}
}
