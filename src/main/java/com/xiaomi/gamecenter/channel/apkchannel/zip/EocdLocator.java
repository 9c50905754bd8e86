/*
 * Finds the ZIP end of central directory record. It reads at most the last 22 + 65535 bytes of the
 * file and scans backward for the signature. A match counts only when the record's comment-length
 * field equals the bytes left after it. The result is a little-endian view of the record with its
 * comment, paired with the record's file offset.
 */
package com.xiaomi.gamecenter.channel.apkchannel.zip;

import com.xiaomi.gamecenter.channel.apkchannel.Pair2;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class EocdLocator {
	static final int EOCD_SIZE = 22;
	static final int EOCD_SIGNATURE = 0x06054b50;

	/**
	 * Finds the ZIP end of central directory record, comment included, and its offset in the file.
	 */
	public static Pair2<ByteBuffer, Long> findEndOfCentralDirectory(RandomAccessFile zip) throws IOException {
		long fileSize = zip.length();
		if (fileSize < EOCD_SIZE) {
			throw new IOException("Not a ZIP file: " + fileSize + " bytes");
		}
		// For a 100-byte file this gives min(65535, 78) = 78, so the whole file is read and record
		// starts 78 down to 0 are tried.
		int maxCommentSize = (int) Math.min(0xffff, fileSize - EOCD_SIZE);
		ByteBuffer tail = ByteBuffer.allocate(maxCommentSize + EOCD_SIZE).order(ByteOrder.LITTLE_ENDIAN);
		long tailOffset = fileSize - tail.capacity();
		zip.seek(tailOffset);
		zip.readFully(tail.array(), tail.arrayOffset(), tail.capacity());
		for (int commentSize = 0; commentSize <= maxCommentSize; commentSize++) {
			int recordStart = maxCommentSize - commentSize;
			// The comment-length check rejects signature bytes that happen to sit inside a
			// comment.
			if (tail.getInt(recordStart) == EOCD_SIGNATURE
					&& (tail.getShort(recordStart + 20) & 0xffff) == commentSize) {
				ByteBuffer eocd = ByteBufferUtils.sliceFromTo(tail, recordStart, tail.capacity());
				return Pair2.of(eocd, tailOffset + recordStart);
			}
		}
		throw new IOException("Not a ZIP file: no end of central directory record");
	}
}
