/*
 * One page of the product-detail image header. It fills the page with the image scaled to fit,
 * shows a placeholder while the image loads or when the URL is empty, and caches the result in
 * memory and on disk. A tap replaces the activity's content with GalleryFragment, opened at this
 * page's index for the same product. The source, position and product id travel through the
 * arguments bundle, which is filled in newInstance and read in onCreateView.
 */
package com.lanranor.mobleeone.app.product;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lanranor.framework.app.ContentFragment;
import com.lanranor.mobleeone.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class ImageTopFragment extends ContentFragment { 
	public static final String KEY_SOURCE = "source";
    public static final String PRODUCT_ID = "product_id";
    public static final String POSITION = "position";
	
	public static Fragment newInstance(String image, int position, long productId) {
    	ImageTopFragment imageTopFragment = new ImageTopFragment();
        Bundle args = new Bundle();
        args.putString(KEY_SOURCE, image);
        args.putInt(POSITION, position);
        args.putLong(PRODUCT_ID, productId);
        imageTopFragment.setArguments(args);
        return imageTopFragment;
    }
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {		
		// The view is built in code rather than inflated, and uses MATCH_PARENT in both directions
		// so the image covers the whole pager page.
		ImageView img = new ImageView(getActivity().getApplicationContext());
	    ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
	    img.setLayoutParams(params);
	    img.setScaleType(ImageView.ScaleType.FIT_CENTER);

    	Bundle b = getArguments();
    	String source = b.getString(KEY_SOURCE);
    	// getLong returns a primitive that is boxed here and unboxed again when
    	// GalleryFragment.newInstance is called. It is declared final so the click listener can
    	// capture it.
    	final Long productId = b.getLong(PRODUCT_ID);
    	final int position = b.getInt(POSITION);
		
    	// The stub image shows while the load is in progress, and the same placeholder is used
    	// when the source is null or empty.
    	DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showStubImage(R.drawable.product_placeholder)
			.showImageForEmptyUri(R.drawable.product_placeholder)
			.cacheInMemory(true)
			.cacheOnDisc(true)
			.build();
	    	
	    ImageLoader.getInstance().displayImage(source, img, options);
	    
	    img.setOnClickListener(new View.OnClickListener() {
		        @Override
		        public void onClick(View v) {		        
		        	// position and productId are captured when the view is created, so a tap
		        	// always opens the gallery on this page's image.
		        	getBaseActivity().switchContent(GalleryFragment.newInstance(position, productId));		        
		        }
		    });
	    	    
	    return img;
	}
}
