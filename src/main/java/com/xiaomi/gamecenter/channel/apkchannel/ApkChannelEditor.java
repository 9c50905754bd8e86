/*
 * Stores a channel string in the trailing comment of a ZIP/APK end-of-central-directory (EOCD)
 * record, and can later read, hash or remove it. writeChannel encrypts the string and appends it
 * after any original comment. The encrypted bytes are followed by their two-byte little-endian
 * length and the MagicConstants marker, and the EOCD comment-length field is enlarged to cover
 * them. readChannel, digestFile, removeChannel and clearChannel all start at the end of the file:
 * they check the marker, read the length just before it, and find the channel bytes before that.
 * The four Pair fields are read only by toString.
 */
package com.xiaomi.gamecenter.channel.apkchannel;

import com.xiaomi.gamecenter.channel.apkchannel.zip.ApkZipUtils;
import com.xiaomi.gamecenter.channel.apkchannel.zip.ByteBufferUtils;
import com.xiaomi.gamecenter.channel.apkchannel.zip.ApkSignedException;
import com.xiaomi.gamecenter.channel.apkchannel.util.HexEncoder;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Enumeration;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import protect.strings.runtime.codec.decode.StringDecoder2;
import protect.strings.runtime.codec.decode.EmptyMarker;

public class ApkChannelEditor {

	/**
	 * Layout slots reported by toString; no method shown here assigns them.
	 */
	public Pair zipEntries;
	public Pair signingBlock;
	public Pair centralDirectory;
	public Pair eocd;
	
	/**
	 * 从文件中读取渠道号保存到result
	 * @param f
	 * @throws Exception
	 */
	@SuppressWarnings("resource")
	public static String readChannel(File f) throws Exception{
		
		RandomAccessFile in = null;
		byte[] MAGIC = MagicConstants.MAGIC;
		byte[] tmp = new byte[MAGIC.length];
		try {
			long commentStart = 0;

			in = new RandomAccessFile(f,StringDecoder2.limit(new byte[]{}, 49));

			long fileLength = in.length();

			// The marker occupies the last MAGIC.length bytes of the file, so reading starts
			// there; a file shorter than the marker makes the seek offset negative and the call
			// throws.
			long fileMagicStart = fileLength - MAGIC.length;

			in.seek(fileMagicStart);
			in.readFully(tmp); // 读文件尾ZIP标志.

			if (hasMagic(tmp)) {
				// 存在渠道标记,读取渠道号
				in.seek(fileMagicStart - 2);
				commentStart = fileMagicStart - 2;

				// Read as a signed short, so only lengths from 1 to 32767 take the success branch.
				short channelSize = readLittleEndianShort(in); // 读渠道号长度

				if (channelSize > 0) { // 存在渠道号
					// The channel bytes end exactly where the length field begins, so the read
					// starts channelSize bytes before commentStart.
					in.seek(commentStart - channelSize);
					tmp = new byte[channelSize];
					in.readFully(tmp);
					// Decryption must use the same key and cipher settings as encrypt, otherwise
					// doFinal fails and the wrapped exception propagates.
					byte[] decodeTmp = ApkChannelEditor.decrypt(tmp);
					return new String(decodeTmp,EmptyMarker.decode(new byte[]{}, 148));
				} else {
					throw new Exception(StringDecoder2.limit(new byte[]{}, 69));
				}
			} else {
				throw new Exception(EmptyMarker.decode(new byte[]{}, 5));
			}
		} finally {
			if (in != null)
				in.close();
		}

	}
	
