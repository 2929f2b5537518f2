/*
 * A result's geometry, from which only the location is read.
 */
package com.fennonor.app.rest.response;

public class GeometryResponse {

	private LocationResponse location;

	public LocationResponse getLocation() {
		return location;
	}
}
