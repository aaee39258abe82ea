/*
 * Handles the answer to a favourite deletion. Both outcomes call manageQueue with false, so the
 * pair leaves the queue whether or not the server confirmed the delete. The constructor keeps the
 * type id and object id because the response body is not read.
 */
package com.lanranor.mobleeone.app.novadirectories.callback;

import android.content.Context;

import com.lanranor.mobleeone.app.novadirectories.FavoriteManagerService;
import com.lanranor.mobleeone.app.novadirectories.json.favorite.FavoriteActionResponseJson;
import com.lanranor.mobleeone.contentmanager.callback.MyCallback;

import retrofit.RetrofitError;
import retrofit.client.Response;

public class DeleteFavoriteActionResponseCallback extends MyCallback<FavoriteActionResponseJson> {
	Context mContext;
	FavoriteManagerService mFavoriteManagerService;
	int mObjectTypeId, mObjectId;
    boolean mIsFavorite;
	
    public DeleteFavoriteActionResponseCallback(Context context, FavoriteManagerService favoriteManagerService, int objectTypeId, int objectId) {
        super(context);
        mContext = context;
        mFavoriteManagerService = favoriteManagerService;
        mObjectTypeId = objectTypeId;
        mObjectId = objectId;
	}
	
	@Override
    public void failure(RetrofitError error) {
		// A failed delete is therefore not retried by the next sync.
		mFavoriteManagerService.manageQueue(mObjectTypeId, mObjectId, false);
	}

	@Override
	public void success(FavoriteActionResponseJson favoriteActionResponse, Response response) {
		mFavoriteManagerService.manageQueue(mObjectTypeId, mObjectId, false);
	}

}
