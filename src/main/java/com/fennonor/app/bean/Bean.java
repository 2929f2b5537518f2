package com.fennonor.app.bean;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.fennonor.app.persistence.db.DBContentProvider;
import com.fennonor.app.persistence.db.DBManager;
import com.fennonor.app.persistence.db.util.TableBuilder;

import java.io.Serializable;
import java.util.List;

/**
 * Base for persisted rows. Every table carries an id, a timestamp and a removal flag.
 * appendBeanColumns, the cursor constructor and toContentValues must all use the same three column
 * names.
 */
public abstract class Bean implements Serializable{

    public static final String COLUMN_ID = "_id";
    protected static final String COLUMN_TIMESTAMP = "timestamp";
    protected static final String COLUMN_IS_REMOVED = "is_removed";

    public long id;
    private String timestamp;
    /**
     * 0 marks a live row. getBeanWhereRestrictions keeps only rows where this is 0.
     */
    private int is_removed; //For deleting


    public Bean(){

    }

    /**
     * Reads the common columns from the cursor's current row. With an empty prefix, or with only
     * set, the plain names are read. Otherwise each name is prefixed, e.g. prefix "station" reads
     * "station__id". This must match the aliases projectionBeanAs produced with the same only
     * flag.
     */
    public Bean(Cursor cursor, String prefix, boolean only){
        if (!TextUtils.isEmpty(prefix)) {
            if (only) {
                id = cursor.getLong(cursor.getColumnIndex(COLUMN_ID));
                timestamp = cursor.getString(cursor.getColumnIndex(COLUMN_TIMESTAMP));
                is_removed = cursor.getInt(cursor.getColumnIndex(COLUMN_IS_REMOVED));
            } else {
                String p = prefix + "_";
                id = cursor.getLong(cursor.getColumnIndex(p + COLUMN_ID));
                timestamp = cursor.getString(cursor.getColumnIndex(p + COLUMN_TIMESTAMP));
                is_removed = cursor.getInt(cursor.getColumnIndex(p + COLUMN_IS_REMOVED));
            }
        } else {
            id = cursor.getLong(cursor.getColumnIndex(COLUMN_ID));
            timestamp = cursor.getString(cursor.getColumnIndex(COLUMN_TIMESTAMP));
            is_removed = cursor.getInt(cursor.getColumnIndex(COLUMN_IS_REMOVED));
        }
    }


    /**
     * Adds the id, timestamp and removal flag columns to the table definition
     * @param tb Table builder
     * @throws Exception
     */
    public static void appendBeanColumns(TableBuilder tb) throws Exception{
        tb.setPrimaryKey(Bean.COLUMN_ID, "INTEGER", false);
        tb.addColumn(Bean.COLUMN_TIMESTAMP, "TEXT");
        tb.addColumn(Bean.COLUMN_IS_REMOVED, "INTEGER");
    }

    /**
     *
     * @param column Column name
     * @param tableName Table name
     * @return String "tableName.column as tableName_column"
     */
    protected static String as(String column, String tableName){
        // Example: as("timestamp", "station") gives "station.timestamp as station_timestamp",
        // which is the name the cursor constructor looks up for that prefix.
        return tableName + "." + column + " as " + tableName + "_" + column;
    }

    /**
     *
     * @param as Table name
     * @param only true if only [Table].[Column]
     * @return String "tableName.column as tableName_column," for all columns, or [Table].[Column]
     */
    protected static String projectionBeanAs(String as, boolean only) {
        // Both forms end in a comma, so the caller must append at least one more column after this
        // snippet.
        return only ?
                as + "." + COLUMN_ID + " as " + COLUMN_ID + ", " +
                        as + "." + COLUMN_TIMESTAMP + " as " + COLUMN_TIMESTAMP + ", " +
                        as + "." + COLUMN_IS_REMOVED + " as " + COLUMN_IS_REMOVED + ", "
                        :
                        Bean.as(Bean.COLUMN_ID, as) + "," +
                                Bean.as(Bean.COLUMN_TIMESTAMP, as) + "," +
                                Bean.as(Bean.COLUMN_IS_REMOVED, as) + ",";
    }

