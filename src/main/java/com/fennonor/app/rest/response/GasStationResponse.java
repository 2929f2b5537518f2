package com.fennonor.app.rest.response;

import java.io.Serializable;
import java.util.List;

/**
 * One station or a list of them; a single station comes as the first entry of data.
 */
public class GasStationResponse implements Serializable {

	private static final long serialVersionUID = 1L;

	private String status;
	private Integer size;
	private List<GasStationResponseData> data;

	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public Integer getSize() {
		return size;
	}
	public void setSize(Integer size) {
		this.size = size;
	}
	public List<GasStationResponseData> getData() {
		return data;
	}
	public void setData(List<GasStationResponseData> data) {
		this.data = data;
	}
}
