/*
 * Stores company records from a CompanyJson feed. Insert writes the row, recounts the company's
 * products into product_count and rebuilds its category links. Delete drops the category links,
 * the row and its attachment rows.
 */
package com.lanranor.mobleeone.database.table;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lanranor.mobleeone.contentmanager.json.CompanyJson;
import com.lanranor.mobleeone.database.MobleeoneDatabase;
import com.lanranor.mobleeone.model.Company;
import com.lanranor.mobleeone.model.Entity;

public class CompanyQuery extends EntityUpdater {

	public CompanyQuery(CompanyJson data){
		mTableName = "company";
		mLastUpdate = data.last_update;
		mData = data.content;
	}
	
	public  void insert(Entity item) {

		Company company = (Company) item;

		// Companies with a null or empty name are skipped, so nothing is written for them.
		if(company.getName() != null && !company.getName().equals("")){
			ContentValues values = new ContentValues();
			values.put("_id", company.getId());
			values.put("ext_id", company.getExtId());
			values.put("name", company.getName().toUpperCase() );
			values.put("info", company.getInfo());
			values.put("address", company.getAddress());
			values.put("phone", company.getPhone());
			values.put("email", company.getEmail());
			values.put("site", company.getSite());
			// A premium of "1" is stored as 1; a non-numeric premium makes parseInt throw.
			values.put("premium", Integer.parseInt(company.getPremium()));
			
			if(company.getMeta() != null){
				values.put("company_place_name", company.getMeta().getPlaceName());
			}
			
			String photo = "";
			if(company.getAttachment() != null ){ 
				if(company.getAttachment().getImage() != null){
					// The first image is preferred to the first thumbnail. With neither, photo is
					// stored as an empty string.
					photo = company.getAttachment().getImage().get(0);
				}else if(company.getAttachment().getThumbnail() != null){
					photo = company.getAttachment().getThumbnail().get(0);
				}
			}
			values.put("photo", photo);
			
			MobleeoneDatabase.mSqliteDatabase.insertWithOnConflict("company", null, values, SQLiteDatabase.CONFLICT_REPLACE);
			// REPLACE rewrites the whole row, so product_count must be recounted after it.
			updateExhibitorProducts(company.getId());
			
			if(company.getCategory() != null)
				manageCategoriesRel(company);
		}
	}
	
	/**
	 * Counts the products whose company column equals the id and stores that number on the company
	 * row. ProductQuery also calls this after each product change; if no company row has the id,
	 * nothing is changed.
	 */
	public static void updateExhibitorProducts(long entity) {
		Cursor cursor = MobleeoneDatabase.mSqliteDatabase.rawQuery("SELECT COUNT(*) FROM product WHERE company"
				+ " = '" + entity + "'", null);

		cursor.moveToFirst();
		ContentValues contentValues = new ContentValues();
		contentValues.put("product_count", cursor.getInt(0));
		cursor.close();
		MobleeoneDatabase.mSqliteDatabase.update("company",
				contentValues,
				"_id = ?",
				new String[] { String.valueOf(entity) });

	}
	
	public void delete(Entity item) {
		super.delete(item);
		deleteAllImages(item.getId());
	}

}
