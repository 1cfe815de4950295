// Stand-in for the error part of AMap location's fixes (AMapLocation.getAMapException()): the error code
// of a fix, 0 when the fix is good.
package com.amap.api.location;

public class AMapLocException extends Exception {
	private final int errorCode;

	AMapLocException(int errorCode, String message) {
		super(message);
		this.errorCode = errorCode;
	}

	public int getErrorCode() {
		return errorCode;
	}
}
