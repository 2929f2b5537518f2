/*
 * Serializable username and password pair. The empty constructor leaves both null for filling
 * through setters; the other constructor sets both at once.
 */
package com.fennonor.app.rest.model;

import java.io.Serializable;

/**
 * Username (or e-mail) and password sent to open a session.
 */
public class Login implements Serializable {

	private static final long serialVersionUID = 1L;

	private String username;
	private String password;

	public Login() {
	}

	public Login(String username, String password) {
		this.username = username;
		this.password = password;
	}

	public String getUsername() {
		return username;
	}
	public void setUsername(String username) {
		this.username = username;
	}
	public String getPassword() {
		return password;
	}
	public void setPassword(String password) {
		this.password = password;
	}
}
