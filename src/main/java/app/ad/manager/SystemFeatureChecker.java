/*
 * Answers hasStatusBarFlag by asking the package manager whether the device declares one system
 * feature, after checking the context.
 */
package app.ad.manager;

import android.content.Context;

import app.core.util.text.decode.StringDecoder;
import app.ui.display.cutout.device.CutoutProbe;
import lib.support.common.checks.Preconditions;

public final class SystemFeatureChecker extends CutoutProbe {

    @Override
    public boolean hasStatusBarFlag(Context context) {
        Preconditions.require(context, StringDecoder.decode(new byte[]{}, 217));
        return context.getPackageManager().hasSystemFeature(StringDecoder.decode(new byte[]{}, 72));
    }
}
