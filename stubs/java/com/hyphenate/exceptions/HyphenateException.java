package com.hyphenate.exceptions;

/** Stand-in for the Hyphenate IM SDK's HyphenateException: a failed call to the IM server. */
public class HyphenateException extends Exception {
	public HyphenateException(String message) {
		super(message);
	}
}
