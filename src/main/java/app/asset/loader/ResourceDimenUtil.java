package app.asset.loader;

import android.content.Context;

import app.text.strings.codec.impl.StringDecoder;
import app.text.strings.codec.impl.StringDecoder2;

public class ResourceDimenUtil {

    /**
     * Looks up a dimension resource by name and returns its size in pixels.
     *
     * @param context context
     * @return pixel size, or 0 if the resource is not found
     */
    public static int getDimensionPixelSize(Context context) {
        int result = 0;
        int resourceId = context.getResources()
                .getIdentifier(StringDecoder.decode(new byte[]{}, 9), StringDecoder2.decode(new byte[]{}, 180), StringDecoder.decode(new byte[]{}, 220));
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }
}
