// Stand-in for the animation library inside an outside ad SDK, which this slice cannot hold: the few
// members that the copied layer com.xiaomi.ad.mediation.sdk.GroupLayer uses, in plain working form.
package com.xiaomi.ad.mediation.sdk;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

public final class CanvasUtils {
    public static void saveLayerCompat(Canvas canvas, RectF rect, Paint paint) {
        canvas.saveLayer(rect, paint);
    }
}
