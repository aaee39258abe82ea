/*
 * Stores person records from a PersonJson feed and rebuilds their category links on every insert.
 * Delete removes the category links and the row through EntityUpdater, then every
 * rel_ongoing_person row that names the person.
 */
package com.lanranor.mobleeone.database.table;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.lanranor.mobleeone.contentmanager.json.PersonJson;
import com.lanranor.mobleeone.database.MobleeoneDatabase;
import com.lanranor.mobleeone.model.Entity;
import com.lanranor.mobleeone.model.Person;

public class PersonQuery extends EntityUpdater {

	@SuppressWarnings("unchecked")
	public PersonQuery(PersonJson data){
		mTableName = "person";
		mLastUpdate = data.last_update;
		mData = data.content;
	}
	
	@Override
	protected void insert(Entity item) {
		
		Person person = (Person) item;
		ContentValues values = new ContentValues();
		values.put("_id", person.getId());
		values.put("name", person.getName());
		values.put("info", person.getInfo());
		values.put("type", person.getType());
		
		String photo = "";
		if(person.getAttachment() != null ){
			// The first image is preferred to the first thumbnail; photo falls back to an empty
			// string.
			if(person.getAttachment().getImage() != null){
				photo = person.getAttachment().getImage().get(0);
			}else if(person.getAttachment().getThumbnail() != null){
				photo = person.getAttachment().getThumbnail().get(0);
			}
		}
		values.put("photo", photo);
		MobleeoneDatabase.mSqliteDatabase.insertWithOnConflict("person", null, values, SQLiteDatabase.CONFLICT_REPLACE);
		
		manageCategoriesRel(item);
	}
	
	protected void delete(Entity item) {
		super.delete(item);
		// Matching on person_id removes the person from all ongoing items, complementing
		// OnGoingQuery, which clears links by ongoing_id.
		MobleeoneDatabase.mSqliteDatabase.delete("rel_ongoing_person", "person_id = ?", new String[] { String.valueOf(item.getId())});
	}
}
