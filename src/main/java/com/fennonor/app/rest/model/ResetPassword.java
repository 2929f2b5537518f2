package com.fennonor.app.rest.model;


/**
 * The e-mail to which the backend sends a password reset.
 */
public class ResetPassword {

	private String email;

	public String getEmail() {
		return email;
	}
	public void setEmail(String email) {
		this.email = email;
	}
}
