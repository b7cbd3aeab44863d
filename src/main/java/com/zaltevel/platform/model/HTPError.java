package com.zaltevel.platform.model;

/** A failed request or login. */
public class HTPError {
	/**
	 * -1 when HTPNullResponeParser reports a failed request.
	 */
	public int code;
	public String message;

	public HTPError(int code, String message) {
		this.code = code;
		this.message = message;
	}
}
