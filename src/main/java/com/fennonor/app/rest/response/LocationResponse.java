/*
 * Latitude and longitude named lat and lng. Both are boxed, so a missing value stays null rather
 * than 0.0.
 */
package com.fennonor.app.rest.response;

import java.io.Serializable;

/**
 * A geocoded point.
 */
public class LocationResponse implements Serializable {

	private static final long serialVersionUID = 1L;

	private Double lat;
	private Double lng;

	public Double getLat() {
		return lat;
	}
	public void setLat(Double lat) {
		this.lat = lat;
	}
	public Double getLng() {
		return lng;
	}
	public void setLng(Double lng) {
		this.lng = lng;
	}
}
