/*
 * One shared DBManager reaches DBContentProvider through the application's ContentResolver. init
 * must run before any other method, since resolver is set only there. Table names are turned into
 * provider URIs, and every query goes through the Uri overload, which moves the cursor to its
 * first row.
 */
package com.fennonor.app.persistence.db;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

/**
 * Reaches the local store through DBContentProvider. Cursors come back already on their first
 * row.
 */
public class DBManager {

    private static final DBManager INSTANCE = new DBManager();

    private ContentResolver resolver;

    public static DBManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        // Takes the application context's resolver, so it does not keep the passed-in context.
        resolver = context.getApplicationContext().getContentResolver();
    }

    private static Uri tableUri(String table) {
        return DBContentProvider.BASE_CONTENT_URI.buildUpon().appendPath(table).build();
    }

    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Cursor cursor = resolver.query(uri, projection, selection, selectionArgs, sortOrder);
        if (cursor != null) {
            // The result of moveToFirst is not kept. With no rows there is no current row, so
            // callers must check the count before reading columns.
            cursor.moveToFirst();
        }
        return cursor;
    }

    public Cursor query(String table, String[] columns, String selection, String[] selectionArgs) {
        return query(table, columns, selection, selectionArgs, null);
    }

    public Cursor query(String table, String[] columns, String selection, String[] selectionArgs, String orderBy) {
        return query(tableUri(table), columns, selection, selectionArgs, orderBy);
    }

    public int bulkInsert(String table, ContentValues[] values) {
        return resolver.bulkInsert(tableUri(table), values);
    }

    public int update(String table, ContentValues values, String selection, String[] selectionArgs) {
        return resolver.update(tableUri(table), values, selection, selectionArgs);
    }

    public int delete(String table, String selection, String[] selectionArgs) {
        return resolver.delete(tableUri(table), selection, selectionArgs);
    }

    /**
     * "a=? AND b=?" for the columns {a, b}.
     */
    public String ANDBuilder(String[] columns) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < columns.length; i++) {
            // Each column gets "=?" and columns after the first are joined with " AND ". An empty
            // array gives an empty string.
            sb.append(i > 0 ? " AND " : "").append(columns[i]).append("=?");
        }
        return sb.toString();
    }
}
