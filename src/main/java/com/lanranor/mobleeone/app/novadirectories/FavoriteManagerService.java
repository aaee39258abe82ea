/*
 * Keeps the user's favourites in step between the local database and the remote list service. The
 * constructor builds one Request client. postFavorite and deleteFavorite each send a single
 * change, using the user id and authorization read from shared preferences, and their callbacks
 * report back through manageQueue. syncFavorites resends the queued rows and then fetches the
 * server list, while loginFavorites first posts every locally marked favourite. The fetched list
 * returns through GetFavoriteCallback into separateFavorites and then doneGetAllData. All requests
 * are asynchronous, so the posts and the fetch are issued back to back without waiting for each
 * other.
 */
package com.lanranor.mobleeone.app.novadirectories;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.widget.Toast;

import com.lanranor.mobleeone.R;
import com.lanranor.mobleeone.app.novadirectories.callback.DeleteFavoriteActionResponseCallback;
import com.lanranor.mobleeone.app.novadirectories.callback.GetFavoriteCallback;
import com.lanranor.mobleeone.app.novadirectories.callback.LoginCallback;
import com.lanranor.mobleeone.app.novadirectories.callback.PostFavoriteActionResponseCallback;
import com.lanranor.mobleeone.app.novadirectories.json.favorite.AnyTypeJson;
import com.lanranor.mobleeone.contentmanager.RestManager;
import com.lanranor.mobleeone.database.MobleeoneDatabase;

import java.util.List;

import retrofit.RestAdapter;

public class FavoriteManagerService {
	/**
	 * Only syncFavorites sets this. doneGetAllData shows a toast only when it is non-null, so a
	 * fetch started by loginFavorites ends without any message.
	 */
	ProgressDialog mProgress;
    Activity mContext;
    Request mRequest;
    MobleeoneDatabase mMobleeoneDatabase;
    
    public FavoriteManagerService(Activity context) {
    	mContext = context;
    	mMobleeoneDatabase = MobleeoneDatabase.getInstance(context);
    	RestManager rest = new RestManager();
        // Uses the same base URL resource as the login request.
        RestAdapter restAdapter = rest.createClient(mContext.getString(R.string.root_client_login));
        mRequest = restAdapter.create(Request.class);
    }
    
    //To send the queued favourites from the database and then fetch all favourites
    public void syncFavorites() {
    	// Indeterminate dialog, dismissed by doneGetAllData when the fetch answers with success or
    	// failure.
    	mProgress = ProgressDialog.show(mContext, null, mContext.getString(R.string.sync_loading), true);
    	postQueueData();
    	getAllData();
    }
    
    //To sync favourites when user login
    public void loginFavorites() {
    	postAllData();
    	getAllData();
    }
    
    public void getAllData() {
    	SharedPreferences settings = mContext.getSharedPreferences("application-preferences", Context.MODE_PRIVATE);
        // A user id of 0 is the default when no login has been saved, and the check below treats
        // it as logged out, so no request is sent.
        Long userId = settings.getLong(LoginCallback.USER_ID, 0);
        String userAuthorization = settings.getString(LoginCallback.USER_AUTHORIZATION, "");
    	
    	if(mRequest != null && userId != 0) {
    		// Asks for up to 10000 results per page, so the whole list comes back in a single
    		// page.
    		mRequest.getFavorites(userAuthorization, userId, 10000, new GetFavoriteCallback(mContext, this));
    	} 
    }
    
