package com.fennonor.app.rest.model;

import java.io.Serializable;

/**
 * Credentials of an outside sign-in: the provider and its access token.
 */
public class Authentication implements Serializable {

	private static final long serialVersionUID = 1L;

	public enum Provider {
		facebook
	}

	private Provider provider;
	private String token;

	public Provider getProvider() {
		return provider;
	}
	public void setProvider(Provider provider) {
		this.provider = provider;
	}
	public String getToken() {
		return token;
	}
	public void setToken(String token) {
		this.token = token;
	}
}
