/*
 * Stores a WebViewJson response through manageWebView, then sends the "update" broadcast; an
 * exception while storing is printed and the broadcast skipped.
 */
package com.lanranor.mobleeone.contentmanager.callback;

import android.content.Context;

import com.lanranor.mobleeone.contentmanager.json.WebViewJson;

import retrofit.client.Response;

public class WebViewCallback extends MyCallback<WebViewJson>{
	
	public WebViewCallback(Context context) {
		super(context);
	}

	@Override
	public void success(WebViewJson json, Response response) {
		try {
			mMobleeoneDatabase.manageWebView(json);
			sendMessage();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
