package com.zaltevel.platform.request;

/** A register request: the server logs the new account in and answers as a login does. */
public class HTPRegisterParser extends HTPLoginParser {
}
