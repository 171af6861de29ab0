package com.ZalvoLix.exception;

/**
 * Thrown by a handler's onParse when the reply says the login is no longer valid; the network
 * layer turns it into the handler's onLoginError hook.
 */
public class LLoginException extends Exception {

	/**
	 * Fixed so the serialized form stays readable while the class is unchanged.
	 */
	private static final long serialVersionUID = 1L;

	public LLoginException() {
		super();
	}

	public LLoginException(String message) {
		super(message);
	}
}
