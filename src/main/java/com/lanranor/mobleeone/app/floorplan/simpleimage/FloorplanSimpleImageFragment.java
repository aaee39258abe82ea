/*
 * Shows the floor plan as one zoomable image. onCreateView inflates the layout, sets the zoom
 * range and a progress indicator, and wires the zoom buttons. It then asks ImageLoader for the
 * image at the URL stored in the app's private preferences. The listener hides the progress
 * indicator when loading finishes, fails or is cancelled, and on failure it shows the bundled
 * floorplan drawable.
 */
package com.lanranor.mobleeone.app.floorplan.simpleimage;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ZoomControls;

import com.lanranor.framework.app.ContentFragment;
import com.lanranor.framework.util.TouchImageView;
import com.lanranor.mobleeone.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

public class FloorplanSimpleImageFragment extends ContentFragment {

	TouchImageView mTouchImageView;

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
			final Bundle savedInstanceState)
	{

		getBaseActivity().configureActionBar(getString(R.string.floorplan));

		View view = inflater.inflate(R.layout.fragment_floorplan_image, null);

		mTouchImageView = (TouchImageView) view.findViewById(R.id.touchImageView);

		mTouchImageView.setScales(1f, 15f);
		// Started before loading begins, so each listener outcome except onLoadingStarted stops
		// it.
		mTouchImageView.startProgressDialog();

		setZoomControls(view);

		SharedPreferences preferences = getActivity().getSharedPreferences("application-preferences", Context.MODE_PRIVATE);
		String floorplanUrl = preferences.getString("testefloorplan_image", "");

		ImageLoader.getInstance().displayImage(floorplanUrl, mTouchImageView, new ImageLoadingListener()
		{

			@Override
			public void onLoadingStarted(String imageUri, View view)
			{

			}

			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason)
			{

				mTouchImageView.stopProgressDialog();
				// Falls back to the bundled floor plan image, so a failed download still leaves a
				// plan on screen.
				mTouchImageView.setImageBitmap(BitmapFactory.decodeResource(getResources(),
						R.drawable.floorplan));

			}

			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage)
			{
				mTouchImageView.stopProgressDialog();
			}

			@Override
			public void onLoadingCancelled(String imageUri, View view)
			{
				mTouchImageView.stopProgressDialog();
			}

		});

		return view;
	}

	/**
	 * Zoom in passes a factor of 1.3 to changeZoom and zoom out passes 0.7.
	 */
	private void setZoomControls(View view)
	{

		ZoomControls zoomControls = (ZoomControls) view.findViewById(R.id.zoomcontrols);
		zoomControls.setOnZoomInClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				mTouchImageView.changeZoom(1.3f);
			}
		});
		zoomControls.setOnZoomOutClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				mTouchImageView.changeZoom(0.7f);
			}
		});

	}

	@Override
	protected String getPageName()
	{
		return "Floorplan";
	}
}
