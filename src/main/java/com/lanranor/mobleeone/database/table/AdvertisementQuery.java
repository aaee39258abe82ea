/*
 * Maps advertisement records from an AdvertisementJson feed onto the advertisement table.
 * UpdateManager walks the content list and calls insert or delete for each item, then stores the
 * feed's last_update for the "advertisement" type.
 */
package com.lanranor.mobleeone.database.table;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.lanranor.mobleeone.contentmanager.json.AdvertisementJson;
import com.lanranor.mobleeone.database.MobleeoneDatabase;
import com.lanranor.mobleeone.model.Advertisement;
import com.lanranor.mobleeone.model.Entity;

/**
 * Extends UpdateManager directly, so no category links are written or removed for advertisements.
 */
public class AdvertisementQuery extends UpdateManager {
	
	public AdvertisementQuery(AdvertisementJson data){
		mTableName = "advertisement";
		mLastUpdate = data.last_update;
		mData = data.content;
	}
	
	@Override
	public void insert(Entity item) {
		
		Advertisement advertisement = (Advertisement) item;
		ContentValues values = new ContentValues();
		values.put("_id", advertisement.getId());
		values.put("mode", advertisement.getMode());
		values.put("link", advertisement.getLink());
		values.put("type", advertisement.getType());
			
		// Only the first image becomes the photo. With no attachment or no image list, the photo
		// column is left out of the row.
		if(advertisement.getAttachment() != null && advertisement.getAttachment().getImage() != null){
			values.put("photo", advertisement.getAttachment().getImage().get(0));
		}
			
		// CONFLICT_REPLACE makes a repeated id overwrite the existing row instead of failing.
		MobleeoneDatabase.mSqliteDatabase.insertWithOnConflict("advertisement", null, values, SQLiteDatabase.CONFLICT_REPLACE);
	}

	@Override
	protected void delete(Entity item) {
		Advertisement advertisement = (Advertisement) item;
		
		// Attachment rows linked to this advertisement are removed first.
		MobleeoneDatabase.mSqliteDatabase.delete("attachment", "link = ? AND mode = ?", new String[] { String.valueOf(advertisement.getId()), mTableName });
		MobleeoneDatabase.mSqliteDatabase.delete("advertisement", "_id = ?", new String[] { String.valueOf(advertisement.getId()) });
	}
}