    public void doneGetAllData(boolean success) {
		if(mProgress != null) {
			mProgress.dismiss();
			if(success) {
				// The toast is posted to the activity's UI thread.
				mContext.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(mContext, mContext.getString(R.string.sync_data_sucess), Toast.LENGTH_SHORT).show();
					}
				});
			} else {
				mContext.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(mContext, mContext.getString(R.string.sync_data_failure), Toast.LENGTH_SHORT).show();	
					}
				});
			}
		}
    }
    
    public void postQueueData() {
    	// Each queue row holds the type id in column "mode" and the object id in column "link",
    	// both stored as text and parsed here. A non-numeric value throws NumberFormatException.
    	Cursor cursor = mMobleeoneDatabase.retrieveNovaFavorites();
    	int objectId = 0, objectTypeId = 0;
    	
    	while(cursor.moveToNext()) {
    		objectTypeId = Integer.parseInt(cursor.getString(cursor.getColumnIndex("mode")));
    		objectId = Integer.parseInt(cursor.getString(cursor.getColumnIndex("link")));
    		// The row is not removed here; the post callback decides through manageQueue whether
    		// it stays queued.
    		postFavorite(objectTypeId, objectId);
    	}
    }
    
    /**
     * Posts every locally favourite company, on-going and product, including ones the server may
     * already hold.
     */
    public void postAllData() {
    	postCompanies();
    	postOnGoings();
    	postProducts();
    }
    
    private void postCompanies() {
    	Cursor cursorCompanies = mMobleeoneDatabase.retrieveAllFavoriteCompanies();
    	int objectId = 0, objectTypeId = NovaObjectType.EXHIBITOR;
    	
    	while(cursorCompanies.moveToNext()) {
    		// Column "ext_id" holds the remote object id that is used in the request path.
    		objectId = Integer.parseInt(cursorCompanies.getString(cursorCompanies.getColumnIndex("ext_id")));
    		postFavorite(objectTypeId, objectId);
    	}
    }
    
    private void postOnGoings() {
    	int objectId = 0, objectTypeId = 0;
    	Cursor cursorOnGoing = mMobleeoneDatabase.retrieveAllFavoriteOnGoings();
    	while(cursorOnGoing.moveToNext()) {
    		String type = cursorOnGoing.getString(cursorOnGoing.getColumnIndex("type"));
        	// A row of type "conference" is sent as SESSION (251), and a row of type "attraction"
        	// as COMPANY_EVENTS (459).
        	if(type.equals("conference")) {
        		objectTypeId = NovaObjectType.SESSION;
        		objectId = Integer.parseInt(cursorOnGoing.getString(cursorOnGoing.getColumnIndex("ext_id")));
        	} else if (type.equals("attraction")) {
        		objectTypeId = NovaObjectType.COMPANY_EVENTS;
        		objectId = Integer.parseInt(cursorOnGoing.getString(cursorOnGoing.getColumnIndex("ext_id")));
        	}
        	postFavorite(objectTypeId, objectId);
    	}
    }
    
    private void postProducts() {
    	int objectId = 0, objectTypeId = NovaObjectType.PRODUCT;
    	Cursor cursor = mMobleeoneDatabase.retrieveAllFavoriteProducts();
    	
    	while(cursor.moveToNext()) {
    		objectId = Integer.parseInt(cursor.getString(cursor.getColumnIndex("ext_id")));
    		postFavorite(objectTypeId, objectId);
    	}	
    }
    
    /**
     * On success the callback drops the pair from the queue, and on failure it keeps the pair for
     * the next sync. When no user is logged in, nothing is sent and nothing is queued.
     */
    public void postFavorite(int objectTypeId, int objectId) {
    	SharedPreferences settings = mContext.getSharedPreferences("application-preferences", Context.MODE_PRIVATE);
        Long userId = settings.getLong(LoginCallback.USER_ID, 0);
        String userAuthorization = settings.getString(LoginCallback.USER_AUTHORIZATION, "");
    	
    	if(mRequest != null && userId != 0) {
    		mRequest.postFavorite(userAuthorization, userId, objectTypeId, objectId, 
    				      new PostFavoriteActionResponseCallback(mContext, this, objectTypeId, objectId));
    	} 
    }
    
    /**
     * The callback calls manageQueue with false whether the delete succeeds or fails.
     */
    public void deleteFavorite(int objectTypeId, int objectId) {
    	SharedPreferences settings = mContext.getSharedPreferences("application-preferences", Context.MODE_PRIVATE);
        Long userId = settings.getLong(LoginCallback.USER_ID, 0);
        String userAuthorization = settings.getString(LoginCallback.USER_AUTHORIZATION, "");
    	
        if(mRequest != null && userId != 0) {
    		mRequest.deleteFavorite(userAuthorization, userId, objectTypeId, objectId, 
    				         new DeleteFavoriteActionResponseCallback(mContext, this, objectTypeId, objectId));
    	} 
    }
    
    /**
     * Only sets matching local rows to favourite, so local favourites missing from the server list
     * stay marked. Unknown type ids are ignored. For example, ObjectTypeId "251" with Id 42 marks
     * the conference on-going whose ext id is "42".
     */
    public void separateFavorites(List<AnyTypeJson> favorites) {
		//Update database
    	for(int i = 0; i < favorites.size(); i++) {
    		AnyTypeJson anyType = favorites.get(i);
    		switch(Integer.parseInt(anyType.Id.ObjectTypeId)) {
    			case NovaObjectType.EXHIBITOR:
    				mMobleeoneDatabase.updateCompanyFavoriteByExtId(anyType.Id.Id, true);
    			break; 
    			case NovaObjectType.SESSION:
    				mMobleeoneDatabase.updateFavoriteOnGoingsByExtIdByType(String.valueOf(anyType.Id.Id), "conference", true);
    			break;
    			case NovaObjectType.COMPANY_EVENTS:
    				mMobleeoneDatabase.updateFavoriteOnGoingsByExtIdByType(String.valueOf(anyType.Id.Id), "attraction", true);
    			break;
    			case NovaObjectType.PRODUCT:
    				mMobleeoneDatabase.updateProductFavoriteByExtId(anyType.Id.Id, true);
    			break;
    		}
    	}
	}

	/**
	 * The callbacks pass true to keep the pair queued for the next sync, and false once it no
	 * longer needs to be sent.
	 */
	public void manageQueue(int objectTypeId, int objectId, boolean isFavorite) {
    	mMobleeoneDatabase.manageNovaFavorite(String.valueOf(objectTypeId), String.valueOf(objectId), isFavorite);
    }

}
