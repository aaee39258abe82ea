/*
 * Fixes, as string constants, the table and column names of the app's SQLite database, one nested
 * holder per table. Every holder implements BaseColumns and so also carries _ID ("_id") and _COUNT
 * ("_count"). Nothing here creates tables or runs SQL; changing a value changes the name wherever
 * that constant is used, while a table already created on a device keeps its old name.
 */
package com.lanranor.mobleeone.database;

import android.provider.BaseColumns;

public class MobleeoneContract {

	/**
	 * Every member is a static constant or nested class, so an instance holds no state.
	 */
	public MobleeoneContract() {
    }
	
	/**
	 * Two named columns, TYPE and LAST_UPDATE (stored as lastUpdate), beside the inherited _ID.
	 */
	public static abstract class UpdateTable implements BaseColumns {
		
		public static final String TABLE_NAME = "updateTable";
		public static final String TYPE = "type";
		public static final String LAST_UPDATE = "lastUpdate";
	}
	
	/**
	 * LINK plus MODE is the column pair also declared by CategoryRelationTable, EntryTable,
	 * AttachmentTable, AdvertisementTable and InfoTable; WebViewTable has MODE without LINK.
	 */
	public static abstract class NovaFavoritesTable implements BaseColumns{
		
		public static final String TABLE_NAME = "novaFavorite";
		public static final String LINK = "link";
		public static final String MODE = "mode";
	}
	
	/**
	 * CATEGORY_ID is stored as category_id, next to the same link and mode column strings as the
	 * other linked tables.
	 */
	public static abstract class CategoryRelationTable implements BaseColumns{
		
		public static final String TABLE_NAME = "categoryRelation";
		public static final String CATEGORY_ID = "category_id";
		public static final String LINK = "link";
		public static final String MODE = "mode";
	}
	
	/**
	 * Ten named columns besides the inherited _ID; PUB_DATE is stored as pub_date.
	 */
	public static abstract class EntryTable implements BaseColumns{
		
		public static final String TABLE_NAME = "entry";
		public static final String TYPE = "type";
		public static final String NAME = "name";
		public static final String SLUG = "slug";
		public static final String LANGUAGE = "language";
		public static final String INFO = "info";
		public static final String IMAGE = "image";
		public static final String PUB_DATE = "pub_date";
		public static final String ACTIVE = "active";
		public static final String LINK = "link";
		public static final String MODE = "mode";
	}
	
	public static abstract class AttachmentTable implements BaseColumns{
		
		public static final String TABLE_NAME = "attachment";
		public static final String LINK = "link";
		public static final String MODE = "mode";
		public static final String SOURCE = "source";
		public static final String TYPE = "type";
	}
	
	public static abstract class AdvertisementTable implements BaseColumns{
			
		public static final String TABLE_NAME = "advertisement";
		public static final String MODE = "mode";
		public static final String TYPE = "type";
		public static final String PHOTO = "photo";
		public static final String LINK = "link";
	}
	
	public static abstract class PlaceTable implements BaseColumns {
		
		public static final String TABLE_NAME = "place";
		
		public static final String FLOOR = "floor";
		public static final String NAME = "name";
		public static final String X = "x";
		public static final String Y = "y";
		public static final String WIDTH = "width";
		public static final String HEIGHT = "height";
		public static final String TYPE = "type";
		public static final String INFO = "info";
		/**
		 * EXT_ID (ext_id) is declared in six holders, PlaceTable, CategoryTable, OnGoingTable,
		 * CompanyTable, ProductTable and PersonTable, always as a column separate from the
		 * inherited _ID.
		 */
		public static final String EXT_ID = "ext_id";
	}
	
	public static abstract class CategoryTable implements BaseColumns {
		
		public static final String TABLE_NAME = "category";
		
		public static final String NAME = "name";
		public static final String PARENT = "parent";
		public static final String INFO = "info";
		public static final String EXT_ID = "ext_id";
	}
	
	public static abstract class OnGoingTable implements BaseColumns {
		
		public static final String TABLE_NAME = "ongoing";
		
		public static final String TYPE = "type";
		public static final String NAME = "name";
		public static final String INFO = "info";
		/**
		 * START_DATE and END_DATE are stored as startdate and enddate, without the underscore
		 * their constant names carry.
		 */
		public static final String START_DATE = "startdate";
		public static final String END_DATE = "enddate";
		public static final String RULES = "rules";
		/**
		 * The three PLACE_NAME strings (ongoing_place_name here, company_place_name,
		 * product_place_name) differ, so selecting more than one of them in the same row gives no
		 * duplicate column name.
		 */
		public static final String PLACE_NAME = "ongoing_place_name";
		public static final String FAVORITE = "favorite";
		public static final String COMPANY = "company";
		public static final String PLACE = "place";
		public static final String EXT_ID = "ext_id";
		public static final String ALARM = "alarm";
	}
	
	public static abstract class RelationOnGoingPersonTable implements BaseColumns {

