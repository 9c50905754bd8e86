/*
 * Tests the APK channel tools on ZIP files built in memory. The apk helper writes a one-entry ZIP
 * and can splice an APK signing block in front of the central directory, moving the EOCD's
 * directory offset to match. The tests locate the EOCD, the central directory, the ZIP64 locator
 * and the signing block. They then check how the editor and digester answer empty, malformed and
 * missing input.
 */
package com.xiaomi.gamecenter.channel.apkchannel;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.xiaomi.gamecenter.channel.apkchannel.zip.ApkZipUtils;
import com.xiaomi.gamecenter.channel.apkchannel.zip.ByteBufferUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ApkChannelToolsTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    /** An APK-shaped ZIP: one entry, an optional comment and an optional signing block with a v3 pair. */
    private File apk(String comment, boolean signed) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            zip.putNextEntry(new ZipEntry("classes.dex"));
            zip.write(new byte[100]);
            zip.closeEntry();
            // Set before the stream closes, so the comment is written after the EOCD; a null
            // comment leaves the comment length at 0.
            zip.setComment(comment);
        }
        byte[] data = out.toByteArray();
        if (signed) {
            ByteBuffer zipBuf = ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN);
            // The EOCD is 22 fixed bytes followed by the comment at the very end of the file; with
            // no comment it starts 22 bytes before the end.
            int eocd = data.length - 22 - (comment == null ? 0 : comment.length());
            // Offset 16 in the EOCD holds the central directory's start offset as a little-endian
            // 32-bit value.
            int cd = zipBuf.getInt(eocd + 16);
            // A 48-byte block: a leading size field of 40 (capacity minus 8), one pair made of a
            // length field, a 4-byte ID and a 4-byte value, then the size again and the 16-byte
            // magic that ends the signing-block format.
            ByteBuffer block = ByteBuffer.allocate(8 + 12 + 4 + 24).order(ByteOrder.LITTLE_ENDIAN);
            block.putLong(block.capacity() - 8).putLong(12 + 4).putInt(0xf05368c0).putInt(7)
                    .putLong(block.capacity() - 8).putLong(2334950737559900225L).putLong(3617552046287187010L);
            ByteBuffer signedBuf = ByteBuffer.allocate(data.length + block.capacity()).order(ByteOrder.LITTLE_ENDIAN);
            // Copies the entries, then the block, then the central directory and EOCD, so the
            // block sits directly before the central directory.
            signedBuf.put(data, 0, cd).put(block.array()).put(data, cd, data.length - cd);
            // Splicing shifts the central directory by the block's 48 bytes, so its offset in the
            // moved EOCD is raised by the same amount.
            signedBuf.putInt(eocd + block.capacity() + 16, cd + block.capacity());
            data = signedBuf.array();
        }
        File file = tmp.newFile();
        Files.write(file.toPath(), data);
        return file;
    }

    @Test
    public void zipPartsAreFoundInPlainCommentedAndSignedApks() throws Exception {
        try (RandomAccessFile plain = new RandomAccessFile(apk(null, false), "r");
             RandomAccessFile commented = new RandomAccessFile(apk("hello", false), "r");
             RandomAccessFile signed = new RandomAccessFile(apk(null, true), "r")) {
            Pair<ByteBuffer, Long> eocd = ByteBufferUtils.readEocd(plain);
            // With no comment the EOCD is the last 22 bytes, and readEocd reports its file offset
            // as the pair's second value.
            assertEquals(plain.length() - 22, (long) eocd.getSecond());
            // With no signing block, the central directory ends exactly where the EOCD starts, so
            // its offset equals the EOCD offset minus its size.
            assertEquals(eocd.getSecond() - ApkZipUtils.getCentralDirectorySize(eocd.getFirst()),
                    ApkZipUtils.getCentralDirectoryOffset(eocd.getFirst()));
            assertFalse(ApkZipUtils.isZip64EndOfCentralDirectoryLocatorPresent(plain, eocd.getSecond()));
            assertFalse(ApkZipUtils.hasSigningBlock(plain, eocd.getSecond()));

            Pair<ByteBuffer, Long> withComment = ByteBufferUtils.readEocd(commented);
            // The returned buffer covers 22 fixed bytes plus the 5-byte comment, 27 in total.
            assertEquals(27, withComment.getFirst().remaining());
            // The comment length is read from offset 20 of the EOCD.
            assertEquals(5, ApkZipUtils.readCommentLength(withComment.getFirst(), 20));

            // Only the spliced file has a signing block directly before its central directory.
            assertTrue(ApkZipUtils.hasSigningBlock(signed, ByteBufferUtils.readEocd(signed).getSecond()));
        }
    }

    @Test
    public void notAZipHasNoEndOfCentralDirectory() throws Exception {
        File text = tmp.newFile();
        Files.write(text.toPath(), new byte[64]);
        try (RandomAccessFile in = new RandomAccessFile(text, "r")) {
            // Sixty-four zero bytes hold no EOCD signature, so the search fails with IOException.
            assertThrows(IOException.class, () -> ByteBufferUtils.readEocd(in));
        }
    }

    @Test
    public void digestAnswersNullForAMissingFileAndStopsAtTheHiddenFileModeOtherwise() throws Exception {
        // A missing file yields null rather than an exception.
        assertNull(ApkDigester.digest(new File(tmp.getRoot(), "none.apk").getPath(), "SHA-256"));
        String signed = apk(null, true).getPath();
        assertThrows(IllegalArgumentException.class, () -> ApkDigester.digest(signed, "SHA-256"));
    }

    @Test
    public void writeChannelRefusesEmptyInputAndStopsAtTheHiddenKey() throws Exception {
        File file = apk(null, false);
        byte[] before = Files.readAllBytes(file.toPath());
        // An empty channel is refused with an exception.
        assertThrows(Exception.class, () -> ApkChannelEditor.writeChannel(file, ""));
        Exception e = assertThrows(Exception.class, () -> ApkChannelEditor.writeChannel(file, "mi"));
        // Writing a real channel fails with a NumberFormatException as its cause, and the check
        // below shows the file is left byte-for-byte as it was.
        assertTrue(e.getCause() instanceof NumberFormatException);
        assertArrayEquals(before, Files.readAllBytes(file.toPath()));
        // decrypt fails with the same kind of cause on a 16-byte input.
        assertTrue(assertThrows(Exception.class, () -> ApkChannelEditor.decrypt(new byte[16])).getCause()
                instanceof NumberFormatException);
    }

    @Test
    public void readRemoveClearAndDigestStopAtTheHiddenFileMode() throws Exception {
        File file = apk("hello", false);
        assertThrows(IllegalArgumentException.class, () -> ApkChannelEditor.readChannel(file));
        assertThrows(IllegalArgumentException.class, () -> ApkChannelEditor.digestFile(file.getPath(), "MD5"));
        assertThrows(IllegalArgumentException.class, () -> ApkChannelEditor.removeChannel(file));
        File missing = new File(tmp.getRoot(), "none.apk");
        // A missing file fails with some exception type other than IllegalArgumentException.
        Exception e = assertThrows(Exception.class, () -> ApkChannelEditor.clearChannel(missing));
        assertFalse(e instanceof IllegalArgumentException);
    }

    @Test
    public void hexToBytesIsValidJarAndToString() throws Exception {
        // Each pair of hex digits becomes one byte: "0a" is 10 and "ff" is -1 as a signed byte.
        assertArrayEquals(new byte[]{0x0a, (byte) 0xff}, ApkChannelEditor.hexToBytes("0aff"));
        // An odd number of digits answers null.
        assertNull(ApkChannelEditor.hexToBytes("abc"));
        assertTrue(ApkChannelEditor.isValidJar(apk(null, false)));
        // An empty file also counts as a valid jar here.
        assertTrue(ApkChannelEditor.isValidJar(tmp.newFile()));
        assertTrue(new ApkChannelEditor().toString().contains("null"));
    }
}
