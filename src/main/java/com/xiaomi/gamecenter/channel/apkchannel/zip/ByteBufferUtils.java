package com.xiaomi.gamecenter.channel.apkchannel.zip;

import com.xiaomi.gamecenter.channel.apkchannel.Pair;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class ByteBufferUtils {

	/** The bytes from start to end of the buffer, whatever its position, little-endian. */
	public static ByteBuffer sliceFromTo(ByteBuffer source, int start, int end) {
		ByteBuffer copy = source.duplicate();
		((Buffer) copy).limit(end);
		((Buffer) copy).position(start);
		return copy.slice().order(ByteOrder.LITTLE_ENDIAN);
	}

	/** The next size bytes of the buffer, sharing its array; the buffer moves past them. */
	public static ByteBuffer getByteBuffer(ByteBuffer source, int size) {
		int start = source.position();
		ByteBuffer result = sliceFromTo(source, start, start + size);
		((Buffer) source).position(start + size);
		return result;
	}

	public static Pair<ByteBuffer, Long> readEocd(RandomAccessFile zip) throws IOException {
		return EocdLocator.findEndOfCentralDirectory(zip);
	}
}
