/*
 * Stores ongoing records from an OnGoingJson feed, along with their category links and their
 * person links in rel_ongoing_person. Insert writes the row and then rebuilds both link sets from
 * the item's lists. Delete removes the category links, the row and then the person links.
 */
package com.lanranor.mobleeone.database.table;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.lanranor.mobleeone.contentmanager.json.OnGoingJson;
import com.lanranor.mobleeone.database.MobleeoneDatabase;
import com.lanranor.mobleeone.model.Entity;
import com.lanranor.mobleeone.model.OnGoing;

public class OnGoingQuery extends EntityUpdater {

	@SuppressWarnings("unchecked")
	public OnGoingQuery(OnGoingJson data){
		mTableName = "ongoing";
		mLastUpdate = data.last_update;
		mData = data.content;
	}
	
	protected void insert(Entity item) {

		OnGoing ongoing = (OnGoing) item;
		ContentValues values = new ContentValues();
		values.put("_id", ongoing.getId());
		values.put("ext_id", ongoing.getExtId());
		values.put("type", ongoing.getType());
		// Model fields are renamed on the way in: title goes to name and description goes to info.
		values.put("name", ongoing.getTitle());
		values.put("startdate", ongoing.getStartDate());
		values.put("enddate", ongoing.getEndDate());
		values.put("info", ongoing.getDescription());
		values.put("type", ongoing.getType());
		values.put("company", ongoing.getCompany());
		values.put("place", ongoing.getPlace());
		
		if(ongoing.getMeta() != null){
			values.put("ongoing_place_name", ongoing.getMeta().getPlaceName());
		}
		
		MobleeoneDatabase.mSqliteDatabase.insertWithOnConflict("ongoing", null, values, SQLiteDatabase.CONFLICT_REPLACE);
		
		manageCategoriesRel(item);		
		managePersonRel(ongoing);
		
	}
	
	protected void delete(Entity item) {
		super.delete(item);		
		deleteAllPersonRel(item.getId());
	}
	
	/**
	 * All person links for this id are deleted first, so a person removed from the feed loses its
	 * link. A null list leaves no links.
	 */
	private void managePersonRel(OnGoing item) {	
		deleteAllPersonRel(item.getId());
		if (item.getPerson() != null) {
			createRelOnGoingPerson(item);
		}
	}

	private void createRelOnGoingPerson(OnGoing item) {
		for (Integer person : item.getPerson()) {
			ContentValues onGoingPersonRelValues = new ContentValues();
			onGoingPersonRelValues.put("ongoing_id", item.getId());
			onGoingPersonRelValues.put("person_id", person);
			onGoingPersonRelValues.put("ongoing_type", item.getType());
			// CONFLICT_IGNORE skips a pair the table rejects instead of throwing, so one refused
			// link does not stop the loop. The ongoing type is copied onto each link row.
			MobleeoneDatabase.mSqliteDatabase.insertWithOnConflict("rel_ongoing_person", null,onGoingPersonRelValues, SQLiteDatabase.CONFLICT_IGNORE);
		}		
	}
	
	private void deleteAllPersonRel(long item) {		
		MobleeoneDatabase.mSqliteDatabase.delete("rel_ongoing_person", "ongoing_id = ?", new String[] { String.valueOf(item) });
	}
}
