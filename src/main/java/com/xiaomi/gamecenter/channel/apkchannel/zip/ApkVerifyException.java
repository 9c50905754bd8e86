/*
 * Checked exception carrying only a message; it adds nothing else.
 */
package com.xiaomi.gamecenter.channel.apkchannel.zip;

public class ApkVerifyException extends Exception {
	public ApkVerifyException(String message) {
		super(message);
	}
}
