/*
 * Stores the app's local SQLite data and answers every query the screens run against it. A single
 * instance opens the database through the inner helper, which creates the full schema on first use
 * and rebuilds it on a version 1 to 2 upgrade. The manage methods hand parsed server content to
 * per-table query objects; for companies, products and ongoings they first copy the user's flags
 * (favorite, visited, alarm) out by _id and write them back after the refresh. The remaining
 * methods read through Cursors the caller must close, update single flags, and keep notes,
 * notifications and nova favorites. updateTable records one last-update value per content type.
 */
package com.lanranor.mobleeone.database;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.lanranor.mobleeone.R;
import com.lanranor.mobleeone.app.novadirectories.json.favorite.AnyTypeJson;
import com.lanranor.mobleeone.contentmanager.json.AdvertisementJson;
import com.lanranor.mobleeone.contentmanager.json.CategoryJson;
import com.lanranor.mobleeone.contentmanager.json.CompanyJson;
import com.lanranor.mobleeone.contentmanager.json.EntryJson;
import com.lanranor.mobleeone.contentmanager.json.InfoJson;
import com.lanranor.mobleeone.contentmanager.json.OnGoingJson;
import com.lanranor.mobleeone.contentmanager.json.PersonJson;
import com.lanranor.mobleeone.contentmanager.json.PlaceJson;
import com.lanranor.mobleeone.contentmanager.json.ProductJson;
import com.lanranor.mobleeone.contentmanager.json.WebViewJson;
import com.lanranor.mobleeone.database.table.AdvertisementQuery;
import com.lanranor.mobleeone.database.table.CategoryQuery;
import com.lanranor.mobleeone.database.table.CompanyQuery;
import com.lanranor.mobleeone.database.table.EntryQuery;
import com.lanranor.mobleeone.database.table.InfoQuery;
import com.lanranor.mobleeone.database.table.OnGoingQuery;
import com.lanranor.mobleeone.database.table.PersonQuery;
import com.lanranor.mobleeone.database.table.PlaceQuery;
import com.lanranor.mobleeone.database.table.ProductQuery;
import com.lanranor.mobleeone.database.table.WebViewQuery;
import com.lanranor.mobleeone.model.Note;
import com.lanranor.mobleeone.model.Notification;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class MobleeoneDatabase {

    /**
     * Shared by every method, including the static-free callers that read it directly; it is
     * assigned only when the single instance is constructed, so getInstance must run before any
     * use.
     */
    public static SQLiteDatabase mSqliteDatabase;
    private static MobleeoneDatabase sMobleeoneDatabase = null;

    /**
     * Runs one DROP statement and swallows any failure, so a table that does not exist does not
     * stop the drops that follow it in dropAllTables.
     */
    private void deletaTable(SQLiteDatabase db, String drop) {
        try {
            db.execSQL(drop);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * getWritableDatabase opens the file and, through the helper, triggers onCreate on first
     * install or onUpgrade when the resource version is higher than the stored one.
     */
    private MobleeoneDatabase(Context context) {
        DatabaseHelper databaseHelper = new DatabaseHelper(context);
        mSqliteDatabase = databaseHelper.getWritableDatabase();
    }

    /**
     * Synchronized so two threads calling at once cannot both see null and build two helpers; the
     * context from the first call is the one the helper keeps.
     */
    public static synchronized MobleeoneDatabase getInstance(Context context) {
        if (sMobleeoneDatabase == null) {
            sMobleeoneDatabase = new MobleeoneDatabase(context);
        }

        return sMobleeoneDatabase;
    }

    /**
     * Inserts one update-tracking row per table type, all with the same initial timestamp.
     */
    public void createUpdateRows(String[] strings, long initTimeStamp) {
        // One row per entry, with no check for an existing row of the same type;
        // retrieveLastUpdateForTable reads only the first match.
        for (int i = 0; i < strings.length; i++) {
            ContentValues contentValues = new ContentValues();
            contentValues.put("type", strings[i]);
            contentValues.put("lastUpdate", initTimeStamp);
            mSqliteDatabase.insert("updateTable", null, contentValues);
        }
    }

    /**
     * @return the last update stored for the table, or "0" when there is none
     */
    public String retrieveLastUpdateForTable(String table) {
        Cursor cursor = mSqliteDatabase.query("updateTable",
                new String[] { "lastUpdate" },
                "type = ?", new String[] { table },
                null, null, null);
        String lastUpdate;

        // An empty cursor means no row was ever created for this type, so "0" is returned in place
        // of a stored value.
        if (cursor.moveToFirst()) {
            lastUpdate = cursor.getString(cursor
                    .getColumnIndex("lastUpdate"));
        } else {
            lastUpdate = "0";
        }

        cursor.close();

        return lastUpdate;
    }

    /**
     * Returns how many rows matched the type, so it yields 0 and changes nothing unless
     * createUpdateRows has already inserted a row for that type.
     */
    public long updateLastUpdateForTable(String lastUpdate, String table) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("lastUpdate", lastUpdate);

        return mSqliteDatabase.update("updateTable", contentValues,
                "type = ?", new String[] { table });
    }

    /**
     * The work is done entirely by PlaceQuery.manage; this method only wraps the parsed data.
     */
    public void managePlaces(PlaceJson place) {
        new PlaceQuery(place).manage();
    }

    /**
     * Rows flagged either favorite or visited are read out first, and those flag values are
     * written back by _id after CompanyQuery runs, so a company that keeps its _id across the
     * refresh keeps both flags.
     */
    public void manageCompany(CompanyJson company) {
        Cursor c = mSqliteDatabase.query("company", new String[] {
                "_id", "favorite", "visited"
        }, "favorite = ? OR visited = ?", new String[] {
                "1", "1"
        }, null, null, null);
        // saveFavoriteCompanies already closes the cursor; the close that follows repeats it.
        ArrayList<String[]> fav = saveFavoriteCompanies(c);
        c.close();

        // The order matters: the flags must be captured before this call and restored after it, or
        // whatever manage writes to those rows would be kept instead.
        new CompanyQuery(company).manage();

        insertFavoriteCompanies(fav);
    }

    public void manageInfos(InfoJson infos) {
        new InfoQuery(infos).manage();
    }

    public void manageAdvertisements(AdvertisementJson advertisements) {
        new AdvertisementQuery(advertisements).manage();
    }

    public void manageEntries(EntryJson entries) {
        new EntryQuery(entries).manage();
    }

    public void manageCategory(CategoryJson categories) {
        new CategoryQuery(categories).manage();
    }

    public void manageWebView(WebViewJson webViews) {
        new WebViewQuery(webViews).manage();
    }

    /**
     * Same save, refresh, restore order as manageCompany, but only the favorite flag is kept, and
     * only rows where favorite is 1 are captured.
     */
    public void manageProducts(ProductJson products) {
        Cursor c = retrieveAllFavoriteProducts();
        ArrayList<String[]> fav = saveFavoriteProducts(c);
        c.close();

        new ProductQuery(products).manage();

        insertFavoriteProducts(fav);
    }

    /**
     * Captures ongoing rows whose favorite or alarm is 1 and restores both values by _id once
     * OnGoingQuery has run.
     */
    public void manageOnGoings(OnGoingJson onGoing) {
        Cursor c = retrieveAllFavoriteOnGoings();
        ArrayList<String[]> favAndAlarms = saveFavoriteOnGoings(c);
        c.close();

        new OnGoingQuery(onGoing).manage();

        insertFavoriteOnGoings(favAndAlarms);
    }

    public void managePersons(PersonJson person) {
        new PersonQuery(person).manage();
    }

    /**
     * Marks each listed company as favorite by ext_id; it never clears the flag on companies
     * absent from the list, and an ext_id with no matching row updates nothing.
     */
    public void manageFavorites(List<AnyTypeJson> favorites) {
        for (int i = 0; i < favorites.size(); i++) {
            AnyTypeJson anyType = favorites.get(i);
            updateCompanyFavoriteByExtId(anyType.Id.Id, true);
        }

    }

    /**
     * Cursor sorted by name with plain binary ordering, unlike the LOCALIZED ordering used by the
     * raw queries below.
     */
    public Cursor retrieveAllCompanies() {
        return mSqliteDatabase.query("company", new String[] {
                "_id", "name", "premium",
                "photo", "product_count",
                "favorite", "visited"
        }, null, null, null, null, "name");
    }

    public Cursor retrieveAllCompaniesByType(String type) {
        return mSqliteDatabase.query("company", new String[] {
                "_id", "name", "info",
                "premium", "photo",
                "product_count", "company_place_name",
                "favorite", "visited"
        }, "type = ?", new String[] {
            type
        }, null, null, "name");
    }

    /**
     * queryOption is placed right after FROM company, so it must start with a space and may carry
     * joins or a WHERE clause; GROUP BY company._id collapses the repeated rows such joins
     * produce, leaving one row per company.
     */
    public Cursor retrieveCompanies(String queryOption) {

        String query = "SELECT company.* FROM company" + queryOption
                + " GROUP BY company._id"
                + " ORDER BY name COLLATE LOCALIZED ASC";

        return mSqliteDatabase.rawQuery(query, null);
    }

    public boolean hasAnyPremiumCompany() {
        boolean hasPremmiumCompany = false;
        String rawQuery = "SELECT COUNT(*) FROM company WHERE premium = '1'";

        Cursor cursorCount = mSqliteDatabase.rawQuery(rawQuery, null);
        cursorCount.moveToFirst();

        if (cursorCount.getInt(0) > 0) {
            hasPremmiumCompany = true;
        }
        cursorCount.close();

        return hasPremmiumCompany;
    }

    /**
     * Returns each distinct first character of company names, ordered by that character; for names
     * Acme, Alpha and Beta the rows are A and B. opt is spliced in like queryOption and must start
     * with a space.
     */
    public Cursor retrieveCompaniesInicialLetterByOpt(String opt) {

        String query = "SELECT DISTINCT(SUBSTR(name,1,1)) as name"
                + " FROM company"
                + opt
                + " GROUP BY company._id"
                + " ORDER BY name COLLATE LOCALIZED ASC";

        return mSqliteDatabase.rawQuery(query, null);

    }

    /**
     * With an empty opt the LIKE condition opens its own WHERE; otherwise it is joined to opt with
     * AND, so a non-empty opt must end with a condition. Example: letter "A" and empty opt bind
     * "A%" and match every name starting with A.
     */
    public Cursor retrieveCompaniesByInicialLetterAndOpt(String letter, String opt) {

        String query = "SELECT company.* FROM company"
                + (opt.equals("") ? " WHERE " : opt + " AND ")
                + "name LIKE ?"
                + " GROUP BY company._id"
                + " ORDER BY name COLLATE LOCALIZED ASC";

        return mSqliteDatabase.rawQuery(query, new String[] {
            letter + "%"
        });
    }

    public Cursor retrieveAllFavoriteCompanies() {
        return mSqliteDatabase.query("company", new String[] {
                "_id", "ext_id", "name", "info",
                "premium", "photo",
                "favorite", "visited",
                "product_count", "company_place_name"
        }, "favorite = ?", new String[] {
            "1"
        }, null, null, "name");
    }

    /**
     * Gives place ids of places linked to a favorite company; the favorite test sits in the ON
     * clause of an inner join, so it filters like a WHERE. A place linked to two favorite
     * companies appears twice.
     */
    public Cursor retrieveAllFavoriteCompaniesWithPlace() {
        String query = "SELECT place._id FROM place INNER JOIN "
                + "rel_company_place ON place._id=rel_company_place.place_id INNER JOIN "
                + "company ON company._id=rel_company_place.company_id "
                + "AND company.favorite=1";

        return mSqliteDatabase.rawQuery(query, null);
    }

    /**
     * Same join as the favorite version, filtered on visited instead.
     */
    public Cursor retrieveAllVisitedCompaniesWithPlace() {
        String query = "SELECT place._id FROM place INNER JOIN "
                + "rel_company_place ON place._id=rel_company_place.place_id INNER JOIN "
                + "company ON company._id=rel_company_place.company_id "
                + "AND company.visited=1";

        return mSqliteDatabase.rawQuery(query, null);
    }

    /**
     * Left joins keep a company that has no place, with null place columns; a company linked to
     * several places returns one row per place. The aliases keep place name and _id from clashing
     * with the company's own columns.
     */
    public Cursor retrieveCompanyById(long company_id) {
        String rawQuery = "SELECT company.*, place.name AS place_name, place._id AS place__id FROM company"
                + " LEFT JOIN rel_company_place ON company._id = "
                + "rel_company_place.company_id "
                + "LEFT JOIN place ON place._id=rel_company_place.place_id "
                + "WHERE company._id= ?";
        return mSqliteDatabase.rawQuery(rawQuery, new String[] {
            String.valueOf(company_id)
        });
    }

    public Cursor retrieveCompanyByExtId(long company_ext_id) {
        return mSqliteDatabase.query("company", new String[] {
                "_id", "ext_id", "name",
                "info", "address",
                "phone", "email",
                "site", "premium",
                "photo", "favorite",
                "visited", "product_count",
                "company_place_name"
        }, "ext_id = ?", new String[] {
            String.valueOf(company_ext_id)
        }, null, null, null);
    }

    public void updateCompanyFavoriteById(long company_id, boolean isChecked) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("favorite", isChecked ? 1 : 0);

        mSqliteDatabase
                .update("company", contentValues, "_id = ?", new String[] {
                    String.valueOf(company_id)
                });
    }

    public void updateCompanyFavoriteByExtId(long company_ext_id, boolean isChecked) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("favorite", isChecked ? 1 : 0);

        mSqliteDatabase.update("company", contentValues, "ext_id = ?", new String[] {
            String.valueOf(company_ext_id)
        });
    }

    public void updateCompanyVisitedById(long company_id, boolean isChecked) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("visited", isChecked ? 1 : 0);

        mSqliteDatabase
                .update("company", contentValues, "_id = ?", new String[] {
                    String.valueOf(company_id)
                });
    }

    public Cursor getCompaniesMatches(String query) {
        String selection = "name LIKE ?";
        String[] selectionArgs = new String[] {
            query + "%"
        };
        return mSqliteDatabase.query("company", new String[] {
                "_id", "name"
        }, selection, selectionArgs, null, null, "name");
    }

    /**
     * Lists the name and _id of each company linked through rel_company_place to the given place
     * id.
     */
    public Cursor retrieveCompanyByStandId(long stand_id) {
        String query = "SELECT company.name, company._id"
                + " FROM company"
                + " INNER JOIN rel_company_place"
                + " ON company._id=rel_company_place.company_id"
                + " INNER JOIN place"
                + " ON place._id=rel_company_place.place_id AND place._id='" + stand_id + "' ";

        return mSqliteDatabase.rawQuery(query, null);
    }

    /**
     * Inner joins drop companies with no linked place; the GROUP BY then leaves one row per
     * company, and place__id comes from one of its linked places.
     */
    public Cursor retrieveCompaniesWithPlaces() {
        String rawQuery = "SELECT company.*, place._id AS place__id FROM company"
                + " INNER JOIN rel_company_place ON company._id = "
                + "rel_company_place.company_id "
                + "INNER JOIN place ON place._id=rel_company_place.place_id "
                + "GROUP BY company._id"
                + " ORDER BY name COLLATE LOCALIZED ASC";
        return mSqliteDatabase.rawQuery(rawQuery, null);
    }

    /**
     * Each distinct floor value forms one group, so the row count is the number of floors; floors
     * 0, 0 and 1 give 2, and a null floor counts as one group of its own.
     */
    public int countFloors() {
        String rawQuery = " SELECT * "
                + "FROM place GROUP BY floor";
        Cursor cursor = mSqliteDatabase.rawQuery(rawQuery, null);

        int floors = cursor.getCount();
        cursor.close();
        return floors;
    }

    /**
     * Returns categories that have at least one relation whose mode equals entityName;
     * queryComplement follows the ON condition and may add further AND conditions or a WHERE
     * clause before the grouping.
     */
    public Cursor retrieveAllCategoryByEntity(String entityName, String queryComplement) {
        String query = "SELECT category.* "
                + " FROM category INNER JOIN categoryRelation ON"
                + " categoryRelation.category_id = category._id"
                + " AND categoryRelation.mode= ? "
                + queryComplement
                + " GROUP BY category._id"
                + " ORDER BY category.name";
        return mSqliteDatabase.rawQuery(query, new String[] {
            entityName
        });
    }

    public Cursor retrievePlaceById(long place_id) {
        return mSqliteDatabase.query("place", new String[] {
                "_id", "name"
        }, "_id = ?", new String[] {
            String.valueOf(place_id)
        }, null, null, null);
    }

    /**
     * Every place appears once thanks to GROUP BY; company columns are null when the place has no
     * linked company, and one linked company is reported when it has several.
     */
    public Cursor retrieveAllPlacesWithExhibitors() {
        String query = "SELECT place.*,"
                + " company._id AS company__id, company.name AS company_name"
                + " FROM place LEFT JOIN rel_company_place ON"
                + " rel_company_place.place_id=place._id LEFT JOIN company ON"
                + " company._id=rel_company_place.company_id"
                + " GROUP BY place._id";
        return mSqliteDatabase.rawQuery(query, null);
    }

    /**
     * NOT LIKE without wildcards acts as a case-insensitive match against each excluded type; a
     * place whose type is null is also left out, because NOT LIKE on null is not true in SQLite.
     */
    public Cursor retrieveAllVisibleServicesName() {
        String rawQuery = "SELECT * FROM "
                + "place WHERE (type NOT LIKE 'hidden_wall' AND"
                + " type NOT LIKE 'wall' AND"
                + " type NOT LIKE 'stand') AND info"
                + " IS NOT NULL "
                + " ORDER BY info";
        return mSqliteDatabase.rawQuery(rawQuery, null);
    }

    /**
     * Runs the full services query only to count its rows.
     */
    public boolean hasAnyVisibleService() {
        Cursor cursor = retrieveAllVisibleServicesName();
        boolean hasVisibleService = cursor.getCount() > 0;
        cursor.close();
        return hasVisibleService;
    }

    /**
     * Returns a single row of maxima used to size the map; on an empty place table each value is
     * null.
     */
    public Cursor retrieveMapMaxSize() {
        String query = "SELECT MAX(x) AS MAX_X, MAX(y) AS MAX_Y, "
                + "MAX(height) AS MAX_HEIGHT, MAX(width) AS MAX_WIDTH "
                + "FROM place";
        return mSqliteDatabase.rawQuery(query, null);
    }

    public Cursor retrieveAdvertisementById(long id) {
        return mSqliteDatabase.query("advertisement", new String[] {
                "_id", "type", "link",
                "mode", "photo"
        }, "_id = ?", new String[] {
            String.valueOf(id)
        }, null, null, null);
    }

    public Cursor retrieveAdvertisementsByType(String type) {
        return mSqliteDatabase.query("advertisement", new String[] {
                "_id", "type", "link",
                "mode", "photo"
        }, "type = ?", new String[] {
            type
        }, null, null, null);
    }

    /**
     * search is placed directly after WHERE and before product.company, so it must be empty or end
     * with AND. The unqualified type and mode resolve to attachment, since product has neither
     * column; products without a matching attachment still come back with a null source, and
     * several attachments give several rows.
     */
    public Cursor retrieveProductsWithCompany(String productTypeThumb, String search,
            long company_id) {
        String rawQuery = "SELECT product.*, attachment.source"
                + " FROM product"
                + " LEFT JOIN attachment"
                + " ON product._id = attachment.link"
                + " AND type = ?"
                + " AND mode = 'product' "
                + " WHERE " + search
                + "product.company"
                + " = '" + company_id + "'";

        return mSqliteDatabase.rawQuery(rawQuery, new String[] {
            productTypeThumb
        });
    }

    /**
     * Same layout as retrieveProductsWithCompany with an extra favorite filter; search has the
     * same empty-or-ends-with-AND rule.
     */
    public Cursor retrieveFavoriteProducts(long company_id,
            String productTypeThumb, String search) {
        String rawQuery = "SELECT product.*, attachment.source"
                + " FROM product"
                + " LEFT JOIN attachment"
                + " ON product._id = attachment.link"
                + " AND attachment.type = ?"
                + " AND attachment.mode = 'product' "
                + " WHERE " + search
                + "product.company"
                + " = '" + company_id + "'" + " AND "
                + "product.favorite = 1";

        return mSqliteDatabase.rawQuery(rawQuery, new String[] {
            productTypeThumb
        });
    }

    /**
     * Here search is the whole WHERE condition, so a null or empty value becomes "1", which SQLite
     * treats as true and keeps every product.
     */
    public Cursor retrieveAllProducts(String productTypeThumb, String search, long categoryId) {
        if (search == null || search.equals("")) {
            search = "1";
        }

        String categoryQuery = "";

        // A categoryId of 0 means no filter; any other value adds an inner join keeping only
        // products related to that category in product mode. Example: categoryId 7 adds
        // categoryRelation.category_id= 7.
        if (categoryId != 0) {
            categoryQuery = " INNER JOIN categoryRelation ON categoryRelation.link="
                    + "product._id AND categoryRelation.mode= 'product' "
                    + "AND categoryRelation.category_id= "
                    + categoryId;
        }

        String rawQuery = "SELECT product.*, "
                + "attachment.source FROM product"
                + categoryQuery
                + " LEFT JOIN attachment ON product._id = attachment.link AND attachment."
                + "type = ?"
                + " AND attachment.mode = "
                + "'product' WHERE " + search + " ORDER BY product.name";

        return mSqliteDatabase.rawQuery(rawQuery, new String[] {
            productTypeThumb
        });
    }

    /**
     * Fetches one product with its thumbnail source and the name and _id of its company and place;
     * left joins keep the product when any of these is missing.
     */
    public Cursor retrieveProductById(long product_id) {
        String queryText = "SELECT product.*, attachment.source"
                + "," + "company.name AS company_name, company._id AS company__id, "
                + "place.name AS place_name, place._id AS place__id "
                + " FROM product LEFT JOIN attachment ON product._id"
                + " = "
                + "attachment.link AND "
                + "attachment.type"
                + " = 'thumbnail' AND attachment.mode = "
                + "'product' "
                + " LEFT JOIN company ON company._id=product.company"
                + " LEFT JOIN place ON place._id=product.place"
                + " WHERE product._id="
                + product_id;

        return mSqliteDatabase.rawQuery(queryText, null);
    }

    /**
     * Inner join, so only the product's attachments of the requested type in product mode are
     * returned, one row per attachment.
     */
    public Cursor retrieveImagesFromProductByType(long product_id, String type) {
        String rawQuery = "SELECT attachment.source  "
                + "FROM product"
                + " INNER JOIN attachment"
                + " ON product._id"
                + " = attachment.link"
                + " AND attachment.type"
                + " = ?" + " AND "
                + "attachment.mode"
                + " = 'product' WHERE product._id=" + product_id;

        return mSqliteDatabase.rawQuery(rawQuery, new String[] {
            type
        });
    }

    /**
     * Also feeds manageProducts, which relies on the _id and favorite columns selected here.
     */
    public Cursor retrieveAllFavoriteProducts() {
        return mSqliteDatabase.query("product", new String[] {
                "_id", "ext_id", "name", "info",
                "favorite"
        }, "favorite = ?", new String[] {
            "1"
        }, null, null, "name");
    }

    public void updateProductFavoriteById(long product_id, boolean isChecked) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("favorite", isChecked ? 1 : 0);

        mSqliteDatabase.update("product", contentValues, "_id = ?",
                new String[] {
                    String.valueOf(product_id)
                });
    }

    public void updateProductFavoriteByExtId(long product_ext_id, boolean isChecked) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("favorite", isChecked ? 1 : 0);

        mSqliteDatabase.update("product", contentValues, "ext_id = ?",
                new String[] {
                    String.valueOf(product_ext_id)
                });
    }

    public boolean hasAnyProduct() {
        boolean hasAnyProduct = false;
        String rawQuery = "SELECT COUNT(*) FROM product";

        Cursor cursorCount = mSqliteDatabase.rawQuery(rawQuery, null);
        cursorCount.moveToFirst();

        if (cursorCount.getInt(0) > 0) {
            hasAnyProduct = true;
        }
        cursorCount.close();

        return hasAnyProduct;
    }

    /**
     * Counts products whose company column equals the given id; the quoted value still matches the
     * INTEGER column through SQLite type affinity.
     */
    public boolean hasProducts(long company_id) {
        boolean hasProducts = false;
        String rawQuery = "SELECT COUNT(*) FROM product WHERE company = '"
                + company_id + "'";

        Cursor cursorCount = mSqliteDatabase.rawQuery(rawQuery, null);
        cursorCount.moveToFirst();

        if (cursorCount.getInt(0) > 0) {
            hasProducts = true;
        }
        cursorCount.close();

        return hasProducts;
    }

    /**
     * An ext_id alone does not pick one ongoing; the update matches ext_id and type together.
     */
    public void updateFavoriteOnGoingsByExtIdByType(String ongoing_ext_id, String type, boolean isChecked) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("favorite", isChecked ? 1 : 0);

        mSqliteDatabase.update("ongoing", contentValues, "ext_id = ? AND type = ?",
                new String[] { ongoing_ext_id, type });
    }

    public boolean hasOnGoingByType(String type) {
        boolean hasOnGoing = false;
        String rawQuery = "SELECT COUNT(*) FROM ongoing"
                + " WHERE type = ?";

        Cursor cursorCount = mSqliteDatabase.rawQuery(rawQuery, new String[] { type });
        cursorCount.moveToFirst();

        if (cursorCount.getInt(0) > 0) {
            hasOnGoing = true;
        }
        cursorCount.close();

        return hasOnGoing;
    }

    /**
     * SUBSTR keeps the first 10 characters of startdate, so for a yyyy-MM-dd HH:mm:ss value only
     * the day part is kept and DISTINCT leaves one row per day. categoryId 0 skips the category
     * join; stringQuery is appended after the type test and must start with a space or AND.
     */
    public Cursor retrieveAllOnGoingsDatesByType(String type, String stringQuery, long categoryId) {
        String categoryQuery;
        if (categoryId == 0) {
            categoryQuery = "";
        } else {
            categoryQuery = " INNER JOIN categoryRelation ON categoryRelation.link="
                    + "ongoing._id AND categoryRelation.mode= 'ongoing' "
                    + "AND categoryRelation.category_id= "
                    + categoryId;
        }
        String rawQuery = "SELECT DISTINCT(SUBSTR(ongoing.startdate,1,10)) as startdate "
                + "FROM ongoing"
                + categoryQuery
                + " WHERE ongoing.type = ? " + stringQuery
                + " ORDER BY ongoing.startdate ASC";

        return mSqliteDatabase.rawQuery(rawQuery, new String[] {
            type
        });
    }

    /**
     * date is matched as a prefix, so a day string from retrieveAllOnGoingsDatesByType finds every
     * ongoing starting on that day at any time. favorite is an extra SQL fragment appended after
     * the type test.
     */
    public Cursor retrieveAllOnGoingsByDateAndType(String date, String type, String favorite, long categoryId) {
        String categoryQuery;
        if (categoryId == 0) {
            categoryQuery = "";
        } else {
            categoryQuery = " INNER JOIN categoryRelation ON categoryRelation.link="
                    + "ongoing._id AND categoryRelation.mode= 'ongoing' "
                    + "AND categoryRelation.category_id= "
                    + categoryId;
        }

        String rawQuery = "SELECT ongoing.* FROM ongoing"
                + categoryQuery
                + " WHERE ongoing.startdate LIKE ?"
                + " AND ongoing.type = ? " + favorite
                + " ORDER BY ongoing.startdate ASC";

        return mSqliteDatabase.rawQuery(rawQuery, new String[] {
                date + "%", type
        });
    }

    /**
     * Keeps ongoings whose enddate is after the current time, which includes ones already started
     * but not yet finished. The text comparison orders correctly only when enddate uses the same
     * zero-padded format getDate produces.
     */
    public Cursor retrieveUpcomingOnGoingsDatesByType(String type, String stringQuery, long categoryId) {
        String categoryQuery;
        if (categoryId == 0) {
            categoryQuery = "";
        } else {
            categoryQuery = " INNER JOIN categoryRelation ON categoryRelation.link="
                    + "ongoing._id AND categoryRelation.mode= 'ongoing' AND "
                    + "categoryRelation.category_id= " + categoryId;
        }
        String rawQuery = "SELECT DISTINCT(SUBSTR(ongoing.startdate,1,10)) as startdate "
                + "FROM ongoing"
                + categoryQuery
                + " WHERE ongoing.enddate > '" + getDate("yyyy-MM-dd HH:mm:ss")
                + "' AND ongoing.type = ? " + stringQuery
                + " ORDER BY ongoing.startdate ASC";

        return mSqliteDatabase.rawQuery(rawQuery, new String[] {
            type
        });
    }

    /**
     * Combines the day-prefix match with the not-yet-ended test; within a day, rows with equal
     * startdate are ordered by name.
     */
    public Cursor retrieveUpcomingOnGoingsByDateAndType(String date, String type,
            String stringQuery, long categoryId) {
        String categoryQuery;
        if (categoryId == 0) {
            categoryQuery = "";
        } else {
            categoryQuery = " INNER JOIN categoryRelation ON categoryRelation.link="
                    + "ongoing._id AND categoryRelation.mode= 'ongoing' AND "
                    + "categoryRelation.category_id= " + categoryId;
        }
        String rawQuery = "SELECT ongoing.* FROM ongoing"
                + categoryQuery
                + " WHERE ongoing.startdate LIKE ?"
                + " AND ongoing.enddate > '" + getDate("yyyy-MM-dd HH:mm:ss")
                + "' AND ongoing.type = ? " + stringQuery
                + " ORDER BY ongoing.startdate ASC, ongoing.name ASC";

        return mSqliteDatabase.rawQuery(rawQuery, new String[] {
                date + "%", type
        });
    }

    /**
     * All enddates still in the future, latest first, so the first row holds the last ongoing end.
     */
    public Cursor retrieveLastOnGoingDate() {
        String rawQuery = "SELECT enddate FROM ongoing WHERE enddate > '"
                + getDate("yyyy-MM-dd HH:mm:ss") + "' ORDER BY " +
                "enddate DESC";

        return mSqliteDatabase.rawQuery(rawQuery, null);
    }

    /**
     * Also used by manageOnGoings; saveFavoriteOnGoings reads the _id, favorite and alarm columns
     * selected here.
     */
    public Cursor retrieveAllFavoriteOnGoings() {
        return mSqliteDatabase.query("ongoing", new String[] {
                "_id", "favorite", "alarm",
                "ext_id", "type"
        },
                "favorite = ? OR alarm = ?",
                new String[] {
                        "1", "1"
                }, null, null, null);
    }

    /**
     * Left joins keep the ongoing when it has no place or company; the aliased columns avoid
     * clashing with the ongoing's own name and _id.
     */
    public Cursor retrieveOnGoingById(long ongoing_id) {
        String query = "SELECT ongoing.*, place.name AS place_name, place._id AS place__id,"
                + " company.name AS company_name FROM ongoing"
                + " LEFT JOIN place ON place._id=ongoing.place"
                + " LEFT JOIN company ON company._id=ongoing.company "
                + "WHERE ongoing._id="
                + ongoing_id;

        return mSqliteDatabase.rawQuery(query, null);
    }

    public void updateOnGoingFavoriteById(long ongoing_id, boolean isChecked) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("favorite", isChecked ? 1 : 0);

        mSqliteDatabase.update("ongoing", contentValues, "_id = ?",
                new String[] {
                    String.valueOf(ongoing_id)
                });
    }

    public void updateOnGoingAlarmById(long ongoing_id, boolean isChecked) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("alarm", isChecked ? 1 : 0);

        mSqliteDatabase.update("ongoing", contentValues, "_id = ?",
                new String[] {
                    String.valueOf(ongoing_id)
                });
    }

    /**
     * The unqualified _id resolves to ongoing._id because rel_ongoing_person has no _id column.
     */
    public Cursor retrieveOnGoingsByPersonId(long person_id) {
        String queryText = "SELECT ongoing.* FROM ongoing "
                + "INNER JOIN rel_ongoing_person ON ongoing_id = _id WHERE person_id = "
                + person_id
                + " ORDER BY startdate ASC";

        return mSqliteDatabase.rawQuery(queryText, null);
    }

    public Cursor retrievePersonByOnGoingId(long ongoing_id) {
        String queryText = "SELECT person.* FROM person INNER JOIN rel_ongoing_person "
                + "ON person_id = _id "
                + "WHERE ongoing_id = " + ongoing_id
                + " ORDER BY name ASC";

        return mSqliteDatabase.rawQuery(queryText, null);
    }

    /**
     * querySearch follows FROM person directly, so it must start with a space or be empty.
     */
    public Cursor retrieveAllPersons(String querySearch) {
        String queryText = "SELECT * "
                + "FROM person" + querySearch
                + " ORDER BY person.name";

        return mSqliteDatabase.rawQuery(queryText, null);
    }

    /**
     * querySearch lands in front of GROUP BY with no separating space, so a non-empty value must
     * end with one; GROUP BY _id keeps a person linked to several ongoings of the type to a single
     * row.
     */
    public Cursor retrievePersonsByOnGoingType(String onGoingType, String querySearch) {

        String queryText = "SELECT person.* FROM person INNER JOIN rel_ongoing_person "
                + "ON rel_ongoing_person.person_id = person._id "
                + "AND rel_ongoing_person.ongoing_type = ? "
                + querySearch
                + "GROUP BY _id ORDER BY name ASC";

        return mSqliteDatabase.rawQuery(queryText, new String[] {
            onGoingType
        });

    }

    public Cursor retrievePersonById(long person_id) {
        return mSqliteDatabase.query("person", new String[] {
                "_id", "name", "info",
                "photo"
        }, "_id = ?", new String[] {
            String.valueOf(person_id)
        }, null, null, null);
    }

    /**
     * The count is of link rows, so it is above zero as soon as one person is linked to an ongoing
     * of that type.
     */
    public boolean hasPerson(String onGoingType) {
        boolean hasPerson = false;
        String query = "SELECT COUNT(*) FROM person INNER JOIN rel_ongoing_person ON "
                + "person._id=rel_ongoing_person.person_id"
                + " AND rel_ongoing_person.ongoing_type = ?";

        Cursor cursorCount = mSqliteDatabase.rawQuery(query, new String[] { onGoingType });
        cursorCount.moveToFirst();

        if (cursorCount.getInt(0) > 0) {
            hasPerson = true;
        }
        cursorCount.close();

        return hasPerson;
    }

    public Cursor retrieveAllNotes() {
        return mSqliteDatabase.query("note", new String[] {
                "_id", "company_id", "company_name",
                "image_source", "comment"
        }, null, null, null, null, "_id DESC");
    }

    /**
     * After inserting, the company's note flag is recomputed so it reflects that at least one note
     * now exists.
     */
    public long createNote(Note note) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("company_id", note.getCompanyId());
        contentValues.put("company_name", note.getCompanyName());
        contentValues.put("image_source", note.getImageSource());
        contentValues.put("comment", note.getComment());
        long noteId = mSqliteDatabase.insert("note", null, contentValues);

        updateCompanyNote(note.getCompanyId());

        return noteId;
    }

    public Cursor retrieveNoteByTableId(long noteTableId) {
        return mSqliteDatabase.query("note", new String[] {
                "_id", "company_id", "company_name",
                "image_source", "comment"
        }, "_id = ?", new String[] {
            String.valueOf(noteTableId)
        }, null, null, null);
    }

    /**
     * The note must exist: the old company_id is read from the first row before the update, and on
     * an empty cursor that read throws.
     */
    public void updateNote(long noteTableId, Note note) {
        // Get old company_id
        Cursor c = retrieveNoteByTableId(noteTableId);
        c.moveToFirst();
        int oldCompanyId = c.getInt(c.getColumnIndex("company_id"));

        // Update note
        ContentValues contentValues = new ContentValues();
        contentValues.put("company_id", note.getCompanyId());
        contentValues.put("company_name", note.getCompanyName());
        contentValues.put("image_source", note.getImageSource());
        contentValues.put("comment", note.getComment());

        mSqliteDatabase.update("note", contentValues,
                "_id = ?", new String[] {
                    String.valueOf(noteTableId)
                });

        // Both companies are recomputed so that moving a note from company 3 to company 5 sets 5's
        // flag and clears 3's flag if that was its last note.
        updateCompanyNote(note.getCompanyId());
        updateCompanyNote(oldCompanyId);

        c.close();
    }

    /**
     * The company_id has to be read before the delete, since the row is the only place it is
     * recorded; the same must-exist rule as updateNote applies.
     */
    public void deleteNote(long noteTableId) {
        // Get old company_id
        Cursor c = retrieveNoteByTableId(noteTableId);
        c.moveToFirst();
        int oldCompanyId = c.getInt(c.getColumnIndex("company_id"));

        mSqliteDatabase.delete("note", "_id = ?", new String[] {
            String.valueOf(noteTableId)
        });

        updateCompanyNote(oldCompanyId);

        c.close();
    }

    /**
     * Counts notes for the company and stores 1 if any remain or 0 if none, so company.note always
     * mirrors whether the note table holds a row for it. A company id with no company row updates
     * nothing.
     */
    private void updateCompanyNote(long companyId) {
        String rawQuery = "SELECT COUNT(*) FROM note WHERE company_id = '"
                + companyId + "'";

        Cursor cursorCount = mSqliteDatabase.rawQuery(rawQuery, null);
        cursorCount.moveToFirst();

        int hasNote = cursorCount.getInt(0) > 0 ? 1 : 0;

        ContentValues contentValues = new ContentValues();
        contentValues.put("note", hasNote);

        mSqliteDatabase.update("company", contentValues, "_id = ?",
                new String[] {
                    String.valueOf(companyId)
                });

        cursorCount.close();
    }

    public Cursor retrieveNoteByCompanyId(long companyId) {
        return mSqliteDatabase.query("note", new String[] {
                "_id", "company_id", "company_name",
                "image_source", "comment"
        }, "company_id = ?", new String[] {
            String.valueOf(companyId)
        }, null, null, null);
    }

    public void updateNotePhoto(long noteTableId, String imageSource) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("image_source", imageSource);

        mSqliteDatabase.update("note", contentValues,
                "_id = ?", new String[] {
                    String.valueOf(noteTableId)
                });
    }

    public long createNotification(Notification notification) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("id", notification.getId());
        contentValues.put("alert", notification.getAlert());
        contentValues.put("date", notification.getDate());

        return mSqliteDatabase.insert("notification", null, contentValues);
    }

    public Cursor retrieveAllNotifications() {
        return mSqliteDatabase.query("notification", new String[] {
                "_id", "id", "alert",
                "date"
        }, null, null, null, null, "id DESC");
    }

    /**
     * Distinct query on alert and date for one row id, so it returns at most one row.
     */
    public Cursor retrieveNotifationByRowId(long notificationRowId) {
        return mSqliteDatabase.query(true, "notification", new String[] {
                "alert", "date"
        }, "_id = ?", new String[] {
            String.valueOf(notificationRowId)
        }, null, null, null, null);
    }

    /**
     * The "5" limit pairs with hasMoreNotifications, which reports true only when more than these
     * five rows exist.
     */
    public Cursor retrieveLastNotifications() {
        return mSqliteDatabase.query("notification", new String[] {
                "_id", "id", "alert",
                "date"
        }, null, null, null, null, "id DESC", "5");
    }

    /**
     * True only for six or more notifications, meaning retrieveLastNotifications is not showing
     * them all.
     */
    public boolean hasMoreNotifications() {
        boolean hasMoreNotifications = false;
        String rawQuery = "SELECT COUNT(*) FROM notification";

        Cursor cursorCount = mSqliteDatabase.rawQuery(rawQuery, null);
        cursorCount.moveToFirst();

        if (cursorCount.getInt(0) > 5) {
            hasMoreNotifications = true;
        }
        cursorCount.close();

        return hasMoreNotifications;
    }

    public Cursor retrieveAllInfos() {
        return mSqliteDatabase.query("info", new String[] {
                "_id", "name", "info",
                "sort", "type",
                "mode", "link"
        }, null, null, null, null, "sort");
    }

    public Cursor retrieveInfoById(long id) {
        return mSqliteDatabase.query("info", new String[] {
                "_id", "name", "info",
                "sort", "type",
                "mode", "link"
        }, "_id = ?", new String[] {
            String.valueOf(id)
        }, null, null, null);
    }

    public Cursor retrieveAllWebViews() {
        return mSqliteDatabase.query("webView", new String[] {
                "_id", "name", "info",
                "sort", "type",
                "mode"
        }, null, null, null, null, "sort");
    }

    public Cursor retrieveWebviewById(long id) {
        return mSqliteDatabase.query("webView", new String[] {
                "_id", "name", "info",
                "sort", "type",
                "mode"
        }, "_id = ?", new String[] {
            String.valueOf(id)
        }, null, null, null);
    }

    public Cursor retrieveWebviewByType(String type) {
        return mSqliteDatabase.query("webView", new String[] {
                "_id", "name", "info",
                "sort", "type",
                "mode"
        }, "type = ?", new String[] {
            type
        }, null, null, null);
    }

    public Cursor retrieveAllEntries() {
        return mSqliteDatabase.query("entry", new String[] {
                "_id", "name", "pub_date",
                "type", "info",
                "image"
        }, null, null, null, null, "pub_date DESC");
    }

    /**
     * Leaves out entries whose type is app_card; entries with a null type are also left out, as
     * NOT LIKE on null is not true.
     */
    public Cursor retrieveAllNewsEntries() {
        return mSqliteDatabase.query("entry", new String[] {
                "_id", "name", "pub_date",
                "type", "info",
                "image"
        },
                "type NOT LIKE ? ", new String[] {
                    "app_card"
                }, null, null, "pub_date DESC");
    }

    public Cursor retrieveEntryById(long id) {
        return mSqliteDatabase.query("entry", new String[] {
                "_id", "name", "info",
                "pub_date", "mode",
                "link", "type",
                "image"
        }, "_id = ?", new String[] {
            String.valueOf(id)
        }, null, null, null);
    }

    /**
     * Marking inserts a (mode, link) row and CONFLICT_IGNORE makes a repeat a no-op under the
     * composite primary key; unmarking deletes that pair, and deleting one that is absent changes
     * nothing.
     */
    public void manageNovaFavorite(String mode, String link, boolean isFavorite) {
        if (isFavorite) {
            ContentValues contentValues = new ContentValues();
            contentValues.put("mode", mode);
            contentValues.put("link", link);

            mSqliteDatabase.insertWithOnConflict("novaFavorite",
                    null, contentValues, SQLiteDatabase.CONFLICT_IGNORE);
        } else {
            mSqliteDatabase.delete("novaFavorite",
                    "mode = ? AND link = ?",
                    new String[] {
                            mode, link
                    });
        }
    }

    public Cursor retrieveNovaFavorites() {
        return mSqliteDatabase.query("novaFavorite", new String[] {
                "mode", "link"
        }, null, null, null, null, null);
    }

    /**
     * Each array is the (_id, favorite, alarm) triple built by saveFavoriteOnGoings; rows are
     * matched by _id, so an _id no longer present updates nothing.
     */
    public void insertFavoriteOnGoings(ArrayList<String[]> c) {

        for (String[] tmp : c) {

            String id = tmp[0];
            String fav = tmp[1];
            String alarm = tmp[2];

            ContentValues contentValues = new ContentValues();
            contentValues.put("favorite", fav);
            contentValues.put("alarm", alarm);

            mSqliteDatabase
                    .update("ongoing", contentValues, "_id = ?", new String[] {
                        id
                    });

        }
    }

    /**
     * moveToPosition(-1) rewinds the cursor so the loop starts at the first row whatever position
     * the caller left it in. Flags are kept as strings and the cursor is closed here.
     */
    public ArrayList<String[]> saveFavoriteOnGoings(Cursor c) {

        c.moveToPosition(-1);

        ArrayList<String[]> arrayList = new ArrayList<String[]>();

        while (c.moveToNext()) {

            String id = String.valueOf(c.getLong(c.getColumnIndex("_id")));
            String fav = c.getString(c.getColumnIndex("favorite"));
            String alarm = c.getString(c.getColumnIndex("alarm"));

            String[] temp = {
                    id, fav, alarm
            };

            arrayList.add(temp);
        }

        c.close();

        return arrayList;
    }

    /**
     * Builds (_id, favorite) pairs in the same way, and closes the cursor when done.
     */
    public ArrayList<String[]> saveFavoriteProducts(Cursor c) {

        c.moveToPosition(-1);

        ArrayList<String[]> arrayList = new ArrayList<String[]>();

        while (c.moveToNext()) {

            String id = String.valueOf(c.getLong(c.getColumnIndex("_id")));
            String fav = c.getString(c.getColumnIndex("favorite"));

            String[] temp = {
                    id, fav
            };

            arrayList.add(temp);
        }

        c.close();

        return arrayList;
    }

    /**
     * Builds (_id, favorite, visited) triples; the cursor must select all three columns, as the
     * query in manageCompany does.
     */
    public ArrayList<String[]> saveFavoriteCompanies(Cursor c) {

        c.moveToPosition(-1);

        ArrayList<String[]> arrayList = new ArrayList<String[]>();

        while (c.moveToNext()) {

            String id = String.valueOf(c.getLong(c.getColumnIndex("_id")));
            String fav = c.getString(c.getColumnIndex("favorite"));
            String vis = c.getString(c.getColumnIndex("visited"));

            String[] temp = {
                    id, fav, vis
            };

            arrayList.add(temp);
        }

        c.close();

        return arrayList;
    }

    /**
     * Restores favorite and visited from the triples saved before the company refresh, matching on
     * _id.
     */
    public void insertFavoriteCompanies(ArrayList<String[]> c) {

        for (String[] tmp : c) {

            String id = tmp[0];
            String fav = tmp[1];
            String vis = tmp[2];

            ContentValues contentValues = new ContentValues();
            contentValues.put("favorite", fav);
            contentValues.put("visited", vis);

            mSqliteDatabase
                    .update("company", contentValues, "_id = ?", new String[] {
                        id
                    });

        }
    }

    /**
     * Restores only the favorite flag for each saved product _id.
     */
    public void insertFavoriteProducts(ArrayList<String[]> c) {

        for (String[] tmp : c) {

            String id = tmp[0];
            String fav = tmp[1];

            ContentValues contentValues = new ContentValues();
            contentValues.put("favorite", fav);

            mSqliteDatabase.update("product", contentValues, "_id = ?",
                    new String[] {
                        id
                    });

        }
    }

    /**
     * Locale.US keeps ASCII digits, so the text produced compares correctly against stored date
     * strings in the ongoing queries.
     */
    public String getDate(String format) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(format, Locale.US);
        return simpleDateFormat.format(new Date());
    }

    /**
     * Owns schema creation and upgrade for the database file; the version number comes from an
     * integer resource, so raising that resource is what triggers onUpgrade.
     */
    class DatabaseHelper extends SQLiteOpenHelper {

        private static final String DATABASE_NAME = "database.db";

        private Context mContext;

        public DatabaseHelper(Context context) {
            super(context, DATABASE_NAME, null, context.getResources().getInteger(
                    R.integer.database_version));
            mContext = context;
        }

        /**
         * Called only when the database file is first created.
         */
        @Override
        public void onCreate(SQLiteDatabase db) {
            createAllTables(db);
        }

        /**
         * Only the 1 to 2 step is handled; any other version pair leaves the schema untouched. The
         * first-run flag is set before the tables are rebuilt, so the app treats the empty
         * database as a fresh install.
         */
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            if (oldVersion == 1 && newVersion == 2) {
                setFirstRunning();
                dropAllTables(db);
                createAllTables(db);
            }
        }

        /**
         * commit writes the preference synchronously, so the flag is stored before the tables are
         * dropped.
         */
        private void setFirstRunning() {
            SharedPreferences settings = mContext.getSharedPreferences("application-preferences",
                    Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();
            editor.putBoolean("isFirstRunning", true);
            editor.commit();
        }

        /**
         * The statements run in this order on a new or just-emptied database; each CREATE fails if
         * the table already exists, so dropAllTables must precede it during an upgrade.
         */
        private void createAllTables(SQLiteDatabase db) {

            db.execSQL(""
                    + "CREATE TABLE updateTable ("
                    + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + "type TEXT NOT NULL,"
                    + "lastUpdate TEXT NOT NULL)");

            // The note column holds the 0 or 1 kept up to date by updateCompanyNote; favorite and
            // visited start at 0 and are the flags preserved across refreshes.
            db.execSQL("" +
                    "CREATE TABLE company ("
                    + "_id INTEGER PRIMARY KEY,"
                    + "type TEXT,"
                    + "ext_id TEXT,"
                    + "name TEXT NOT NULL,"
                    + "info TEXT,"
                    + "address TEXT,"
                    + "phone TEXT,"
                    + "email TEXT,"
                    + "site TEXT,"
                    + "photo TEXT,"
                    + "product_count INTEGER,"
                    + "company_place_name TEXT,"
                    + "premium INTEGER DEFAULT 0,"
                    + "favorite INTEGER DEFAULT 0,"
                    + "visited INTEGER DEFAULT 0,"
                    + "note INTEGER DEFAULT 0)");

            db.execSQL("" +
                    "CREATE TABLE category ("
                    + "_id INTEGER PRIMARY KEY,"
                    + "ext_id TEXT,"
                    + "name TEXT,"
                    + "parent INTEGER,"
                    + "info TEXT)");

            db.execSQL(""
                    + "CREATE TABLE categoryRelation ("
                    + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + "category_id INTEGER,"
                    + "link TEXT,"
                    + "mode TEXT)");

            db.execSQL("" +
                    "CREATE TABLE ongoing ("
                    + "_id INTEGER PRIMARY KEY,"
                    + "ext_id TEXT,"
                    + "type TEXT,"
                    + "name TEXT,"
                    + "info TEXT,"
                    + "startdate TEXT,"
                    + "enddate TEXT,"
                    + "rules TEXT,"
                    + "ongoing_place_name TEXT,"
                    + "favorite INTEGER DEFAULT 0,"
                    + "alarm INTEGER DEFAULT 0,"
                    + "company INTEGER,"
                    + " place INTEGER)");

            db.execSQL("" +
                    "CREATE TABLE person ("
                    + "_id INTEGER PRIMARY KEY,"
                    + "ext_id TEXT,"
                    + "type TEXT,"
                    + "name TEXT,"
                    + "info TEXT,"
                    + "photo TEXT)");

            // The composite primary key allows each ongoing-person link only once; ongoing_type
            // lets person lists be filtered by ongoing type without joining ongoing.
            db.execSQL("" +
                    "CREATE TABLE rel_ongoing_person ("
                    + "ongoing_id INTEGER NOT NULL,"
                    + "person_id INTEGER NOT NULL,"
                    + "ongoing_type TEXT,"
                    + "PRIMARY KEY (ongoing_id, person_id) " + ") ");

            db.execSQL("" +
                    "CREATE TABLE place ("
                    + "_id INTEGER PRIMARY KEY,"
                    + "ext_id TEXT,"
                    + "type TEXT,"
                    + "name TEXT,"
                    + "info TEXT,"
                    + "x INTEGER,"
                    + "y INTEGER,"
                    + "width INTEGER,"
                    + "height INTEGER,"
                    + "floor INTEGER)");

            db.execSQL("" +
                    "CREATE TABLE rel_company_place ("
                    + "company_id INTEGER NOT NULL,"
                    + "place_id INTEGER NOT NULL,"
                    + "PRIMARY KEY (company_id, place_id) " + ") ");

            db.execSQL("" +
                    "CREATE TABLE rel_person_place ("
                    + "ongoing_id INTEGER NOT NULL,"
                    + "place_id INTEGER NOT NULL,"
                    + "PRIMARY KEY (ongoing_id, place_id) " + ") ");

            db.execSQL("" +
                    "CREATE TABLE rel_entry_place ("
                    + "ongoing_id INTEGER NOT NULL,"
                    + "place_id INTEGER NOT NULL,"
                    + "PRIMARY KEY (ongoing_id, place_id) " + ") ");

            db.execSQL("" +
                    "CREATE TABLE advertisement ("
                    + "_id INTEGER PRIMARY KEY ,"
                    + "mode TEXT,"
                    + "link TEXT,"
                    + "photo TEXT,"
                    + "type TEXT)");

            db.execSQL("" +
                    "CREATE TABLE product ("
                    + "_id INTEGER PRIMARY KEY,"
                    + "ext_id TEXT,"
                    + "name TEXT,"
                    + "info TEXT,"
                    + "cod TEXT,"
                    + "brand TEXT,"
                    + "sort TEXT,"
                    + "product_place_name TEXT,"
                    + "ongoing INTEGER DEFAULT 0,"
                    + "place INTEGER DEFAULT 0,"
                    + "company INTEGER DEFAULT 0,"
                    + "person INTEGER DEFAULT 0,"
                    + "favorite INTEGER DEFAULT 0)");

            // link holds the _id of the owning row and mode names which table it belongs to; the
            // product queries join on link with mode set to product.
            db.execSQL("" +
                    "CREATE TABLE attachment ("
                    + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + "type TEXT,"
                    + "source TEXT,"
                    + "mode TEXT,"
                    + "link INTEGER NOT NULL)");

            db.execSQL("" +
                    "CREATE TABLE notification ("
                    + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + "id INTEGER NOT NULL,"
                    + "alert TEXT,"
                    + "date TEXT)");

            db.execSQL("" +
                    "CREATE TABLE note ("
                    + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + "company_id INTEGER,"
                    + "company_name TEXT,"
                    + "image_source TEXT,"
                    + "comment TEXT)");

            db.execSQL("" +
                    "CREATE TABLE entry ("
                    + "_id INTEGER PRIMARY KEY,"
                    + "name TEXT,"
                    + "info TEXT,"
                    + "type TEXT,"
                    + "slug TEXT,"
                    + "mode TEXT,"
                    + "link TEXT,"
                    + "language TEXT,"
                    + "image TEXT,"
                    + "pub_date INTEGER)");

            db.execSQL("" +
                    "CREATE TABLE info ("
                    + "_id INTEGER PRIMARY KEY,"
                    + "type TEXT,"
                    + "name TEXT,"
                    + "info TEXT,"
                    + "sort INTEGER,"
                    + "mode TEXT,"
                    + "link TEXT)");

            db.execSQL("" +
                    "CREATE TABLE webView ("
                    + "_id INTEGER PRIMARY KEY,"
                    + "type TEXT,"
                    + "name TEXT,"
                    + "info TEXT,"
                    + "sort INTEGER,"
                    + "mode TEXT)");

            // The (mode, link) primary key is what makes the CONFLICT_IGNORE insert in
            // manageNovaFavorite skip duplicates.
            db.execSQL(""
                    + "CREATE TABLE novaFavorite ("
                    + "mode TEXT NOT NULL,"
                    + "link TEXT NOT NULL,"
                    + "PRIMARY KEY (mode, link) " + ") ");
        }

        /**
         * Each drop goes through deletaTable, so one missing table does not abort the remaining
         * drops.
         */
        private void dropAllTables(SQLiteDatabase db) {
            deletaTable(db, "DROP TABLE updateTable");// 1
            deletaTable(db, "DROP TABLE company");// 2
            deletaTable(db, "DROP TABLE category");// 3
            deletaTable(db, "DROP TABLE categoryRelation");// 4
            deletaTable(db, "DROP TABLE ongoing");// 5
            deletaTable(db, "DROP TABLE person");// 6
            deletaTable(db, "DROP TABLE rel_ongoing_person");// 7
            deletaTable(db, "DROP TABLE place");// 8
            deletaTable(db, "DROP TABLE rel_company_place");// 9
            deletaTable(db, "DROP TABLE rel_person_place");// 10
            deletaTable(db, "DROP TABLE rel_entry_place");// 11
            deletaTable(db, "DROP TABLE advertisement");// 12
            deletaTable(db, "DROP TABLE product");// 13
            deletaTable(db, "DROP TABLE attachment");// 14
            deletaTable(db, "DROP TABLE notification");// 15
            deletaTable(db, "DROP TABLE note");// 16
            deletaTable(db, "DROP TABLE entry");// 17
            deletaTable(db, "DROP TABLE info");// 18
            deletaTable(db, "DROP TABLE webView");// 19
            deletaTable(db, "DROP TABLE novaFavorite");// 20
        }
    }
}
