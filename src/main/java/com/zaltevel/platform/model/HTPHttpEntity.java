package com.zaltevel.platform.model;

/** The account server's answer: whether it succeeded, its message and what it carries. */
public class HTPHttpEntity {
	/**
	 * True only when the answer's code was 0. message defaults to empty when msg is missing.
	 */
	public boolean isCompleted;
	public String message;
	/** The HTPUser of a login or register answer. */
	public Object object;
}
