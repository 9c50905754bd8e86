package ad.overlay.core.util.image.callback;

import app.cache.image.BitmapCache;

/** The image-load callback under the name the splash view gives it. */
public interface AppImageCallback extends BitmapCache.Callback {
}
