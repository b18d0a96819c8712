package com.hyphenate.chat;

/** Stand-in for the Hyphenate IM SDK's text message body; toString() gives txt:"text". */
public class EMTextMessageBody extends EMMessageBody {
	private final String message;

	public EMTextMessageBody(String message) {
		this.message = message;
	}

	public String getMessage() {
		return message;
	}

	@Override
	public String toString() {
		return "txt:\"" + message + "\"";
	}
}
