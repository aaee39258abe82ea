/*
 * Starts a login. It builds a Retrofit client for the login base URL, derives an HTTP Basic
 * authorization value from the username and password, and calls the login endpoint. LoginCallback
 * receives that value and stores it only if the server accepts the credentials.
 */
package com.lanranor.mobleeone.app.novadirectories;

import android.app.Activity;
import android.content.Context;
import android.util.Base64;

import com.lanranor.mobleeone.R;
import com.lanranor.mobleeone.app.login.LoginFragment;
import com.lanranor.mobleeone.app.novadirectories.callback.LoginCallback;
import com.lanranor.mobleeone.contentmanager.RestManager;

import java.io.UnsupportedEncodingException;

import retrofit.RestAdapter;

public class LoginManagerService{
	Context mContext;
    Activity mActivity;
	String mUsername;
    String mPassword;
    LoginFragment mLoginFragment;
    
    public LoginManagerService(Context context, Activity activity, String username, String password, LoginFragment loginFragment) {
    	mContext = context;
    	mActivity = activity;
    	mUsername = username;
    	mPassword = password;
    	mLoginFragment = loginFragment;
    }
    
    public void updateData() {
    	RestManager rest = new RestManager();
        RestAdapter restAdapter = rest.createClient(mContext.getString(R.string.root_client_login));
    	
    	if(restAdapter != null) {
    		Request request = restAdapter.create(Request.class);
    		String authorization = "";
    		String userAndPass = mUsername + ":" + mPassword;
    		
    		try {
				// The value is "Basic " followed by the Base64 of "user:pass" in UTF-8. NO_WRAP
				// keeps it on one line so that it can be used as a header. For example, "a:b"
				// gives "Basic YTpi".
				authorization = "Basic " + Base64.encodeToString((userAndPass).getBytes("UTF-8"), Base64.NO_WRAP);
			} catch (UnsupportedEncodingException e) {
				// UTF-8 is always available on the platform. If this branch were reached, the
				// authorization would stay empty.
				e.printStackTrace();
			}
    		// The login call sends the credentials as a path segment and a query parameter, not in
    		// the header built above.
    		request.responseLogin(mUsername, mPassword, new LoginCallback(mContext, mActivity, authorization, mUsername, mLoginFragment));
    	} 
    }

}
