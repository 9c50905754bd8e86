/*
 * Reads fields of a ZIP file's end of central directory (EOCD) record, all little-endian. The
 * buffer getters read at offsets from the buffer's position, switch that buffer's own byte order,
 * and return 32-bit fields as unsigned longs; the file checks seek through read, moving the file
 * pointer. Together they find the central directory and test the bytes just before it and before
 * the EOCD.
 */
package com.xiaomi.gamecenter.channel.apkchannel.zip;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class ApkZipUtils {
	private static final int ZIP64_EOCD_LOCATOR_SIZE = 20;
	private static final int ZIP64_EOCD_LOCATOR_SIGNATURE = 0x07064b50;
	private static final long APK_SIG_BLOCK_MAGIC_LO = 2334950737559900225L;
	private static final long APK_SIG_BLOCK_MAGIC_HI = 3617552046287187010L;

	public static boolean isZip64EndOfCentralDirectoryLocatorPresent(RandomAccessFile zip, long eocdOffset)
			throws IOException {
		long locatorOffset = eocdOffset - ZIP64_EOCD_LOCATOR_SIZE;
		if (locatorOffset < 0) {
			return false;
		}
		return read(zip, locatorOffset, 4).getInt(0) == ZIP64_EOCD_LOCATOR_SIGNATURE;
	}

	public static long getCentralDirectoryOffset(ByteBuffer eocd) {
		// Masking keeps large offsets positive: an int of -1 becomes 4294967295.
		return eocd.order(ByteOrder.LITTLE_ENDIAN).getInt(eocd.position() + 16) & 0xffffffffL;
	}

	public static long getCentralDirectorySize(ByteBuffer eocd) {
		return eocd.order(ByteOrder.LITTLE_ENDIAN).getInt(eocd.position() + 12) & 0xffffffffL;
	}

	public static int readCommentLength(ByteBuffer eocd, int offset) {
		return eocd.order(ByteOrder.LITTLE_ENDIAN).getShort(eocd.position() + offset) & 0xffff;
	}

	/** Whether an APK signing block ends where the central directory starts. */
	public static boolean hasSigningBlock(RandomAccessFile zip, long eocdOffset) throws IOException {
		long cdOffset = read(zip, eocdOffset + 16, 4).getInt(0) & 0xffffffffL;
		// Offsets below 24 are rejected, so the 16-byte read before the central directory never
		// starts before the file.
		if (cdOffset < 24) {
			return false;
		}
		ByteBuffer magic = read(zip, cdOffset - 16, 16);
		return magic.getLong(0) == APK_SIG_BLOCK_MAGIC_LO && magic.getLong(8) == APK_SIG_BLOCK_MAGIC_HI;
	}

	private static ByteBuffer read(RandomAccessFile zip, long offset, int size) throws IOException {
		ByteBuffer buffer = ByteBuffer.allocate(size).order(ByteOrder.LITTLE_ENDIAN);
		zip.seek(offset);
		zip.readFully(buffer.array());
		return buffer;
	}
}
