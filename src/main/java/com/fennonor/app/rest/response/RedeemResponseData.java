/*
 * Holds one redemption record as Gson maps it from JSON, with snake_case keys bound through
 * SerializedName. It refers to its reward through rewardHistory, while RewardsResponseData points
 * to a redemption through its redeem field. Java serialization of either object can therefore
 * carry the other along with it.
 */
package com.fennonor.app.rest.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Date;

public class RedeemResponseData implements Serializable {

	private static final long serialVersionUID = 1161524539033496162L;
	
	private Double[] coordinates;
	@SerializedName("created_at")
	private String createdAt;
	private String id;
	@SerializedName("points_redeemed")
	private Integer pointsRedeemed;
	@SerializedName("reward_history")
	private RewardsResponseData rewardHistory;
	@SerializedName("upc_code")
	private UpcCodeResponse upcCode;
	/**
	 * Defaults to the moment the object is created; Gson replaces it only if the JSON has a
	 * redeemDate key.
	 */
	private Date redeemDate = new Date();
	@SerializedName("redeem_message")
	private String redeemMessage;
	
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public Double[] getCoordinates() {
		return coordinates;
	}
	public void setCoordinates(Double[] coordinates) {
		this.coordinates = coordinates;
	}
	public String getCreatedAt() {
		return createdAt;
	}
	public void setCreatedAt(String createdAt) {
		this.createdAt = createdAt;
	}
	public Integer getPointsRedeemed() {
		return pointsRedeemed;
	}
	public void setPointsRedeemed(Integer pointsRedeemed) {
		this.pointsRedeemed = pointsRedeemed;
	}
	public RewardsResponseData getRewardHistory() {
		return rewardHistory;
	}
	public void setRewardHistory(RewardsResponseData rewardHistory) {
		this.rewardHistory = rewardHistory;
	}
	public UpcCodeResponse getUpcCode() {
		return upcCode;
	}
	public void setUpcCode(UpcCodeResponse upcCode) {
		this.upcCode = upcCode;
	}
	public Date getRedeemDate() {
		return redeemDate;
	}
	public void setRedeemDate(Date redeemDate) {
		this.redeemDate = redeemDate;
	}
	public String getRedeemMessage() {
		return redeemMessage;
	}
	public void setRedeemMessage(String redeemMessage) {
		this.redeemMessage = redeemMessage;
	}
}
