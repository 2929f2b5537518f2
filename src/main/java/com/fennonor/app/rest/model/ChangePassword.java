package com.fennonor.app.rest.model;

import com.google.gson.annotations.SerializedName;

/**
 * The new password sent to /users/{id}.
 */
public class ChangePassword {

	@SerializedName("new_password")
	private String newPassword;

	public String getNewPassword() {
		return newPassword;
	}
	public void setNewPassword(String newPassword) {
		this.newPassword = newPassword;
	}
}
