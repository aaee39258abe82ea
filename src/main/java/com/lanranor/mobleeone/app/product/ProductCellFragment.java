/*
 * One page of ProductPagerFragment: it shows an image loaded from a link, with a name and an info
 * text below it. The three strings go through the arguments bundle under the keys "imageLink",
 * "imageName" and "imageInfo". The same keys must be used when they are written in newInstance and
 * when they are read back in onCreateView. Once the activity exists, the page sets the action bar
 * title to the product-detail string.
 */
package com.lanranor.mobleeone.app.product;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanranor.framework.app.ContentFragment;
import com.lanranor.mobleeone.R;
import com.nostra13.universalimageloader.core.ImageLoader;

public class ProductCellFragment extends ContentFragment {
	
	public static ProductCellFragment newInstance(String imageLink, String imageName, String imageInfo) {
		ProductCellFragment productCellFragment = new ProductCellFragment();
        Bundle args = new Bundle();
        args.putString("imageLink", imageLink);
        args.putString("imageName", imageName);
        args.putString("imageInfo", imageInfo);
        productCellFragment.setArguments(args);
        return productCellFragment;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {	
		String imageLink = this.getArguments().getString("imageLink");
		String imageName = this.getArguments().getString("imageName");
		String imageInfo = this.getArguments().getString("imageInfo");
		View productDetail = inflater.inflate(R.layout.fragment_entity_product_image,null);

		ImageView imageView = (ImageView) productDetail.findViewById(R.id.image);
		// No DisplayImageOptions are passed, so the loader's defaults apply to the placeholder and
		// caching.
		ImageLoader.getInstance().displayImage(imageLink, imageView);					
		
		TextView textViewName = (TextView)productDetail.findViewById(R.id.textViewName);
		textViewName.setText(imageName);
		
		TextView textViewInfo = (TextView)productDetail.findViewById(R.id.textViewInfo);
		textViewInfo.setText(imageInfo);
		return productDetail;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {

		super.onActivityCreated(savedInstanceState);
		// Every page sets the same title, so it does not matter which neighbouring page the pager
		// creates first.
		getBaseActivity().configureActionBar(getBaseActivity().getString(R.string.product_detail));
	}
}
