/*
 * Retrofit callback for advertisements: success passes the parsed AdvertisementJson to
 * manageAdvertisements and then broadcasts "update"; if storing throws, the trace is printed and
 * no broadcast is sent.
 */
package com.lanranor.mobleeone.contentmanager.callback;

import android.content.Context;

import com.lanranor.mobleeone.contentmanager.json.AdvertisementJson;

import retrofit.client.Response;

public class AdvertisementCallback extends MyCallback<AdvertisementJson>{
	
	public AdvertisementCallback(Context context) {
		super(context);
	}

	@Override
	public void success(AdvertisementJson json, Response response) {
		try {
			mMobleeoneDatabase.manageAdvertisements(json);
			sendMessage();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