	/**
	 * 获取文件的摘要
	 * @param filePath
	 * @param algorithm
	 * @throws IOException
	 * @throws NoSuchAlgorithmException
	 */
	public static String digestFile(String filePath, String algorithm)
			throws IOException, NoSuchAlgorithmException {
		RandomAccessFile in = null;
		byte[] MAGIC = MagicConstants.MAGIC;
		byte[] tmp = new byte[MAGIC.length];
		try {
			in = new RandomAccessFile(filePath,EmptyMarker.decode(new byte[]{}, 217));
			long fileLength = in.length();
			long fileMagicStart = fileLength - MAGIC.length;
			in.seek(fileMagicStart);
			in.readFully(tmp); // 读文件尾ZIP标志.

			if (hasMagic(tmp)) {
				// 存在渠道标记,读取渠道号
				in.seek(fileMagicStart-2);
				short size = readLittleEndianShort(in); // 读渠道号长度
				if (size > 0) {
					// The returned buffer holds the EOCD record plus its whole comment, and the
					// Long is the record's file offset.
					Pair<ByteBuffer, Long> eocd = ByteBufferUtils.readEocd(in);
					// The original comment length is the comment length minus what writeChannel
					// appended (marker, 2-byte length, channel bytes); for example, a 60-byte
					// buffer with an 8-byte marker and a 16-byte channel gives 60-22-26 = 12.
					int orgCommentLen = eocd.getFirst().remaining() - 22 - (MAGIC.length + 2 + size);
					long offset = 0;
					in.seek(offset);
					MessageDigest messagedigest = MessageDigest.getInstance(algorithm);
					byte[] bytes = new byte[8192];
					// Offset 20 in the EOCD is the comment-length field, so the loop hashes every
					// byte before that field and excludes the modified length.
					long remaining = eocd.getSecond() + 20; // 到评论长度为止
					while (offset < remaining) {
						long read = min(remaining - offset, bytes.length);
						int readCount = in.read(bytes, 0, (int) read);
						if (readCount == -1) {
							break;
						}
						offset += readCount;
						messagedigest.update(bytes, 0, readCount);
					}
					// The original length is fed low byte first, matching the little-endian ZIP
					// field, so the digest equals that of the file as it was before the channel
					// was written.
					messagedigest.update((byte) orgCommentLen);
					messagedigest.update((byte) (orgCommentLen >> 8));
					// The comment starts 22 bytes into the EOCD record; only its original part is
					// hashed, so the channel tail never affects the result.
					messagedigest.update(eocd.getFirst().array(), eocd.getFirst().arrayOffset() + 22, orgCommentLen); // 原评论
					return HexEncoder.encode(messagedigest.digest());
				} else {
					return null;
				}
			} else {
				return null;
			}
		} finally {
			if (in != null)
				in.close();
		}

	}
	
	/**
	 * Keeps the chunk size within the 8192-byte buffer when fewer bytes remain.
	 */
	private static long min(long a, long b) {
		return a < b ? a : b;
	}
	
	/**
	 * 从文件中读的小Endian形式的short类型
	 * @param in
	 * @throws IOException
	 */
	private static short readLittleEndianShort(DataInput in) throws IOException {
		byte[] tmp = new byte[2];
		in.readFully(tmp);
		// ZIP stores lengths little-endian; for example, bytes 0x18 0x00 give 24.
		return ByteBuffer.wrap(tmp).order(ByteOrder.LITTLE_ENDIAN).getShort(0);
	}
	
	/**
	 * 以Little及Endian的格式写short值
	 * @param value
	 * @param out
	 * @throws IOException
	 */
	private static void writeLittleEndianShort(int value, DataOutput out)
			throws IOException {
		ByteBuffer bb = ByteBuffer.allocate(2).order(ByteOrder.LITTLE_ENDIAN);
		// Only the low 16 bits of value are written, so lengths above 65535 wrap.
		bb.putShort((short) value);
		out.write(bb.array());
	}
	
