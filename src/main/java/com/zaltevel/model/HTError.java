/*
 * Error reported to the game. The code is a string: "11" for a failed login, "31" for a failed
 * payment, and "0" for getCustomError's free-form message.
 */
package com.zaltevel.model;

public class HTError extends HTBaseEntity {
	public String code;
	public String message;

	public HTError(String code, String message) {
		this.code = code;
		this.message = message;
	}

	public static HTError getLoginFailError() {
		return new HTError("11", "login failed");
	}

	public static HTError getPayFailError() {
		return new HTError("31", "pay failed");
	}

	public static HTError getCustomError(String message) {
		return new HTError("0", message);
	}

	@Override
	public String toString() {
		return "HTError{code=" + code + ", message=" + message + "}";
	}
}
