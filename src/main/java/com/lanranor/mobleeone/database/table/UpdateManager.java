/*
 * Base for the table writers. A subclass constructor fills in the table name, the item list and
 * the feed timestamp; manage then applies each item and records the timestamp in updateTable.
 */
package com.lanranor.mobleeone.database.table;

import android.content.ContentValues;

import com.lanranor.mobleeone.database.MobleeoneDatabase;
import com.lanranor.mobleeone.model.Entity;

import java.util.List;

public abstract class UpdateManager {
	
	public static final int DELETE = 0;
	public static final int UPDATE = 1;
	
	long mLastUpdate;
	List<? extends Entity> mData;
	String mTableName;
	
	public void manage(){
		if(mData != null){
			updateData(mData);
		}
		// Runs even when the list is null, so the timestamp advances when a feed carries no
		// content.
		updateLastUpdateForTable(mLastUpdate);
	}
	
    private void updateData(List<? extends Entity> allContent) {

		for (Entity data : allContent) {
			// An active value of 0 deletes and 1 inserts or replaces; any other value leaves the
			// item untouched.
			switch (data.getActive()) {
			case DELETE:
				delete(data);
				break;
			case UPDATE:
				insert(data);
				break;
			default:
				break;
			}
		}
	}
    
    public void updateLastUpdateForTable(long lastUpdate){
		ContentValues values = new ContentValues();
		values.put("lastUpdate", lastUpdate);
		MobleeoneDatabase.mSqliteDatabase.update("updateTable", values, "type = ?", new String[] { mTableName });
	}
    
	protected abstract void delete(Entity item);

	protected abstract void insert(Entity item);
	
}
