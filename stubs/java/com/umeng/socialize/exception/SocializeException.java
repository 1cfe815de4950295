// Stand-in for Umeng socialize's com.umeng.socialize.exception.SocializeException: why a sign-in failed
// (handed to UMAuthListener.onError), with an error code.
package com.umeng.socialize.exception;

public class SocializeException extends RuntimeException {
	private final int errorCode;

	public SocializeException(int errorCode, String message) {
		super(message);
		this.errorCode = errorCode;
	}

	public int getErrorCode() {
		return errorCode;
	}
}
