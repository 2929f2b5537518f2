/*
 * Status plus a ReportGasPriceResponseData, the same data type that CheckinResponse carries.
 */
package com.fennonor.app.rest.response;

import java.io.Serializable;

/**
 * Reply to a price report.
 */
public class ReportGasPriceResponse implements Serializable {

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
