/*
 * Shows the saved parking photo: the file path arrives as a fragment argument and is decoded with
 * the display's width and height as the target size.
 */
package com.lanranor.mobleeone.app.info;

import android.content.Context;
import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import com.lanranor.framework.app.ContentFragment;
import com.lanranor.framework.util.BitmapUtils;
import com.lanranor.mobleeone.R;

public class ParkingPhotoFragment extends ContentFragment {

	/**
	 * Passes the path through arguments so it survives fragment recreation; ParkingLotFragment
	 * passes an empty string when no path is stored.
	 */
	public static ParkingPhotoFragment newInstance(String filePath) {
		ParkingPhotoFragment parkingPhotoFragment = new ParkingPhotoFragment();

		Bundle args = new Bundle();
		args.putString("filePath", filePath);

		parkingPhotoFragment.setArguments(args);

		return parkingPhotoFragment;
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		getBaseActivity().configureActionBar(getString(R.string.parking_lot));

		String filePath = getArguments().getString("filePath");

		ImageView imageView = new ImageView(getActivity());

		WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		// Display width and height are passed to BitmapUtils as the target decode size.
		int displayWidth = display.getWidth();
		int displayHeight = display.getHeight();
		
		imageView
				.setImageBitmap(BitmapUtils
						.decodeSampledBitmapFromResource(filePath, displayWidth,
								displayHeight));

		return imageView;
	}

	@Override
	protected String getPageName() {
		return "Parking Photo";
	}

}
