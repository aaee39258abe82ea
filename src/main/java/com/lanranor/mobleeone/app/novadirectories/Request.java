/*
 * Retrofit interface for the remote service's login call and for listing, adding and removing
 * objects in list type 1. Each method returns void and delivers its result asynchronously to the
 * Callback it is given.
 */
package com.lanranor.mobleeone.app.novadirectories;

import com.lanranor.mobleeone.app.novadirectories.json.LoginJson;
import com.lanranor.mobleeone.app.novadirectories.json.favorite.FavoriteActionResponseJson;
import com.lanranor.mobleeone.app.novadirectories.json.favorite.FavoritesJson;

import retrofit.Callback;
import retrofit.http.DELETE;
import retrofit.http.GET;
import retrofit.http.Header;
import retrofit.http.Headers;
import retrofit.http.POST;
import retrofit.http.Path;
import retrofit.http.Query;

public interface Request {
	/**
	 * rpp caps how many entries one page returns. The caller passes 10000.
	 */
	@GET("/lists/{userId}/listType/1")
	@Headers("Accept: application/json")
	public void getFavorites(@Header("Authorization") String authorization, 
							 @Path("userId") long userId,  
							 @Query("rpp") int resultsPerPage, 
							 Callback<FavoritesJson> cb);
	
	/**
	 * The username goes in the path and the password goes in the query string. No Authorization
	 * header is sent.
	 */
	@GET("/security/login/{username}")
	@Headers("Accept: application/json")
	public void responseLogin(@Path("username") String username, 
							  @Query("password") String password, 
							  Callback<LoginJson> cb);
	
	/**
	 * The object key is "type-id". For example, type 251 with id 42 gives /novaObject/251-42.
	 */
	@POST("/lists/{UserId}/listType/1/novaObject/{ObjectTypeId}-{ObjectId}")
	@Headers("Accept: application/json")
	public void postFavorite(@Header("Authorization") String authorization,	
							  @Path("UserId") long userId,  
							  @Path("ObjectTypeId") long objectTypeId, 
							  @Path("ObjectId") long objectId, 
							  Callback<FavoriteActionResponseJson> cb);
	
	@DELETE("/lists/{UserId}/listType/1/novaObject/{ObjectTypeId}-{ObjectId}")
	@Headers("Accept: application/json")
	public void deleteFavorite(@Header("Authorization") String authorization,	
							  @Path("UserId") long userId,  
							  @Path("ObjectTypeId") long objectTypeId, 
							  @Path("ObjectId") long objectId, 
							  Callback<FavoriteActionResponseJson> cb);
}