    /**
     * Method for bulk insert beans to db
     * @param beans - Beans List to insert
     * @param table - Table name
     */
    protected static void bulkInsert(List<? extends Bean> beans, String table){
        // All beans are converted before the single insert call. An empty list passes an empty
        // array on.
        ContentValues[] cvalues = new ContentValues[beans.size()];
        for (int i = 0; i < beans.size(); i++)
            cvalues[i] = beans.get(i).toContentValues();

        DBManager.getInstance().bulkInsert(table, cvalues);
    }


    /**
     * Gets latest timestamp for object table
     *
     * @param table Table string
     * @return The latest timestamp
     */
    protected static String getLatestTimestamp(String table){
        return getLatestTimestamp(table, "", "");
    }

    /**
     * Gets latest timestamp for object table
     *
     * @param table  Table string
     * @param column Selection
     * @param value Selection value
     * @return The latest timestamp
     */
    protected static String getLatestTimestamp(String table, String column, String value) {
        // With an empty column no filter is applied and value is ignored.
        return getLatestTimestamp(table,
                TextUtils.isEmpty(column) ? new String[]{} : new String[]{column},
                TextUtils.isEmpty(column) ? new String[]{} : new String[]{value});
    }

    /**
     * Gets latest timestamp for object table
     *
     * @param table Table string
     * @param columns Selection
     * @param values Selection args
     * @return The latest timestamp
     */
    public static String getLatestTimestamp(String table, String[] columns, String[] values) {
        // Stays "" when the query gives no cursor or no rows.
        String latestTimestamp = "";

        Uri uri = DBContentProvider.BASE_CONTENT_URI.buildUpon().appendPath(DBContentProvider.RAW_QUERY).appendPath(table).build();
        String sql = "SELECT max(" + COLUMN_TIMESTAMP + ") as " + COLUMN_TIMESTAMP + " FROM " + table;
        // Columns and values pair up by position. With no columns the whole table is read.
        if(columns.length > 0){
            sql += " WHERE " + DBManager.getInstance().ANDBuilder(columns);
        }
        Cursor c = DBManager.getInstance().query(uri, null, sql, values, null);

        if (c != null) {
            if (c.getCount() > 0)
                latestTimestamp = c.getString(c.getColumnIndex(COLUMN_TIMESTAMP));
            c.close();
        }

        return latestTimestamp;
    }


    /**
     * WHERE snippet for when no bean prefix used
     *
     * @param isAnd true to prepend " AND "
     */
    protected static String getBeanWhereRestrictions(boolean isAnd){
        return getBeanWhereRestrictions("", isAnd);
    }

    /**
     * WHERE snippet to filter out removed rows
     *
     * @param prefix Table alias, may be empty
     * @param isAnd true to prepend " AND "
     */
    protected static String getBeanWhereRestrictions(String prefix, boolean isAnd) {
        // Example: ("s", true) gives " AND s.is_removed=0 ". Without isAnd a leading space is
        // kept, so the snippet can follow "WHERE" directly.
        String snippet = isAnd ? " AND " : " ";
        snippet += TextUtils.isEmpty(prefix) ? "" : prefix + ".";
        snippet += COLUMN_IS_REMOVED + "=0 ";

        return snippet;
    }

    /**
     * Converts the common bean columns to content values
     *
     * @return Content values with id, timestamp and removal flag
     */
    public ContentValues toContentValues(){
        ContentValues values = new ContentValues();

        // id is always put, so a bean whose id was never set writes 0.
        values.put(COLUMN_ID, id);
        values.put(COLUMN_TIMESTAMP, timestamp);
        values.put(COLUMN_IS_REMOVED, is_removed);

        return values;
    }

}
