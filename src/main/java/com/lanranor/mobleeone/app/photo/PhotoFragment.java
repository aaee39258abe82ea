/*
 * Shows one image at full screen. The factory stores the image link in the fragment's arguments,
 * and onCreateView reads it back and hands it, with the inflated ImageView, to the shared image
 * loader, which fills the view.
 */
package com.lanranor.mobleeone.app.photo;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lanranor.framework.app.ContentFragment;
import com.lanranor.mobleeone.R;
import com.nostra13.universalimageloader.core.ImageLoader;

public class PhotoFragment extends ContentFragment {

	public PhotoFragment() {
		// This constructor needs to be empty.
	}

	/**
	 * Keeping the link in the arguments bundle rather than a field lets it come back when Android
	 * recreates the fragment.
	 */
	public static PhotoFragment newInstance(String imageLink) {
	       PhotoFragment photoFragment = new PhotoFragment();
	       Bundle args = new Bundle();
	       args.putString("imageLink", imageLink);
	       photoFragment.setArguments(args);

	       return photoFragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragment_photo, null);

		ImageView imageView = (ImageView)view.findViewById(R.id.image);
		// Needs a fragment built by newInstance, since the key must match the one written there.
		String imageLink = getArguments().getString("imageLink");
		ImageLoader.getInstance().displayImage(imageLink, imageView);
		
		return view;
	}

}
