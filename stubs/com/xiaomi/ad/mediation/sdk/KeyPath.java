// Stand-in for the animation library inside an outside ad SDK, which this slice cannot hold: the few
// members that the copied layer com.xiaomi.ad.mediation.sdk.GroupLayer uses, in plain working form.
// A path of layer names; "*" matches any one layer.
package com.xiaomi.ad.mediation.sdk;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class KeyPath {
    public final List<String> keys;

    public KeyPath(String... keys) {
        this.keys = new ArrayList<>(Arrays.asList(keys));
    }

    public boolean matches(String name, int depth) {
        return depth < keys.size() && (keys.get(depth).equals(name) || keys.get(depth).equals("*"));
    }

    public KeyPath addKey(String name) {
        KeyPath path = new KeyPath();
        path.keys.addAll(keys);
        path.keys.add(name);
        return path;
    }
}
