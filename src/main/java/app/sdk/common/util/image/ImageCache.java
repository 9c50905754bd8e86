package app.sdk.common.util.image;

import android.content.Context;

import app.cache.image.BitmapCache;

/** The image cache under the name the native ad views give it: hands on to BitmapCache. */
public final class ImageCache {
    public interface Callback extends BitmapCache.Callback {
    }

    private static final ImageCache DEFAULT = new ImageCache();

    public static ImageCache getDefault() {
        return DEFAULT;
    }

    public void loadBitmap(Context context, String url, Callback callback) {
        BitmapCache.getDefault().load(context, url, callback);
    }
}
