/*
 * Computes a hash of an APK as it would look with one entry removed from its signing block,
 * without writing the file. digest locates the end-of-central-directory record, checks the central
 * directory bounds and the signing block footer and header, then reads the block, the entries and
 * the central directory into buffers. unpackPairs parses the block's ID-value pairs. When the
 * chosen pair is present, packPairs rebuilds the block without it, and the file is streamed
 * through a MessageDigest with the rebuilt block spliced in and the EOCD's central directory
 * offset shifted to match; otherwise the result is null.
 */
package com.xiaomi.gamecenter.channel.apkchannel;

import com.xiaomi.gamecenter.channel.apkchannel.util.HexEncoder;
import com.xiaomi.gamecenter.channel.apkchannel.zip.ApkVerifyException;
import com.xiaomi.gamecenter.channel.apkchannel.zip.ApkZipUtils;
import com.xiaomi.gamecenter.channel.apkchannel.zip.ByteBufferUtils;
import com.xiaomi.gamecenter.channel.apkchannel.zip.EocdLocator;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.LinkedHashMap;
import java.util.Map;

import encrypted.strings.runtime.decode.impl.StringDecoder;
import encrypted.strings.runtime.decode.impl.StringDecoder2;

public class ApkDigester {
    private final ByteBuffer zipEntries;
    private final long signingBlockOffset;
    private final long centralDirOffset;
    private final long eocdOffset;
    private final ByteBuffer eocdBuffer;

    public ApkDigester(ByteBuffer zipEntries, long signingBlockOffset, long centralDirOffset,
                       long eocdOffset, ByteBuffer eocdBuffer) {
        this.zipEntries = zipEntries;
        this.signingBlockOffset = signingBlockOffset;
        this.centralDirOffset = centralDirOffset;
        this.eocdOffset = eocdOffset;
        this.eocdBuffer = eocdBuffer;
    }

