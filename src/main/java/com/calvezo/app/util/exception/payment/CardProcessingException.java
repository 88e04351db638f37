/*
 * Unchecked exception for card payment failures, with or without a detail message.
 */
package com.calvezo.app.util.exception.payment;

public class CardProcessingException extends RuntimeException {

	public CardProcessingException() {
	}

	public CardProcessingException(String detailMessage) {
		super(detailMessage);
	}
}
