/*
 * Unchecked exception whose message is meant for display; Exceptions.getRetryMessage shows it to
 * the user unchanged.
 */
package com.calvezo.app.util.exception;

public class UserReadableException extends RuntimeException {

	public UserReadableException(String userMessage) {
		super(userMessage);
	}

	public UserReadableException(String userMessage, Throwable inner) {
		super(userMessage, inner);
	}
}
