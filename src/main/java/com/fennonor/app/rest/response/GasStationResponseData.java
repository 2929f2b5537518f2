/*
 * Represents one gas station, both as Gson reads it from JSON and as a row of the Gas_Station
 * table that goes through DBManager. Only seven columns are persisted: id, address, location,
 * logo, name, picture and the last geofence time. Stations loaded back through the Cursor
 * constructor therefore have null coordinates, prices, zip and flags. createTableString,
 * toContentValues and the Cursor constructor must list the same columns. bulkInsert and
 * updateLastGeoFenceNotification write rows, while get and getLastGeoFenceNotificationDate read
 * them.
 */
package com.fennonor.app.rest.response;

import android.content.ContentValues;
import android.database.Cursor;

import com.fennonor.app.persistence.db.DBManager;
import com.fennonor.app.persistence.db.util.TableBuilder;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

public class GasStationResponseData implements Serializable {
	
	private static final long serialVersionUID = -8011441392622256158L;
	
	/**
	 * Public so that callers can pass the table name straight to DBManager.
	 */
	public static final String TABLE_NAME = "Gas_Station";
	
	private static final String COLUMN_ID = "_id";
	private static final String COLUMN_ADDRESS = "address";
	private static final String COLUMN_LOCATION = "location";
	private static final String COLUMN_LOGO = "logo";
	private static final String COLUMN_NAME = "name";
	private static final String COLUMN_PICTURE = "picture";
	/**
	 * Holds the time of the last geofence notification in epoch milliseconds, as set by
	 * updateLastGeoFenceNotification.
	 */
	private static final String COLUMN_LAST_GEOFENCE_NOTIFICATION = "last_geofence";
	
	private String id;
	private String address;
	/**
	 * Filled from JSON only and never written to the table.
	 */
	private Double[] coordinates;
	@SerializedName("current_gas_prices_outdated")
	private Boolean currentGasPricesOutdated;
	@SerializedName("current_gas_prices")
	private CurrentGasPricesResponse currentGasPrices;
	private String location;
	private String logo;
	private String name;
	private String picture;
	private String zip;
	private Boolean promoted;
	@SerializedName("featured_reward")
	private Boolean featuredReward;
	/**
	 * Stays null for stations built from JSON until updateLastGeoFenceNotification runs or the
	 * Cursor constructor reads the column.
	 */
	private Long lastGeofenceDate;
	
	/**
	 * Leaves every field at its default so that Gson can fill them from JSON.
	 */
	public GasStationResponseData() {  
		
	}
	
	/**
	 * Reads the persisted columns from whatever row the cursor currently points at and leaves the
	 * fields that are not persisted null.
	 */
	public GasStationResponseData(final Cursor cursor) {
		this.id = cursor.getString(cursor.getColumnIndex(COLUMN_ID));
		this.address = cursor.getString(cursor.getColumnIndex(COLUMN_ADDRESS));
		this.location = cursor.getString(cursor.getColumnIndex(COLUMN_LOCATION));
		this.logo = cursor.getString(cursor.getColumnIndex(COLUMN_LOGO));
		this.name = cursor.getString(cursor.getColumnIndex(COLUMN_NAME));
		this.picture = cursor.getString(cursor.getColumnIndex(COLUMN_PICTURE));
		this.lastGeofenceDate = cursor.getLong(cursor.getColumnIndex(COLUMN_LAST_GEOFENCE_NOTIFICATION));
	}
	
	/**
	 * Builds the CREATE TABLE text through TableBuilder, with _id as a TEXT primary key and the
	 * geofence time as an INTEGER column.
	 */
	public static String createTableString() throws Exception {
		
		final TableBuilder tb = new TableBuilder(TABLE_NAME);
        tb.setPrimaryKey(COLUMN_ID, "TEXT", false);
        tb.addColumn(COLUMN_ADDRESS, "TEXT", false);
        tb.addColumn(COLUMN_LOCATION, "TEXT", false);
        tb.addColumn(COLUMN_LOGO, "TEXT", false);
        tb.addColumn(COLUMN_NAME, "TEXT");
        tb.addColumn(COLUMN_PICTURE, "TEXT", false);
        tb.addColumn(COLUMN_LAST_GEOFENCE_NOTIFICATION, "INTEGER", false);
        
        return tb.toString();
	}
	
	/**
	 * Converts each station in list order and passes the whole array to DBManager in one call; an
	 * empty list gives an empty array.
	 */
	public static void bulkInsert(final List<GasStationResponseData> featuredStations) {
		
		ContentValues[] values = new ContentValues[featuredStations.size()];
		
		// Keeps each array slot in step with the iteration order.
		int index = 0;
		for(final GasStationResponseData item : featuredStations) {
			values[index] = item.toContentValues();
			index++;
		}
		
		DBManager.getInstance().bulkInsert(TABLE_NAME, values);
	}
	
