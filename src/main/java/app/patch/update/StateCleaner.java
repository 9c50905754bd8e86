/*
 * Resets stored patch-update state in the key-value store by writing empty strings, zero and false
 * over keys that are decoded at call time. Its four static methods are independent of each other
 * and can be called in any order.
 */
package app.patch.update;

import app.core.messaging.base.codec.StringDecoder;
import app.core.messaging.base.codec.TextDecoder;
import app.asset.loader.MmkvStore;

public class StateCleaner {
    public static void clearState() {
        MmkvStore.putString(StringDecoder.decode(new byte[]{}, 27), "");
        MmkvStore.putInt(StringDecoder.decode(new byte[]{}, 251), 0);
    }

    public static void resetFlag() {
        MmkvStore.putBoolean(StringDecoder.decode(new byte[]{}, 251), false);
    }

    public static void clearPatchInfo() {
        MmkvStore.putString(TextDecoder.decode(new byte[]{}, 255), "");
    }

    public static void resetFlags() {
        MmkvStore.putBoolean(TextDecoder.decode(new byte[]{}, 171), false);
        MmkvStore.putBoolean(TextDecoder.decode(new byte[]{}, 15), false);
    }
}
