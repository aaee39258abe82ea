/*
 * Hands a ProductJson response to manageProducts and then broadcasts "update"; when storing
 * throws, the trace is printed and no broadcast follows.
 */
package com.lanranor.mobleeone.contentmanager.callback;

import android.content.Context;

import com.lanranor.mobleeone.contentmanager.json.ProductJson;

import retrofit.client.Response;

public class ProductCallback extends MyCallback<ProductJson>{	
	
	public ProductCallback(Context context) {
		super(context);
	}

	@Override
	public void success(ProductJson json, Response response) {
		try {
			mMobleeoneDatabase.manageProducts(json);
			sendMessage();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
