/*
 * Status plus a Data object holding the session token and the signed-in Person.
 */
package com.fennonor.app.rest.response;

import com.fennonor.app.rest.model.Person;
import java.io.Serializable;

/**
 * Reply to a session request: the token and the signed-in person.
 */
public class LoginResponse implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Data has neither setters nor a constructor, so its private fields can only be filled by
	 * reflective deserialization and are read-only afterwards.
	 */
	public static class Data implements Serializable {
		private static final long serialVersionUID = 1L;
		private String token;
		private Person person;
		public String getToken() {
			return token;
		}
		public Person getPerson() {
			return person;
		}
	}

	private String status;
	private Data data;

	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public Data getData() {
		return data;
	}
	public void setData(Data data) {
		this.data = data;
	}
}
