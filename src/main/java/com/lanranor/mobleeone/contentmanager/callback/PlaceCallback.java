/*
 * Writes a PlaceJson response via managePlaces and broadcasts "update" afterwards; an exception
 * from storing is printed and suppresses the broadcast.
 */
package com.lanranor.mobleeone.contentmanager.callback;

import android.content.Context;

import com.lanranor.mobleeone.contentmanager.json.PlaceJson;

import retrofit.client.Response;

public class PlaceCallback extends MyCallback<PlaceJson>{	
	
	public PlaceCallback(Context context) {
		super(context);
	}

	@Override
	public void success(PlaceJson json, Response response) {
		try {
			mMobleeoneDatabase.managePlaces(json);
			sendMessage();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
