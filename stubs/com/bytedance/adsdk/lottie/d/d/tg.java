// Stand-in for the animation library inside an outside ad SDK, which this slice cannot hold: the few
// members that the copied layer com.xiaomi.ad.mediation.sdk.GroupLayer uses, in plain working form.
// A layer model: id, parent id, name, matte type, size, time remap, start and stretch, its
// composition, and the layers of a pre-composition.
package com.bytedance.adsdk.lottie.d.d;

import com.xiaomi.ad.mediation.sdk.AnimatableFloatValue;
import com.xiaomi.ad.mediation.sdk.Composition;

import java.util.ArrayList;
import java.util.List;

public class tg {
    public enum MatteType { NONE, ADD, INVERT }

    public long id;
    public long parentId = -1;
    public String name = "";
    public MatteType matteType = MatteType.NONE;
    public int width;
    public int height;
    public AnimatableFloatValue timeRemapping;
    public float startProgress;
    public float timeStretch = 1f;
    public Composition composition;
    public final List<tg> layers = new ArrayList<>();

    public AnimatableFloatValue m() { return timeRemapping; }

    public long h() { return id; }

    public long b() { return parentId; }

    public MatteType v() { return matteType; }

    public int q() { return width; }

    public int x() { return height; }

    public String r() { return name; }

    public Composition f() { return composition; }

    public float d() { return startProgress; }

    public float a() { return timeStretch; }
}
