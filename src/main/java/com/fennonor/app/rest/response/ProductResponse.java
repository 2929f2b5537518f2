/*
 * Serializable name, picture and brand of a rewarded product.
 */
package com.fennonor.app.rest.response;

import java.io.Serializable;

/**
 * The product a reward is for.
 */
public class ProductResponse implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Brand carries only a name. It has no setter, so the name is filled only by reflective
	 * deserialization.
	 */
	public static class Brand implements Serializable {
		private static final long serialVersionUID = 1L;
		private String name;
		public String getName() {
			return name;
		}
	}

	private String name;
	private String picture;
	private Brand brand;

	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getPicture() {
		return picture;
	}
	public void setPicture(String picture) {
		this.picture = picture;
	}
	public Brand getBrand() {
		return brand;
	}
	public void setBrand(Brand brand) {
		this.brand = brand;
	}
}
