// Stand-in for the animation library inside an outside ad SDK, which this slice cannot hold: the few
// members that the copied layer com.xiaomi.ad.mediation.sdk.GroupLayer uses, in plain working form.
package com.xiaomi.ad.mediation.sdk;

public interface ValueCallback<T> {
    T getValue(float progress);
}
