package com.xiaomi.gamecenter.channel.apkchannel;

import java.nio.charset.StandardCharsets;

public class MagicConstants {
	/** The marker at the end of the ZIP comment that holds a channel: six bytes. */
	public static final byte[] MAGIC = "APKCHN".getBytes(StandardCharsets.US_ASCII);
}
