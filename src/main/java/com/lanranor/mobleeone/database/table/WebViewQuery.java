/*
 * Writes web view records from a WebViewJson feed into the webView table, replacing any row whose
 * _id repeats.
 */
package com.lanranor.mobleeone.database.table;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.lanranor.mobleeone.contentmanager.json.WebViewJson;
import com.lanranor.mobleeone.database.MobleeoneDatabase;
import com.lanranor.mobleeone.model.Entity;
import com.lanranor.mobleeone.model.WebView;

public class WebViewQuery extends EntityUpdater {
	
	@SuppressWarnings("unchecked")
	public WebViewQuery(WebViewJson data){
		mTableName = "webView";
		mLastUpdate = data.last_update;
		mData = data.content;
	}
	
	@Override
	protected void insert(Entity item) {
		
		WebView webView = (WebView) item;
		ContentValues values = new ContentValues();
		values.put("_id", webView.getId());
		values.put("name", webView.getName());
		values.put("info", webView.getInfo());
		values.put("type", webView.getType());
		values.put("sort", webView.getSort());
		values.put("mode", webView.getMode());
		// Delete is inherited from EntityUpdater, which also clears category links stored under
		// mode "webView", though insert creates none.
		MobleeoneDatabase.mSqliteDatabase.insertWithOnConflict("webView", null, values, SQLiteDatabase.CONFLICT_REPLACE);
	}
}
