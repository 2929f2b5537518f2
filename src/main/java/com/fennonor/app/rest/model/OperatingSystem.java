/*
 * Serializable holder for one flag whose no-argument constructor sets android to true, so a newly
 * constructed instance reports true.
 */
package com.fennonor.app.rest.model;

import java.io.Serializable;

public class OperatingSystem implements Serializable {

	private static final long serialVersionUID = -8159917052343035551L;
	private Boolean android;

	public Boolean getAndroid() {
		return android;
	}

	public void setAndroid(Boolean android) {
		this.android = android;
	}
	
	/**
	 * Gson uses this no-argument constructor when decoding, so a payload without an android key
	 * keeps the value true.
	 */
	public OperatingSystem() {
		this.android = true;
	}
}
