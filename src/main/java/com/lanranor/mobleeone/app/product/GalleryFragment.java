/*
 * Shows a product's images as a swipeable, full-screen gallery that opens on a chosen page.
 * newInstance stores the page index and product id in the arguments, and onCreateView reads them
 * back. It loads the product's "default" images, or its "thumbnail" images when there are no
 * "default" ones, and passes that cursor to ImagePagerAdapter in non-top mode, so each page is a
 * zoomable ImageFragment. The circle indicator is bound to the pager and moved to the same page.
 */
package com.lanranor.mobleeone.app.product;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.actionbarsherlock.app.SherlockFragment;
import com.lanranor.mobleeone.R;
import com.lanranor.mobleeone.database.MobleeoneDatabase;
import com.viewpagerindicator.CirclePageIndicator;

public class GalleryFragment extends SherlockFragment {
	
	public static final String POSITION = "position";
	public static final String PRODUCT_ID = "product_id";

	public static Fragment newInstance(int position, long productId) {
		GalleryFragment galleryFragment = new GalleryFragment();
		Bundle bundle = new Bundle();
		bundle.putInt(POSITION, position);
		bundle.putLong(PRODUCT_ID, productId);
		galleryFragment.setArguments(bundle);
		return galleryFragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Bundle b = getArguments();
		// ImageTopFragment passes the index of the header page that was tapped, so the gallery
		// opens on that same image.
		int position = b.getInt(POSITION);
		long productId = b.getLong(PRODUCT_ID);
		
		//Load the images
    	MobleeoneDatabase mobleeoneDatabase = MobleeoneDatabase.getInstance(getActivity());
    	
    	Cursor cursorImages = mobleeoneDatabase.retrieveImagesFromProductByType(productId, "default");
    	// The "thumbnail" set is queried only when no "default" rows exist, and the first cursor
    	// is closed before the variable is reused.
    	if (cursorImages.getCount() == 0) {
    		cursorImages.close();
    		cursorImages = mobleeoneDatabase.retrieveImagesFromProductByType(productId, "thumbnail");
    	}
    	
		View top = inflater.inflate(R.layout.fragment_entity_product_gallery, null);
        ImageViewTouchViewPager pager = (ImageViewTouchViewPager)top.findViewById(R.id.pager);        
        ImagePagerAdapter adapter = new ImagePagerAdapter(getChildFragmentManager(), cursorImages, productId, false);
        // The cursor can be closed straight away because the ImagePagerAdapter constructor has
        // already copied every "source" value into its own list.
        cursorImages.close();
        pager.setAdapter(adapter);
        pager.setCurrentItem(position);

        CirclePageIndicator indicator = (CirclePageIndicator)top.findViewById(R.id.indicator);
        indicator.setViewPager(pager);
        // The indicator gets the same index as the pager so that its highlighted dot matches the
        // page that is showing.
        indicator.setCurrentItem(position);

		return top;
	}
}
