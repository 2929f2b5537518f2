/*
 * Plain holder for one ad: a title, the description as plain text and as HTML, and three URLs,
 * with a getter and setter for each and no logic.
 */
package com.fennonor.app.rest.model;

public class IntentBriteAd {
	
	/**
	 * Every field stays null until it is set or filled from a decoded payload, and Gson's default
	 * naming uses each field name as its JSON key.
	 */
	private String title;
	private String descriptionPlain;
	private String descriptionHTML;
	private String visibleURL;
	private String clickURL;
	private String pixelURL;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDescriptionPlain() {
		return descriptionPlain;
	}

	public void setDescriptionPlain(String descriptionPlain) {
		this.descriptionPlain = descriptionPlain;
	}

	public String getDescriptionHTML() {
		return descriptionHTML;
	}

	public void setDescriptionHTML(String descriptionHTML) {
		this.descriptionHTML = descriptionHTML;
	}

	public String getVisibleURL() {
		return visibleURL;
	}

	public void setVisibleURL(String visibleURL) {
		this.visibleURL = visibleURL;
	}

	public String getClickURL() {
		return clickURL;
	}

	public void setClickURL(String clickURL) {
		this.clickURL = clickURL;
	}

	public String getPixelURL() {
		return pixelURL;
	}

	public void setPixelURL(String pixelURL) {
		this.pixelURL = pixelURL;
	}
}
