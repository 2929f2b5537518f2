/*
 * Current and new password, named old_password and new_password in JSON. The old password can be
 * set but has no getter.
 */
package com.fennonor.app.rest.model;

import com.google.gson.annotations.SerializedName;

/**
 * The current and the new password sent to /users/{id}.
 */
public class ChangePassword {

	@SerializedName("old_password")
	private String oldPassword;

	@SerializedName("new_password")
	private String newPassword;

	public void setOldPassword(String oldPassword) {
		this.oldPassword = oldPassword;
	}
	public String getNewPassword() {
		return newPassword;
	}
	public void setNewPassword(String newPassword) {
		this.newPassword = newPassword;
	}
}
