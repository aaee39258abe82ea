/*
 * Base for the content callbacks: it keeps the context and the database from
 * MobleeoneDatabase.getInstance, which subclasses write to before calling sendMessage.
 */
package com.lanranor.mobleeone.contentmanager.callback;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.lanranor.mobleeone.database.MobleeoneDatabase;

import retrofit.Callback;
import retrofit.RetrofitError;

public abstract class MyCallback<T> implements Callback<T>{

    protected MobleeoneDatabase mMobleeoneDatabase;
    private Context mContext;

    public MyCallback(Context context) {

        mContext = context;
        mMobleeoneDatabase = MobleeoneDatabase.getInstance(context);
    }

    /**
     * A RetrofitError is dropped here, so nothing is written and no broadcast goes out.
     */
    @Override
    public void failure(RetrofitError error) {
    }

    /**
     * Package-private, so only callbacks in this package can call it; it sends the bare action
     * "update", with no extras, in-process via LocalBroadcastManager.
     */
    void sendMessage() {
        Intent intent = new Intent("update");
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
    }
}
