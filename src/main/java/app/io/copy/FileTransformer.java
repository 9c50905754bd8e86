/*
 * Reversibly transforms a file into a target file, either prefixing a header and incrementing a
 * few bytes per read chunk, or checking and stripping that header and decrementing the same bytes.
 * hasMarker reads the header on its own stream, and convertFile calls it only in decode mode
 * before streaming the rest. Each convertFile call reports its success flag and elapsed
 * milliseconds to StatsReporter.
 */
package app.io.copy;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import app.core.codec.string.decode.StringDecoder;
import app.core.codec.string.decode.StringDecoder2;
import app.asset.loader.LogUtils;
import app.patch.update.StatsReporter;

/**
 * 文件变换工具。
 *
 * <p>编码时在目标文件头部写入标记 {@link #marker}，并对源文件每次读取的 5120 字节块中
 * 偏移 0 与 3000 处的字节加 1（0xFF 回绕为 0x00）；解码时先校验并跳过标记，
 * 再对相同位置的字节减 1（0x00 回绕为 0xFF）。其余字节原样写出。</p>
 */
public class FileTransformer {
    /** 编码文件头部的标记。 */
    public static final byte[] marker = StringDecoder2.decode(new byte[]{}, 170).getBytes();

    static {
        StringDecoder.decode(new byte[]{}, 214);
    }

    /**
     * 读取文件开头 {@code marker.length} 个字节，与解码出的期望字符串比对。
     *
     * @param filePath 要检测的文件路径
     * @return true 表示内容匹配，false 表示不匹配或读取失败
     */
    public static boolean hasMarker(String filePath) {
        // This stream is separate from any stream a caller holds, so checking the header does not
        // move the caller's read position.
        try (InputStream reader = new FileInputStream(filePath)) {
            byte[] bytes = new byte[marker.length];
            // A file shorter than the header leaves the unread tail of the buffer as zero bytes,
            // and the comparison then runs on that padded text.
            reader.read(bytes, 0, marker.length);
            String check = new String(bytes);
            boolean containsMaker = StringDecoder2.decode(new byte[]{}, 231).equals(check);
            String tag = StringDecoder2.decode(new byte[]{}, 17);
            LogUtils.logDebugTagged(tag,
                    StringDecoder2.decode(new byte[]{}, 110) + check + StringDecoder2.decode(new byte[]{}, 210) + containsMaker);
            return containsMaker;
        } catch (
                FileNotFoundException fe) {
            String message = StringDecoder.decode(new byte[]{}, 178) + fe;
            String tag = StringDecoder2.decode(new byte[]{}, 229);
            LogUtils.logDebugTagged(tag, message);
        } catch (
                IOException e) {
            String message = StringDecoder.decode(new byte[]{}, 178)
                    + e;
            String tag = StringDecoder2.decode(new byte[]{}, 111);
            LogUtils.logDebugTagged(tag, message);
        }

        // Reached only after an open or read exception, which is logged and not rethrown.
        return false;
    }

    /**
     * 编码或解码文件，结果写入目标文件，并上报耗时。
     *
     * @param source   源文件
     * @param target   目标文件
     * @param encode 是否为编码模式。true=写入标记并做加 1 变换；false=校验并跳过标记后做减 1 变换
     * @return true 表示转换成功，false 表示读写异常或标记校验不通过
     */
    public static boolean convertFile(File source, File target, boolean encode) {
        long starTime = System.currentTimeMillis();
        int BLOCK_SIZE = 5120;
        int workPerBlock = 3000;
        int sum = 0;

        FileInputStream read = null;
        FileOutputStream write = null;
        try {
            read = new FileInputStream(source);
            // The target is opened, and so created or emptied, before the header check, so a
            // failed decode still leaves a target file behind.
            write = new FileOutputStream(target);

            // 编码模式（encode=true）直接写标记，不做校验；解码模式要求源文件含标记。
            if (encode || hasMarker(source.getAbsolutePath())) {
                if (encode) {
                    write.write(marker);
                    write.flush();
                } else {
                    // Skipping exactly marker.length bytes aligns decoding with the encoded
                    // layout, where the transformed data starts right after the header.
                    read.read(new byte[marker.length], 0, marker.length);
                }

                int readed = -1;
                byte[] localData = new byte[BLOCK_SIZE];
                byte[] trsf = new byte[BLOCK_SIZE];

                while ((readed = read.read(localData)) > 0) {
                    // Copying the whole chunk first means every byte outside the transformed
                    // offsets passes through unchanged.
                    java.lang.System.arraycopy(localData, 0, trsf, 0, BLOCK_SIZE);

                    // 每块只变换偏移 0 和 3000 处的字节
                    if (encode) {
                        // Offsets count from the start of each read, not the file: a 5120-byte
                        // read transforms offsets 0 and 3000, adding 2 to sum, while a 1000-byte
                        // read transforms only offset 0.
                        for (int i = 0; i < readed; i = i + workPerBlock) {
                            sum++;
                            int w = localData[i];
                            // Bytes are signed, so (byte) 255 is -1 and wraps to 0; 127 becomes
                            // 128, which casts back to -128 (0x80).
                            if (w == (byte) 255) w = 0;
                            else w++;
                            trsf[i] = (byte) w;
                        }
                    } else {
                        for (int i = 0; i < readed; i = i + workPerBlock) {
                            sum++;
                            int w = localData[i];
                            // The inverse of the encode step: 0 wraps to 255, which casts to -1
                            // (0xFF), and -128 becomes -129, which casts to 127.
                            if (w == 0) w = 255;
                            else w--;
                            trsf[i] = (byte) w;
                        }
                    }
                    // Only the bytes actually read are written, so a short final chunk does not
                    // add stale buffer contents.
                    write.write(trsf, 0, readed);
                    write.flush();
                }
            } else {
                // 未检测到标记，解码失败，直接返回
                    long stopTime = System.currentTimeMillis();
                    long duration = stopTime - starTime;
                    StatsReporter.getInstance().reportResult(false, duration + "");
                    return false;

            }

            long stopTime = System.currentTimeMillis();
            long duration = stopTime - starTime;
            // sum is the total number of bytes transformed across all chunks.
            LogUtils.logDebugTagged(StringDecoder2.decode(new byte[]{}, 232), StringDecoder.decode(new byte[]{}, 255) + sum + StringDecoder2.decode(new byte[]{}, 119) + duration);
            StatsReporter.getInstance().reportResult(true, duration + "");
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            long stopTime = System.currentTimeMillis();
            long duration = stopTime - starTime;
            StatsReporter.getInstance().reportResult(false, duration + "");
            return false;
        } finally {
            // Runs on every path, including early returns; either stream may still be null if its
            // constructor threw.
            AppUtils.closeQuietly(read, write);
        }
    }

}
