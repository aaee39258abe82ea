/*
 * Chooses which floorplan screen to show from the integer resource map_type and hands it to the
 * owning activity. The constructor reads that type once into mType for getType, but
 * getFloorplanFragment reads the resource again on each call. showFloorplan builds the fragment
 * first and then switches the activity's content to it.
 */
package com.lanranor.mobleeone.app.floorplan;

import android.support.v4.app.Fragment;

import com.lanranor.framework.app.BaseActivity;
import com.lanranor.mobleeone.R;
import com.lanranor.mobleeone.app.floorplan.image.FloorplanImageFragment;
import com.lanranor.mobleeone.app.floorplan.interactive.FloorplanFragment;
import com.lanranor.mobleeone.app.floorplan.simpleimage.FloorplanSimpleImageFragment;

public class Floorplan{
	
	private BaseActivity mBaseActivity;
	
	public static final int TYPE_INTERACTIVE = 0;
	public static final int TYPE_IMAGE = 1;
	public static final int TYPE_SIMPLEIMAGE = 2;
	
	private int mType;
	
	public Floorplan(BaseActivity baseActivity) {
		mBaseActivity = baseActivity;
		mType = baseActivity.getResources().getInteger(R.integer.map_type);
	}
	
	public int getType(){
		return mType;
	}
	
	public void showFloorplan(long id) {
		Fragment f = getFloorplanFragment(id);
		mBaseActivity.switchContent(f);
	}

	/**
	 * Only the interactive type uses standId. The image type is always built with table "company"
	 * and id 0, and any value other than 0, 1 or 2 falls back to the simple image fragment, just
	 * like TYPE_SIMPLEIMAGE.
	 */
	public Fragment getFloorplanFragment(long standId) {
		int mapType = mBaseActivity.getResources().getInteger(R.integer.map_type);
		Fragment f;
		switch (mapType) {
		case TYPE_INTERACTIVE:
			f = FloorplanFragment.newInstance(standId);
			break;
		case TYPE_IMAGE:
			f = FloorplanImageFragment.newInstance("company", 0);
			break;
		case TYPE_SIMPLEIMAGE:
			f = new FloorplanSimpleImageFragment();
			break;

		default:
			f = new FloorplanSimpleImageFragment();
			break;
		}

		return f;
	}

}
