/*
 * Turns a cursor of image rows into pager pages. The constructor copies each row's "source" value
 * into a list, so callers may close the cursor as soon as the adapter exists. mTop chooses the
 * page type: tappable ImageTopFragment headers or zoomable ImageFragment gallery pages.
 */
package com.lanranor.mobleeone.app.product;

import android.database.Cursor;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.ArrayList;

public class ImagePagerAdapter extends FragmentStatePagerAdapter {
	ArrayList<String> image = new ArrayList<String>();
	Long mProductId;
	boolean mTop;
	
	public ImagePagerAdapter(FragmentManager fm, Cursor cursor, Long productId, boolean top) {
		super(fm);
		mTop = top;
		mProductId = productId;
		
		// Reads from the cursor's current position onward, so rows the cursor has already passed
		// are not copied. A freshly queried cursor starts before the first row, so all of its rows
		// are read.
		while (cursor.moveToNext()) {
    		String imageUrl = cursor.getString(cursor.getColumnIndex("source"));
    		image.add(imageUrl);
    	}	
	}

	@Override
	public Fragment getItem(int position) {
		// In top mode the page also receives its index and the product id, so that a tap can open
		// the gallery on the same image.
		return mTop ? ImageTopFragment.newInstance(image.get(position), position, mProductId.longValue()) : ImageFragment.newInstance(image.get(position));
	}

	@Override
	public int getCount() {
		return image.size();
	}
}
