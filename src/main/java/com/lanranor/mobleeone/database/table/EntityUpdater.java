/*
 * Adds shared link upkeep to UpdateManager for tables whose rows carry category links and
 * attachments. Both kinds of link rows are keyed by the entity id in link and by the table name in
 * mode, so each subclass only touches its own rows. Updates rebuild links by deleting all existing
 * ones and re-inserting the current list.
 */
package com.lanranor.mobleeone.database.table;

import android.content.ContentValues;

import com.lanranor.mobleeone.database.MobleeoneDatabase;
import com.lanranor.mobleeone.model.Entity;

public abstract class EntityUpdater extends UpdateManager {

	@Override
	protected void delete(Entity item) {
		// Category links are removed along with the row itself; attachment rows are left for
		// subclasses to clear.
		deleteAllCategoryRel(item.getId());
		MobleeoneDatabase.mSqliteDatabase.delete(mTableName, "_id = ?", new String[] { String.valueOf(item.getId()) });
	}
	
	/**
	 * Clearing first means a category dropped from the feed loses its link. A null list leaves the
	 * entity with no links.
	 */
	public void manageCategoriesRel(Entity item){
		deleteAllCategoryRel(item.getId());
		if (item.getCategory() != null) {
			for (int category : item.getCategory()) {
				insertCategoryRelation(category, item.getId());
			}
		}
	}
	
	private void insertCategoryRelation(int category, long item) {
		ContentValues categoryValues = new ContentValues();
		categoryValues.put("category_id", category);
		categoryValues.put("link", item);
		categoryValues.put("mode", mTableName);
		MobleeoneDatabase.mSqliteDatabase.insert("categoryRelation", null, categoryValues);
	}
	
	protected void deleteAllCategoryRel(long item) {
		MobleeoneDatabase.mSqliteDatabase.delete(
				"categoryRelation",
				"link = ? AND mode = ?",
				new String[] { String.valueOf(item), mTableName });
	}
	public void manageAttachments(Entity item){
		deleteAllImages(item.getId());
		insertAllImages(item);
	}
	
	protected void deleteAllImages(long item) {
		MobleeoneDatabase.mSqliteDatabase.delete(
				"attachment",
				"link = ? AND mode = ?",
				new String[] { String.valueOf(item), mTableName });
	}
	
	/**
	 * Expects a non-null attachment. Only the first thumbnail is stored, typed "thumbnail", while
	 * every image becomes its own "default" row.
	 */
	private void insertAllImages(Entity item){
		ContentValues imageValues = new ContentValues();
		
		if(item.getAttachment().getThumbnail() != null){
			imageValues = new ContentValues();
			imageValues.put("type", "thumbnail");
			imageValues.put("source", item.getAttachment().getThumbnail().get(0));
			imageValues.put("mode", mTableName);
			imageValues.put("link", item.getId());
			
			MobleeoneDatabase.mSqliteDatabase.insert("attachment", null, imageValues);
		}
		
		if(item.getAttachment().getImage() != null){
			for(String image : item.getAttachment().getImage()){
				imageValues = new ContentValues();
				imageValues.put("type", "default");
				imageValues.put("source", image);
				imageValues.put("mode", mTableName);
				imageValues.put("link", item.getId());
				
				MobleeoneDatabase.mSqliteDatabase.insert("attachment", null, imageValues);
			}
		}
	}
	
}
