/*
 * Passes a PersonJson response to managePersons, then sends the "update" broadcast; if
 * managePersons throws, the trace is printed and nothing is broadcast.
 */
package com.lanranor.mobleeone.contentmanager.callback;

import android.content.Context;

import com.lanranor.mobleeone.contentmanager.json.PersonJson;

import retrofit.client.Response;

public class PersonCallback extends MyCallback<PersonJson>{	
	
	public PersonCallback(Context context) {
		super(context);
	}

	@Override
	public void success(PersonJson json, Response response) {
		try {
			mMobleeoneDatabase.managePersons(json);
			sendMessage();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
