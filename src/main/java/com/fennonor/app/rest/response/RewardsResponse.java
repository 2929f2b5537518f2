/*
 * Status, a count and the list of rewards. The code here does not check size against the length of
 * the data list.
 */
package com.fennonor.app.rest.response;

import java.io.Serializable;
import java.util.List;

/**
 * Rewards offered at a station.
 */
public class RewardsResponse implements Serializable {

	private static final long serialVersionUID = 1L;

	private String status;
	private Integer size;
	private List<RewardsResponseData> data;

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
	public List<RewardsResponseData> getData() {
		return data;
	}
	public void setData(List<RewardsResponseData> data) {
		this.data = data;
	}
}
