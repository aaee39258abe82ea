/*
 * Writes entry records from an EntryJson feed into the entry table, replacing rows by id. Deletes
 * go through EntityUpdater, which removes the entry's category links and its row.
 */
package com.lanranor.mobleeone.database.table;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.lanranor.mobleeone.contentmanager.json.EntryJson;
import com.lanranor.mobleeone.database.MobleeoneDatabase;
import com.lanranor.mobleeone.model.Entity;
import com.lanranor.mobleeone.model.Entry;

public class EntryQuery extends EntityUpdater {
	
	@SuppressWarnings("unchecked")
	public EntryQuery(EntryJson data){
		mTableName = "entry";
		mLastUpdate = data.last_update;
		mData = data.content;
	}
	
	protected void insert(Entity item) {

		Entry entry = (Entry) item;
		ContentValues values = new ContentValues();
		values.put("_id" ,entry.getId());
		values.put("name", entry.getName());
		values.put("info", entry.getInfo());
		values.put("type", entry.getType());
		values.put("slug", entry.getSlug());
		values.put("mode", entry.getMode());
		values.put("link", entry.getLink());
		values.put("language", entry.getLanguage());
		values.put("pub_date", entry.getPubDate());
		
		// Only the first image is kept, in the image column. Without one, the column is omitted
		// from the row.
		if(entry.getAttachment() != null && entry.getAttachment().getImage() != null){
			values.put("image", entry.getAttachment().getImage().get(0));
		}
		
		// Insert writes only the entry row; no category or attachment rows are created.
		MobleeoneDatabase.mSqliteDatabase.insertWithOnConflict("entry", null, values, SQLiteDatabase.CONFLICT_REPLACE);
	}
	
}
