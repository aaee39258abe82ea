/*
 * Stores an OnGoingJson response through manageOnGoings and then broadcasts "update"; an exception
 * while storing is printed and the broadcast skipped.
 */
package com.lanranor.mobleeone.contentmanager.callback;

import android.content.Context;

import com.lanranor.mobleeone.contentmanager.json.OnGoingJson;

import retrofit.client.Response;

public class OnGoingCallback extends MyCallback<OnGoingJson>{

	public OnGoingCallback(Context context) {
		super(context);
	}

	@Override
	public void success(OnGoingJson json, Response response) {
		try {
			mMobleeoneDatabase.manageOnGoings(json);
			sendMessage();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