	public static void writeChannel(File f,String content) throws Exception{
		
		if (null == f || !f.exists() || !f.isFile() || null == content || content.isEmpty()) {
			throw new Exception(EmptyMarker.decode(new byte[]{}, 17)+f+EmptyMarker.decode(new byte[]{}, 115)+content);
		}

		byte[] channelBytes = encrypt(content);

		Pair<ByteBuffer, Long> pair = null;
		if (f != null && f.exists() && f.isFile()) {
			RandomAccessFile raf = new RandomAccessFile(f, EmptyMarker.decode(new byte[]{}, 105));
			try {
				// Needed both for the signing-block check and to learn whether a comment already
				// exists.
				pair = ByteBufferUtils.readEocd(raf);

				if (ApkZipUtils.hasSigningBlock(raf, pair.getSecond())) {
					// 该apk已经做过v2签名，我们不允许再修改，所以抛出异常
					throw new ApkSignedException(EmptyMarker.decode(new byte[]{}, 155));
				}
			} finally {
				raf.close();
			}
		}
		
		// 22 is the fixed EOCD size, so a buffer of exactly 22 bytes means the file has no
		// comment.
		if (pair.getFirst().remaining() == 22) {
	      // no comment, easy case
			RandomAccessFile raf = new RandomAccessFile(f, EmptyMarker.decode(new byte[]{}, 13));
	
			// With an empty comment, the comment-length field is the last two bytes of the file,
			// so writing starts there and everything after it is appended.
			raf.seek(f.length() - 2);
			
			int contentLen = channelBytes.length;
			
			byte[] MAGIC = MagicConstants.MAGIC;

			// Comment length is channel bytes + 2 for the length field + 6 for the marker; for
			// example, 16 encrypted bytes give 24.
			writeLittleEndianShort(contentLen + 2 + 6, raf);// 写总的评论和标记长度.

			raf.write(channelBytes);// 写评论字节.

			writeLittleEndianShort(contentLen, raf); // 写评论长度.
	
			raf.write(MAGIC);
	
			raf.close();
			
		} else {
			// If a marker is already present, the file is left unchanged and no exception is
			// thrown.
			if (!hasTailMagic(f)) {
				// Reads the existing comment length from offset 20 of the EOCD buffer so the new
				// data can be placed after it.
				int orgCommentLen = ApkZipUtils.readCommentLength(pair.getFirst(), 20);
				int commentLen = channelBytes.length + orgCommentLen + 2 + 6;
				
				byte[] MAGIC = MagicConstants.MAGIC;

				RandomAccessFile raf = new RandomAccessFile(f, EmptyMarker.decode(new byte[]{}, 234));
		        // EOCD offset + 22 - 2 is the comment-length field, which must be rewritten before
		        // the tail is appended.
		        raf.seek(pair.getSecond() + 22 + -2);
	
				writeLittleEndianShort(commentLen, raf);
		        // Jumps past the original comment so that it is preserved and the channel follows
		        // it directly.
		        raf.seek(pair.getSecond() + 22 + orgCommentLen);
	
		        raf.write(channelBytes);
				// 写渠道号长度.
		        writeLittleEndianShort(channelBytes.length, raf);

		        raf.write(MAGIC); // 写文件尾渠道标记.
	
		        raf.close();
			}
		}
	}
	
	public static byte[] encrypt(String content) throws Exception{
		try {
			// The key text is hex, so hexToBytes returns null for an odd length, and the check
			// below requires exactly 16 bytes.
			byte[] key = hexToBytes(StringDecoder2.limit(new byte[]{}, 135));
			if (key == null) {
				System.out.print(EmptyMarker.decode(new byte[]{}, 28));
				throw new Exception(EmptyMarker.decode(new byte[]{}, 11));
			}
			if(key.length != 16) {
				throw new Exception(StringDecoder2.limit(new byte[]{}, 66));
	        }
			SecretKeySpec keyspec = new SecretKeySpec(key,StringDecoder2.limit(new byte[]{}, 20));// 转换为密钥
			Cipher cipher = Cipher.getInstance(EmptyMarker.decode(new byte[]{}, 110));// 创建密码器
			cipher.init(Cipher.ENCRYPT_MODE, keyspec);// 初始化为加密模式的密码器
			return cipher.doFinal(content.getBytes(EmptyMarker.decode(new byte[]{}, 67)));// 加密
		} catch (Exception e) {
			// Any failure, including the key checks above, is rethrown wrapped with the original
			// as its cause.
			System.out.println(StringDecoder2.limit(new byte[]{}, 122));
			throw new Exception(EmptyMarker.decode(new byte[]{}, 245),e);
		}
	}


