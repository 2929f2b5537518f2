/*
 * Top-level geocoding reply: a results list, each entry wrapping a geometry whose location is a
 * LocationResponse.
 */
package com.fennonor.app.rest.response;

import java.io.Serializable;
import java.util.List;

public class GeoLocationResponse implements Serializable {

	private static final long serialVersionUID = -4509767487327790878L;

	private List<GeometryContainerResponse> results;

	public List<GeometryContainerResponse> getResults() {
		return results;
	}
}
