/*
 * Wraps an Authentication in a single credentials field, so serializing this object nests the
 * authentication under that key.
 */
package com.fennonor.app.rest.model;

import java.io.Serializable;

public class CredentialsForAuthentication implements Serializable {

	private static final long serialVersionUID = 6596676870303186800L;
	private Authentication credentials;
	
	public CredentialsForAuthentication(Authentication login) {
		super();
		this.credentials = login;
	}

	public Authentication getCredentials() {
		return credentials;
	}

	public void setCredentials(Authentication credentials) {
		this.credentials = credentials;
	}
}
