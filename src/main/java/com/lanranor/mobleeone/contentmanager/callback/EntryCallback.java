/*
 * Writes an EntryJson response with manageEntries, then broadcasts "update"; when manageEntries
 * throws, the trace is printed and receivers hear nothing.
 */
package com.lanranor.mobleeone.contentmanager.callback;

import android.content.Context;

import com.lanranor.mobleeone.contentmanager.json.EntryJson;

import retrofit.client.Response;

public class EntryCallback extends MyCallback<EntryJson>{	
	
	public EntryCallback(Context context) {
		super(context);
	}

	@Override
	public void success(EntryJson json, Response response) {
		try {
			mMobleeoneDatabase.manageEntries(json);
			sendMessage();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
