/*
 * Serializable so that a GasPrice holding it can itself be serialized. Both values are primitive
 * doubles and stay 0.0 until set.
 */
package com.fennonor.app.rest.model;

import java.io.Serializable;

/**
 * Where the user stood when reporting prices.
 */
public class Coordinates implements Serializable {

	private static final long serialVersionUID = 1L;

	private double latitude;
	private double longitude;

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
}