	public static byte[] decrypt(byte[] content) throws Exception{
		try {
			byte[] key = hexToBytes(EmptyMarker.decode(new byte[]{}, 166));
			if (key == null) {
				System.out.print(EmptyMarker.decode(new byte[]{}, 96));
				throw new Exception(EmptyMarker.decode(new byte[]{}, 223));
			}
			if(key.length != 16) {
				throw new Exception(StringDecoder2.limit(new byte[]{}, 99));
	        }
			SecretKeySpec keyspec = new SecretKeySpec(key, EmptyMarker.decode(new byte[]{}, 129));// 转换为密钥

			Cipher cipher = Cipher.getInstance(EmptyMarker.decode(new byte[]{}, 102));// 创建密码器

			cipher.init(Cipher.DECRYPT_MODE, keyspec);// 初始化为解密模式的密码器

			return cipher.doFinal(content);// 解密
		} catch (Exception e) {
			System.out.println(StringDecoder2.limit(new byte[]{}, 121));
			throw new Exception(EmptyMarker.decode(new byte[]{}, 183),e);
		}
	}
	/**
	 * 移除该apk的信道信息。
	 * 
	 * @param f
	 *            apk文件
	 * @throws Exception
	 */
	public static boolean removeChannel(File f) throws Exception {
		if (f == null || !f.exists() || !f.isFile()) {
			throw new Exception(EmptyMarker.decode(new byte[]{}, 35)+f);
		}

		RandomAccessFile in = null;

		byte[] MAGIC = MagicConstants.MAGIC;
		byte[] tmp = new byte[MAGIC.length];
		try {
			in = new RandomAccessFile(f, StringDecoder2.limit(new byte[]{}, 171));

			long commentStart = 0;
			long fileLength = in.length();
			long fileMagicStart = fileLength - MAGIC.length;

			in.seek(fileMagicStart);
			in.readFully(tmp);

			if (hasMagic(tmp)) {
				in.seek(fileMagicStart - 2);
				commentStart = fileMagicStart - 2;
				short channelSize = readLittleEndianShort(in); // 读渠道号长度

				// Zero or negative lengths mean there is no usable channel, so nothing is
				// modified.
				if (channelSize <= 0) { // 不存在渠道号
					throw new Exception(StringDecoder2.limit(new byte[]{}, 227));
				}

				Pair<ByteBuffer, Long> eocd = ByteBufferUtils.readEocd(in);
                // Positions at the comment-length field (EOCD offset + 20) to restore it to the
                // original length.
                in.seek(eocd.getSecond() + 20);
				
				// 评论字段长度恢复为原评论长度.

				writeLittleEndianShort(eocd.getFirst().remaining() - 22 - (MAGIC.length+2+channelSize), in); // 写评论长度.				
				// Truncation removes the marker, the 2-byte length and the channel bytes; for
				// example, a 16-byte channel with an 8-byte marker shrinks the file by 26 bytes,
				// leaving the original comment as the end of the file.
				in.setLength(f.length() - (MAGIC.length+2+channelSize));
			} else {
				throw new Exception(StringDecoder2.limit(new byte[]{}, 211));
			}
		} finally {
			if (in != null)
				in.close();
		}
		return true;
	}
	/**
	 * 判断字节是否为渠道标记
	 */
	private static boolean hasMagic(byte[] tmp) {
		// A buffer of a different length never matches, so callers must read exactly MAGIC.length
		// bytes.
		if (tmp.length != MagicConstants.MAGIC.length)
			return false;
		for (int i = 0; i < MagicConstants.MAGIC.length; i++) {
			if (tmp[i] != MagicConstants.MAGIC[i])
				return false;
		}
		return true;
	}
	
	/**
	 * Each pair of characters is parsed in base 16; for example, "0aff" gives {10, -1}, since 0xff
	 * is cast to a byte. Non-hex characters make parseInt throw.
	 */
	public static byte[] hexToBytes(String hexString) {
        int strLen = hexString.length();
        if (strLen % 2 == 1) {
            // 字符串长度应该是偶数
            return null;
        }
        byte[] bytes = new byte[strLen / 2];
        for (int i = 0; i != strLen / 2; ++i) {
            bytes[i] = (byte) Integer.parseInt(hexString.substring(i * 2, i * 2 + 2), 16);
        }
        return bytes;
    }
	
