/*
 * Downloads images by URL with OkHttp, stores them as app-private files named by the MD5 of the
 * URL, and hands Bitmaps to callers through Callback on the main thread. load first asks isCached
 * and reads a stored file through loadFromCache on ThreadPool. Otherwise it registers the caller
 * in pendingCallbacks under the URL and enqueues a request. onResponse downsamples, may re-encode
 * through compressToLimit, writes with saveToDisk, and answers with dispatchBitmap or notifyError.
 * Both of those post to the main handler and end by calling dropPending, so the next load for that
 * URL starts fresh. Glide is tried last when BitmapFactory cannot decode the bytes.
 */
package app.cache.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.LruCache;

import com.bumptech.glide.Glide;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.SoftReference;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Future;
import java.util.regex.Pattern;

import app.core.messaging.base.SingletonBase;
import app.core.messaging.common.thread.Task;
import app.core.messaging.common.thread.ThreadPool;
import app.core.messaging.common.loader.HashUtil;
import app.asset.loader.LogUtils;
import app.asset.loader.MainHandler;
import app.util.text.codec.decoder.StringDecoder;
import app.util.text.codec.decoder.StringDecoder2;
import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Obtained through getDefault, which casts what SingletonBase.getInstance returns for this class.
 * pathCache and pendingCallbacks are shared between caller threads, OkHttp threads, ThreadPool and
 * the main thread.
 */
public class BitmapCache extends SingletonBase {

    public static BitmapCache getDefault() {
        return (BitmapCache) getInstance(BitmapCache.class);
    }

    /**
     * Results come through exactly one of these per request. From loadFromCache with no recorded
     * path, onFailed runs directly on the caller's thread. The posted paths run it on the main
     * handler.
     */
    public interface Callback {
        void onFailed(String url, String err);

        void onLoaded(String url, Bitmap bitmap);
    }

    /**
     * One client is reused for every download.
     */
    public OkHttpClient client = new OkHttpClient();

    /**
     * Maps the original, unencoded URL to the absolute path of its saved file. LruCache's default
     * size of one per entry makes the 500 a count of entries. Only saveToDisk writes here, after a
     * completed write, so an entry means a file was fully written at some point.
     */
    public LruCache<String, String> pathCache = new LruCache<>(500);

    /**
     * A key's presence means a download for that URL is in flight. Later load calls join its set
     * instead of issuing a second request. The sets are plain HashSets shared by reference, and
     * they are iterated and cleared on the main thread.
     */
    public ConcurrentHashMap<String, Set<Callback>> pendingCallbacks
            = new ConcurrentHashMap<>();

    @Deprecated
    public BitmapCache() {
        LruCache<String, Bitmap> memCache = new LruCache<>(500);
    }

    /**
     * True only when a path is recorded and that file still decodes into a Bitmap. Each check
     * costs a full decode, and the decoded bitmap is thrown away.
     */
    public final boolean isCached(String url) {
        return pathCache.get(url) != null &&
                BitmapFactory.decodeFile(pathCache.get(url)) != null;
    }

    /**
     * pathCache lives only in memory, so it is empty after a process start. The first save then
     * deletes every top-level entry in the directory, removing files whose URLs are no longer
     * known. A missing directory is created instead.
     */
    public final void prepareDirectory(File file) {
        boolean exists = file.exists();
        if (exists) {
            if (pathCache.size() == 0) {
                File[] files = file.listFiles();
                if (files != null) {
                    if (files.length > 0) {
                        for (File f : files) {
                            f.delete();
                        }
                    }
                }
            }
        } else {
            file.mkdirs();
        }
    }

    /**
     * Does nothing for a URL with no pending entry. The set is fetched again inside the runnable
     * because the entry may be removed between the check and the post. After every callback has
     * heard the failure, the entry is dropped so a later load retries the download.
     */
    public final void notifyError(final String url, final String err) {
        if (pendingCallbacks.containsKey(url)) {
            MainHandler.getHandler().post(new Runnable() {
                @Override
                public void run() {
                    Set<Callback> cbs = pendingCallbacks.get(url);
                    if (cbs != null && cbs.size() > 0) {
                        for (Callback cb2 : cbs) {
                            cb2.onFailed(url, err);
                        }
                        cbs.clear();
                    }
                    BitmapCache.this.dropPending(url);
                }
            });
        }
    }

