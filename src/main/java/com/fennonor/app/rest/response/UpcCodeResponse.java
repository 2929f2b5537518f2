package com.fennonor.app.rest.response;

import java.io.Serializable;

/**
 * The UPC-A code shown for a redeemed reward.
 */
public class UpcCodeResponse implements Serializable {

	private static final long serialVersionUID = 1L;

	private String code;

	public String getCode() {
		return code;
	}
	public void setCode(String code) {
		this.code = code;
	}
}
