/*
 * A redemption request. The field name reward_id is used exactly as written. Both sharing flags
 * are boxed and stay null when unset.
 */
package com.fennonor.app.rest.model;


/**
 * A reward to redeem and the shares that follow.
 */
public class RedeemRequest {

	private String reward_id;
	private Boolean facebook;
	private Boolean twitter;

	public String getReward_id() {
		return reward_id;
	}
	public void setReward_id(String reward_id) {
		this.reward_id = reward_id;
	}
	public Boolean getFacebook() {
		return facebook;
	}
	public void setFacebook(Boolean facebook) {
		this.facebook = facebook;
	}
	public Boolean getTwitter() {
		return twitter;
	}
	public void setTwitter(Boolean twitter) {
		this.twitter = twitter;
	}
}