    /**
     * Compiles a pattern from a StringDecoder2 string on every call and reports whether it matches
     * anywhere in text. load uses it on the URL tail to decide whether to URL-encode it.
     */
    public boolean needsEncoding(String text) {
        Pattern pattern = Pattern.compile(StringDecoder2.decode(new byte[]{}, 243));
        boolean found = pattern.matcher(text).find();
        if (found) {
            return true;
        }
        return false;
    }

    /**
     * Re-encodes source, writes the result under path through saveToDisk, and returns either
     * source or a smaller decoded copy. The limit is 80 KB, that is 81920 bytes.
     */
    public final Bitmap compressToLimit(final Context context, int scale,
                                   final String path, Bitmap source) {
        Bitmap ret = source;
        ByteArrayOutputStream baos = null;
        try {
            baos = new ByteArrayOutputStream();
            if (source.hasAlpha()) {
                LogUtils.logDebugMessage(StringDecoder.decode(new byte[]{}, 185),
                        StringDecoder.decode(new byte[]{}, 63));
                //有透明通道，只能使用PNG壓縮
                source.compress(Bitmap.CompressFormat.PNG, scale, baos);
                // PNG is lossless and ignores the quality value, so the only way to shrink an
                // oversized PNG is to decode it at a lower resolution.
                if (baos.toByteArray().length > 80 * 1024) {
                    LogUtils.logDebugMessage(StringDecoder.decode(new byte[]{}, 66),
                            StringDecoder2.decode(new byte[]{}, 150)
                            + formatByteCount(baos.toByteArray().length));
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inJustDecodeBounds = true;
                    ByteArrayInputStream in = new ByteArrayInputStream(baos.toByteArray());
                    BitmapFactory.decodeStream(in, null, options);
                    // Here the limit is 65536 pixels, not bytes. For a 1024x1024 image,
                    // sqrt(1048576 / 65536) = 4, so the image is re-decoded at 256x256.
                    int sampleSize = calculateInSampleSize(options, -1, 64 * 1024);
                    options.inSampleSize = sampleSize;
                    options.inJustDecodeBounds = false;
                    // RGB_565 uses two bytes per pixel and has no alpha channel.
                    options.inPreferredConfig = Bitmap.Config.RGB_565;
                    in = new ByteArrayInputStream(baos.toByteArray());
                    ret = BitmapFactory.decodeStream(in, null, options);
                    baos.reset();
                    ret.compress(Bitmap.CompressFormat.PNG, scale, baos);
                }
            } else {
                LogUtils.logDebugMessage(StringDecoder.decode(new byte[]{}, 52),
                        StringDecoder2.decode(new byte[]{}, 10));
                //沒有透明通道使用JPEG壓縮
                while ((baos.toByteArray().length > 80 * 1024 && scale > 5) || scale == 90) {
                    baos.reset();
                    source.compress(Bitmap.CompressFormat.JPEG, scale, baos);
                    scale -= 5;
                }
            }
            // The last compressed output is what pathCache will point to for this key.
            saveToDisk(context, path, baos.toByteArray());
            baos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * Decoding runs on ThreadPool and results are posted to the main handler. A missing file and a
     * failed decode each report a different message. With no recorded path, the failure is
     * reported synchronously.
     */
    public final void loadFromCache(final String url, final Callback cb) {
        if (pathCache != null && pathCache.get(url) != null) {
            ThreadPool.getInstance().execute(new Task() {
                @Override
                public void run() {
                    if (new File(pathCache.get(url)).exists()) {
                        try {
                            LogUtils.logDebugMessage(StringDecoder.decode(new byte[]{}, 224),
                                    StringDecoder.decode(new byte[]{}, 4) + pathCache.get(url));
                            Bitmap cache = BitmapFactory.decodeFile(pathCache.get(url));
                            LogUtils.logDebugMessage(StringDecoder2.decode(new byte[]{}, 241),
                                    StringDecoder.decode(new byte[]{}, 93) + (cache == null));
                            if (cache != null) {
                                LogUtils.logDebugMessage(StringDecoder.decode(new byte[]{}, 4),
                                        StringDecoder.decode(new byte[]{}, 235) + (cache.getByteCount())
                                                + StringDecoder.decode(new byte[]{}, 117)
                                                + formatByteCount(cache.getByteCount()));
                                MainHandler.getHandler().post(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            // A throwing callback is caught here so it cannot
                                            // crash the main thread's handler.
                                            cb.onLoaded(url, cache);
                                        } catch (Throwable throwable) {
                                            throwable.printStackTrace();
                                        }

                                    }
                                });
                                // Returning skips the failure report below, so each request gets
                                // exactly one answer.
                                return;
                            }
                            postFailed(url, cb, StringDecoder2.decode(new byte[]{}, 228));
                        } catch (Throwable e) {
                            postFailed(url, cb, StringDecoder2.decode(new byte[]{}, 228));
                            e.printStackTrace();
                        }
                    } else {
                        postFailed(url, cb, StringDecoder2.decode(new byte[]{}, 140));
                    }
                }
            });
        } else {
            cb.onFailed(url, StringDecoder2.decode(new byte[]{}, 187));
        }
    }

    // Answers a failure on the main thread, as onLoaded is
    public final void postFailed(final String url, final Callback cb, final String err) {
        MainHandler.getHandler().post(new Runnable() {
            @Override
            public void run() {
                cb.onFailed(url, err);
            }
        });
    }

    /**
     * Takes one of three paths: a decodable stored file, joining an in-flight download, or
     * starting a new one. The original url, not the encoded form, is the key in both maps.
     */
    public void load(final Context context, final String url, final Callback cb) {
        if (isCached(url)) {
            LogUtils.logDebugMessage(StringDecoder.decode(new byte[]{}, 137),
                    StringDecoder.decode(new byte[]{}, 224) + url);
            loadFromCache(url, cb);
        } else {
            if (pendingCallbacks.containsKey(url)) {
                LogUtils.logDebugMessage(StringDecoder.decode(new byte[]{}, 151),
                        StringDecoder2.decode(new byte[]{}, 224) + url);
                Set<Callback> callbacks = pendingCallbacks.get(url);
                if (callbacks == null) {
                    callbacks = new HashSet<>();
                }
                // The set obtained from the map is the same object the dispatch runnable later
                // reads, so this cb receives the in-flight result. The same cb added twice is kept
                // once.
                callbacks.add(cb);
            } else {
                try {
                    // Finds the position just past the last occurrence of a StringDecoder
                    // separator. lastIndexOf returns -1 when it is absent, which gives 0 and
                    // leaves the URL unchanged. For a separator last found at index 20, the first
                    // 21 characters are kept and only the rest may be encoded.
                    int splitIndex = url.lastIndexOf(StringDecoder.decode(new byte[]{}, 58)) + 1;
                    String handledUrl = url;
                    if (splitIndex > 0) {
                        String left = url.substring(0, splitIndex);
                        String right = url.substring(splitIndex);
                        if (needsEncoding(right)) {
                            right = URLEncoder.encode(right, StringDecoder.decode(new byte[]{}, 108));
                        }
                        handledUrl = left + right;
                    }
                    Request.Builder builder = new Request.Builder();
                    builder.url(handledUrl);
                    Request request = builder.build();
                    LogUtils.logDebugMessage(StringDecoder.decode(new byte[]{}, 216),
                            StringDecoder.decode(new byte[]{}, 158) + url);
                    LogUtils.logDebugMessage(StringDecoder.decode(new byte[]{}, 88),
                            StringDecoder2.decode(new byte[]{}, 242) + handledUrl);
                    Set<Callback> callbacks = new HashSet<>();
                    callbacks.add(cb);
                    // Registered before enqueue so that OkHttp's callbacks, which run on its own
                    // threads, always find the entry.
                    pendingCallbacks.put(url, callbacks);
                    client.newCall(request).enqueue(new okhttp3.Callback() {
                        @Override
                        public void onFailure(Call call, IOException e) {
                            // A failure thrown before the pendingCallbacks put reaches no
                            // callback, because notifyError only serves registered URLs.
                            notifyError(url, StringDecoder.decode(new byte[]{}, 252) + e.getMessage());
                        }

                        @Override
                        public void onResponse(Call call, Response response) {
                            try {
                                // The whole body is held in memory and decoded from this array
                                // several times below.
                                byte[] bytes = response.body().bytes();
                                BitmapFactory.Options options = new BitmapFactory.Options();
                                options.inJustDecodeBounds = true;
                                int sampleSize;
                                ByteArrayInputStream in = new ByteArrayInputStream(bytes);
                                // A bounds-only decode fills outWidth and outHeight without
                                // allocating pixels.
                                BitmapFactory.decodeStream(in, null, options);
                                in.close();
                                // number of 80 KB blocks beyond the first
                                sampleSize = bytes.length / (80 * 1024);
                                // A 200 KB body is 204800 / 81920 = 2 blocks, so the value becomes
                                // 1. A 50 KB body gives 0, so the value becomes -1.
                                sampleSize--;
                                // ss caps decoding at 262144 pixels. For 2000x1500, sqrt(3000000 /
                                // 262144) ≈ 3.38 rounds up to 4, so the image is decoded at
                                // 500x375.
                                int ss = calculateInSampleSize(options, -1, 256 * 1024);
                                options.inSampleSize = ss;
                                if (ss > 1) {
                                    // Sampling by ss shrinks each side by ss, so the byte estimate
                                    // is divided by ss squared. For 1000000 bytes with ss 4: 62500
                                    // / 81920 = 0, and the value becomes -1.
                                    sampleSize = bytes.length / (ss * ss) / (80 * 1024);
                                    sampleSize--;
                                }

                                LogUtils.logDebugMessage(StringDecoder.decode(new byte[]{}, 204),
                                        StringDecoder2.decode(new byte[]{}, 53) + formatSize(bytes.length));
                                if (sampleSize > 1) {
                                    LogUtils.logDebugMessage(StringDecoder2.decode(new byte[]{}, 233),
                                            StringDecoder2.decode(new byte[]{}, 51) + options.inSampleSize);
                                }
                                options.inJustDecodeBounds = false;
                                // Because ss is at least 1, this branch is taken when sampling
                                // applies or when the body is at least 81920 bytes. Smaller,
                                // unsampled images skip to the else branch.
                                if (ss >= 2 || sampleSize >= 0) {
                                    in = new ByteArrayInputStream(bytes);
                                    Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
                                    in.close();
                                    if (bitmap != null) {
                                        LogUtils.logDebugMessage(StringDecoder.decode(new byte[]{}, 47),
                                                StringDecoder.decode(new byte[]{}, 82));
                                        // compressToLimit's return value is unused. Callbacks get
                                        // the sampled decode, while disk gets the recompressed
                                        // bytes.
                                        compressToLimit(context, 90, url, bitmap);
                                        if (bitmap != null) {
                                            dispatchBitmap(url, bitmap);
                                            return;
                                        }
                                    }
                                    notifyError(url, StringDecoder2.decode(new byte[]{}, 47));
                                    return;
                                } else {
                                    LogUtils.logDebugMessage(StringDecoder2.decode(new byte[]{}, 89),
                                            StringDecoder2.decode(new byte[]{}, 164));
                                    // Small images are stored exactly as downloaded.
                                    saveToDisk(context, url, bytes);
                                }

                                LogUtils.logDebugMessage(StringDecoder2.decode(new byte[]{}, 73),
                                        StringDecoder2.decode(new byte[]{}, 161) + pathCache.get(url));
                                // If saveToDisk failed, no path is recorded. The null lookup then
                                // makes File's constructor throw, and the outer catch reports it
                                // through notifyError.
                                File file = new File(pathCache.get(url));
                                LogUtils.logDebugMessage(StringDecoder.decode(new byte[]{}, 43),
                                        file.exists() + StringDecoder2.decode(new byte[]{}, 248)
                                                + pathCache.get(url)
                                                + StringDecoder2.decode(new byte[]{}, 100)
                                                + file.getTotalSpace());
                                if (BitmapFactory.decodeFile(pathCache.get(url)) == null) {
                                    LogUtils.logDebugMessage(StringDecoder2.decode(new byte[]{}, 33),
                                            StringDecoder2.decode(new byte[]{}, 194));
                                    decodeBytes(bytes);
                                }
                                // Decodes at full size without sampling. If this succeeds, Glide
                                // is not used.
                                ByteArrayInputStream in2 = new ByteArrayInputStream(bytes);
                                Bitmap bitmap = BitmapFactory.decodeStream(in2);
                                in2.close();
                                if (bitmap != null) {
                                    dispatchBitmap(url, bitmap);
                                    return;
                                }
                                // Glide fetches the original url itself. get blocks this OkHttp
                                // thread until Glide finishes or throws, and a throw leaves bitmap
                                // null.
                                Future<Bitmap> future = Glide.with(context)
                                        .asBitmap()
                                        .load(url)
                                        .submit();
                                bitmap = null;
                                try {
                                    bitmap = future.get();
                                } catch (Throwable throwable) {
                                    throwable.printStackTrace();
                                }

                                if (bitmap != null) {
                                    dispatchBitmap(url, bitmap);
                                } else {
                                    notifyError(url, StringDecoder2.decode(new byte[]{}, 47));
                                }

                            } catch (Throwable throwable) {
                                throwable.printStackTrace();
                                // Any throw, including while reading the body, becomes an error
                                // for every pending callback.
                                notifyError(url, StringDecoder2.decode(new byte[]{}, 230) + throwable.getMessage());
                            }
                        }
                    });
                } catch (Throwable throwable) {
                    notifyError(url, StringDecoder.decode(new byte[]{}, 26) + throwable.getMessage());
                }
            }
        }
    }

    /**
     * Rounds computeSampleSize's result up to a power of two when it is at most 8, and otherwise
     * up to a multiple of 8. Examples: 3 becomes 4, 5 becomes 8, 9 becomes 16, 17 becomes 24. The
     * result is never below 1.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options,
                                            int minSideLength, int maxNumOfPixels) {
        int initialSize = computeSampleSize(options, minSideLength, maxNumOfPixels);

        int roundedSize;
        if (initialSize <= 8) {
            roundedSize = 1;
            while (roundedSize < initialSize) {
                roundedSize <<= 1;
            }
        } else {
            roundedSize = (initialSize + 7) / 8 * 8;
        }

        return roundedSize;
    }

    /**
     * lowerBound is the smallest factor that keeps (w/f)*(h/f) within maxNumOfPixels. upperBound
     * is the largest factor that keeps both sides at or above minSideLength. A value of -1
     * disables that limit. This file always passes -1 for minSideLength, so upperBound is 128 and
     * the result is lowerBound. Example: 4000x3000 with 262144 gives ceil(sqrt(45.78)) = 7, which
     * calculateInSampleSize rounds to 8.
     */
    public static int computeSampleSize(BitmapFactory.Options options,
                                        int minSideLength, int maxNumOfPixels) {
        int lowerBound;
        int upperBound;
        double w = options.outWidth;
        double h = options.outHeight;

        if (maxNumOfPixels == -1) {
            lowerBound = 1;
        } else {
            lowerBound = (int) Math.ceil(Math.sqrt(w * h / maxNumOfPixels));
        }

        if (minSideLength == -1) {
            upperBound = 128;
        } else {
            upperBound = (int) Math.min(Math.floor(w / minSideLength), Math.floor(h / minSideLength));
        }

        // When the two limits conflict, the pixel limit wins.
        if (upperBound < lowerBound) {
            return lowerBound;
        }

        if ((maxNumOfPixels == -1) && (minSideLength == -1)) {
            return 1;
        } else if (minSideLength == -1) {
            return lowerBound;
        } else {
            return upperBound;
        }
    }

    /**
     * The unit is chosen by the thresholds 1024, 1024² and 1024³, the value is scaled, and a
     * StringDecoder2 suffix is appended. For example, 1536 falls in the second bucket and is
     * formatted as 1.5. Zero has its own text, and negative values take the first branch.
     */
    public static String formatByteCount(long byteCount) {
        DecimalFormat df = new DecimalFormat(StringDecoder.decode(new byte[]{}, 135));
        double fm;
        String text;
        if (byteCount == 0) {
            text = StringDecoder2.decode(new byte[]{}, 194);
        } else {
            if (byteCount < 1024l) {
                fm = byteCount;
                text = df.format(fm) + StringDecoder2.decode(new byte[]{}, 90);
            } else if (byteCount < 1048576l) {
                fm = (double) byteCount / (double) 1024;
                text = df.format(fm) + StringDecoder2.decode(new byte[]{}, 235);
            } else if (byteCount < 1073741824) {
                fm = (double) byteCount / (double) 1048576;
                text = df.format(fm) + StringDecoder2.decode(new byte[]{}, 105);
            } else {
                fm = (double) byteCount / (double) 1073741824;
                text = df.format(fm) + StringDecoder.decode(new byte[]{}, 150);
            }
        }
        return text;
    }

    /**
     * Same result as formatByteCount.
     */
    public static String formatSize(long size) {
        return formatByteCount(size);
    }

    /**
     * Decodes at full resolution with inSampleSize 1. The bitmap is read back from the
     * SoftReference right after it is created. The result is null when decoding fails.
     */
    public static Bitmap decodeBytes(final byte[] buffer) {
        Bitmap bitmap;
        BitmapFactory.Options factoryOptions = new BitmapFactory.Options();
        factoryOptions.inSampleSize = 1;
        ByteArrayInputStream input = new ByteArrayInputStream(buffer);
        SoftReference<Bitmap> softRef = new SoftReference<Bitmap>(
                BitmapFactory.decodeStream(input, null, factoryOptions));
        bitmap = softRef.get();
        try {
            input.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    public final void saveToDisk(Context context, String url, byte[] bytes) {
        // getDir returns an app-private directory and creates it when absent.
        File directory = context.getDir(StringDecoder.decode(new byte[]{}, 19), Context.MODE_PRIVATE);
        prepareDirectory(directory);
        try {
            // Hashing the URL gives a fixed file name, so saving the same URL again overwrites the
            // same file.
            String fileName = HashUtil.md5(url);
            File file = new File(directory.getAbsolutePath(), fileName);
            LogUtils.logDebugMessage(StringDecoder.decode(new byte[]{}, 253),
                    StringDecoder.decode(new byte[]{}, 81) + file.getAbsolutePath());
            FileOutputStream fos = new FileOutputStream(file);
            fos.write(bytes);
            LogUtils.logDebugMessage(StringDecoder2.decode(new byte[]{}, 62),
                    StringDecoder2.decode(new byte[]{}, 42) + formatSize(file.length()));
            fos.flush();
            fos.close();
            // The path is published only after the bytes are written and the stream is closed. An
            // IOException is only logged and leaves pathCache unchanged.
            pathCache.put(url, file.getAbsolutePath());
        } catch (IOException e) {
            LogUtils.logDebugMessage(StringDecoder2.decode(new byte[]{}, 61),
                    StringDecoder2.decode(new byte[]{}, 221) + e.getMessage());
        }
    }

    /**
     * Each waiting callback gets its own mutable RGB_565 copy, so callers can change or recycle
     * theirs independently. The shared source is recycled once every copy exists, but only when
     * the set was non-empty. A failed copy reports onFailed for that callback alone.
     */
    public final void dispatchBitmap(final String url, final Bitmap bitmap) {
        if (pendingCallbacks.containsKey(url)) {
            MainHandler.getHandler().post(new Runnable() {
                @Override
                public void run() {
                    Set<Callback> cbs = pendingCallbacks.get(url);
                    if (cbs != null && cbs.size() > 0) {
                        for (Callback cb2 : cbs) {
                            try {
                                Bitmap copy = bitmap.copy(Bitmap.Config.RGB_565, true);
                                if (copy != null) {
                                    cb2.onLoaded(url, copy);
                                } else {
                                    cb2.onFailed(url, StringDecoder.decode(new byte[]{}, 223));
                                }
                            } catch (Exception ex) {
                                cb2.onFailed(url, StringDecoder.decode(new byte[]{}, 69));
                            }
                        }
                        cbs.clear();
                        if (bitmap != null && !bitmap.isRecycled()) {
                            bitmap.recycle();
                        }
                    }
                    BitmapCache.this.dropPending(url);
                }
            });
        }
    }

    /**
     * Ends the in-flight state for url, so the next load checks the cache or issues a new request.
     */
    public final void dropPending(String url) {
        pendingCallbacks.remove(url);
    }
}
