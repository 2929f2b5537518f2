package com.fennonor.app.rest.response;

import java.io.Serializable;

/**
 * Reply to a redemption. A redemption kept on the device is wrapped in one to be shown again.
 */
public class RedeemResponse implements Serializable {

	private static final long serialVersionUID = 1L;

	private String status;
	private RedeemResponseData data;

	public RedeemResponse() {
	}

	public RedeemResponse(RedeemResponseData data) {
		this.data = data;
	}

	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public RedeemResponseData getData() {
		return data;
	}
	public void setData(RedeemResponseData data) {
		this.data = data;
	}
}
