/*
 * Shows the floorplan as a bundled HTML page inside a WebView created in code rather than inflated
 * from a layout. newInstance stores table and id in the arguments, but onCreateView reads back
 * only table. It then configures the WebView and loads the asset map page with x, y and ids query
 * parameters. configureWebView enables zoom, JavaScript and DOM storage, blocks network loads and
 * network images, and picks a default zoom from the screen size class.
 */
package com.lanranor.mobleeone.app.floorplan.image;

import android.annotation.SuppressLint;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.lanranor.framework.app.ContentFragment;
import com.lanranor.mobleeone.R;

public class FloorplanImageFragment extends ContentFragment {

	private String table;
	private long id;

	public static FloorplanImageFragment newInstance(String table, long id) {
		FloorplanImageFragment floorplanImageFragment = new FloorplanImageFragment();
		Bundle args = new Bundle();
		args.putString("table", table);
		args.putLong("id", id);
		floorplanImageFragment.setArguments(args);
		return floorplanImageFragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		// The action bar title is reset every time the view is created, for example when returning
		// from the back stack.
		getBaseActivity().configureActionBar(getString(R.string.floorplan));

		if (getArguments() != null) {
			table = getArguments().getString("table");
		} else {
			table = null;
		}

		String x = "";
		String y = "";

		WebView webView = new WebView(getSherlockActivity());

		configureWebView(webView);

		String ids = "";

		webView.loadUrl("file:///android_asset/map/index.html?x=" + x + "&y="
				+ y + "&" + ids);

		return webView;
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void configureWebView(WebView webView) {
		webView.getSettings().setSupportZoom(true);
		webView.getSettings().setBuiltInZoomControls(true);
		
	    webView.getSettings().setJavaScriptEnabled(true);

	    // enable Web Storage: localStorage, sessionStorage   
	    webView.getSettings().setDomStorageEnabled(true);

	    webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
	    // With network images and loads blocked, the page can only use what is packaged in the
	    // app's assets.
	    webView.getSettings().setBlockNetworkImage(true);
	    webView.getSettings().setBlockNetworkLoads(true);
	    
		webView.getSettings().setUseWideViewPort(true);
		webView.getSettings().setLoadWithOverviewMode(true);

		// Masking keeps only the size bits of screenLayout. Sizes other than small, normal and
		// large, such as xlarge or undefined, match no case and keep the WebView's default zoom.
		int screenSize = getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
		
        switch(screenSize) {
            case Configuration.SCREENLAYOUT_SIZE_LARGE:
            	webView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.CLOSE);
                break;

            case Configuration.SCREENLAYOUT_SIZE_NORMAL:
            	webView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.CLOSE);
            	break;

            case Configuration.SCREENLAYOUT_SIZE_SMALL:
            	webView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.FAR);
            	break;
        }
	}
}
