package com.fennonor.app.rest.response;


/**
 * Error body of the v2 API.
 */
public class V2ErrorResponse {

	private String message;

	public String getMessage() {
		return message;
	}
	public void setMessage(String message) {
		this.message = message;
	}
}
