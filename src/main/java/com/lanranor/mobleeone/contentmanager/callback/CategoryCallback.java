/*
 * Stores a CategoryJson response through manageCategory, then sends the local "update" broadcast;
 * an exception while storing is printed and skips that broadcast.
 */
package com.lanranor.mobleeone.contentmanager.callback;

import android.content.Context;

import com.lanranor.mobleeone.contentmanager.json.CategoryJson;

import retrofit.client.Response;

public class CategoryCallback extends MyCallback<CategoryJson>{	
	
	public CategoryCallback(Context context) {
		super(context);
	}

	@Override
	public void success(CategoryJson json, Response response) {
		try {
			mMobleeoneDatabase.manageCategory(json);
			sendMessage();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
