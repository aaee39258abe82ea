/*
 * Shows one image, loaded from the URL in its arguments, in a pinch-zoomable ImageViewTouch on a
 * black background. ImagePagerAdapter creates one of these for each gallery page when it is not in
 * top mode. The image loader singleton fetches the image into the view and fills it in when the
 * load finishes.
 */
package com.lanranor.mobleeone.app.product;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.actionbarsherlock.app.SherlockFragment;
import com.lanranor.mobleeone.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;
import it.sephiroth.android.library.imagezoom.ImageViewTouchBase;

public class ImageFragment extends SherlockFragment {
    /**
     * This argument key must be the same when the image is stored in newInstance and when it is
     * read in onCreateView.
     */
    public static final String KEY_SOURCE = "source";

    public static Fragment newInstance(String image) {
        ImageFragment f = new ImageFragment();
        Bundle args = new Bundle();
        args.putString(KEY_SOURCE, image);
        f.setArguments(args);

        return f;
    }
    
    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		RelativeLayout layout = (RelativeLayout) inflater.inflate(R.layout.image_with_progress, null);
		layout.setBackgroundColor(Color.BLACK);
		
		ImageViewTouch imageView = (ImageViewTouch) layout.findViewById(R.id.image1);
		// FIT_TO_SCREEN starts the image scaled to fit the view, and the user can zoom from there.
		imageView.setDisplayType(ImageViewTouchBase.DisplayType.FIT_TO_SCREEN);
		
    	Bundle b = getArguments();
    	String source = b.getString(KEY_SOURCE);
    	
    	// No DisplayImageOptions are passed, so the loader's configured defaults decide the
    	// placeholder and caching, unlike ImageTopFragment, which sets its own.
    	ImageLoader.getInstance().displayImage(source, imageView);
		
		return layout;		
	}
}
