/*
 * Holds the reply to a gas price report: four grade prices, an outdated flag, points earned, the
 * reporting user and an Action. Unlike the Float prices in CurrentGasPricesResponse, which default
 * to 0, these prices are nullable Doubles. Any price missing from the JSON stays null, so callers
 * must check it before unboxing.
 */
package com.fennonor.app.rest.response;

import com.fennonor.app.rest.model.Action;
import com.fennonor.app.rest.model.Person;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ReportGasPriceResponseData implements Serializable{

	private static final long serialVersionUID = -2118283673213274127L;
	
	private Double diesel;
	@SerializedName("created_at")
	private String createdAt;
	private Double medium;
	/**
	 * A boxed Boolean that is null when the key is absent.
	 */
	private Boolean outdated;
	@SerializedName("points_earned")
	private Integer pointsEarned;
	@SerializedName("user")
	private Person person;
	private Double premium;
	private Double regular;
	/**
	 * One Action object, filled from the actions key.
	 */
	private Action actions;
	
	
	public String getCreatedAt() {
		return createdAt;
	}
	public void setCreatedAt(String createdAt) {
		this.createdAt = createdAt;
	}
	public Double getRegular() {
		return regular;
	}
	public void setRegular(Double regular) {
		this.regular = regular;
	}
	public Double getMedium() {
		return medium;
	}
	public void setMedium(Double medium) {
		this.medium = medium;
	}
	public Double getPremium() {
		return premium;
	}
	public void setPremium(Double premium) {
		this.premium = premium;
	}
	public Double getDiesel() {
		return diesel;
	}
	public void setDiesel(Double diesel) {
		this.diesel = diesel;
	}
	public Boolean getOutdated() {
		return outdated;
	}
	public void setOutdated(Boolean outdated) {
		this.outdated = outdated;
	}
	public Integer getPointsEarned() {
		return pointsEarned;
	}
	public void setPointsEarned(Integer pointsEarned) {
		this.pointsEarned = pointsEarned;
	}
	public Person getPerson() {
		return this.person;
	}
	public void setPerson(Person person) {
		this.person = person;
	}
	public Action getActions() {
		return actions;
	}
	public void setActions(Action actions) {
		this.actions = actions;
	}
	
}
