package app.core.util.common.base;

import app.asset.loader.IntPair;

/** A screen's two sides as the ad loaders read them: the count and the most it may be. */
public class AdConfigProvider extends IntPair {
    public AdConfigProvider(IntPair pair) {
        super(pair.getFirst(), pair.getSecond());
    }

    public int getCount() {
        return getFirst();
    }

    public int getMaxCount() {
        return getSecond();
    }
}
