/*
 * Works out a screen inset from a dimension resource and turns it into a Rect on the edge that
 * matches the display's rotation. getInsets looks up the size and getRotatedInsets places it.
 * hasStatusBarFlag answers false here and is overridden by subclasses.
 */
package app.ui.display.cutout.device;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.view.Display;
import android.view.WindowManager;

import java.lang.reflect.InvocationTargetException;

import app.core.util.text.codec.StringDecoder;
import app.core.util.text.codec.StringDecoder2;
import lib.support.internal.Preconditions;

public class CutoutProbe {
    public CutoutProbe() {
        super();
    }

    // Places the inset on the edge that matches the current display rotation.
    public final Rect getRotatedInsets(Context context, int inset) {
        Preconditions.checkParameterNotNull(context, StringDecoder2.decode(new byte[]{}, 35));
        Object systemService = context.getSystemService(StringDecoder2.decode(new byte[]{}, 200));
        // A missing window service throws instead of returning an empty inset.
        if(systemService == null) {
            throw new NullPointerException(StringDecoder.decode(new byte[]{}, 152));
        }

        Display defaultDisplay = ((WindowManager) systemService).getDefaultDisplay();
        Preconditions.checkExpressionNotNull(defaultDisplay, StringDecoder2.decode(new byte[]{}, 177));
        // The rotation constants are 0, 1, 2 and 3 for 0, 90, 180 and 270 degrees. With an inset
        // of 80, rotation 0 gives Rect(0, 80, 0, 0), rotation 1 gives Rect(80, 0, 0, 0), rotation
        // 3 gives Rect(0, 0, 80, 0), and rotation 2 gives all zeros.
        int rotation = defaultDisplay.getRotation();
        if(rotation != 0) {
            if(rotation != 1) {
                if(rotation != 3) {
                    return new Rect(0, 0, 0, 0);
                }

                return new Rect(0, 0, inset, 0);
            }

            return new Rect(inset, 0, 0, 0);
        }

        return new Rect(0, inset, 0, 0);
    }

    @SuppressLint(value = {"DiscouragedApi", "InternalInsetResource"}) public Rect getInsets(Context context) {
        int dimensionPixelOffset;
        Preconditions.checkParameterNotNull(context, StringDecoder.decode(new byte[]{}, 221));
        int resourceId = context.getResources().getIdentifier(StringDecoder2.decode(new byte[]{}, 26), StringDecoder2.decode(new byte[]{}, 5), StringDecoder.decode(new byte[]{}, 45));
        if(resourceId > 0) {
            // getDimensionPixelOffset truncates to an int, whereas BrandCutoutProbe's
            // getDimensionPixelSize rounds.
            dimensionPixelOffset = context.getResources().getDimensionPixelOffset(resourceId);
        }
        else {
            // A missing resource still goes through getRotatedInsets, and a size of 0 yields an
            // all-zero Rect.
            dimensionPixelOffset = 0;
        }

        return this.getRotatedInsets(context, dimensionPixelOffset);
    }

    public boolean hasStatusBarFlag(Context context) throws IllegalAccessException
    , InvocationTargetException {
        Preconditions.checkParameterNotNull(context, StringDecoder.decode(new byte[]{}, 160));
        // The base probe reports no flag. The declared exceptions let overrides throw them.
        return false;
    }
}