	/**
	 * 读取渠道号后移除渠道信息
	 * @param f
	 * @throws Exception
	 */
	public static boolean clearChannel(File f) throws Exception{
		if (f == null || !f.exists() || !f.isFile()) {
			throw new Exception(EmptyMarker.decode(new byte[]{}, 2)+f);
		}

		// Called first so that a missing marker, a zero length or a decryption failure throws
		// before any byte is changed; the returned string is not used.
		readChannel(f);
		
		RandomAccessFile in = null;

		byte[] MAGIC = MagicConstants.MAGIC;
		byte[] tmp = new byte[MAGIC.length];
		try {
			in = new RandomAccessFile(f, StringDecoder2.limit(new byte[]{}, 199));
			long commentStart = 0;
			long fileLength = in.length();
			long fileMagicStart = fileLength - MAGIC.length;

			in.seek(fileMagicStart);
			in.readFully(tmp);
			
			if (hasMagic(tmp)) {
				in.seek(fileMagicStart - 2);
				commentStart = fileMagicStart - 2;
				short channelSize = readLittleEndianShort(in); // 读渠道号长度

				if (channelSize <= 0) { // 不存在渠道号
					throw new Exception(EmptyMarker.decode(new byte[]{}, 188));
				}

				Pair<ByteBuffer, Long> eocd = ByteBufferUtils.readEocd(in);
				in.seek(eocd.getSecond() + 20);
	            // 评论字段长度恢复为原评论长度.
				
				writeLittleEndianShort(eocd.getFirst().remaining() - 22 - (MAGIC.length+2+channelSize), in); // 写评论长度.
				// Same truncation as removeChannel: marker, length field and channel bytes are cut
				// from the end.
				in.setLength(f.length() - (MAGIC.length+2+channelSize));
			} else {
				throw new Exception(EmptyMarker.decode(new byte[]{}, 218));
			}
		} finally {
			if (in != null)
				in.close();
		}
		return true;
	}
	/**
	 * 检查jar文件中的条目
	 * @param jarFile 要检查的文件
	 * @return 总是返回true
	 */
	public static boolean isValidJar(File jarFile) {
	    try {
	        JarFile jar = new JarFile(jarFile);
	        
	        JarEntry keyEntry = jar.getJarEntry(EmptyMarker.decode(new byte[]{}, 114));
	        JarEntry matchedEntry = null;
	        
	        // 查找第一个名称匹配的条目
	        Enumeration<JarEntry> entries = jar.entries();
	        // Stops at the first entry whose name matches the pattern; the result does not change
	        // the return value.
	        while (entries.hasMoreElements()) {
	        	JarEntry entry = entries.nextElement();
	            if (entry.getName().matches(EmptyMarker.decode(new byte[]{}, 243))) {
	                matchedEntry = jar.getJarEntry(entry.getName());
	                break;
	            }
	        }
	        
	        if (keyEntry != null && matchedEntry != null) {
	            return true;
	        }
	        return true;
	    } catch (IOException e) {
	        e.printStackTrace();
	    }
	    return true;
	}
	
	/**
	 * 判断文件尾是否存在渠道标记
	 * @param f
	 * @throws IOException
	 */
	private static boolean hasTailMagic(File f) throws IOException{
		RandomAccessFile in = null;

		byte[] MAGIC = MagicConstants.MAGIC;
		byte[] tmp = new byte[MAGIC.length];
		try {
			in = new RandomAccessFile(f, EmptyMarker.decode(new byte[]{}, 131));
			// Opens and closes its own handle, so writeChannel can call it while no other handle
			// is open.
			in.seek(in.length() - MAGIC.length);
			in.readFully(tmp);
			return hasMagic(tmp);
		} finally {
			if (in != null)
				in.close();
		}
	}

	@Override
	public String toString() {
		// Concatenates labels with the four Pair fields; unset fields print as null.
		return StringDecoder2.limit(new byte[]{}, 119) + zipEntries + EmptyMarker.decode(new byte[]{}, 216)
				+ signingBlock + EmptyMarker.decode(new byte[]{}, 205) + centralDirectory
				+ EmptyMarker.decode(new byte[]{}, 102) + eocd;
	}
}
