/*
 * Renders an HTML body passed in the arguments inside a WebView built in code. onCreateView sets
 * the action bar to the title and wraps the body in a page whose style block holds styles.css from
 * the app assets. It then loads that page with no base URL, and links followed inside it load in
 * the same WebView.
 */
package com.lanranor.mobleeone.app.custom.menuitem;

import android.annotation.SuppressLint;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lanranor.framework.app.BaseActivity;
import com.lanranor.framework.app.ContentFragment;

import java.io.IOException;
import java.io.InputStream;

public class CustomMenuItemDetailFragment extends ContentFragment {

	private String mTitle;

	public static ContentFragment newInstance(String name, String html) {
		CustomMenuItemDetailFragment menuItemDetailFragment = new CustomMenuItemDetailFragment();
		Bundle arguments = new Bundle();
		arguments.putString("title", name);
		arguments.putString("body", html);
		menuItemDetailFragment.setArguments(arguments);
		return menuItemDetailFragment;
	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mTitle = getArguments().getString("title");
		String info = getArguments().getString("body");

		((BaseActivity) getActivity()).configureActionBar(mTitle);

		WebView webView = new WebView(getActivity());
		// Cached resources are used whenever present, even if stale, and the network is used only
		// otherwise.
		webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);

		String htmlTemplate = "<html><head><style type=\"text/css\">%1$s</style></head><body>%2$s</body></html>";
		String styles = getStyles();

		// The CSS and the body go in as format arguments, so a % inside either is copied literally
		// rather than parsed.
		String html = String.format(htmlTemplate, styles, info);

		webView.setWebViewClient(new WebViewClient() {
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return false; 
			}
		});

		webView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);

		return webView;
	}

	private String getStyles() {
		// Any IOException, such as a missing styles.css, becomes a RuntimeException and aborts
		// view creation. The bytes are decoded with the platform default charset.
		try {
			AssetManager am = getActivity().getAssets();
			InputStream is = am.open("styles.css");

			// For asset streams, available() returns the full size of the asset.
			int size = is.available();

			// Read the entire asset into a local byte buffer.
			byte[] buffer = new byte[size];
			is.read(buffer);
			is.close();

			return new String(buffer);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	protected String getPageName() {
		// mTitle is set in onCreateView, so this name holds the title only after the view has been
		// created.
		return "Custom Menu Item - " + mTitle;
	}
}
