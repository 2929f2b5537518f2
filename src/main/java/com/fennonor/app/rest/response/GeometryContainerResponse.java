/*
 * One entry of the results list, holding only its geometry.
 */
package com.fennonor.app.rest.response;

public class GeometryContainerResponse {

	private GeometryResponse geometry;

	public GeometryResponse getGeometry() {
		return geometry;
	}
}