    /**
     * Returns the hex digest, or null when the path does not exist or the pair under key
     * 1296648281 is absent. Structural problems raise ApkVerifyException, and an unknown algorithm
     * raises NoSuchAlgorithmException.
     */
    public static String digest(String apkPath, String algorithm) throws ApkVerifyException, IOException, NoSuchAlgorithmException {
        File file = new File(apkPath);
        if (!file.exists()) return null;

        RandomAccessFile apk = new RandomAccessFile(file, StringDecoder.decode(new byte[]{}, 136));

        Pair2<ByteBuffer, Long> eocdAndOffsetInFile = EocdLocator.findEndOfCentralDirectory(apk);

        ByteBuffer eocdBuf = eocdAndOffsetInFile.first();
        long eocdOffset = eocdAndOffsetInFile.second();

        // Only the classic 32-bit EOCD is handled, so a Zip64 locator before the EOCD aborts the
        // digest.
        if (ApkZipUtils.isZip64EndOfCentralDirectoryLocatorPresent(apk, eocdOffset)) {
            throw new ApkVerifyException(StringDecoder2.limit(new byte[]{}, 178));
        }

        long cdStartOffset = ApkZipUtils.getCentralDirectoryOffset(eocdBuf);
        if (cdStartOffset > eocdOffset) {
            throw new ApkVerifyException(
                    new StringBuilder(StringDecoder.decode(new byte[]{}, 173)).append(cdStartOffset).append(StringDecoder.decode(new byte[]{}, 180)).append(eocdOffset)
                            .toString());
        }

        // The central directory must end exactly where the EOCD starts, leaving no gap that the
        // later streaming would pass over unchecked.
        long cdEndOffset = cdStartOffset + ApkZipUtils.getCentralDirectorySize(eocdBuf);
        if (cdEndOffset != eocdOffset) {
            throw new ApkVerifyException(StringDecoder2.limit(new byte[]{}, 186));
        }
        // An offset below 32 bytes cannot hold the 24-byte footer plus the 8-byte leading size
        // field of a signing block.
        if (cdStartOffset < 32) {
            throw new ApkVerifyException(
                    new StringBuilder(StringDecoder.decode(new byte[]{}, 45)).append(cdStartOffset).toString());
        }

        ByteBuffer footer = ByteBuffer.allocate(24); // end of APK signing block footer
        footer.order(ByteOrder.LITTLE_ENDIAN);
        // The footer occupies the last 24 bytes before the central directory: the block size at
        // offset 0 and two fixed magic longs at 8 and 16.
        apk.seek(cdStartOffset - footer.capacity());
        apk.readFully(footer.array(), footer.arrayOffset(), footer.capacity());

        if (footer.getLong(8) != 2334950737559900225L
                || footer.getLong(16) != 3617552046287187010L) {
            throw new ApkVerifyException(StringDecoder2.limit(new byte[]{}, 25));
        }

        long apkSignatureSchemeV2BlockSize = footer.getLong(0);
        // The stored size excludes its own leading 8-byte field, so the bound 2147483639 keeps 8 +
        // size at most Integer.MAX_VALUE and the int cast below cannot overflow.
        if (apkSignatureSchemeV2BlockSize < footer.capacity()
                || apkSignatureSchemeV2BlockSize > 2147483639) {
            throw new ApkVerifyException(
                    new StringBuilder(StringDecoder.decode(new byte[]{}, 155)).append(apkSignatureSchemeV2BlockSize).toString());
        }

        // For example, a stored size of 4088 gives a totalSize of 4096, and with the central
        // directory at 100000 the block starts at 95904.
        int totalSize = (int) (Long.SIZE / Byte.SIZE + apkSignatureSchemeV2BlockSize);
        long apkSignatureSchemeV2BlockOffset = cdStartOffset - totalSize;
        if (apkSignatureSchemeV2BlockOffset < 0) {
            throw new ApkVerifyException(
                    new StringBuilder(StringDecoder2.limit(new byte[]{}, 187)).append(apkSignatureSchemeV2BlockOffset).toString());
        }

        ByteBuffer apkSignatureSchemeV2Block = ByteBuffer.allocate(totalSize);
        apkSignatureSchemeV2Block.order(ByteOrder.LITTLE_ENDIAN);
        apk.seek(apkSignatureSchemeV2BlockOffset);
        apk.readFully(apkSignatureSchemeV2Block.array(), apkSignatureSchemeV2Block.arrayOffset(), apkSignatureSchemeV2Block.capacity());

        // Check that the same size is stored in the header of APK signing block.
        long apkSignatureSchemeV2BlockSize2 = apkSignatureSchemeV2Block.getLong(0);
        if (apkSignatureSchemeV2BlockSize2 != apkSignatureSchemeV2BlockSize) {
            throw new ApkVerifyException(new StringBuilder(StringDecoder2.limit(new byte[]{}, 101)).append(apkSignatureSchemeV2BlockSize2).append(StringDecoder2.limit(new byte[]{}, 117)).append(apkSignatureSchemeV2BlockSize).toString());
        }

        Pair2<ByteBuffer, Long> signature = Pair2.of(apkSignatureSchemeV2Block, apkSignatureSchemeV2BlockOffset);
        Pair2<ByteBuffer, Long> centralDirectory = Pair2.of(readSection(apk, cdStartOffset, (int) (eocdOffset - cdStartOffset)), cdStartOffset);
        // Everything before the signing block counts as ZIP entries, so the length of this section
        // equals the block's offset.
        Pair2<ByteBuffer, Long> zipEntries = Pair2.of(readSection(apk, 0, (int) signature.second().longValue()), 0L);
        apk.close();

        ApkChannelEditor editor = new ApkChannelEditor();
        editor.zipEntries = zipEntries;
        editor.signingBlock = signature;
        editor.centralDirectory = centralDirectory;
        editor.eocd = eocdAndOffsetInFile;

        Map<Integer, ByteBuffer> pairs = unpackPairs(editor.signingBlock.first());
        // Key -262969152 must be present or the block is rejected; unlike the optional key below,
        // its absence is an error.
        if (!pairs.containsKey(-262969152)) {
            throw new ApkVerifyException(StringDecoder.decode(new byte[]{}, 244));
        }
        if (pairs.containsKey(1296648281)) {
            pairs.remove(1296648281);
            // The rebuilt block keeps the remaining pairs in their original order because
            // unpackPairs fills a LinkedHashMap.
            ByteBuffer backup = packPairs(pairs);

            byte[] backup_array = backup.array();
            int zipEntriesLength = editor.zipEntries.first().remaining();
            long signingBlockLength = editor.signingBlock.first().remaining();
            long cenDirOffset = editor.centralDirectory.second();
            // Offset 16 inside the EOCD is the 4-byte central directory offset field defined by
            // the ZIP format.
            int cdOffsetFieldOffset = (int) editor.eocd.second().longValue() + 16;

            RandomAccessFile rafThis = new RandomAccessFile(apkPath, StringDecoder.decode(new byte[]{}, 67));
            byte[] buffer = new byte[8192];
            long thisLen = rafThis.length();
            MessageDigest digestMessageDigest = MessageDigest.getInstance(algorithm);

            // mark tracks the position in the original file, not the number of bytes hashed, so
            // the boundary checks below compare against original offsets.
            int mark = 0;
            boolean hasReachedEntriesEnd = false;
            boolean hasWrittenSigningBlock = false;
            boolean hasWrittenCdOffset = false;
            boolean hasReachedCdOffsetField = false;

            // Hash the file with the rebuilt signing block in place of the original one
            // and the central directory offset in the EOCD adjusted to match.
            while (mark < thisLen) {
                int numBytes = 0;

                // Runs on the pass after the entries are fully hashed. The rebuilt block is hashed
                // instead of the old one, the file jumps over the old block to the central
                // directory, and mark advances by the old block's length to stay aligned with the
                // file.
                if (hasReachedEntriesEnd && !hasWrittenSigningBlock) {
                    digestMessageDigest.update(backup_array);
                    rafThis.seek(cenDirOffset);
                    mark += signingBlockLength;
                    hasWrittenSigningBlock = true;
                }

                if (hasReachedCdOffsetField && !hasWrittenCdOffset) {
                    // The new offset is the old one shifted by the change in block size. For
                    // example, a central directory at 100000 with a 4096-byte block rebuilt to
                    // 4000 bytes gives 99904, which is hashed as four little-endian bytes in place
                    // of the original four.
                    int offset = (int) (editor.centralDirectory.second() - (signingBlockLength - backup.remaining()));
                    digestMessageDigest.update(new byte[]{(byte) (offset), (byte) ((offset) >> 8), (byte) ((offset) >> 16), (byte) ((offset) >>> 24)});
                    rafThis.skipBytes(4);
                    mark += 4;
                    hasWrittenCdOffset = true;
                }

                // A chunk that would cross the end of the entries or the start of the offset field
                // is cut short at that boundary and sets a flag, so the matching substitution step
                // above runs at the start of the next pass.
                if ((hasReachedEntriesEnd == false) && ((mark + 8192) > zipEntriesLength)) {
                    numBytes = zipEntriesLength - mark;
                    hasReachedEntriesEnd = true;
                } else if ((hasReachedCdOffsetField == false) && ((mark + 8192) > cdOffsetFieldOffset)) {
                    numBytes = cdOffsetFieldOffset - mark;
                    hasReachedCdOffsetField = true;
                } else {
                    // Otherwise reads a full 8192-byte chunk, or whatever is left of the file.
                    numBytes = thisLen - mark > 8192 ? 8192 : (int) (thisLen - mark);
                }

                // A read returning -1 ends the loop early; a short read just advances mark by the
                // number of bytes actually read.
                int nextLen = rafThis.read(buffer, 0, numBytes);
                if (nextLen == -1) {
                    break;
                } else {
                    mark += nextLen;
                    digestMessageDigest.update(buffer, 0, nextLen);
                }
            }

            rafThis.close();

            return HexEncoder.encode(digestMessageDigest.digest());
        } else {
            return null;
        }
    }


