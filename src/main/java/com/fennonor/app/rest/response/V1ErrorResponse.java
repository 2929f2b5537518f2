/*
 * status and message of a v1 error, filled by Util.getV1ErrorResponse through Gson; either may be
 * null.
 */
package com.fennonor.app.rest.response;


/**
 * Error body of the v1 API.
 */
public class V1ErrorResponse {

	private String status;
	private String message;

	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public String getMessage() {
		return message;
	}
	public void setMessage(String message) {
		this.message = message;
	}
}
