/*
 * Content provider over one SQLite database, opened through Helper. Each call takes the table name
 * from the URI's last path segment and passes it, with the other arguments, to the matching
 * SQLiteDatabase method. A query whose path contains RAW_QUERY instead runs selection as raw SQL
 * with selectionArgs, and bulkInsert updates or inserts each row by _id within one transaction.
 */
package com.fennonor.app.persistence.db;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.util.Log;

import com.fennonor.app.rest.response.GasStationResponseData;

/**
 * The app's local store. A URI names a table by its last path segment; under RAW_QUERY the
 * selection is run as the whole SQL statement.
 */
public class DBContentProvider extends ContentProvider {

    public static final String AUTHORITY = "com.fennonor.app.provider";
    public static final Uri BASE_CONTENT_URI = Uri.parse("content://" + AUTHORITY);
    public static final String RAW_QUERY = "RAW_QUERY";

    private static final String DB_NAME = "fennonor.db";
    /**
     * Raising this makes onUpgrade drop the gas station table and create it again, losing its
     * rows.
     */
    private static final int DB_VERSION = 1;

    private SQLiteOpenHelper helper;

    private static class Helper extends SQLiteOpenHelper {
        Helper(Context context) {
            // The database file is opened or created only when getReadableDatabase or
            // getWritableDatabase is first called, not here.
            super(context, DB_NAME, null, DB_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            try {
                // Creates only the gas station table, from the statement that
                // GasStationResponseData builds.
                db.execSQL(GasStationResponseData.createTableString());
            } catch (Exception e) {
                Log.e("DBContentProvider", "Could not create the tables", e);
            }
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            db.execSQL("DROP TABLE IF EXISTS " + GasStationResponseData.TABLE_NAME);
            onCreate(db);
        }
    }

    @Override
    public boolean onCreate() {
        // Returning true reports that the provider loaded; the database is not opened yet.
        helper = new Helper(getContext());
        return true;
    }

    private static String table(Uri uri) {
        return uri.getLastPathSegment();
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        SQLiteDatabase db = helper.getReadableDatabase();
        // Any path segment equal to RAW_QUERY switches mode, not just the last one. In that mode
        // projection, sortOrder and the table segment are all ignored.
        if (uri.getPathSegments().contains(RAW_QUERY)) {
            return db.rawQuery(selection, selectionArgs);
        }
        return db.query(table(uri), projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        long id = helper.getWritableDatabase().insert(table(uri), null, values);
        // SQLiteDatabase.insert returns -1 on failure, so the URI then ends in /-1; otherwise it
        // ends in the new row id.
        return Uri.withAppendedPath(uri, String.valueOf(id));
    }

    /**
     * A row whose _id is already stored is updated, so columns left out of its values keep what
     * they hold.
     */
    @Override
    public int bulkInsert(Uri uri, ContentValues[] values) {
        SQLiteDatabase db = helper.getWritableDatabase();
        String table = table(uri);
        db.beginTransaction();
        try {
            for (ContentValues cv : values) {
                String id = cv.getAsString("_id");
                // The update runs first, and the row is inserted only when it has no _id or no
                // stored row matched. Example: values with _id 7 update row 7 if it exists,
                // otherwise a new row is added.
                if (id == null || db.update(table, cv, "_id=?", new String[]{id}) == 0) {
                    db.insert(table, null, cv);
                }
            }
            // Without this mark, endTransaction rolls back every row of the batch.
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        // The count is the number of values given, whether each one was updated or inserted.
        return values.length;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // Returns the number of rows removed; a null selection removes every row of the table.
        return helper.getWritableDatabase().delete(table(uri), selection, selectionArgs);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // Returns the number of rows changed; a null selection changes every row of the table.
        return helper.getWritableDatabase().update(table(uri), values, selection, selectionArgs);
    }
}
