/*
 * Loads one image from the app's assets when the drawable is built and draws it scaled to whatever
 * bounds it is given, so a missing or undecodable file simply draws nothing. The bitmap decoded in
 * the constructor serves both draw and the intrinsic size. Alpha and colour filter go onto the
 * single shared Paint, which draw then uses for the bitmap.
 */
package game.core.base.graphics;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

import java.io.InputStream;

// An image from the app's assets, drawn over the drawable's bounds; nothing when the asset is missing.
public class AssetDrawable extends Drawable {
    /**
     * Bitmap filtering smooths the image when the bounds scale it up or down.
     */
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private Bitmap bitmap;

    public AssetDrawable(Context context, String assetPath) {
        // try-with-resources closes the stream; any exception, such as a missing asset, is
        // swallowed and leaves bitmap null, and BitmapFactory also returns null for data it can't
        // decode.
        try (InputStream in = context.getAssets().open(assetPath)) {
            bitmap = BitmapFactory.decodeStream(in);
        } catch (Exception ignored) {
        }
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    @Override
    public void draw(Canvas canvas) {
        if (bitmap != null) {
            // A null source rect draws the whole bitmap stretched into the bounds, e.g. a 100x50
            // image in 200x200 bounds is scaled 2x across and 4x down.
            canvas.drawBitmap(bitmap, null, getBounds(), paint);
        }
    }

    @Override
    public int getIntrinsicWidth() {
        // -1 tells the framework there is no intrinsic size when nothing was decoded.
        return bitmap == null ? -1 : bitmap.getWidth();
    }

    @Override
    public int getIntrinsicHeight() {
        return bitmap == null ? -1 : bitmap.getHeight();
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        // Reported as translucent since the image may hold transparent pixels and alpha can be
        // changed.
        return PixelFormat.TRANSLUCENT;
    }
}
