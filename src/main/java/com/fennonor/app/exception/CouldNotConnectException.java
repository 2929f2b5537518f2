/*
 * Checked exception whose only content is the message passed to its constructor.
 */
package com.fennonor.app.exception;

public class CouldNotConnectException extends Exception {

	private static final long serialVersionUID = 6926457761378179421L;

	public CouldNotConnectException(String mensagem){
		super(mensagem);
	}
}
