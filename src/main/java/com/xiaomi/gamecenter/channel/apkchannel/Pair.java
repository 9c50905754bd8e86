package com.xiaomi.gamecenter.channel.apkchannel;

import java.nio.ByteBuffer;

/**
 * A section of an APK file and its offset in the file.
 */
public class Pair<A extends ByteBuffer, B extends Long> {
	private final A first;
	private final B second;

	public Pair(A first, B second) {
		this.first = first;
		this.second = second;
	}

	public A getFirst() {
		return first;
	}

	public B getSecond() {
		return second;
	}

	public A first() {
		return first;
	}

	public B second() {
		return second;
	}
}
