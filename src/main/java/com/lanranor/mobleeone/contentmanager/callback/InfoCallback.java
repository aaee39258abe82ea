/*
 * Passes an InfoJson response to manageInfos and broadcasts "update" afterwards; a throw from
 * storing prints its trace and skips the broadcast.
 */
package com.lanranor.mobleeone.contentmanager.callback;

import android.content.Context;

import com.lanranor.mobleeone.contentmanager.json.InfoJson;

import retrofit.client.Response;

public class InfoCallback extends MyCallback<InfoJson>{
	
	public InfoCallback(Context context) {
		super(context);
	}

	@Override
	public void success(InfoJson json, Response response) {
		try {
			mMobleeoneDatabase.manageInfos(json);
			sendMessage();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
