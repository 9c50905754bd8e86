// Stand-in for the animation library inside an outside ad SDK, which this slice cannot hold: the few
// members that the copied layer com.xiaomi.ad.mediation.sdk.GroupLayer uses, in plain working form.
// An animated value from a start to an end value, or from a value callback, over progress 0..1.
package com.xiaomi.ad.mediation.sdk;

import java.util.ArrayList;
import java.util.List;

public class BaseKeyframeAnimation<K, A> {
    public interface AnimationListener {
        void onValueChanged();
    }

    private final List<AnimationListener> listeners = new ArrayList<>();
    private final A start;
    private final A end;
    protected float progress;
    private ValueCallback<A> valueCallback;

    public BaseKeyframeAnimation(A start, A end) {
        this.start = start;
        this.end = end;
    }

    public void addUpdateListener(AnimationListener listener) {
        listeners.add(listener);
    }

    public void setProgress(float progress) {
        this.progress = progress;
        for (AnimationListener listener : listeners) {
            listener.onValueChanged();
        }
    }

    public void setValueCallback(ValueCallback<A> callback) {
        this.valueCallback = callback;
    }

    @SuppressWarnings("unchecked")
    public A getValue() {
        if (valueCallback != null) {
            return valueCallback.getValue(progress);
        }
        if (start instanceof Float && end instanceof Float) {
            return (A) Float.valueOf((Float) start + ((Float) end - (Float) start) * progress);
        }
        return progress < 1f ? start : end;
    }
}
