package com.fennonor.app.rest.model;

import java.util.List;

/**
 * E-mail addresses to invite and the name of the user who invites.
 */
public class Invitations {

	private List<String> addresses;
	private String name;

	public List<String> getAddresses() {
		return addresses;
	}
	public void setAddresses(List<String> addresses) {
		this.addresses = addresses;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
}
