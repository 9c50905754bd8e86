/*
 * Narrows Pair to a ByteBuffer and a Long. Instances come only from the static of factory, because
 * the constructor is private.
 */
package com.xiaomi.gamecenter.channel.apkchannel;

import java.nio.ByteBuffer;

public class Pair2<A extends ByteBuffer, B extends Long> extends Pair<A, B> {

	private Pair2(A first, B second) {
		super(first, second);
	}

	public static <A extends ByteBuffer, B extends Long> Pair2<A, B> of(A first, B second) {
		return new Pair2<>(first, second);
	}
}
