/*
 * Describes one reward read from JSON: its pricing and discount values, free and bogo flags,
 * points cost, product, ready flag, redemption and an optional ad. manualItem and
 * isIntentBriteItem are plain booleans that start false and are changed through their setters.
 * equals and hashCode compare only id, so sets and maps treat two rewards with the same id as one,
 * whatever their other fields hold.
 */
package com.fennonor.app.rest.response;

import com.fennonor.app.rest.model.IntentBriteAd;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class RewardsResponseData implements Serializable {
	
	private static final long serialVersionUID = 5127665044768298068L;
	
	private String id;
	private Integer type;
	/**
	 * The three amounts start at 0, so any that is missing from the JSON reads as 0 instead of
	 * null.
	 */
	@SerializedName("original_price")
	private Float originalPrice = 0f;
	@SerializedName("price_discount")
	private Float priceDiscount = 0f;
	@SerializedName("percentage_discount")
	private Float percentageDiscount = 0f;
	private Boolean free;
	private Boolean bogo;
	/**
	 * The points cost defaults to 0 when the key is absent.
	 */
	private Integer points = 0;
	private ProductResponse product;
	@SerializedName("ready_to_redeem")
	private Boolean readyToRedeem;
	private String description;
	private Boolean featured;
	private String name;
	private String picture;
	/**
	 * isRedeemed returns true exactly when this field is non-null.
	 */
	private RedeemResponseData redeem;
	/**
	 * Has no SerializedName and starts false; Gson changes it only if the JSON has a manualItem
	 * key.
	 */
	private boolean manualItem = false;
	private boolean isIntentBriteItem = false;

	/**
	 * An optional ad object that stays null unless it is set or present in the JSON.
	 */
	private IntentBriteAd ad;
	
	
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public Integer getType() {
		return type;
	}
	public void setType(Integer type) {
		this.type = type;
	}
	public Float getOriginalPrice() {
		return originalPrice;
	}
	public void setOriginalPrice(Float originalPrice) {
		this.originalPrice = originalPrice;
	}
	public Float getPriceDiscount() {
		return priceDiscount;
	}
	public void setPriceDiscount(Float priceDiscount) {
		this.priceDiscount = priceDiscount;
	}
	public Float getPercentageDiscount() {
		return percentageDiscount;
	}
	public void setPercentageDiscount(Float percentageDiscount) {
		this.percentageDiscount = percentageDiscount;
	}
	public Boolean getFree() {
		return free;
	}
	public void setFree(Boolean free) {
		this.free = free;
	}
	public Boolean getBogo() {
		return bogo;
	}
	public void setBogo(Boolean bogo) {
		this.bogo = bogo;
	}
	public Integer getPoints() {
		return points;
	}
	public void setPoints(Integer points) {
		this.points = points;
	}
	public ProductResponse getProduct() {
		return product;
	}
	public void setProduct(ProductResponse product) {
		this.product = product;
	}
	public Boolean getReadyToRedeem() {
		return readyToRedeem;
	}
	public void setReadyToRedeem(Boolean readyToRedeem) {
		this.readyToRedeem = readyToRedeem;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public RedeemResponseData getRedeem() {
		return redeem;
	}
	public void setRedeem(RedeemResponseData redeem) {
		this.redeem = redeem;
	}
	/**
	 * Reports redeemed status from whether a redemption object exists, not from readyToRedeem.
	 */
	public boolean isRedeemed() {
		return this.redeem != null;
	}
	public boolean isManualItem() {
		return manualItem;
	}
	public void setManualItem(boolean manualItem) {
		this.manualItem = manualItem;
	}
	/**
	 * Turns a null featured value into false, so the returned Boolean is never null and unboxes
	 * without error.
	 */
	public Boolean isFeatured() {
		return featured == null ? false : featured;
	}
	public void setFeatured(Boolean featured) {
		this.featured = featured;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getPicture() {
		return picture;
	}
	public void setPicture(String picture) {
		this.picture = picture;
	}
	public boolean isIntentBriteItem() {
		return isIntentBriteItem;
	}
	public void setIntentBriteItem(boolean isIntentBriteItem) {
		this.isIntentBriteItem = isIntentBriteItem;
	}
	/**
	 * Hashes only id, to match equals. A null id gives 31 * 1 + 0 = 31.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((id == null) ? 0 : id.hashCode());
		return result;
	}
	/**
	 * Two objects are equal only if they have the same runtime class and equal ids, with two null
	 * ids counting as equal. Because of the getClass check, a subclass instance never equals a
	 * plain RewardsResponseData.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		RewardsResponseData other = (RewardsResponseData) obj;
		if (id == null) {
			if (other.id != null) {
				return false;
			}
		} else if (!id.equals(other.id)) {
			return false;
		}
		return true;
	}
	public IntentBriteAd getAd() {
		return ad;
	}
	public void setAd(IntentBriteAd ad) {
		this.ad = ad;
	}

}
