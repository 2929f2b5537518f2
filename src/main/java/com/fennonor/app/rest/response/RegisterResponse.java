/*
 * Status, an optional message and the person. Util.isJSONRequestSucess can test status before
 * person is read; message and person may each be null.
 */
package com.fennonor.app.rest.response;

import com.fennonor.app.rest.model.Person;
import java.io.Serializable;

/**
 * Reply to a registration: the new person, or a message when it failed.
 */
public class RegisterResponse implements Serializable {

	private static final long serialVersionUID = 1L;

	private String status;
	private String message;
	private Person person;

	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public String getMessage() {
		return message;
	}
	public void setMessage(String message) {
		this.message = message;
	}
	public Person getPerson() {
		return person;
	}
	public void setPerson(Person person) {
		this.person = person;
	}
}
