// Stand-in for the animation library inside an outside ad SDK, which this slice cannot hold: the few
// members that the copied layer com.xiaomi.ad.mediation.sdk.GroupLayer uses, in plain working form.
// A composition: its top layers, duration in frames, frame rate and start frame.
package com.xiaomi.ad.mediation.sdk;

import com.bytedance.adsdk.lottie.d.d.tg;

import java.util.ArrayList;
import java.util.List;

public class Composition {
    public final List<tg> layers = new ArrayList<>();
    public float durationFrames;
    public float frameRate;
    public float startFrame;

    public List<tg> getLayers() { return layers; }

    public float b() { return durationFrames; }

    public float i() { return frameRate; }

    public float j() { return startFrame; }
}
