/*
 * Stores product records from a ProductJson feed with their attachments and category links, and
 * keeps the owning company's product_count current. Insert refreshes the attachments, writes the
 * row, recounts the company's products and rebuilds the categories. Delete clears the links, the
 * row and the images, then recounts.
 */
package com.lanranor.mobleeone.database.table;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.lanranor.mobleeone.contentmanager.json.ProductJson;
import com.lanranor.mobleeone.database.MobleeoneDatabase;
import com.lanranor.mobleeone.model.Entity;
import com.lanranor.mobleeone.model.Product;

public class ProductQuery extends EntityUpdater {

	public ProductQuery(ProductJson data){
		mTableName = "product";
		mLastUpdate = data.last_update;
		mData = data.content;
	}
	
	public  void insert(Entity item) {

		Product product = (Product) item;
		
		if(product.getAttachment()!= null){
			// Attachment rows are replaced wholesale: the old images for this product are removed,
			// then the current thumbnail and images are added.
			manageAttachments(product);
		}
		
		ContentValues values = new ContentValues();
		values.put("_id", product.getId());
		values.put("ext_id", product.getExtId());
		values.put("name", product.getName());
		values.put("info", product.getInfo());
		values.put("cod", product.getCod());
		values.put("brand", product.getBrand());
		values.put("sort", product.getSort());
		values.put("ongoing", product.getOngoing());
		values.put("place", product.getPlace());
		values.put("company", product.getCompany());
		values.put("person", product.getPerson());
		
		if(product.getMeta() != null){
			values.put("product_place_name", product.getMeta().getPlaceName());
		}
				
		MobleeoneDatabase.mSqliteDatabase.insertWithOnConflict("product", null, values, SQLiteDatabase.CONFLICT_REPLACE);
		
		// Recounting after the write makes the count include this product.
		CompanyQuery.updateExhibitorProducts(product.getCompany());
		
		if(product.getCategory() != null)
			manageCategoriesRel(product);
		
	}
	
	public void delete(Entity item) {
		super.delete(item);
		deleteAllImages(item.getId());
		Product product = (Product) item;
		// The recount runs after the row is gone, so the removed product is no longer counted.
		CompanyQuery.updateExhibitorProducts(product.getCompany());
	}
}
