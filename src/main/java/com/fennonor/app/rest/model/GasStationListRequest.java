/*
 * Parameters of a station list lookup. Every field is boxed, so any value the caller leaves unset
 * stays null and is distinguishable from zero.
 */
package com.fennonor.app.rest.model;


/**
 * Query values of a station list lookup.
 */
public class GasStationListRequest {

	private Double latitude;
	private Double longitude;
	private Integer radius;
	private Integer limit;
	private String order;

	public Double getLatitude() {
		return latitude;
	}
	public void setLatitude(Double latitude) {
		this.latitude = latitude;
	}
	public Double getLongitude() {
		return longitude;
	}
	public void setLongitude(Double longitude) {
		this.longitude = longitude;
	}
	public Integer getRadius() {
		return radius;
	}
	public void setRadius(Integer radius) {
		this.radius = radius;
	}
	public Integer getLimit() {
		return limit;
	}
	public void setLimit(Integer limit) {
		this.limit = limit;
	}
	public String getOrder() {
		return order;
	}
	public void setOrder(String order) {
		this.order = order;
	}
}
