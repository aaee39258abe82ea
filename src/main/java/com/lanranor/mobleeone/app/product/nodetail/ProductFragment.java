/*
 * Shows one product photo, as a page of the photo pager. The factory packs a link, name and info
 * into the arguments. onCreateView inflates the image layout and hands the link to the universal
 * image loader, which fills the ImageView asynchronously. onActivityCreated then sets the product
 * detail title in the action bar.
 */
package com.lanranor.mobleeone.app.product.nodetail;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lanranor.framework.app.ContentFragment;
import com.lanranor.mobleeone.R;
import com.nostra13.universalimageloader.core.ImageLoader;

public class ProductFragment extends ContentFragment{
	
	public static ProductFragment newInstance(String imageLink, String imageName, String imageInfo) {
		ProductFragment productFragment = new ProductFragment();
		Bundle b = new Bundle();
		b.putString("imageLink", imageLink);
		b.putString("imageName", imageName);
		b.putString("imageInfo", imageInfo);
		productFragment.setArguments(b);
	    return productFragment;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final String imageLink = getArguments().getString("imageLink");
		String imageName = getArguments().getString("imageName");
		String imageInfo = getArguments().getString("imageInfo");
		// Inflated with no parent; the caller attaches the returned view.
		View v = inflater.inflate(R.layout.fragment_entity_product_image, null);
		ImageView iv = (ImageView) v.findViewById(R.id.image);

		// The image loader singleton must already be configured by the app before this call,
		// otherwise the library refuses to display.
		ImageLoader.getInstance().displayImage(imageLink, iv);
		
		return v;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		getBaseActivity().configureActionBar(getBaseActivity().getString(R.string.product_detail));
	}
	
}
