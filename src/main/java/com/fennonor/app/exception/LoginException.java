/*
 * Checked exception that carries only the caller's message text.
 */
package com.fennonor.app.exception;

public class LoginException extends Exception {

	private static final long serialVersionUID = 6926457761378179421L;

	public LoginException(String mensagem){
		super(mensagem);
	}

}
