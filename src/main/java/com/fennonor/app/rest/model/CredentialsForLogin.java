/*
 * Wraps a Login in a single credentials field, so the serialized form nests the login object under
 * that key.
 */
package com.fennonor.app.rest.model;

import java.io.Serializable;

public class CredentialsForLogin implements Serializable {

	private static final long serialVersionUID = -4900246110868628845L;
	private Login credentials;
	
	public CredentialsForLogin(Login login) {
		super();
		this.credentials = login;
	}

	public Login getCredentials() {
		return credentials;
	}

	public void setCredentials(Login credentials) {
		this.credentials = credentials;
	}
}
