/*
 * Writes category records from a CategoryJson feed into the category table. On update it replaces
 * rows by id; on delete it removes a category together with its relation rows.
 */
package com.lanranor.mobleeone.database.table;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.lanranor.mobleeone.contentmanager.json.CategoryJson;
import com.lanranor.mobleeone.database.MobleeoneDatabase;
import com.lanranor.mobleeone.model.Category;
import com.lanranor.mobleeone.model.Entity;

public class CategoryQuery extends UpdateManager{

	public CategoryQuery(CategoryJson data){
		mTableName = "category";
		mLastUpdate = data.last_update;
		mData = data.content;
	}
	
	public  void insert(Entity item) {

		Category category = (Category) item;
		ContentValues values = new ContentValues();
		values.put("_id", category.getId());
		values.put("ext_id", category.getExtId());
		values.put("name", category.getName());
		values.put("parent", category.getParent());
		values.put("info", category.getInfo());
		MobleeoneDatabase.mSqliteDatabase.insertWithOnConflict("category", null, values, SQLiteDatabase.CONFLICT_REPLACE);
	}
	
	public void delete(Entity item){
		// Relation rows are matched on category_id alone, so links from every kind of entity to
		// this category are removed before the category row itself.
		MobleeoneDatabase.mSqliteDatabase.delete("categoryRelation", "category_id = ?", new String[] { String.valueOf(item.getId()) });
		MobleeoneDatabase.mSqliteDatabase.delete("category", "_id = ?", new String[] { String.valueOf(item.getId()) });
	}

}
