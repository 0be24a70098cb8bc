// Stand-in for the xUtils HTTP error: the status code, or 0 when no answer came back.
package com.lidroid.xutils.exception;

public class HttpException extends Exception {

	private final int exceptionCode;

	public HttpException(int exceptionCode, String message) {
		super(message);
		this.exceptionCode = exceptionCode;
	}

	public HttpException(Throwable cause) {
		super(cause.getMessage(), cause);
		this.exceptionCode = 0;
	}

	/** The HTTP status code; 0 for a network error. */
	public int getExceptionCode() {
		return exceptionCode;
	}
}
