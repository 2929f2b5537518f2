/*
 * Status with the user object itself under data, unlike LoginResponse, which wraps the person
 * together with a token.
 */
package com.fennonor.app.rest.response;

import com.fennonor.app.rest.model.Person;
import java.io.Serializable;

/**
 * A user as /users/{id} returns it.
 */
public class PersonResponse implements Serializable {

	private static final long serialVersionUID = 1L;

	private String status;
	private Person data;

	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public Person getData() {
		return data;
	}
	public void setData(Person data) {
		this.data = data;
	}
}
