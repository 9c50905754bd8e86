// Stand-in for the animation library inside an outside ad SDK, which this slice cannot hold: the few
// members that the copied layer com.xiaomi.ad.mediation.sdk.GroupLayer uses, in plain working form.
// The animation drawable: whether opacity applies to whole layers, and its composition.
package com.bytedance.adsdk.lottie;

import com.xiaomi.ad.mediation.sdk.Composition;

public class v {
    private final Composition composition;
    private final boolean applyOpacityToLayers;

    public v(Composition composition, boolean applyOpacityToLayers) {
        this.composition = composition;
        this.applyOpacityToLayers = applyOpacityToLayers;
    }

    public boolean l() {
        return applyOpacityToLayers;
    }

    public Composition w() {
        return composition;
    }
}
