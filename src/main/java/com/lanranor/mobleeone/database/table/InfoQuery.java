/*
 * Writes info records from an InfoJson feed into the info table, one row per item keyed by _id. A
 * repeated id replaces the old row.
 */
package com.lanranor.mobleeone.database.table;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.lanranor.mobleeone.contentmanager.json.InfoJson;
import com.lanranor.mobleeone.database.MobleeoneDatabase;
import com.lanranor.mobleeone.model.Entity;
import com.lanranor.mobleeone.model.Info;

public class InfoQuery extends EntityUpdater {

	@SuppressWarnings("unchecked")
	public InfoQuery(InfoJson infoData){
		mTableName = "info";
		mLastUpdate = infoData.last_update;
		mData = infoData.content;
	}
	
	@Override
	protected void insert(Entity item) {
		
		Info info = (Info) item;
		ContentValues values = new ContentValues();
		values.put("_id", info.getId());
		values.put("name", info.getName());
		values.put("info", info.getInfo());
		values.put("type", info.getType());
		values.put("sort", info.getSort());
		values.put("mode", info.getMode());
		values.put("link", info.getLink());
		// Delete is inherited from EntityUpdater, which also clears category links stored under
		// mode "info", though insert adds none.
		MobleeoneDatabase.mSqliteDatabase.insertWithOnConflict("info", null, values, SQLiteDatabase.CONFLICT_REPLACE);
	}
}
