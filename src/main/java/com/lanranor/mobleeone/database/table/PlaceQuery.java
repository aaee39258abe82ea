/*
 * Stores place records from a PlaceJson feed, each with a position, size and floor. It keeps four
 * link sets in step: category links plus rows in rel_company_place, rel_person_place and
 * rel_entry_place, all keyed by place_id. Insert writes the row, then rebuilds each set by
 * clearing it and re-adding the item's current ids. Delete clears all four sets along with the
 * row.
 */
package com.lanranor.mobleeone.database.table;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.lanranor.mobleeone.contentmanager.json.PlaceJson;
import com.lanranor.mobleeone.database.MobleeoneDatabase;
import com.lanranor.mobleeone.model.Entity;
import com.lanranor.mobleeone.model.Place;

public class PlaceQuery extends EntityUpdater {
	
	@SuppressWarnings("unchecked")
	public PlaceQuery(PlaceJson data) {
		mTableName = "place";
		mLastUpdate = data.last_update;
		mData = data.content;
	}
	
	protected void insert(Entity item) {
		
		Place place = (Place) item;
		ContentValues values = new ContentValues();
		values.put("_id", place.getId());
		values.put("type", place.getType());
		values.put("name", place.getName());
		values.put("info", place.getInfo());
		values.put("x", place.getX());
		values.put("y", place.getY());
		values.put("width", place.getWidth());
		values.put("height", place.getHeight());
		values.put("floor", place.getFloor());
		
		MobleeoneDatabase.mSqliteDatabase.insertWithOnConflict("place", null, values, SQLiteDatabase.CONFLICT_REPLACE);

		manageCategoriesRel(item);		
		manageCompanyRel(place);
		managePersonRel(place);
		manageEntryRel(place);
		
	}
	
	/**
	 * super.delete removes the category links and the place row; the three link tables are then
	 * cleared by place_id.
	 */
	protected void delete(Entity item) {
		super.delete(item);
		deleteAllCompanyRel(item.getId());
		deleteAllPersonRel(item.getId());
		deleteAllEntryRel(item.getId());
	}
	
	/**
	 * Each manage method clears the place's links first, so ids dropped from the feed lose their
	 * links, and a null list leaves the set empty.
	 */
	private void manageCompanyRel(Place item) {	
		deleteAllCompanyRel(item.getId());
		if (item.getCompany() != null) {
			createRelCompanyPlace(item);
		}
	}
	
	private void managePersonRel(Place item) {	
		deleteAllPersonRel(item.getId());
		if (item.getPerson() != null) {
			createRelPersonPlace(item);
		}
	}
	
	private void manageEntryRel(Place item) {	
		deleteAllEntryRel(item.getId());
		if (item.getEntry() != null) {
			createRelEntryPlace(item);
		}
	}
	
	/**
	 * Writes one row per company id, and CONFLICT_IGNORE lets a rejected pair be skipped without
	 * stopping the loop. For ids [3, 7] on place 12, the rows (12,3) and (12,7) are written.
	 */
	private void createRelCompanyPlace(Place item) {
		for (Integer company : item.getCompany()) {
			ContentValues cpv = new ContentValues();
			cpv.put("place_id", item.getId());
			cpv.put("company_id", company);
			MobleeoneDatabase.mSqliteDatabase.insertWithOnConflict("rel_company_place", null,
					cpv, SQLiteDatabase.CONFLICT_IGNORE);
		}
	}
	
	private void createRelPersonPlace(Place item) {
		for (Integer person : item.getPerson()) {
			ContentValues cpv = new ContentValues();
			cpv.put("place_id", item.getId());
			cpv.put("ongoing_id", person);
			MobleeoneDatabase.mSqliteDatabase.insertWithOnConflict("rel_person_place", null,
					cpv, SQLiteDatabase.CONFLICT_IGNORE);
		}
	}
	
	private void createRelEntryPlace(Place item) {
		for (Integer entry : item.getEntry()) {
			ContentValues cpv = new ContentValues();
			cpv.put("place_id", item.getId());
			cpv.put("ongoing_id", entry);
			MobleeoneDatabase.mSqliteDatabase.insertWithOnConflict("rel_entry_place", null,
					cpv, SQLiteDatabase.CONFLICT_IGNORE);
		}
	}
	
	/**
	 * The three delete helpers match only on place_id, so each drops every link of the place
	 * whatever the linked id.
	 */
	private void deleteAllCompanyRel(long id) {
		MobleeoneDatabase.mSqliteDatabase.delete(
				"rel_company_place",
				"place_id = ?",
				new String[] { String.valueOf(id) });
	}
	
	private void deleteAllPersonRel(long id) {
		MobleeoneDatabase.mSqliteDatabase.delete(
				"rel_person_place",
				"place_id = ?",
				new String[] { String.valueOf(id) });
	}
	
	private void deleteAllEntryRel(long id) {
		MobleeoneDatabase.mSqliteDatabase.delete(
				"rel_entry_place",
				"place_id = ?",
				new String[] { String.valueOf(id) });
	}

}