    /**
     * Reads exactly size bytes from offset into a little-endian buffer; readFully throws if the
     * file ends sooner.
     */
    private static ByteBuffer readSection(RandomAccessFile apk, long offset, int size) throws IOException {
        ByteBuffer section = ByteBuffer.allocate(size);
        section.order(ByteOrder.LITTLE_ENDIAN);

        apk.seek(offset);
        apk.readFully(section.array(), section.arrayOffset(), section.capacity());
        return section;
    }

    /**
     * Serializes pairs into a signing block: an 8-byte size, then for each pair an 8-byte length,
     * a 4-byte key and the value bytes, then the size again and the two magic longs. resultSize
     * excludes the leading size field; for example, one 100-byte value gives 24 + 8 + 4 + 100 =
     * 136 and a 144-byte buffer.
     */
    private static ByteBuffer packPairs(Map<Integer, ByteBuffer> pairs) {
        if (pairs == null || pairs.isEmpty()) {
            throw new RuntimeException(StringDecoder.decode(new byte[]{}, 19));
        }

        // calculate result size
        long resultSize = 3 * (Long.SIZE / Byte.SIZE); //  size, footer and magic.
        for (Map.Entry<Integer, ByteBuffer> pair : pairs.entrySet()) {
            resultSize += (Long.SIZE / Byte.SIZE) + (Integer.SIZE / Byte.SIZE) + pair.getValue().remaining();
        }

        ByteBuffer result = ByteBuffer.allocate((int) (Long.SIZE / Byte.SIZE + resultSize));

        result.order(ByteOrder.LITTLE_ENDIAN);
        result.putLong(resultSize);

        for (Map.Entry<Integer, ByteBuffer> pair : pairs.entrySet()) {
            ByteBuffer p = pair.getValue();

            // Each pair's length covers the 4-byte key plus the value, not the length field
            // itself.
            result.putLong(Integer.SIZE / Byte.SIZE + p.remaining());
            result.putInt(pair.getKey());
            // Values are copied from their backing arrays starting at their current position, so
            // their own positions are not moved.
            result.put(p.array(), p.arrayOffset() + p.position(), p.remaining());
        }

        result.putLong(resultSize);
        result.putLong(2334950737559900225L);
        result.putLong(3617552046287187010L);

        // Should not reach.
        if (result.remaining() > 0) {
            throw new RuntimeException(StringDecoder2.limit(new byte[]{}, 126));
        }

        ((Buffer) result).flip();
        return result;
    }

