// Stand-in for the animation library inside an outside ad SDK, which this slice cannot hold: the few
// members that the copied layer com.xiaomi.ad.mediation.sdk.GroupLayer uses, in plain working form.
package com.xiaomi.ad.mediation.sdk;

public class AnimatableFloatValue {
    private final float start;
    private final float end;

    public AnimatableFloatValue(float start, float end) {
        this.start = start;
        this.end = end;
    }

    public BaseKeyframeAnimation<Float, Float> createAnimation() {
        return new BaseKeyframeAnimation<>(start, end);
    }
}
