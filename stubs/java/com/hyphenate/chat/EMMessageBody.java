package com.hyphenate.chat;

/** Stand-in for the Hyphenate IM SDK's EMMessageBody: base of the message bodies. */
public abstract class EMMessageBody {
}
