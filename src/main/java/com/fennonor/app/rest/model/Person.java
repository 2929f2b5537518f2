/*
 * Serializable user record. It holds identity, profile strings (birthday and gender stay plain
 * strings, unparsed), gas preference, points balance and an optional outside sign-in. JSON keys
 * follow the field names except where SerializedName gives gas_preference and points_balance.
 */
package com.fennonor.app.rest.model;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;

/**
 * A user as the API sends and receives it. gasPreference is a GasPreference ordinal; the password
 * is only sent on registration.
 */
public class Person implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String username;
	private String name;
	private String email;
	/**
	 * Plain text and left null on objects where it is not set.
	 */
	private String password;
	private String location;
	private String picture;
	private String birthday;
	private String gender;
	private String hometown;
	/**
	 * A primitive int, so it reads 0 when never set or absent.
	 */
	@SerializedName("gas_preference")
	private int gasPreference;
	/**
	 * Boxed, so an unknown balance stays null instead of 0.
	 */
	@SerializedName("points_balance")
	private Long pointsBalance;
	/**
	 * Authentication is Serializable too, which Java serialization of a Person holding it
	 * requires.
	 */
	private Authentication authentication;

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getUsername() {
		return username;
	}
	public void setUsername(String username) {
		this.username = username;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getEmail() {
		return email;
	}
	public void setEmail(String email) {
		this.email = email;
	}
	public String getPassword() {
		return password;
	}
	public void setPassword(String password) {
		this.password = password;
	}
	public String getLocation() {
		return location;
	}
	public void setLocation(String location) {
		this.location = location;
	}
	public String getPicture() {
		return picture;
	}
	public void setPicture(String picture) {
		this.picture = picture;
	}
	public String getBirthday() {
		return birthday;
	}
	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}
	public String getGender() {
		return gender;
	}
	public void setGender(String gender) {
		this.gender = gender;
	}
	public String getHometown() {
		return hometown;
	}
	public void setHometown(String hometown) {
		this.hometown = hometown;
	}
	public int getGasPreference() {
		return gasPreference;
	}
	public void setGasPreference(int gasPreference) {
		this.gasPreference = gasPreference;
	}
	public Long getPointsBalance() {
		return pointsBalance;
	}
	public void setPointsBalance(Long pointsBalance) {
		this.pointsBalance = pointsBalance;
	}
	public Authentication getAuthentication() {
		return authentication;
	}
	public void setAuthentication(Authentication authentication) {
		this.authentication = authentication;
	}
}
