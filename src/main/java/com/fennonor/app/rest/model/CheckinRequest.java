/*
 * A single check-in: station id (station_id in JSON), the user's latitude and longitude, and two
 * sharing flags. All but the id are primitives, so unset coordinates read as 0.0, 0.0 and unset
 * flags read as false.
 */
package com.fennonor.app.rest.model;

import com.google.gson.annotations.SerializedName;

/**
 * A check-in at a station from where the user stands; facebook and twitter tell which shares follow.
 */
public class CheckinRequest {

	@SerializedName("station_id")
	private String stationId;
	private double latitude;
	private double longitude;
	private boolean facebook;
	private boolean twitter;

	public String getStationId() {
		return stationId;
	}
	public void setStationId(String stationId) {
		this.stationId = stationId;
	}
	public double getLatitude() {
		return latitude;
	}
	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}
	public double getLongitude() {
		return longitude;
	}
	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}
	public boolean isFacebook() {
		return facebook;
	}
	public void setFacebook(boolean facebook) {
		this.facebook = facebook;
	}
	public boolean isTwitter() {
		return twitter;
	}
	public void setTwitter(boolean twitter) {
		this.twitter = twitter;
	}
}
