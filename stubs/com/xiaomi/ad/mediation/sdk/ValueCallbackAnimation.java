// Stand-in for the animation library inside an outside ad SDK, which this slice cannot hold: the few
// members that the copied layer com.xiaomi.ad.mediation.sdk.GroupLayer uses, in plain working form.
package com.xiaomi.ad.mediation.sdk;

public class ValueCallbackAnimation extends BaseKeyframeAnimation<Float, Float> {
    @SuppressWarnings("unchecked")
    public ValueCallbackAnimation(ValueCallback callback) {
        super(null, null);
        setValueCallback(callback);
    }
}