		public static final String TABLE_NAME = "rel_ongoing_person";
		public static final String PERSON_ID = "person_id";
		public static final String ONGOING_ID = "ongoing_id";
		public static final String ONGOING_TYPE = "ongoing_type";
	}
	
	public static abstract class RelationCompanyPlaceTable implements BaseColumns {

		public static final String TABLE_NAME = "rel_company_place";
		public static final String COMPANY_ID = "company_id";
		public static final String PLACE_ID = "place_id";
	}
	
	/**
	 * Holds the most named columns of any holder, fifteen, besides the inherited _ID.
	 */
	public static abstract class CompanyTable implements BaseColumns{
		
		public static final String TABLE_NAME = "company";
		
		public static final String PHONE = "phone";
		public static final String NAME = "name";
		public static final String ADDRESS = "address";
		public static final String EMAIL = "email";
		public static final String SITE = "site";
		public static final String INFO = "info";
		public static final String PREMIUM = "premium";
		public static final String TYPE = "type";
		public static final String PHOTO = "photo";
		/**
		 * NOTE_FLAG is stored as the column note, the same string NoteTable uses as its table
		 * name.
		 */
		public static final String NOTE_FLAG = "note";
		public static final String FAVORITE = "favorite";
		public static final String VISITED = "visited";
		public static final String EXT_ID = "ext_id";
		public static final String PLACE_NAME = "company_place_name";
		public static final String PRODUCT_COUNT = "product_count";
	}
	
	public static abstract class InfoTable implements BaseColumns{
		
		public static final String TABLE_NAME = "info";
		
		public static final String TYPE = "type";
		public static final String NAME = "name";
		/**
		 * This column shares the string info with TABLE_NAME; SQLite allows a column to be named
		 * like its table.
		 */
		public static final String INFO = "info";
		public static final String LINK = "link";
		public static final String MODE = "mode";
		public static final String SORT = "sort";
	}

	/**
	 * Has InfoTable's columns except LINK; its table string is webView.
	 */
	public static abstract class WebViewTable implements BaseColumns{
		
		public static final String TABLE_NAME = "webView";
		
		public static final String TYPE = "type";
		public static final String NAME = "name";
		public static final String INFO = "info";
		public static final String MODE = "mode";
		public static final String SORT = "sort";
	}

	public static abstract class RelationEntryPlaceTable implements BaseColumns {

		public static final String TABLE_NAME = "rel_entry_place";
		public static final String PLACE_ID = "place_id";
		/**
		 * ENTRY_ID is stored under the column string ongoing_id, so hand-written SQL against this
		 * table must use that string; referring to the constant keeps the two in step.
		 */
		public static final String ENTRY_ID = "ongoing_id";
	}
	
	public static abstract class RelationPersonPlaceTable implements BaseColumns {

		public static final String TABLE_NAME = "rel_person_place";
		public static final String PLACE_ID = "place_id";
		/**
		 * PERSON_ID is also stored as ongoing_id, the same string ENTRY_ID uses in
		 * rel_entry_place.
		 */
		public static final String PERSON_ID = "ongoing_id";
	}
	
	/**
	 * COMPANY, PLACE, PERSON and ONGOING hold the same strings as the TABLE_NAME of CompanyTable,
	 * PlaceTable, PersonTable and OnGoingTable; here they are only column names.
	 */
	public static abstract class ProductTable implements BaseColumns{
		
		public static final String TABLE_NAME = "product";
		
		public static final String BRAND= "brand";
		public static final String NAME = "name";
		public static final String INFO = "info";
		public static final String COD = "cod";
		public static final String FAVORITE = "favorite";
		public static final String COMPANY = "company";
		public static final String SORT = "sort";
		public static final String PLACE = "place";
		public static final String PERSON = "person";
		public static final String ONGOING = "ongoing";
		public static final String EXT_ID = "ext_id";
		public static final String PLACE_NAME = "product_place_name";
	}
	
	public static abstract class PersonTable implements BaseColumns {
		
		public static final String TABLE_NAME = "person";
		
		public static final String NAME = "name";
		public static final String INFO = "info";
		public static final String PHOTO = "photo";
		public static final String TYPE = "type";
		public static final String EXT_ID = "ext_id";
	}

	public static abstract class NoteTable implements BaseColumns{
		
		public static final String TABLE_NAME = "note";
		
		public static final String COMMENT = "comment";
		/**
		 * Stored as company_id, the same string RelationCompanyPlaceTable uses for its COMPANY_ID
		 * column.
		 */
		public static final String COMPANY_ID = "company_id";
		public static final String COMPANY_NAME = "company_name";
		public static final String IMAGE_SOURCE = "image_source";
	}

	public static abstract class NotificationTable implements BaseColumns{
		
		public static final String TABLE_NAME = "notification";
		
		/**
		 * ID is the column id, distinct from the inherited _ID (_id), so this table can hold both.
		 */
		public static final String ID = "id";
		public static final String DATE = "date";
		public static final String ALERT = "alert";
		
	}

}
