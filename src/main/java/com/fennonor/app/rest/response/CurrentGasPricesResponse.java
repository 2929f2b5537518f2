/*
 * Holds per-grade fuel prices and a creation timestamp read from JSON by Gson, which binds the
 * created_at key to the created field. The timestamp stays a raw string until getCreated parses it
 * with one formatter that every instance shares.
 */
package com.fennonor.app.rest.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;

public class CurrentGasPricesResponse implements Serializable{

	private static final long serialVersionUID = -2693710599866572224L;

	/**
	 * The pattern expects a date and time separated by a literal T, then a numeric zone offset
	 * such as -0500.
	 */
	private static final String DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ssZ";
	private static final SimpleDateFormat dateFormatter = new SimpleDateFormat(DATE_FORMAT);
	
	@SerializedName("created_at")
	private String created;

	/**
	 * Each price starts at 0, so a grade that is missing from the JSON reads as 0 rather than
	 * null.
	 */
	private Float diesel = 0f;
	private Float medium = 0f;
	private Float premium = 0f;
	private Float regular = 0f;
		

	/**
	 * Parses again on every call and throws if the stored string does not match DATE_FORMAT.
	 */
	public Date getCreated() throws Exception {
		return dateFormatter.parse(created);
	}

	public void setCreated(final String created) {
		this.created = created;
	}

	public Float getDiesel() {
		return diesel;
	}

	public void setDiesel(final Float diesel) {
		this.diesel = diesel;
	}

	public Float getMedium() {
		return medium;
	}

	public void setMedium(final Float medium) {
		this.medium = medium;
	}

	public Float getPremium() {
		return premium;
	}

	public void setPremium(final Float premium) {
		this.premium = premium;
	}

	public Float getRegular() {
		return regular;
	}

	public void setRegular(final Float regular) {
		this.regular = regular;
	}

}
