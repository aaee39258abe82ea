/*
 * Hands a parsed CompanyJson to manageCompany and, only if that returns normally, broadcasts
 * "update"; an exception is printed, not rethrown.
 */
package com.lanranor.mobleeone.contentmanager.callback;

import android.content.Context;

import com.lanranor.mobleeone.contentmanager.json.CompanyJson;

import retrofit.client.Response;

public class CompanyCallback extends MyCallback<CompanyJson>{	
	
	public CompanyCallback(Context context) {
		super(context);
	}

	@Override
	public void success(CompanyJson json, Response response) {
		try {
			mMobleeoneDatabase.manageCompany(json);
			sendMessage();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
