/*
 * Checked exception carrying only a message, with no extra state.
 */
package com.xiaomi.gamecenter.channel.apkchannel.zip;

public class ApkSignedException extends Exception {
	public ApkSignedException(String message) {
		super(message);
	}
}