	/**
	 * Returns null when the query yields no cursor or no row with that id, and closes any cursor
	 * it receives.
	 */
	public static GasStationResponseData get(final String requestId) {
		
		GasStationResponseData data = null;
		
		Cursor cursor = DBManager.getInstance().query(TABLE_NAME, null, COLUMN_ID+"=?", new String[]{requestId});
		
		if(cursor != null) {
			
			if(cursor.getCount() > 0) {
				data = new GasStationResponseData(cursor);
			}
			
			cursor.close();
		}
		
		return data;
	}
	
	/**
	 * Sorts every row by geofence time in descending order and reads the first one, which gives
	 * the latest notification time. SQLite places NULLs last in a descending sort, and the method
	 * returns 0 for an empty table.
	 */
	public static long getLastGeoFenceNotificationDate() {
		
		long date = 0;
		
		Cursor cursor = DBManager.getInstance().query(TABLE_NAME, null, null, null, COLUMN_LAST_GEOFENCE_NOTIFICATION+" DESC");
		
		if(cursor != null) {
			
			if(cursor.getCount() > 0) {
				cursor.moveToFirst();
				date = cursor.getLong(cursor.getColumnIndex(COLUMN_LAST_GEOFENCE_NOTIFICATION));
			}
			
			cursor.close();
		}
		
		return date;
	}
	
	/**
	 * The null where clause removes every row in the table.
	 */
	public static void deleteAll() {
		DBManager.getInstance().delete(TABLE_NAME, null, null);
	}
	
	/**
	 * Skips the geofence column when it is null or not positive, so the database supplies that
	 * column's value instead of a stored 0.
	 */
	private ContentValues toContentValues() {
		
		ContentValues values = new ContentValues();
		
		values.put(COLUMN_ID, this.id);
		values.put(COLUMN_ADDRESS, this.address);
		
		if(lastGeofenceDate != null && lastGeofenceDate > 0)
			values.put(COLUMN_LAST_GEOFENCE_NOTIFICATION, this.lastGeofenceDate);
		
		values.put(COLUMN_LOCATION, this.location);
		values.put(COLUMN_LOGO, this.logo);
		values.put(COLUMN_NAME, this.name);
		values.put(COLUMN_PICTURE, this.picture);
		
		return values;
	}
	
	public String getId() {
		return id;
	}

	public void setId(final String id) {
		this.id = id;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(final String address) {
		this.address = address;
	}

	public Double[] getCoordinates() {
		return coordinates;
	}

	public void setCoordinates(final Double[] coordinates) {
		this.coordinates = coordinates;
	}

	public CurrentGasPricesResponse getCurrentGasPrices() {
		return currentGasPrices;
	}

	public void setCurrentGasPrices(final CurrentGasPricesResponse currentGasPrices) {
		this.currentGasPrices = currentGasPrices;
	}

	public Boolean getCurrentGasPricesOutdated() {
		return currentGasPricesOutdated;
	}

	public void setCurrentGasPricesOutdated(final Boolean currentGasPricesOutdated) {
		this.currentGasPricesOutdated = currentGasPricesOutdated;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(final String location) {
		this.location = location;
	}

	public String getLogo() {
		return logo;
	}

	public void setLogo(final String logo) {
		this.logo = logo;
	}

	public String getName() {
		return name;
	}

	public void setName(final String name) {
		this.name = name;
	}

	public String getPicture() {
		return picture;
	}

	public void setPicture(final String picture) {
		this.picture = picture;
	}

	public String getZip() {
		return zip;
	}

	public void setZip(final String zip) {
		this.zip = zip;
	}

	public Boolean getPromoted() {
		return promoted;
	}

	public void setPromoted(final Boolean promoted) {
		this.promoted = promoted;
	}

	public Boolean getFeaturedReward() {
		return featuredReward;
	}

	public void setFeaturedReward(final Boolean featuredReward) {
		this.featuredReward = featuredReward;
	}
	
	/**
	 * Stamps the current time in milliseconds on this object and on the row matching this id; if
	 * no row has the id, the update changes nothing.
	 */
	public void updateLastGeoFenceNotification() {
		
		this.lastGeofenceDate = new Date().getTime();
		
		ContentValues values = new ContentValues();
		values.put(COLUMN_LAST_GEOFENCE_NOTIFICATION, this.lastGeofenceDate);
		
		DBManager.getInstance().update(TABLE_NAME, values, COLUMN_ID+"=?", new String[]{this.id});
	}
}
