/*
 * Price report for one station: station id (station_id in JSON), four fuel prices, a token, the
 * reporter's position and two sharing flags.
 */
package com.fennonor.app.rest.model;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;

/**
 * Prices the user reports at a station, with where they stood and the shares that follow.
 */
public class GasPrice implements Serializable {

	private static final long serialVersionUID = 1L;

	@SerializedName("station_id")
	private String stationId;
	/**
	 * Prices are boxed Floats, so a fuel type left out stays null rather than 0.
	 * Util.getFormattedPrice shows both null and 0 as "-".
	 */
	private Float regular;
	private Float medium;
	private Float premium;
	private Float diesel;
	private String token;
	/**
	 * Coordinates must stay Serializable, or serializing a GasPrice that holds one fails.
	 */
	private Coordinates coordinates;
	private boolean facebook;
	private boolean twitter;

	public String getStationId() {
		return stationId;
	}
	public void setStationId(String stationId) {
		this.stationId = stationId;
	}
	public Float getRegular() {
		return regular;
	}
	public void setRegular(Float regular) {
		this.regular = regular;
	}
	public Float getMedium() {
		return medium;
	}
	public void setMedium(Float medium) {
		this.medium = medium;
	}
	public Float getPremium() {
		return premium;
	}
	public void setPremium(Float premium) {
		this.premium = premium;
	}
	public Float getDiesel() {
		return diesel;
	}
	public void setDiesel(Float diesel) {
		this.diesel = diesel;
	}
	public String getToken() {
		return token;
	}
	public void setToken(String token) {
		this.token = token;
	}
	public Coordinates getCoordinates() {
		return coordinates;
	}
	public void setCoordinates(Coordinates coordinates) {
		this.coordinates = coordinates;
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
