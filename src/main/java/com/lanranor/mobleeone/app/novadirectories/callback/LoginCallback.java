/*
 * Handles the login response. When Result is true, it stores the logged-in flag, the Basic
 * authorization, the username and the server's user id in "application-preferences", then starts
 * the favourite exchange and moves the fragment on. When Result is false, it shows a wrong-login
 * error. Transport failures are mapped to fragment error codes by the exact class of their cause.
 */
package com.lanranor.mobleeone.app.novadirectories.callback;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.lanranor.mobleeone.app.login.LoginFragment;
import com.lanranor.mobleeone.app.novadirectories.FavoriteManagerService;
import com.lanranor.mobleeone.app.novadirectories.json.LoginJson;
import com.lanranor.mobleeone.contentmanager.callback.MyCallback;

import java.io.IOException;
import java.net.UnknownHostException;

import retrofit.RetrofitError;
import retrofit.client.Response;

public class LoginCallback extends MyCallback<LoginJson> {
	Context mContext;
	Activity mActivity;
	LoginFragment mLoginFragment;
	String mAuthorization;
	String mUsername;
	
	/**
	 * Keys in "application-preferences". FavoriteManagerService reads USER_ID and
	 * USER_AUTHORIZATION under the same names.
	 */
	public final static String USER_LOGGED_IN = "userLoggedIn";
	public final static String USER_AUTHORIZATION = "userAuthorization";
	public final static String USER_USERNAME = "userUsername";
	public final static String USER_ID = "userId";
	
	public LoginCallback(Context context, Activity activity, String authorization, String username, LoginFragment loginFragment) {
		super(context);
		mContext = context;
		mActivity = activity;
		mLoginFragment = loginFragment;
		mAuthorization = authorization;
		mUsername = username;
	}

	@Override
    public void failure(RetrofitError error) {
		// Network errors get a cause-specific message, and every other failure gets the generic
		// one.
		if(error.isNetworkError()) {
			showNetworkError(error);
		} else {
			showGenericError();
		}
		// The superclass handling runs after the message has been shown.
		super.failure(error);
	}

	@Override
	public void success(LoginJson loginJson, Response response) {
		if(loginJson.Result) {
			//login information is correct, so save data and continue
			save(loginJson);
		}  else {
			//login information is not correct
			showLoginError();
		}
	}

	private void save(LoginJson loginJson) {
		saveDataInSharedPreferences(loginJson);
		// Must follow the save. FavoriteManagerService reads the user id and authorization from
		// preferences, and before the save it would find user id 0 and send nothing.
		FavoriteManagerService fav = new FavoriteManagerService(mActivity);
		fav.loginFavorites();
		// Runs right away, without waiting for the asynchronous favourite requests.
		mLoginFragment.nextScreen();
	}

	private void saveDataInSharedPreferences(LoginJson loginJson) {
		SharedPreferences settings = mContext.getSharedPreferences("application-preferences", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean(USER_LOGGED_IN, true);
        editor.putString(USER_AUTHORIZATION, mAuthorization);
        editor.putString(USER_USERNAME, mUsername);
        editor.putLong(USER_ID, loginJson.Data.userId);
        // commit writes synchronously, so the values are stored before the favourite requests read
        // them.
        editor.commit();
	}
    
    private void showNetworkError(RetrofitError error) {
    	// The checks compare exact classes, so UnknownHostException, a subclass of IOException,
    	// fails the first check and reaches the second. Only a plain IOException maps to the
    	// wrong-login message.
    	if(isIOException(error)) {
    		mLoginFragment.showError(LoginFragment.ERROR_WRONG_LOGIN);
    	} else if(isUnknownHostException(error)) {
    		mLoginFragment.showError(LoginFragment.ERROR_BAD_CONNECTION);
    	} else {
    		showGenericError();
    	}
	}
    
    private void showLoginError() {
    	mLoginFragment.showError(LoginFragment.ERROR_WRONG_LOGIN);
	}
    
    private void showGenericError() {
    	mLoginFragment.showError(LoginFragment.ERROR_GENERIC);
	}
    
    private boolean isIOException(RetrofitError error) {
    	// getClass().equals matches the exact class only, not its subclasses.
    	return error.getCause().getClass().equals(IOException.class);
    }
    
    private boolean isUnknownHostException(RetrofitError error) {
    	return error.getCause().getClass().equals(UnknownHostException.class);
    }

}
