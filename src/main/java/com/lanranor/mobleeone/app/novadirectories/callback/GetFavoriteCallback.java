/*
 * Receives the fetched favourite list. On success it writes the list to the database before
 * reporting, so the success toast comes after the update. On failure it only reports false, which
 * still dismisses any sync dialog.
 */
package com.lanranor.mobleeone.app.novadirectories.callback;

import android.content.Context;

import com.lanranor.mobleeone.app.novadirectories.FavoriteManagerService;
import com.lanranor.mobleeone.app.novadirectories.json.favorite.FavoritesJson;
import com.lanranor.mobleeone.contentmanager.callback.MyCallback;

import retrofit.RetrofitError;
import retrofit.client.Response;

public class GetFavoriteCallback extends MyCallback<FavoritesJson> {
	Context mContext;
	FavoriteManagerService mFavoriteManagerService;
	
	public GetFavoriteCallback(Context context, FavoriteManagerService favoriteManagerService) {
		super(context);
		mContext = context;
		mFavoriteManagerService = favoriteManagerService; 
	}

	@Override
    public void failure(RetrofitError error) {
		mFavoriteManagerService.doneGetAllData(false);
	}

	@Override
	public void success(FavoritesJson favorites, Response response) {
		// Data holds the returned favourites, each carrying a type id and an object id.
		mFavoriteManagerService.separateFavorites(favorites.Data);
		mFavoriteManagerService.doneGetAllData(true);
	}
}