    /**
     * Parses a signing block laid out as packPairs writes it into key-to-value buffers, kept in
     * file order. A repeated key replaces the earlier value but keeps its first position.
     */
    private static Map<Integer, ByteBuffer> unpackPairs(ByteBuffer backup) throws ApkVerifyException {
        if (backup.order() != ByteOrder.LITTLE_ENDIAN) {
            throw new IllegalArgumentException(StringDecoder2.limit(new byte[]{}, 70));
        }

        // skip header and footer
        ByteBuffer content = ByteBufferUtils.sliceFromTo(backup, Long.SIZE / Byte.SIZE, backup.capacity() - 3 * (Long.SIZE / Byte.SIZE));

        Map<Integer, ByteBuffer> pairs = new LinkedHashMap<>();
        int index = 0;

        while (content.hasRemaining()) {
            // index counts pairs from 1 and is used only in error messages.
            index++;

            if (content.remaining() < Long.SIZE / Byte.SIZE) {
                throw new ApkVerifyException(new StringBuilder(StringDecoder.decode(new byte[]{}, 133)).append(index).toString());
            }

            long pairLength = content.getLong();
            // A length below 4 could not hold the key, and a length above Integer.MAX_VALUE would
            // not fit the int arithmetic that follows.
            if ((pairLength < Integer.SIZE / Byte.SIZE) || (pairLength > Integer.MAX_VALUE)) {
                throw new ApkVerifyException(new StringBuilder(StringDecoder.decode(new byte[]{}, 79)).append(index).append(StringDecoder2.limit(new byte[]{}, 24)).append(pairLength).toString());
            }

            // The next pair's position is computed before the key is read, so the cursor can be
            // set there regardless of how far getByteBuffer moves it.
            int nextPair = content.position() + (int) pairLength;

            if ((int) pairLength > content.remaining()) {
                throw new ApkVerifyException(
                        new StringBuilder(StringDecoder2.limit(new byte[]{}, 183)).append(index).append(StringDecoder.decode(new byte[]{}, 27)).append(pairLength)
                                .append(StringDecoder.decode(new byte[]{}, 30)).append(content.remaining()).toString());
            }

            int keyValue = content.getInt();
            int valueSize = (int) pairLength - Integer.SIZE / Byte.SIZE;

            pairs.put(keyValue, ByteBufferUtils.getByteBuffer(content, valueSize));
            ((Buffer) content).position(nextPair);
        }

        // A block that holds no pairs is treated as malformed.
        if (pairs.isEmpty()) {
            throw new ApkVerifyException(
                    new StringBuilder(StringDecoder2.limit(new byte[]{}, 251)).append(index).toString());
        }

        return pairs;
    }
}
