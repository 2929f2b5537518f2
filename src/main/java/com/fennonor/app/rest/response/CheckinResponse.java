package com.fennonor.app.rest.response;

import java.io.Serializable;

/**
 * Reply to a check-in. Its data carries the points earned and the share actions, as a price
 * report does.
 */
public class CheckinResponse implements Serializable {

	private static final long serialVersionUID = 1L;

	private String status;
	private ReportGasPriceResponseData data;

	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public ReportGasPriceResponseData getData() {
		return data;
	}
	public void setData(ReportGasPriceResponseData data) {
		this.data = data;
	}
}
