/*
 * Holds one response's status, message, length and body bytes; the body is null for HEAD and
 * failed requests, and getBodyString turns null into an empty string, decoding with the platform
 * charset.
 */
package com.mibeza.sdk.android.http;

public class HttpResponse2 {
	private int status;
	private String message;
	private int length;
	private byte[] body;

	HttpResponse2(int status, String message, int length, byte[] body) {
		this.body = body;
		this.status = status;
		this.message = message;
		this.length = length;
	}
	
	public String getBodyString() {
		return  body == null ? "" : new String(body);
	}

	public byte[] getBody() {
		return body;
	}

	public int getStatus() {
		return status;
	}

	public String getMessage() {
		return message;
	}

	public int getLength() {
		return length;
	}
}
